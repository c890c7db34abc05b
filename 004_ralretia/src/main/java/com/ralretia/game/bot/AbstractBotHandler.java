/*
 * Holds what each bot handler shares: the bot, its client wrapper, the bot number and the
 * wrapper's player, all captured at construction. Chat from a player is resolved through the
 * wrapper's current table and handed to the bot. release frees the bot and returns its number so
 * the factory can lower that bot's game count.
 */
package com.ralretia.game.bot;

import com.ralretia.game.GameClient;
import com.ralretia.game.Player;
import com.ralretia.game.Table;
import com.ralretia.req.GameRequest;

import java.util.Vector;

/**
 * Basic implementation of a bot handler.
 */
public abstract class AbstractBotHandler implements BotHandler {
	protected Bot fBot;
	protected GameClient fBotWrapper;
	protected Player fSandBoxMe;
	protected Player fMe;
	protected int fBotNb;
	protected boolean fHotSwapped;

	protected AbstractBotHandler(Bot bot, GameClient botWrapper, int botNb) {
		fBot = bot;
		fBotWrapper = botWrapper;
		fBotNb = botNb;
		fMe = fBotWrapper.getPlayer();
		// Both fields start as the same player object taken from the wrapper.
		fSandBoxMe = fMe;
	}

	public GameClient getClient() {
		return fBotWrapper;
	}

	public Player getPlayer() {
		return fMe;
	}

	@Override
	public void setHotSwap(boolean hs) {
		fHotSwapped = hs;
	}

	public Player lookupPlayer(int id) {
		Table t = fBotWrapper.getTable();

		if (t != null) {
			return t.getPlayerByID(id);
		}

		return null;
	}

	/**
	 * Returns null when msg is null, the wrapper has no table, or no player at the table has that
	 * ID.
	 */
	public String processChat(int id, String msg) {
		if (msg != null) {
			Player chatter = lookupPlayer(id);

			if (chatter != null) {
				return fBot.chat(chatter, msg);
			}
		}

		return null;
	}

	@Override
	public abstract void process(GameRequest req);

	/**
	 * End game signal; does nothing by default.
	 */
	public void processEndGame(@SuppressWarnings("rawtypes") Vector players, Vector ranking) {
	}

	@Override
	public int release() {
		fBot.release();
		return fBotNb;
	}
}
