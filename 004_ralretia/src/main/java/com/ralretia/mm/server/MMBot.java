package com.ralretia.mm.server;

import com.ralretia.game.Player;
import com.ralretia.game.bot.Bot;
import com.ralretia.game.bot.BotContext;
import com.ralretia.mm.bot.BotName;

/**
 * A bot of this game, one of the bot names. Its play is the handler's (MMBotHandler); the bot
 * itself only gives its name and does not chat.
 */
public class MMBot implements Bot {

	private final BotName fBotName;

	public MMBot(BotName botName) {
		fBotName = botName;
	}

	BotName getBotName() {
		return fBotName;
	}

	@Override
	public String getName() {
		return fBotName.getLabel();
	}

	/**
	 * A bot starts a game, or takes a seat in a running one, with nothing to set up: its
	 * handler follows the game from the requests of the table.
	 */
	@Override
	public void init(boolean hs) {
	}

	@Override
	public void release() {
	}

	/**
	 * The bot does not answer chat.
	 */
	@Override
	public String chat(Player chatter, String chatString) {
		return null;
	}

	@Override
	public void join(BotContext context, Player sender) {
	}

	@Override
	public void setContext(BotContext context) {
	}
}
