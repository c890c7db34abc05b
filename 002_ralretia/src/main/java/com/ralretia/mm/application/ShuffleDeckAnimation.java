/*
 * Shows a short deck-shuffle effect beside the deck control. A second card back slides 20 pixels
 * right out of the deck over frames 0 to 14, then slides back under it over frames 15 to 29.
 * prepare reads the back image, its size and the deck bounds, and must run before display uses
 * them.
 */
package com.ralretia.mm.application;

import com.ralretia.applet.Animation;
import com.ralretia.applet.GraphicDevice;
import com.ralretia.gamelib.AnimationEngine;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.application.controls.DeckControl;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.util.Utilities;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShuffleDeckAnimation extends Animation {

	@SuppressWarnings("unused")
	private static final Logger	log	= LoggerFactory.getLogger(ShuffleDeckAnimation.class);

	protected static final int		END				= 30;
	protected static final int		RIGHT			= 15;
	private Pixmap back;
	private Point where;
	private Dimension dimension;
	private Point	deck;
	private Point	deckRight;

	@Override
	public void display(GraphicDevice g, int frame, int display)
	{
		MMGameView view = (MMGameView) AnimationEngine.getInstance().getView();
		if (view == null) return;
		Point where;
		// The drawing order sets the stacking: in the first half the moving back is drawn after
		// the static deck and lies on top, and in the second half it is drawn first and passes
		// under it.
		if (frame < RIGHT) {
			where = Utilities.interpolate(deck, deckRight, (float) frame / RIGHT);
			g.drawImage(back, deck.x, deck.y, dimension.width, dimension.height, null);
			g.drawImage(back, where.x, where.y, dimension.width, dimension.height, null);
		} else {
			where = Utilities.interpolate(deckRight, deck, (float) (frame - RIGHT) / (END - RIGHT));
			g.drawImage(back, where.x, where.y, dimension.width, dimension.height, null);
			g.drawImage(back, deck.x, deck.y, dimension.width, dimension.height, null);
		}
	
	}

	@Override
	public void end(GraphicDevice g) {
		; 
	}

	@Override
	public boolean nextFrame(GraphicDevice g, int frame)
	{
		if (frame == END) return false;
		return true;
	}

	@Override
	public void prepare(GraphicDevice g, int framnb)
	{
		MMGameView view = (MMGameView) AnimationEngine.getInstance().getView();
		if (view == null) return;
		DeckControl c = (DeckControl)view.getControlByName("deck");
		if(c != null) {
				back = c.getBack();
				dimension = c.getBackSize();
				Rectangle zone = c.getBounds();
				// The deck back is right-aligned in the control and centred vertically; for a zone
				// at x=100 with width 200 and a back 80 wide, deck.x is 220 and deckRight.x is
				// 240.
				deck = new Point(zone.x + zone.width - dimension.width, zone.y + zone.height/2 - dimension.height / 2);
				deckRight = new Point(zone.x + zone.width - dimension.width + 20, zone.y + zone.height/2 - dimension.height / 2);
		} 

	}

}
