/*
 * Draws a row of medal slots for either the local player or the opponent, chosen by the "player"
 * property, and overlays each medal the player holds with its image scaled to fit a slot. The
 * local player's row grows rightward from the zone's left edge, and the opponent's row grows
 * leftward from the right edge. A PLAYER_SETUP phase change sets the slot count from the
 * scenario's setup for that side. paint raises the count to the player's score when the score is
 * higher, and each change of count asks the view to lay out again so that getMinimumSize can widen
 * the control. getNextFreeSpot gives the position just past the medals already held.
 */
package com.ralretia.mm.application.controls;

import com.ralretia.applet.Control;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.MMPlayer;
import com.ralretia.mm.RoundPhase;
import com.ralretia.mm.Side;
import com.ralretia.mm.application.MMGame;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.event.PhaseChangeEvent;
import com.ralretia.mm.event.PhaseChangeListener;
import com.ralretia.mm.medal.Medal;
import com.ralretia.mm.unit.Unit;
import com.ralretia.util.UIProperties;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;

public class MedalsControl extends Control implements PhaseChangeListener {
	protected final MMGame fGame;
	protected final MMGameView fGameView;
	
	protected static final int SEPARATOR = 5;

	/**
	 * One base image per Side, indexed by ordinal; it is drawn under any medal that is a Unit.
	 */
	private Pixmap []bases = new Pixmap[Side.values().length];
	private boolean fMe;
	private Pixmap fMedalSpot;
	private int fNbMedals;
	
	/**
	 * getMinimumSize returns this object; it stays 10 by 10 until the spot image is loaded and the
	 * count is positive.
	 */
	private Dimension fDimension = new Dimension(10, 10);

	public MedalsControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		fGame = ((MMGameView) father).getGame();
		fGameView = (MMGameView) father;

		fMe = ui.getString(name + ".player").equalsIgnoreCase("me");
		fMedalSpot = father.loadImage(ui.getPropertyOrDefault("spot", name, "medal"));
		
		fGameView.getRulesEngine().addPhaseChangeListener(this);
		for(Side side : Side.values()) {
			bases[side.ordinal()] = father.loadImage("img/medal_" + side.name().toLowerCase() + "_base.png");
		}
	}

	@Override
	public String getType() {
		return "MedalControl";
	}

	public boolean mousePressed(MouseEvent e) {
		return false;
	}

	@Override
	public void paint(GraphicContext g) {
		MMPlayer player = fMe ? fGame.getMe() : fGame.getOpponent();
		int x = fZone.x + (fMe ? 0 : fZone.width - fMedalSpot.getWidth());
		int y = fZone.y;
		// With a 40-pixel spot, the step is 45 for the local player and -45 for the opponent,
		// whose first slot starts 40 pixels left of the zone's right edge.
		int dx = (fMe ? 1 : -1) * (fMedalSpot.getWidth() + SEPARATOR);
		int oldmedals = fNbMedals;
		// The count never drops here, because it takes the larger of the score and the previous
		// count, and it is left unchanged while there is no player.
		fNbMedals = player != null ? Math.max(player.getScore(), fNbMedals) : fNbMedals;
		// Layout is requested only when the count changed, so the control's size follows the
		// number of slots.
		if(oldmedals != fNbMedals) {
			fView.layout();
		}
		for (int i = 0; i < fNbMedals; i++) {
			g.drawImage(fMedalSpot, x, y, null);
			x += dx;
		}
		
		if(player != null) {
			x = fZone.x + (fMe ? 0 : fZone.width - fMedalSpot.getWidth());
			List<Medal> items = player.getMedals();
			for(Medal item : items) {
				if(item instanceof Unit) {
					Pixmap base = bases[player.getSide().ordinal()];
					// The base is sized against its width minus 60. Example: base 160 and spot 40
					// give w 100 and scale 0.4, so the base is drawn 64 wide at offset (40-64)/2 =
					// -12, centred over the slot.
					int w = base.getWidth() - 60;
					double scale = 1.0;
					if(w > fMedalSpot.getWidth()) {
						scale = (double)fMedalSpot.getWidth() / w;
					}
					int offx = fMedalSpot.getWidth() - (int)(base.getWidth() * scale);
					int offy = fMedalSpot.getHeight() - (int) (base.getHeight() * scale);
					g.drawImage(base, x + offx / 2, y + offy / 2, (int)(base.getWidth() * scale), (int)(base.getHeight() * scale), null);
				}
				Pixmap img = fGameView.getImage(item.getMedalImage());
				if(img != null) {
					// Taking the smaller ratio keeps the aspect ratio. Example: spot 40x50 and
					// image 80x60 give scale 0.5, so the image is drawn 40x30 and offset 10 down.
					double scaleW = (double)fMedalSpot.getWidth() / img.getWidth();
					double scaleH = (double)fMedalSpot.getHeight() / img.getHeight();
					double scale = Math.min(scaleW, scaleH);
					int offy = fMedalSpot.getHeight() - (int) (img.getHeight() * scale);
					int offx = fMedalSpot.getWidth() - (int) (img.getWidth() * scale);
					g.drawImage(img, x +  offx / 2, y + offy / 2, (int)(img.getWidth() * scale), (int) (img.getHeight() * scale), null);
					// x moves to the next slot only when the medal image was found.
					x += dx;
				}
			}
		}
	}

	public void release() {
	}

	public boolean trackMouseMovement() {
		return false;
	}

	public void phaseChanged(PhaseChangeEvent e) {
		if (e.getPhase() == RoundPhase.PLAYER_SETUP) {
			// Setup resets the count to the scenario's medal count for this side, and unlike paint
			// it can lower the count.
			Side side = fMe ? fGame.getMe().getSide() : fGame.getOpponent().getSide();
			fNbMedals = fGame.getScenario().getPlayerSetup(side).getMedals();
			fView.layout();
		}
	}
	
	public Dimension getMinimumSize() {
		if(fMedalSpot != null && fNbMedals > 0) {
			int h = fMedalSpot.getHeight();
			// Each slot takes its width plus the separator; three 40-pixel spots need 135 pixels.
			int w = (fMedalSpot.getWidth() + SEPARATOR) * fNbMedals;
			fDimension.setSize(w, h);
		}
		return fDimension;
	}
	
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}
	
	/**
	 * Example: an opponent with 2 medals, zone x 100, width 300 and spot 40 gives 360 - 90 = 270.
	 */
	public Point getNextFreeSpot() {
		int x = fZone.x + (fMe ? 0 : fZone.width - fMedalSpot.getWidth());
		int y = fZone.y;
		int dx = (fMe ? 1 : -1) * (fMedalSpot.getWidth() + SEPARATOR);
		MMPlayer player = fMe ? fGame.getMe() : fGame.getOpponent();
		if(player != null) {
			List<Medal> items = player.getMedals();
			x += items.size() * dx;
		}
		return new Point(x, y);
	}
	
	protected boolean isMe() {
		return fMe;
	}
	protected Pixmap getMedalSpot() {
		return fMedalSpot;
	}
	protected int getNbMedals() {
		return fNbMedals;
	}
}
