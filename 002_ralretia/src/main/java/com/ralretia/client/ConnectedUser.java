package com.ralretia.client;

import com.ralretia.game.pb.PBGame;
import com.ralretia.req.OK;

/**
 * The player this client is logged in as, as the server accepted it.
 */
public class ConnectedUser {

	private volatile PBGame.Player fPlayer = PBGame.Player.getDefaultInstance();
	private volatile boolean fResumable;
	private volatile boolean fCanCreateTable;

	/**
	 * Takes the server's answer to the login.
	 */
	void login(OK ok) {
		fPlayer = ok.getPlayer();
		fResumable = ok.getResumableGame();
		fCanCreateTable = ok.canCreateTable();
	}

	/**
	 * Takes newer information about the player.
	 */
	void setPlayer(PBGame.Player player) {
		fPlayer = player;
		fResumable = player.getResumable();
	}

	public int getWebsiteID() {
		return fPlayer.getWWWId();
	}

	public String getName() {
		return fPlayer.getName();
	}

	/**
	 * Whether the player has a game to resume.
	 */
	public boolean isResumable() {
		return fResumable;
	}

	public boolean canCreateTable() {
		return fCanCreateTable;
	}
}
