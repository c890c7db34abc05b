/*
 * Contract a bot factory uses to build bots. FrameworkBotFactory calls createBot with a key, falls
 * back to createDefaultBot when that throws, then uses createBotWrapper and createBotHandler to
 * build the client and the handler it links together.
 */
package com.ralretia.game.server;

import com.ralretia.game.Player;
import com.ralretia.game.bot.Bot;
import com.ralretia.game.bot.BotClientWrapper;
import com.ralretia.game.bot.BotHandler;
import com.ralretia.game.pb.PBGame;

public interface BotService {
	
	public String[] getBots();
	public int[] getBotSlots();
	
	public BotHandler createBotHandler(Bot bot, BotClientWrapper bcw, int botnb);
	public Bot createDefaultBot();
	public Bot createBot(String key);
	public BotClientWrapper createBotWrapper(Bot bot, Player player);
	public BotClientWrapper createBotWrapper(Bot bot);
	public String botKeyToName(String key);
	public PBGame.AccessRights getBotAccessRights(String key);
	
}
