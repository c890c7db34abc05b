/*
 * Keeps a single ChatContent, built with a size of 100, and passes that same object to every
 * ChatControl or ChatControlHandler given to init, so they share one chat history.
 */
package com.ralretia.mm.application;

import com.ralretia.applet.ChatContent;
import com.ralretia.applet.ChatControl;
import com.ralretia.mm.application.views.ChatControlHandler;

public class ChatContentStore
{
	private static final int MAXSIZE = 100;

	private static ChatContentStore instance = new ChatContentStore();

	private ChatContent content;

	private ChatContentStore()
	{
		content = new ChatContent(MAXSIZE);
	}

	public static ChatContentStore getInstance()
	{
		return instance;
	}

	public void init(ChatControl ctl)
	{
		ctl.setContent(content);
	}
	
	public void init(ChatControlHandler handler)
	{
		handler.setContent(content);
	}
}
