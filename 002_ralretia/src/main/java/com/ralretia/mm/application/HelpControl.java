/*
 * Shows a one-line hint for the player along the bottom of its zone. The hint is chosen from the
 * game's current state and looked up in the string table under the control's own name. The text is
 * replaced only when it differs from the previous one, and it is laid out again only when the
 * layout is unset or flagged as changed. Moving the mouse onto the control hides it, and moving
 * the mouse off shows it again.
 */
package com.ralretia.mm.application;

import com.ralretia.applet.HTMLControl;
import com.ralretia.applet.HTMLText;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.util.UIProperties;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class HelpControl extends HTMLControl {

	private MMGame fGame;
	private MMGameView fGameView;
	private boolean fInside;

	public HelpControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		fGame = ((MMGameView)father).getGame();
		fGameView = (MMGameView)father;
	}

	@Override
	public String getType() {
		return "HelpControl";
	}

	@Override
	public boolean mousePressed(MouseEvent e) {
		return false;
	}

	
	@Override
	public void paint(GraphicContext g) {
		String text = null;
		if (fGame.isMyTurn()) {
			if (fGame.isPlayCardState()) {
				text = fStrings.getString(fName + ".play_card");
			}
			else if (fGame.isActivateUnitState()) {
				// A return of -1 selects the no-limit hint. Otherwise the hint shows how many
				// units can still be activated; for example, a maximum of 3 with 1 already
				// activated on the player's side formats as 2.
				int unit = fGame.getRealPlayedCard().getMaxActivatedUnits();
				if (unit!=-1)
					text = String.format(fStrings.getString(fName + ".activate_units"), 
							(unit - fGame.getBoard().getNbrActivatedUnit(fGame.getMe().getSide())));
				else
					text = fStrings.getString(fName + ".activate_units_nomax");
			}
			else if (fGame.isAttackState()) {
				text = fStrings.getString(fName + ".attack_units");
			}
			else if (fGame.isChooseCardState()) {
				text = fStrings.getString(fName + ".choose_card");
			}
			else if (fGame.doesStateAllowMovement()) {
				text = fStrings.getString(fName + ".move_units");
			}
		}
		else if (fGame.isRetreatState()) {
			text = fStrings.getString(fName + ".retreat");
		}
		// Compares against the current text with null allowed on either side, so setText runs only
		// when the hint really changed, including a change to or from null.
		if (fText != null && !fText.equals(text) || (fText == null && text != null)) {
			setText(text);
		}
		if (fPreparedHTMLText == null || fTextChanged)
		{
			fPreparedHTMLText = HTMLText.prepare(fHTMLText, g, fDim);
			updateSize(g);
			fTextChanged = false;
		}
		// Fills a 75% opaque black band, as tall as the laid-out text, flush with the bottom of
		// the zone. It then draws the text in white, translated to the band's top-left corner. The
		// second translate undoes the first.
		if (!fInside && fPreparedHTMLText != null && text != null )
		{
			Rectangle bounds = HTMLText.computeBounds(fPreparedHTMLText,g);
			g.setAlphaComposite(AlphaComposite.SRC_OVER, (float) .75);
			g.setColor(Color.black);
			g.fillRect(fZone.x, 
					fZone.y + fZone.height - bounds.height,
					fZone.width,
					bounds.height);
			g.resetComposite();
			g.setColor(Color.white);
			g.translate(fZone.x, fZone.y + fZone.height - bounds.height); 			
			HTMLText.display(fPreparedHTMLText, g, fDim);
			g.translate(-fZone.x, -fZone.y-fZone.height  + bounds.height);
		}
	}

	@Override
	public void release() {

	}

	@Override
	public void mouseEnter(MouseEvent e) {
		setVisible(false);
	}

	@Override
	public void mouseExit(MouseEvent e) {
		setVisible(true);
	}

	@Override
	public boolean trackMouseMovementInvisible() {
		// Returning true keeps mouse movement tracked while the control is hidden, so mouseExit
		// can make it visible again.
		return true;
	}

}
