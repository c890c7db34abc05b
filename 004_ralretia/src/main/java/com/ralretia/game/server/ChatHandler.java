/*
 * Handles one chat request: it drops messages from blocked or banned senders, cleans free text and
 * records profanity, then lets an optional command processor consume the text. Otherwise it builds
 * a response ChatRequest and writes a copy to each waiting client that does not ignore the sender,
 * or only to the named recipient of a whisper. It then hands the response to an optional
 * ChatTarget and releases it. A non-negative chatMsg marks a predefined message, while a negative
 * one marks free text. The two flags turn console logging and database storage of free text on or
 * off.
 */
package com.ralretia.game.server;

import com.ralretia.chat.ChatCommandsProcessor;
import com.ralretia.chat.ChatContext;
import com.ralretia.chat.ServerChatContext;
import com.ralretia.dao.PlayerRepository;
import com.ralretia.game.GameClient;
import com.ralretia.req.ChatRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.util.SanityCheckHelper;
import com.yammer.metrics.Metrics;
import com.yammer.metrics.core.Meter;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChatHandler {
	private static Logger log = LoggerFactory.getLogger(ChatHandler.class);

	private boolean fChatLog = true;
	private boolean fChatDB = true;

	private ProfanityBlocking profanityChecker;
	private PlayerRepository playerRepository;
	private ChatCommandsProcessor processor;
	
	/**
	 * Marked on every call, before any early return, so it counts dropped and command messages
	 * too.
	 */
	private final Meter chats = Metrics.newMeter(getClass(),"chat-requests", "chats", TimeUnit.MILLISECONDS);



	public boolean isChatLog() {
		return fChatLog;
	}

	public void setChatLog(boolean chatLog) {
		this.fChatLog = chatLog;
	}

	public boolean isChatDB() {
		return fChatDB;
	}

	public void setChatDB(boolean chatDB) {
		this.fChatDB = chatDB;
	}




	public void chat(GameClient client, GameRequest r, List<GameClient> waitingClients, ChatTarget target) {
		chats.mark();
		ChatRequest chat = (ChatRequest) r;
		ChatRequest response = null;
		if (chat.getFrom().isBlocked() || chat.getFrom().isBanned())
			return;

		// Stays empty for predefined messages, so the command processor then sees an empty string.
		String checked = "";
		if (chat.getChatMsg() < 0) {
			checked = SanityCheckHelper.check(chat.getChatMsgString());
		}
		boolean insanity = isInsanity(client, chat, checked);
		// Read before add records this message, so it shows whether the sender was already
		// blocked.
		boolean wasBlocked = profanityChecker.blocked(client);
		// Bots are never recorded and never count as blocked.
		boolean blocked = !client.isBot() && profanityChecker.add(client, insanity);
		
		if (processor != null) {
			// A handled command gets no response and, because logging happens in getChatResponse,
			// is not logged or stored.
			if (processor.handle(checked, buildChatContext(client))) {
				return;
			}
		}

		response  = getChatResponse(client, chat, checked, insanity, blocked);
		if (response == null)
			return;

		// Free text from a sender already blocked is still logged and stored, but it reaches no
		// one.
		if (chat.getChatMsg() < 0 && wasBlocked) {
			response.release();
			return;
		}
		if (chat.getWhisperID() != -1) {
			Iterator<GameClient> iterator = waitingClients.iterator();
			while (iterator.hasNext()) {
				GameClient c = iterator.next();
				// The sender is skipped unless the response is marked blocked, in which case the
				// sender sees their own message; only the first matching recipient of a whisper
				// gets a copy.
				if ((c != null) && (c.getPlayer() != r.getFrom() || response.isBlocked())) {
					if (c.getPlayer().getWebsiteID() == chat.getWhisperID() && !c.ignore(client)) {
						c.writeRequest(response.duplicate());
						break;
					}
				}
			}
		} else {
			Iterator<GameClient> iterator = waitingClients.iterator();
			while (iterator.hasNext()) {
				GameClient c = iterator.next();
				if ((c != null) && (c.getPlayer() != r.getFrom() || response.isBlocked())) {
					if (!c.ignore(client))
						c.writeRequest(response.duplicate());
				}
			}
		}
		// The target gets the response itself, not a copy, and it is released right after this
		// call returns.
		if (target != null)
			target.chat(response);
		response.release();
	}


	private ChatContext buildChatContext(GameClient client) {
		return new ServerChatContext(client);
	}

	private boolean isInsanity(GameClient client, ChatRequest chat, String checked) {
		if (chat.getChatMsg() >= 0)
			return false;
		// True when cleaning changed a non-bot's text, e.g. if the check removes a word from the
		// original.
		return !client.isBot() && !checked.equals(chat.getChatMsgString());
	}

	private ChatRequest getChatResponse(GameClient client, ChatRequest chat, String checked, boolean insanity, boolean blocked) {
		ChatRequest response = null;
		if (chat.getChatMsg() >= 0) { // chatMsg is an int
			// For a whisper the recipient ID is swapped for the sender's website ID, so the
			// recipient can tell who sent it; public messages carry -1.
			response = new ChatRequest(client, chat.getChatMsg(), (chat.getWhisperID() != -1 ? client.getPlayer().getWebsiteID() : -1), false);
		} else if (chat.getChatMsgString() != null && chat.getChatMsgString().length() > 0) { // free text message
			if (fChatLog && !client.isBot()) {
				log.info(client.getPlayerString() + ((chat.getWhisperID() == -1) ? " chat: " : " whisper to " + chat.getWhisperID() + (insanity ? "[insanity]" : "") + ": ") + chat.getChatMsgString());
			}
			if (fChatDB && !client.isBot())
				playerRepository.logChat(client, chat.getChatMsgString());
			response = new ChatRequest(client, checked, (chat.getWhisperID() != -1 ? client.getPlayer().getWebsiteID() : -1), insanity, blocked);
		}
		return response;
	}

	public ProfanityBlocking getProfanityChecker() {
		return profanityChecker;
	}

	public void setProfanityChecker(ProfanityBlocking profanityChecker) {
		this.profanityChecker = profanityChecker;
	}

	public PlayerRepository getPlayerRepository() {
		return playerRepository;
	}

	public void setPlayerRepository(PlayerRepository playerRepository) {
		this.playerRepository = playerRepository;
	}

	public ChatCommandsProcessor getProcessor() {
		return processor;
	}

	public void setProcessor(ChatCommandsProcessor processor) {
		this.processor = processor;
	}
}
