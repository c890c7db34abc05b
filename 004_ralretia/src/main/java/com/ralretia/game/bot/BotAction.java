package com.ralretia.game.bot;

/**
 * Marker interface for actions a bot can play on the BotContext.
 */
public interface BotAction {
}
