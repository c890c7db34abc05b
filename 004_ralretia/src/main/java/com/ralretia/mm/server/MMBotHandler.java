package com.ralretia.mm.server;

import com.ralretia.game.GameClient;
import com.ralretia.game.bot.AbstractBotHandler;
import com.ralretia.game.bot.BotManager;
import com.ralretia.game.bot.BotProcessor;
import com.ralretia.mm.bot.MMBotProcessor;
import com.ralretia.req.GameRequest;

/**
 * Plays the seat of a bot: every request the table writes to the bot's client goes to the bot's
 * processor, and the requests the processor answers go back to the table through the bot
 * manager, a little later, as if the bot's client had sent them.
 */
public class MMBotHandler extends AbstractBotHandler {

	private final MMBotProcessor fProcessor;
	private final BotManager fBotManager;

	private final BotProcessor.BotDeferer fDeferer = new BotProcessor.BotDeferer() {
		@Override
		public void defer(GameRequest r) {
			fBotManager.defer(fBotWrapper, r, 0, false);
		}
	};

	public MMBotHandler(MMBot bot, GameClient botWrapper, int botNb, BotManager botManager) {
		super(bot, botWrapper, botNb);
		fProcessor = MMBotProcessor.newMMBotProcessor(bot.getBotName());
		fBotManager = botManager;
	}

	@Override
	public void process(GameRequest req) {
		fProcessor.process(req, fDeferer);
	}
}
