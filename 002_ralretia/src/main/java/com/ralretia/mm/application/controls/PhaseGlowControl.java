/*
 * Pulses a glow image over its zone during the local player's activate, move and attack unit
 * states. stateChanged maps exactly three client states to a Phase and every other state to NONE.
 * paint advances a frame counter that climbs to 18 and back to 0 and draws the matching glow at an
 * alpha derived from that counter.
 */
package com.ralretia.mm.application.controls;

import com.ralretia.applet.Control;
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
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

public class PhaseGlowControl extends Control implements GameStateChangeListener {

	enum Phase { NONE, ACTIVATE, MOVE, ATTACK };

	public PhaseGlowControl(View father, String name, UIProperties ui,
			UIProperties text) {
		super(father, name, ui, text);
		fGame = ((MMGameView)father).getGame();
		// No NONE image is stored; displayGlow only looks up an image when fPhase is not NONE.
		fGlows.put(Phase.ACTIVATE, father.loadImage(ui.getPropertyOrDefault("activate_glow", name, "phase")));
		fGlows.put(Phase.MOVE, father.loadImage(ui.getPropertyOrDefault("move_glow", name, "phase")));
		fGlows.put(Phase.ATTACK, father.loadImage(ui.getPropertyOrDefault("attack_glow", name, "phase")));
		fGame.addStateListener(this);
	}

	public String getType() {
		return "phase";
	}

	public boolean mousePressed(MouseEvent e) {
		return false;
	}

	public void paint(GraphicContext g) {
		if(fGame == null || fGame.getMe() == null) return;

		Color color = g.getColor();

		displayGlow(g);
		g.setColor(color);
	}

	private void displayGlow(GraphicContext g) {
		// Ping-pong counter: it climbs from 0 to 18, the flag flips and it falls back to 0, then
		// climbs again; it advances on every paint even when nothing is drawn.
		if (fDecrease)
		{
			fFrame--;
		}
		else
		{
			fFrame++;
		}
		if (fFrame <= 0)
		{
			fDecrease = false;
		}
		if (fFrame >= 18)
		{
			fDecrease = true;
		}
		// The fraction fFrame/18 runs from 0 to 1 over each half of the cycle, for example 0.5 at
		// frame 9.
		float alpha = Utilities.sineInterpolate(0.3f, 1f, fFrame / 18f);
		if(fPhase != Phase.NONE && fGame.isMyTurn()) {
			g.drawTranslucent(fGlows.get(fPhase), fZone.x, fZone.y, alpha, null);
		}
	}

	public void release() {
	}

	// GameStateChangeListener implementation
	public void stateChanged(MMGame game, ClientGameState oldState,
			ClientGameState newState) {
		fPhase = Phase.NONE;
        if(newState == ClientGameState.ACTIVATEUNIT_STATE)
        {
        	fPhase = Phase.ACTIVATE;
        }
        else if(newState == ClientGameState.MOVEUNIT_STATE)
        {
        	fPhase = Phase.MOVE;
        }
        else if(newState == ClientGameState.ATTACKUNIT_STATE)
        {
        	fPhase = Phase.ATTACK;
        }
	}

	// Private Members
	private Map<Phase, Pixmap> fGlows = new HashMap<Phase, Pixmap>();

	private MMGame fGame;
	private int fFrame; // Frame of the pulsing glow animation.
	private boolean fDecrease;
	private Phase fPhase = Phase.NONE;
}
