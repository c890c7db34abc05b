package com.ralretia.game.bot;

import com.ralretia.req.GameRequest;

/**
 * This class is responsible for post processing requests posted by bots.
 * 
 * It is up to the bot to decide if it should post a new request to be immediately
 * processed or deferred.
 */
public interface BotProcessor {
	/**
	 * Callback to call in order to defer the re-processing of the current request
	 * at a later time.
	 */
	interface BotDeferer {
		/**
		 * The bot processor is asked to reprocess the current request at
		 * a later revision.
		 * @param r the request to defer
		 */
		public void defer(GameRequest r);
	}
	
	/**
	 * Processes the given request .
	 * 
	 * @param r request to process
	 * @param deferer received call back to re-schedule a processing at a later revision
	 */
	public void process(GameRequest r, BotDeferer deferer);
}
