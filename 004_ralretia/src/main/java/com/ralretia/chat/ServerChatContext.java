package com.ralretia.chat;

import com.ralretia.game.GameClient;

/**
 * ChatContext implementation that encapsulates what's needed to process a misc command on the server side.
 */
public class ServerChatContext implements ChatContext {
	/**
	 * The client whose command is processed; its player decides superuser rights and receives
	 * replies.
	 */
	private GameClient sender;

	public ServerChatContext(GameClient sender) {
		this.sender = sender;
	}

	public GameClient getSender() {
		return sender;
	}
}
