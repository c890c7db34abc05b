package com.ralretia.chat;

import com.ralretia.client.ChatClient;

/**
 * The /pm command during a game: nothing is sent, and the player is told so.
 */
public class PrivateMessageNotAllowedDuringGames implements CommandProcessor {

	private final ChatClient fChat;

	public PrivateMessageNotAllowedDuringGames(ChatClient chat) {
		fChat = chat;
	}

	public boolean process(String command, ChatContext context) {
		fChat.chatError("chat.pm.not_allowed", null);
		return true;
	}
}
