package com.ralretia.mm.application.play;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralretia.applet.ChatContent;
import com.ralretia.applet.Control;
import com.ralretia.mm.Side;
import com.ralretia.mm.application.views.CreateGameView;
import com.ralretia.mm.application.views.NewLobbyView;
import com.ralretia.req.ChatRequest;
import com.ralretia.ui.controls.EventListControl;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * C6: the chat of the lobby and of the table, typed in the client's chat field: said to all,
 * said to one player with /pm in the lobby, and /pm refused at the table.
 */
public class ChatTest {

	@BeforeAll
	public static void start() throws Exception {
		Client.startServers();
		Client.addPlayer(2221, "playChat", "pc");
	}

	/**
	 * The lines of the view's chat.
	 */
	static String chat(Client client) throws Exception {
		Control chat = client.control("chat");
		Field f = chat.getClass().getDeclaredField("fContent");
		f.setAccessible(true);
		StringBuilder b = new StringBuilder();
		for (ChatContent.Line line : ((ChatContent) f.get(chat)).getLines())
			b.append(line.getName()).append(": ").append(line.getText()).append('\n');
		return b.toString();
	}

	/**
	 * The chats the other player received whose text is text.
	 */
	static int received(Seat seat, String text) throws Exception {
		seat.drain();
		int n = 0;
		for (ChatRequest r : seat.received(ChatRequest.class))
			if (text.equals(r.getChatMsgString()))
				n++;
		return n;
	}

	@Test
	public void chatsInTheLobbyAndAtTheTable() throws Exception {
		final Client client = new Client("playChat", "pc");
		final Seat other = new Seat(2222, "playTalk", "pt");
		try {
			client.click("play");
			client.waitFor(NewLobbyView.class);
			other.send(new ChatRequest("playTalk", "hello gui", -1));
			client.await("the lobby's chat shows what the other player said", new Client.Check() {
				public boolean holds() throws Exception {
					return chat(client).contains("playTalk: hello gui");
				}
			});

			client.click("chattext");
			client.type("hello all", KeyEvent.VK_ENTER);
			client.await("the other player gets the chat", new Client.Check() {
				public boolean holds() throws Exception {
					return received(other, "hello all") == 1;
				}
			});

			// once the other player is listed in the lobby (the list comes every 2.5 s), a private
			// message may go to him
			Thread.sleep(3000);
			client.type("/pm playTalk psst", KeyEvent.VK_ENTER);
			client.await("the private message comes to him alone", new Client.Check() {
				public boolean holds() throws Exception {
					return received(other, "psst") == 1;
				}
			});
			for (ChatRequest r : other.received(ChatRequest.class))
				if ("psst".equals(r.getChatMsgString()))
					assertEquals(2221, r.getWhisperID(), "whispered by the client");

			// at the table
			EventListControl list = (EventListControl) client.control("scenario_list");
			Rectangle r = list.getBounds();
			client.click(r.x + 40, r.y + 24 + 10);
			final Control play = client.control("play");
			client.await("a scenario is chosen", new Client.Check() {
				public boolean holds() {
					return play.isEnabled();
				}
			});
			client.click("play");
			client.waitFor(CreateGameView.class);
			other.joinOrCreate(6158, Side.ALLIES);
			Thread.sleep(1000);
			client.click("chattext");
			client.type("/pm playTalk secret", KeyEvent.VK_ENTER);
			client.await("the table refuses private messages", new Client.Check() {
				public boolean holds() throws Exception {
					return chat(client).contains("Private messages are not allowed during games.");
				}
			});
			client.type("good luck", KeyEvent.VK_ENTER);
			client.await("the other player at the table gets the chat", new Client.Check() {
				public boolean holds() throws Exception {
					return received(other, "good luck") == 1;
				}
			});
			assertEquals(0, received(other, "secret"));
		} finally {
			client.close();
			other.close();
		}
	}
}
