package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBGame.Player;

/**
 * Callers set the player before the filter's keep is used.
 */
public interface NeedsPlayer {

	/*
	 * A filter that depends on a Player instance
	 */
	public void setPlayer(Player player);
	
}
