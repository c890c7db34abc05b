package com.ralretia.game.bot;

import com.ralretia.game.GameClient;
import com.ralretia.game.Table;
import com.ralretia.game.pb.PBGame;

import java.util.Vector;

/**
 * Implementing class has a list of bots to use in order to hotswap a specific client, or to create a complete virtual table with bots.
 */
public interface BotFactory {
	/**
	 * Necessary at the time BotFactory is instantiated
	 */
	public void setup();

	/**
	 * The factory has a set of bots available
	 */
	public boolean hasBot();

	/**
	 * One line per bot: name, availability, and current versus maximum games.
	 */
	public String botsAvailability();

	public void setAvailability(int botnb);

	public GameClient hotSwap(GameClient client, boolean shouldPenalize);

	public GameClient hotSwap(Table t, GameClient client, boolean shouldPenalize, BotClientWrapperFactory factory);

	// swap the client back in place of the bot that replaced it
	public Table unHotSwap(GameClient client, GameClient bcw, PBGame.PlayerPreferences prefs);

	// The goal of these methods is to fill a table with bots
	public abstract void instantiateBots(Table table, boolean resurrect);

	public abstract void instantiateBotsByName(Table table, boolean resurrect, Vector<String> botNames, int[] colors);

	/**
	 * Frees the bot driven by this handler and lowers that bot's game count.
	 */
	public void releaseBot(BotHandler bh);

	/**
	 * The new bot replaces no earlier player.
	 */
	public BotClientWrapper createBotPlayer(BotClientWrapperFactory factory);
}
