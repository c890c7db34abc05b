package com.ralretia.client;

import com.ralretia.applet.BaseGame;
import com.ralretia.applet.Controller;
import com.ralretia.applet.DummyController;
import com.ralretia.applet.Game;
import com.ralretia.game.Player;
import com.ralretia.req.ChatRequest;

/**
 * The chat of the connected player: what the player says goes to the server, what the server
 * relays is shown by the screen's controller.
 */
public class ChatClient {

	private final OnlineClient fClient;
	private final ConnectedUser fUser;
	private volatile Controller fController = new DummyController();

	public ChatClient(OnlineClient client, ConnectedUser user) {
		fClient = client;
		fUser = user;
	}

	/**
	 * The controller that shows the chat outside a game.
	 */
	public void setController(Controller controller) {
		fController = controller;
	}

	/**
	 * Says text to everyone, or, when wid is not -1, to the player of website id wid alone. The
	 * server relays it to the others only, so the player's own line is handled as a relayed one,
	 * in the chat (lobby, table or game) that reads the server's requests.
	 */
	public void chat(String text, int wid) {
		fClient.write(new ChatRequest(fUser.getName(), text, wid));
		fClient.received(new ChatRequest(fUser.getName(), text, wid));
	}

	/**
	 * Shows a chat relayed by the server: in the game's screen when a game is given (a sender
	 * named by its player id there), else in the lobby's.
	 */
	public void handle(ChatRequest req, Game game) {
		Controller controller = fController;
		String name = req.getName();
		if (game instanceof BaseGame) {
			BaseGame g = (BaseGame) game;
			controller = g.getController();
			if (name == null) {
				Player p = g.getPlayerByID(req.getPlayerID());
				name = p != null ? p.getName() : null;
			}
		}
		if (req.getDetails().hasMessageString()) {
			controller.chat(name, req.getChatMsgString(), req.getWhisperID());
		} else {
			controller.chat(name, req.getChatMsg(), req.getWhisperID());
		}
	}

	/**
	 * Shows an error in the chat: its message key and the values for its format.
	 */
	public void chatError(String key, Object[] params) {
		fController.chatError(key, params);
	}
}
