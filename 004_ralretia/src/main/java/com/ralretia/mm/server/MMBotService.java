package com.ralretia.mm.server;

import com.ralretia.game.Player;
import com.ralretia.game.bot.Bot;
import com.ralretia.game.bot.BotClientWrapper;
import com.ralretia.game.bot.BotClientWrapperImpl;
import com.ralretia.game.bot.BotHandler;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.server.AbstractBotService;
import com.ralretia.game.server.ServerContext;
import com.ralretia.mm.bot.BotName;

import java.util.Arrays;

/**
 * The bots of this game: one per bot name, keyed by the name's constant (johnny, hermann, alan)
 * and named by its label. They play inside the server, each seat through an MMBotHandler.
 */
public class MMBotService extends AbstractBotService {

	private ServerContext serverContext;

	@Override
	public String[] getBots() {
		BotName[] names = BotName.values();
		String[] keys = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			keys[i] = names[i].name();
		}
		return keys;
	}

	/**
	 * No bot has a limit on the games it plays at once.
	 */
	@Override
	public int[] getBotSlots() {
		int[] slots = new int[BotName.values().length];
		Arrays.fill(slots, -1);
		return slots;
	}

	@Override
	public BotHandler createBotHandler(Bot bot, BotClientWrapper bcw, int botnb) {
		return new MMBotHandler((MMBot) bot, bcw, botnb, getServerContext().getBotManager());
	}

	@Override
	public Bot createDefaultBot() {
		return new MMBot(BotName.johnny);
	}

	@Override
	public Bot createBot(String key) {
		return new MMBot(BotName.valueOf(key));
	}

	@Override
	public BotClientWrapper createBotWrapper(Bot bot, Player player) {
		return new BotClientWrapperImpl(getServerContext(), bot, player);
	}

	@Override
	public BotClientWrapper createBotWrapper(Bot bot) {
		return new BotClientWrapperImpl(getServerContext(), bot);
	}

	/**
	 * The label of the bot name; a key that names no bot is its own name.
	 */
	@Override
	public String botKeyToName(String key) {
		for (BotName name : BotName.values()) {
			if (name.name().equals(key)) {
				return name.getLabel();
			}
		}
		return key;
	}

	/**
	 * A bot holds no rights of the website's products.
	 */
	@Override
	public PBGame.AccessRights getBotAccessRights(String key) {
		return PBGame.AccessRights.getDefaultInstance();
	}

	/**
	 * Fetched on first use: the server context depends, through the bot factory, on this service.
	 */
	private synchronized ServerContext getServerContext() {
		if (serverContext == null)
			serverContext = context.getBean("serverContext", ServerContext.class);
		return serverContext;
	}
}
