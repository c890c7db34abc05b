package com.ralretia.game.server;

import com.ralretia.req.ChatRequest;

/**
 * Receives the response built by ChatHandler.chat, which is released as soon as this call returns.
 */
public interface ChatTarget {
	public void chat(ChatRequest request);
}
