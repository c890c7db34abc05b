package com.ralretia.game.bot;

/**
 * The environment a bot interacts with.
 */
public interface BotContext {
}
