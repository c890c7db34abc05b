/*
 * Callback told of a game's client state change, with both the old and the new state.
 */
package com.ralretia.mm.application;

import com.ralretia.game.pb.Protobuf;

public interface GameStateChangeListener {

	public void stateChanged(MMGame game, Protobuf.ClientGameState oldState, Protobuf.ClientGameState newState);
	
}
