package com.ralretia.game.bot;

import com.ralretia.game.GameClient;
import com.ralretia.util.FastTimers;

/**
 * Simple dummy client associated to a bot. Bot wrapper ends up acting as a regular "network" client from the point of view of a Table. The Bot is
 * opaque to the server, it acts as if it was a regular client.
 */
public interface BotClientWrapper extends GameClient {
	public void setHandler(BotHandler bh);

	public BotHandler getHandler();

	/**
	 * In BotClientWrapperImpl, the number is appended to the current player name.
	 */
	public void manglePlayerName(int id);

	public void resetPendingTimer();

	public long getPendingTimerTime();

	public void setPendingTimer(FastTimers.SubTimer timer);

	/**
	 * After kill, BotClientWrapperImpl stops passing game requests to its table.
	 */
	public void kill();

	public boolean isDead();

	public void setColor(int color);

	public void setHotswap(boolean b);
}
