/*
 * Lets callers start a bot's play and later shut it down.
 */
package com.ralretia.application.bot;

public interface BotClient {
    public void play();
    public void shutdown() throws InterruptedException;
}
