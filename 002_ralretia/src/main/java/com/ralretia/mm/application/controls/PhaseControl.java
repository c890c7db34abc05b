/*
 * Draws the turn-phase banner for one side of the game view. It shows a background image per
 * phase, a localized phase label and, for the local player, a darkening pulse plus commit-button
 * groups. The control listens to the game: each stateChanged call maps the new client state to a
 * Phase in fPhase and, on the local banner, shows the matching phase_commit group. paint then
 * reads fPhase together with the turn and commissar flags from the game to choose between the
 * phase image and the NONE image. The opponent flag, read once at construction, switches the label
 * prefix and font size, and turns off glow and commit handling.
 */
package com.ralretia.mm.application.controls;

import com.ralretia.applet.Control;
import com.ralretia.applet.GraphicUtilities;
import com.ralretia.applet.View;
import com.ralretia.game.pb.Protobuf.ClientGameState;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.application.GameStateChangeListener;
import com.ralretia.mm.application.MMGame;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.util.UIProperties;
import com.ralretia.util.Utilities;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

public class PhaseControl extends Control implements GameStateChangeListener {

	/**
	 * Phase shown by the banner; each value keys one background image in fBackgrounds, and its
	 * name() doubles as the string-table key for the label.
	 */
	enum Phase { NONE, CARD, ACTIVATE, MOVE, ATTACK, AIRDROP, RUSSIAN_COMMISSAR };

	public PhaseControl(View father, String name, UIProperties ui,
			UIProperties text) {
		super(father, name, ui, text);
		fGame = ((MMGameView)father).getGame();
		// One image per Phase, so paintBack and displayGlow can look up any phase that
		// stateChanged can set.
		fBackgrounds.put(Phase.CARD, father.loadImage(ui.getPropertyOrDefault("card", name, "phase")));
		fBackgrounds.put(Phase.ACTIVATE, father.loadImage(ui.getPropertyOrDefault("activate", name, "phase")));
		fBackgrounds.put(Phase.MOVE, father.loadImage(ui.getPropertyOrDefault("move", name, "phase")));
		fBackgrounds.put(Phase.ATTACK, father.loadImage(ui.getPropertyOrDefault("attack", name, "phase")));
		fBackgrounds.put(Phase.NONE, father.loadImage(ui.getPropertyOrDefault("none", name, "phase")));
		fBackgrounds.put(Phase.RUSSIAN_COMMISSAR, father.loadImage(ui.getPropertyOrDefault("russian_commissar", name, "phase")));
		fBackgrounds.put(Phase.AIRDROP, father.loadImage(ui.getPropertyOrDefault("airdrop", name, "phase")));
		// Only a present opponent property changes fOpponent; Boolean.valueOf yields true only for
		// the text true in any case, so any other value keeps the local-player banner.
		if(ui.getPropertyOrDefault("opponent", name, "phase") != null) {
			fOpponent = Boolean.valueOf(ui.getPropertyOrDefault("opponent", name, "phase"));
		}

		// Opponent banners use the smaller 16-point label, the local banner 22 points.
		fFontSize = fOpponent ? 16f : 22f;
		// Until the first state change arrives fPhase stays NONE, so the banner shows the NONE
		// image.
		fGame.addStateListener(this);
	}

	public String getType() {
		return "phase";
	}

	public boolean mousePressed(MouseEvent e) {
		return false;
	}

	public void paint(GraphicContext g) {
		// Nothing is drawn before the game knows the local player.
		if(fGame == null || fGame.getMe() == null) return;
		Color color = g.getColor();

		// While a commissar action is requested, the local banner shows the phase when this player
		// is the commissar and the opponent banner when not; otherwise the local banner shows it
		// when the local player may act and the opponent banner when it is not the local turn.
		if((fGame.isRussianCommissarActionRequestState() && (!fOpponent && fGame.isRussianCommissar() || fOpponent && !fGame.isRussianCommissar())) || //Display the name of the main phase.
				(!fGame.isRussianCommissarActionRequestState() && (!fOpponent && fGame.isMyAction() || fOpponent && !fGame.isMyTurn()))) {
			paintBack(fPhase, g);
			// Label key: CARD becomes CARD.other outside the local turn, and opponent banners add
			// the opp_ prefix, so an opponent move phase looks up opp_MOVE.
			String phasename = fPhase==Phase.CARD ? fPhase.name() + (fGame.isMyTurn() ? "" : ".other") : fPhase.name();
			if (fOpponent) {
				phasename = "opp_"+phasename;
			}
			// A phase without a string-table entry keeps its background but draws no label.
			if(fStrings.getString(phasename) != null)
			{
				// Text box offset 4 px right and 2 px down from the zone, 18 px tall.
				Rectangle shadow = new Rectangle(fZone);
				shadow.x += 4;
				shadow.y += 2;
				shadow.height = 18;
				g.setColor(Color.white);
				GraphicUtilities.drawCellText(g, shadow, fStrings.getString(phasename), fView.getFont("army").deriveFont(fFontSize), 0);
			}
			if (!fOpponent) {
				// The glow is only for non-expert players, in a phase other than NONE, when the
				// game reports the phase can be committed safely; otherwise the counter is reset
				// and the glow group hidden.
				if (fPhase != Phase.NONE && !fGame.isExpert() && fGame.canCommitPhaseSafely()) {
					displayGlow(g);
				} else {
					undisplayGlow();
				}
			}
		}
		else{ // Or display nothing.
			paintBack(Phase.NONE, g);
		}
		g.setColor(color);
	}

	private void displayGlow(GraphicContext g) {
		fGlowFrame++;
		// The counter advances once per paint and the fraction is fGlowFrame/10, so on the fifth
		// paint it is 0.5 of the way between alpha 0 and 0.4.
		float alpha = Utilities.interpolate(0f, 0.4f, fGlowFrame / 10f);
		g.setColor(Color.black);
		g.setAlphaComposite(3, alpha);
		// The dark overlay uses the current phase image's size rather than the zone size.
		g.fillRect(fZone.x, fZone.y, fBackgrounds.get(fPhase).getWidth(), fBackgrounds.get(fPhase).getHeight());
		// Restores normal compositing so later drawing in this pass is not translucent.
		g.resetComposite();
		fView.setGroupVisible("phase_glow", true);
	}

	/**
	 * Resetting the counter makes the next glow start again from alpha 0.
	 */
	private void undisplayGlow() {
		fGlowFrame = 0;
		fView.setGroupVisible("phase_glow", false);
	}

	private void paintBack(Phase phase, GraphicContext g) {
		g.drawImage(fBackgrounds.get(phase), fZone.x, fZone.y, null);
	}

	public void release() {
	}

	/**
	 * Showing or hiding the banner also shows or hides the base phase_commit group and restarts
	 * the animation counters.
	 */
	public void setVisible(boolean visible)
	{
		fFrame = 0;
		fGlowFrame = 0;
		super.setVisible(visible);
		fView.setGroupVisible("phase_commit", visible);
	}

	// GameStateChangeListener implementation
	public void stateChanged(MMGame game, ClientGameState oldState,
			ClientGameState newState) {
		// Each state change restarts the animation counters and falls back to NONE; any state not
		// listed below leaves the banner in NONE.
		fFrame = 0;
		fGlowFrame = 0;
		fPhase = Phase.NONE;
        if(newState == ClientGameState.PLAYCARD_STATE ||
        	newState == ClientGameState.CHOOSE_CARD_STATE ||
        	newState == ClientGameState.PLAYED_CARD)
        {
        	fPhase = Phase.CARD;
        }
        else if(newState == ClientGameState.ACTIVATEUNIT_STATE ||
        	newState == ClientGameState.ACTIVATE_COMMIT_STATE)
        {
        	fPhase = Phase.ACTIVATE;
        }
        else if(newState == ClientGameState.MOVEUNIT_STATE ||
        		newState == ClientGameState.MOVE_AGAIN_BEL_STATE ||
        		newState == ClientGameState.MOVE_COMMIT_STATE ||
        		newState == ClientGameState.UNIT_MOVING_STATE ||
        		newState == ClientGameState.NADR_STATE)
        {
        	fPhase = Phase.MOVE;
        }
        else if(newState == ClientGameState.ATTACKUNIT_STATE ||
        		newState == ClientGameState.ARMOROVERRUN_STATE ||
        		newState == ClientGameState.ATTACKUNIT_BEL_STATE ||
        		newState == ClientGameState.SHOWDICE_STATE ||
        		newState == ClientGameState.SHOWDICERESULT_STATE ||
        		newState == ClientGameState.ATTACK_COMMIT_STATE ||
        		newState == ClientGameState.EXPERT_AMBUSH_ATTACK_STATE ||
        		newState == ClientGameState.EXPERT_ASK_DICE_ROLL ||
        		newState == ClientGameState.EXPERT_ASK_HIT ||
        		newState == ClientGameState.RETREAT_STATE ||
        		newState == ClientGameState.WAITING_ATTACK_RESULT)
        {
        	fPhase = Phase.ATTACK;
        }
        else if (newState == ClientGameState.RUSSIAN_COMMISSAR_ACTION_STATE)
        {
        	fPhase = Phase.RUSSIAN_COMMISSAR;
        }
        else if (newState == ClientGameState.AIRDROP)
        {
        	fPhase = Phase.AIRDROP;
        }
        // Commit groups are managed only by the local player's banner.
        if(!fOpponent){
	        if(displayCommitButton(newState)) {
	        	String group = "phase_commit";
	        	boolean show = false;
	        	// The base group is hidden first so only the one for the new phase becomes
	        	// visible; for example MOVE shows phase_commit_move.
	        	fView.setGroupVisible("phase_commit", false);
	        	// NONE matches no case, so show stays false and only the base group is hidden
	        	// again.
	        	switch(fPhase) {
	        		case CARD:
	        			show = true;
	        			group += "_card";
	        			break;
	        		case ACTIVATE:
	        			show = true;
	        			group += "_activate";
	        			break;
	        		case MOVE:
	        			show = true;
	        			group += "_move";
	        			break;
	        		case ATTACK:
	        			show = true;
	        			group += "_attack";
	        			break;
	        		case RUSSIAN_COMMISSAR:
	        			show = true;
	        			group += "_russian_commissar";
	        			break;
	        		case AIRDROP:
	        			show = true;
	        			group += "_airdrop";
	        			break;
	        	}
	        	fView.setGroupVisible(group, show);
	        }
	        else
	        {
	        	fView.setGroupVisible("phase_commit", false);
	        }
        }
	}

	// Local functions
	private boolean displayCommitButton(ClientGameState state) {
		// True only on the local banner during the local turn while not lurking, and for any state
		// outside this exclusion list; several listed states are ones stateChanged maps to a
		// phase, so those phases show no commit group then.
		return !fOpponent && fGame.isMyTurn() && !fGame.isLurking() &&
				state != ClientGameState.PLAYCARD_STATE &&
				state != ClientGameState.PLAY_STATE &&
				state != ClientGameState.PLAYED_CARD &&
				state != ClientGameState.ACTIVATE_COMMIT_STATE &&
				state != ClientGameState.SHOWDICE_STATE &&
				state != ClientGameState.SHOWDICERESULT_STATE &&
				state != ClientGameState.SHOWDICERESULTALL_STATE &&
				state != ClientGameState.RETREAT_STATE &&
				state != ClientGameState.WAIT_IGNORE_FLAG &&
				state != ClientGameState.MOVE_COMMIT_STATE &&
				state != ClientGameState.ATTACK_COMMIT_STATE &&
				state != ClientGameState.UNIT_MOVING_STATE &&
				state != ClientGameState.EXPERT_AMBUSH_ATTACK_STATE &&
				state != ClientGameState.WAITING_ATTACK_RESULT &&
				state != ClientGameState.EXPERT_ASK_DICE_ROLL &&
				state != ClientGameState.EXPERT_ASK_HIT;
	}

	// Private Members
	private Map<Phase, Pixmap> fBackgrounds = new HashMap<Phase, Pixmap>();

	/**
	 * Set only by stateChanged and read by paint and displayGlow.
	 */
	private Phase fPhase = Phase.NONE;
	private MMGame fGame;
	private int fFrame;
	private int fGlowFrame; // Frame of the glow animation.
	/**
	 * True for a banner showing the opposing side; fixed after construction.
	 */
	private boolean fOpponent;
	private float fFontSize;
}
