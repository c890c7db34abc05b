/*
 * Joins the game-side GameClient and network-side Client views into one client. This client lurks
 * at, joins or resurrects tables from client requests, and sends table, buddy and ignore lists. It
 * also dispatches game requests and decides whether it may create a table.
 */
package com.ralretia.game;

import com.ralretia.req.ClientLurkRequest;
import com.ralretia.req.ClientTableRequest;
import com.ralretia.req.GameRequest;

import java.net.InetAddress;

public interface FrameworkGameClient extends GameClient, Client {

	Table getLurkedTable();

	Table getLurkedTableNoSync();

	String getState();

	int getIntState();

	String getPlayerID();

	String getAddressString();

	/**
	 * Redeclares Client's one-flag leave. It is distinct from GameClient's two-flag leave, which
	 * this type also inherits.
	 */
	void leave(boolean forced);

	boolean canCreateTable();

	boolean isLurking();

	boolean shouldRegister();

	String toString();

	void shutdown();

	void lurk(ClientLurkRequest clientLurkRequest);

	Table join(ClientTableRequest clientJoinRequest);

	Table resurrect(ClientTableRequest clientTableRequest);

	void sendOpenTableList();

	void sendClosedTableList();

	boolean isLogged();

	void sendBuddyList();

	BuddyList getBuddyList();

	void sendIgnoreList();

	BuddyList getIgnoreList();

	boolean ignore(GameClient contact);

	boolean canCreateTable(ClientTableRequest clientTableRequest);

	void dispatch(GameRequest gameRequest);

	InetAddress getAddress();

}
