package com.ralretia.game.bot;

import com.ralretia.game.Player;

/**
 * Bot interface. Each game needs to implement its bot that provides the actual algorithm dealing with the game.
 */
public interface Bot {
	/*
	 * Bot provides its name
	 */
	String getName();

	/*
	 * Bot initialization.
	 * 
	 * @param hs boolean indicating whether @init is called in a hotswap context or not.
	 */
	void init(boolean hs);

	/**
	 * Called from the handler's release, when the bot's slot is being freed.
	 */
	void release();

	/*
	 * Bot might chat to humans
	 */
	String chat(Player chatter, String chatString);

	/*
	 * Called during the join. The context is required for bots to interact with the environment
	 */
	void join(BotContext context, Player sender);

	/**
	 * Sets the context the bot interacts with.
	 */
	void setContext(BotContext context);
}
