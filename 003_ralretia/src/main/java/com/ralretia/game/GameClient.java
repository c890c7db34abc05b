/*
 * Declares a client's game-side view: its table and player, the table-leader flag, lurking, bot
 * and hot-swap status, last activity with a chat flag, leaving and kicking, and its user agent.
 */
package com.ralretia.game;

import com.ralretia.game.pb.PBGame;

public interface GameClient extends RequestClient {

	Table getTable();

	Table getTableNoSync();

	int getWebsiteID();

	boolean isTableLeader();

	boolean wantsAutoActivate();
	
	boolean hasBeenHotSwapped();

	boolean ignore(GameClient item);

	/**
	 * Gives the FrameworkGameClient view of this client. That interface extends this one together
	 * with Client.
	 */
	FrameworkGameClient asFrameworkGameClient();

	Player getPlayer();

	void setPlayer(Player player);

	void setTable(Table table);

	void setTableLeader(boolean b);

	boolean isBot();

	boolean isLurking();

	PBGame.Client toPBClient();

	void leave(boolean b, boolean b1);

	void forceLeave();

	long getLastActivity();

	void setLastActivity(long date);

	boolean getLastActivityTypeIsChat();

	String getPlayerString();

	String getAddressString();

	void kick();

	UserAgent getUserAgent();

}
