/*
 * Builds or reads a chat message sent as the ChatRequest extension of a PBRequest.Message. Each
 * sending constructor fills a ChatRequest builder, keeps the built message in fChatRequest and
 * then calls prepare to attach it. The Request constructor and Factory read one that was received,
 * and the getters read from the stored message.
 */
package com.ralretia.req;

import com.ralretia.game.GameClient;
import com.ralretia.game.Table;
import com.ralretia.game.pb.PBRequest;

public class ChatRequest extends GameRequest {
	/**
	 * Set once by every constructor and read by all getters.
	 */
	PBRequest.ChatRequest fChatRequest;
	
	public ChatRequest(String name, int msg, int wid) {
		super();
		fChatRequest = getBuilder().setMessage(msg).setName(name).setWhisperId(wid).build();
		prepare();
	}
	
	public ChatRequest(String name, String msg, int wid) {
		super();
		fChatRequest = getBuilder().setMessageString(msg).setName(name).setWhisperId(wid).build();
		prepare();
	}
	
	/**
	 * Chooses how the sender is identified from the client's current table, and marks the message
	 * as a lobby message when there is no table.
	 */
	public ChatRequest(GameClient client, String msg, int wid, boolean insanity, boolean blocked) {
		super();
		PBRequest.ChatRequest.Builder b = PBRequest.ChatRequest.newBuilder(); 
		
		b.setName(client.getPlayer().getName());
		
		final Table t = client.getTableNoSync();
		if (t != null) {
			b.setGame(t.getName());

			// A resurrected table, a non-lurkable one or a complete one sends the player ID and
			// drops the name. Any other table keeps the name and sends player ID -1.
			if (t.isResurrected()) {
				b.setPlayerId(client.getPlayer().getID());
				b.clearName();
				
			} else if (!t.isLurkable() || t.isTableComplete()) {
				b.setPlayerId(client.getPlayer().getID());
				b.clearName();
			} else {
				b.setPlayerId(-1);
			}
		} else {
			b.setInLobby(true);
		}

		// Only this constructor leaves the whisper ID unset when it is negative; the other
		// constructors always copy it.
		if (wid >= 0) {
			b.setWhisperId(wid);
		}

		fChatRequest = b.setMessageString(msg).setInsanity(insanity).setBlocked(blocked).build();
		
		prepare();
	}
	
	public ChatRequest(GameClient client, int msg, int wid, boolean blocked) {
		super();
		fChatRequest = getBuilder().setMessage(msg).setName(client.getPlayer().getName()).setWhisperId(wid).setBlocked(blocked).build();
		prepare();
	}
	
	/**
	 * Takes the base message builder from createMessageBuilder, attaches fChatRequest as its
	 * extension and stores it with setBuilder.
	 */
	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBRequest.ChatRequest.chatRequest, fChatRequest));		
	}
	
	private PBRequest.ChatRequest.Builder getBuilder() {
		return PBRequest.ChatRequest.newBuilder();
	}
	
	public ChatRequest(Request proto) {
		super();
		fChatRequest = initialize(proto, PBRequest.ChatRequest.chatRequest);
	}
	
	public int getChatMsg() {
		return fChatRequest.getMessage();
	}
	
	public String getChatMsgString() {
		return fChatRequest.getMessageString();
	}
	
	/**
	 * Returns null when the name is absent, as happens after clearName in the client-based
	 * constructor.
	 */
	public String getName() {
		return fChatRequest.hasName() ? fChatRequest.getName() : null;
	}
	
	public String getGame() {
		return fChatRequest.hasGame() ? fChatRequest.getGame() : null;
	}
	
	public int getPlayerID() {
		return fChatRequest.getPlayerId();
	}
	
	public int getWhisperID() {
		return fChatRequest.getWhisperId();
	}
	
	public boolean isInsanity() {
		return fChatRequest.getInsanity();
	}

	public boolean isBlocked() {
		return fChatRequest.getBlocked();
	}
	
	public boolean isInLobby() {
		return fChatRequest.getInLobby();
	}
	
	public PBRequest.ChatRequest getDetails() {
		return fChatRequest;
	}

	public static class Factory implements RequestBuilder {
	
		public Request makeRequest(Request proto) {
			return new ChatRequest(proto);
		}
	
	}
}
