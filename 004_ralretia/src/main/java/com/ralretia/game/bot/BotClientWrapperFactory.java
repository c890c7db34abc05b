/*
 * Creates a bot's client wrapper and its handler for AbstractBotFactory.createBotPlayer.
 */
package com.ralretia.game.bot;

import com.ralretia.game.Player;

public interface BotClientWrapperFactory {
	public BotClientWrapper createBotClient(Bot bot, Player player);

	public BotHandler createBotHandler(Bot bot, BotClientWrapper bcw, int botnb);
}
