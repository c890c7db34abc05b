/*
 * Contract between a bot and its client wrapper: processing game requests, answering chat, looking
 * up table players by ID, and release, which returns the bot number.
 */
package com.ralretia.game.bot;

import com.ralretia.game.GameClient;
import com.ralretia.game.Player;
import com.ralretia.req.GameRequest;

public interface BotHandler {
	public GameClient getClient();

	/**
	 * The Player the bot handler plays as.
	 */
	public Player getPlayer();

	public void setHotSwap(boolean hs);

	public Player lookupPlayer(int id);

	public String processChat(int playerID, String message);

	public void process(GameRequest req);

	public int release();
}
