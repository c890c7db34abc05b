/*
 * A client for a bot that a table treats like a network client. Requests written to it are not
 * sent anywhere: they are queued to the bot manager for the bot's handler, with a synthetic JOIN
 * request placed ahead of the first one. Requests the bot sends go to its table through dispatch
 * until the wrapper is killed or the table reports the game's end. A single pending timer is
 * tracked, and it is released and cancelled when the bot leaves or is reset.
 */
package com.ralretia.game.bot;

import com.ralretia.game.Player;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.game.server.AbstractGameClient;
import com.ralretia.game.server.ServerContext;
import com.ralretia.req.ClientTableRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.util.FastTimers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client wrapper implementation for bots.
 */
public class BotClientWrapperImpl extends AbstractGameClient implements BotClientWrapper {
	private static final Logger log = LoggerFactory.getLogger(BotClientWrapperImpl.class);

	private Bot fBot;
	private BotHandler fBotHandler;
	private FastTimers.SubTimer fPendingTimer; // bot might have to release the thread context
	private boolean fKilled;
	private boolean fHasSentFakeTableRequest = false;

	/**
	 * The player is built from the bot's name and linked back to this client, and the log label
	 * becomes "bot[name]".
	 */
	public BotClientWrapperImpl(ServerContext context, Bot controllingBot) {
		setContext(context);
		fBot = controllingBot;
		fState = 3;
		fName = fBot.getName();
		fPlayer = getContext().getPlayerFactory().create(fName);
		fPlayer.setClient(this);
		fPlayerString = "bot[" + fName + "]";
	}

	public BotClientWrapperImpl(ServerContext context, Bot controllingBot, Player impersonate) {
		setContext(context);
		fBot = controllingBot;
		fState = 3;
		fName = fBot.getName();

		if (impersonate != null) {
			// When impersonating, the player is derived from the given one with the bot's name and
			// this client, and the label adds that player's website ID.
			fPlayer = getContext().getPlayerFactory().create(impersonate, fName, this, true);
			fPlayerString = "bot[" + fName + "/imp=" + impersonate.getWebsiteID() + "]";
		} else {
			fPlayer = getContext().getPlayerFactory().create(fName);
			fPlayer.setClient(this);
			fPlayerString = "bot[" + fName + "]";
		}
	}

	@Override
	public void setColor(int color) {
		fPlayer.setColor(color);
	}

	@Override
	public void manglePlayerName(int id) {
		fPlayer.setName(fPlayer.getName() + id);
	}

	@Override
	public void setHandler(BotHandler bh) {
		fBotHandler = bh;
	}

	@Override
	public BotHandler getHandler() {
		return fBotHandler;
	}

	/**
	 * Dispatches the bot's game request to its table; when the table reports the end of the game (-1), the bot leaves it and an empty table is
	 * removed.
	 */
	@Override
	public void dispatch(GameRequest req) {
		if ((fTable != null)) {
			// Once killed, requests are dropped. A -1 result makes the bot leave the table.
			if (!isDead() && (fTable.dispatch(req) == -1)) {
				fTable.playerLeaving(this);

				if (fTable.isEmpty()) {
					log.info("table " + fTable.getID() + " is now empty - removing it");
					getContext().getTableService().removeTable(fTable);
				}

				// Clearing fTable makes later dispatch calls do nothing and lets the next
				// doWriteRequest skip the fake join.
				fTable = null;
				getContext().getClientService().tableChanged(null);
			}
		}
	}

	@Override
	protected void doWriteRequest(Request req) {
		// The bot first gets a fake join request for its table
		if (!fHasSentFakeTableRequest && (fTable != null)) {
			ClientTableRequest fakeTableRequest =
					new ClientTableRequest(PBRequest.TableRequest.Type.JOIN, getPlayer(), fTable.getPlayers(), "fakeName", "fakePass",
							fTable.getID(), getPlayer().getID(), fTable.getGameData(-1));
			fHasSentFakeTableRequest = true;
			doWriteRequest(fakeTableRequest);
		}

		// The cast requires every request written to this client to be a GameRequest; the request
		// is released once it has been queued.
		getContext().getBotManager().queue(fBotHandler, (GameRequest)req);
		req.release();
	}

	@Override
	public boolean shouldRegister() {
		return false;
	}

	@Override
	public void leave() {
		// The pending timer is released and cancelled before leaving, so it does not fire for a
		// bot that is gone.
		resetPendingTimer();
		super.leave();
	}

	@Override
	public void forceLeave() {
		resetPendingTimer();
		super.forceLeave();
	}

	/*
	 * We assume a single pending timer at any one time
	 */
	@Override
	public synchronized void setPendingTimer(FastTimers.SubTimer timer) {
		fPendingTimer = timer;
	}

	/*
	 * Release the context for the bot
	 */
	@Override
	public synchronized void resetPendingTimer() {
		// Acts only on a scheduled timer and does not clear the field, so a later call sees it as
		// no longer scheduled.
		if ((fPendingTimer != null) && fPendingTimer.isScheduled()) {
			getContext().getBotManager().release(fPendingTimer);
			getContext().getTimers().cancel(fPendingTimer);
		}
	}

	@Override
	public synchronized void kill() {
		// Only sets the flag; dispatch checks it and ignores requests afterwards.
		fKilled = true;
	}

	@Override
	public synchronized boolean isDead() {
		return fKilled;
	}

	@Override
	public boolean isBot() {
		return true;
	}

	@Override
	public synchronized long getPendingTimerTime() {
		// Returns 0 when there is no timer or it is no longer scheduled.
		if ((fPendingTimer != null) && fPendingTimer.isScheduled()) {
			return fPendingTimer.getTime();
		}

		return 0;
	}

	@Override
	public void setHotswap(boolean b) {
		fHotSwapped = b;
	}
}
