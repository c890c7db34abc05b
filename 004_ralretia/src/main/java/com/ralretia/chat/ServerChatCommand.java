package com.ralretia.chat;

import com.ralretia.game.GameClient;
import com.ralretia.req.ChatRequest;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Generic implementation of ServerChatCommand.
 */
public abstract class ServerChatCommand implements CommandProcessor, ApplicationContextAware {
	private ApplicationContext context;

	@Override
	public boolean process(String command, ChatContext context) {
		// Any other ChatContext is a caller error and throws, rather than returning false.
		if (!(context instanceof ServerChatContext)) {
			throw new IllegalArgumentException("ChatContext used is not a ServerChatContext");
		}

		return process(command, ((ServerChatContext)context).getSender());
	}

	/**
	 * Processes a given chat command sent by a player.
	 */
	public abstract boolean process(String command, GameClient sender);

	/**
	 * Send a server response to client.
	 */
	public void respond(String answer, GameClient sender) {
		// The reply goes only to the sender and is tagged with the sender's own website ID.
		sender.writeRequest(new ChatRequest(sender, answer, sender.getPlayer().getWebsiteID(), false, false));
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		context = applicationContext;
	}

	/**
	 * Provide context to the implementation. This allows access to beans such as ClientService.
	 */
	protected ApplicationContext getContext() {
		// This is null until Spring calls setApplicationContext.
		return context;
	}
}
