/*
 * Drives the game server's periodic housekeeping through sub-timers created on the server's
 * FastTimers. It advances the shared TimeKeeper clock and broadcasts open-table changes every 2.5
 * s, and closed-table changes every 15 s. It scans clients every 30 s and tables every minute,
 * logs memory and table counts hourly, and writes a stats file every 3 minutes when one is
 * configured. It flushes the local DB daily and force closes clients idle for over three hours.
 * Collaborators are injected through setters and must all be set before init, shutdown cancels
 * what init created, and only fLastRemove and fCritical carry state between runs.
 */
package com.ralretia.game.server;

import com.ralretia.game.FrameworkGameClient;
import com.ralretia.game.GameClient;
import com.ralretia.server.Server;
import com.ralretia.util.Config;
import com.ralretia.util.FastTimers;
import com.ralretia.util.TimeKeeper;
import com.google.common.collect.Lists;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Timers
{
	private static final Logger log = LoggerFactory.getLogger(Timers.class);

	/**
	 * Used twice: as the interval of the stalled-client and stats timers, and as the minimum gap
	 * between two sweeps in removeStalledClients.
	 */
	private static final long REMOVE_TIME = 3600000L; // 1 hour
	/**
	 * A client whose last activity is older than now minus this span of 3 hours is force closed by
	 * removeStalledClients.
	 */
	private static final long REMOVE_STALLED_TIME = 10800000L; // 3 hours

	protected Server server;
	protected Config config;
	protected TimeKeeper timeKeeper;
	protected ClientService clientService;
	protected TableService tableService;
	protected ProfanityBlocking profanityChecker;

	/**
	 * Set after the first IOException in logFrequentStats so that error is logged once; this class
	 * never clears it.
	 */
	protected boolean fCritical;
	private FastTimers.SubTimer fOpenTableChangedTimer;
	private FastTimers.SubTimer fClosedTableChangedTimer;
	private FastTimers.SubTimer fStalledClientsTimer;
	private FastTimers.SubTimer fStatsTimer;
	private FastTimers.SubTimer fFrequentStatsTimer;
	private FastTimers.SubTimer fLocalDBTimer;
	private FastTimers.SubTimer fScanTableTimer;
	private FastTimers.SubTimer fScanClientsTimer;

	/**
	 * Time of the last stalled-client sweep; starting at 0 makes the first call sweep.
	 */
	private long fLastRemove = 0;

	/**
	 * Cancels the sub-timers created by init; does nothing when no server or no timer is set.
	 */
	public void shutdown()
	{
		if (server != null)
		{
			FastTimers timers = server.getTimer();
			if (timers != null)
			{
				timers.cancel(fOpenTableChangedTimer);
				timers.cancel(fClosedTableChangedTimer);
				timers.cancel(fStalledClientsTimer);
				timers.cancel(fStatsTimer);
				// only created when a statistic file is configured
				if (fFrequentStatsTimer != null)
					timers.cancel(fFrequentStatsTimer);
				timers.cancel(fLocalDBTimer);
				timers.cancel(fScanTableTimer);
				timers.cancel(fScanClientsTimer);
			}
		}
	}

	/**
	 * Requires server, config, timeKeeper, clientService, tableService and profanityChecker to be
	 * set first, since each task uses them when it fires. All release callbacks are empty, so
	 * cancelling a timer frees nothing here.
	 */
	public void init( )
	{
		FastTimers timers = server.getTimer();
		fOpenTableChangedTimer = timers.create(0, new FastTimers.Task() {

			@Override
			public void execute(long now) {
				// Refreshes the shared TimeKeeper time and date on every 2.5 s tick, so code
				// reading it sees time advance in these steps.
				timeKeeper.setCurrentTime(now);
				timeKeeper.setCurrentDate(new Date(now));
				clientService.sendOpenTableChanged();
			}

			@Override
			public void release() {
			}
		}, 1000 * 2 + 500, true); // 2.5 sec
		fClosedTableChangedTimer = timers.create(0, new FastTimers.Task( ) {
			@Override
			public void execute(long now) {
				clientService.sendClosedTableChanged();
			}
			@Override
			public void release() {
			}
		}, 1000 * 15, true);
		fStalledClientsTimer = timers.create(0, new FastTimers.Task( ) {
			@Override
			public void execute(long now)
			{
				removeStalledClients(now);
			}
			@Override
			public void release() {
			}
		}, REMOVE_TIME, true);
		fStatsTimer = timers.create(0, new FastTimers.Task( ) {
			@Override
			public void execute(long now)
			{
				logStats();
			}

			@Override
			public void release() {
			}
		}, REMOVE_TIME, true);

		// The frequent stats timer exists only when stats.file is set, which is why shutdown
		// checks it for null.
		if (config.getProperty("stats.file") != null)
		{
			log.info("Statistic file in: " + config.getProperty("stats.file"));
			fFrequentStatsTimer = timers.create(0, new FastTimers.Task( ) {

				@Override
				public void execute(long now) {
					logFrequentStats();
				}

				@Override
				public void release() {
				}
			}, 1000 * 60 * 3, true); // 3mn
		}
		fLocalDBTimer = timers.create(0, new FastTimers.Task( ) {
			@Override
			public void execute(long now) {
				tableService.flushLocalDB();
			}
			@Override
			public void release() {
			}
		}, 1000 * 60 * 60 * 24, true); // 24 hours
		fScanTableTimer = timers.create(0, new FastTimers.Task( ) {
			@Override
			public void execute(long now) {
				// scanTable is given seconds: now = 90,500 ms passes 90.
				tableService.scanTable(now / 1000);
			}
			@Override
			public void release() {
			}
		}, 1000 * 60, true); // 1mn
		fScanClientsTimer = timers.create(0, new FastTimers.Task( ) {
			@Override
			public void execute(long now) {
				scanClients(now);
			}
			@Override
			public void release() {
			}
		}, 1000 * 30, true); // 30sec
	}
	public void removeStalledClients(long now)
	{
		// Sweeps at most once per REMOVE_TIME; the test is strict, so a call exactly one hour
		// after the last sweep is skipped.
		if ((now - fLastRemove) > REMOVE_TIME)
		{
			log.info("Begin force closing at " + now);
			fLastRemove = now;
			List<GameClient> clients = clientService.getClients();
			List<GameClient> toKill = Lists.newArrayList();

			// Example: now = 20,000,000 gives lasttime = 9,200,000; a client last active at
			// 9,000,000 is closed, one at 9,500,000 is kept.
			long lasttime = now - REMOVE_STALLED_TIME;
			log.debug("scanning activity since : " + lasttime);
			for (GameClient gc : clients) {
			    FrameworkGameClient cl = gc.asFrameworkGameClient();
			    log.debug("client last act is: " + cl.getLastActivity());
				// Look for completly stalled clients
				if (cl.getLastActivity() < lasttime) {
					log.debug("client added for last act");
					toKill.add(cl);
				}
			}

			// Clients are closed only after the scan, so the service's client list is not walked
			// while clients are being closed.
			for (GameClient cl: toKill) {
				log.info("Force closing: " + cl);
				server.closeClient(cl.asFrameworkGameClient());
			}
			toKill.clear();
		}
	}

	/**
	 * Scan for server timeout
	 */
	private void scanClients(long now)
	{
		// Any exception is logged at debug level and swallowed so the timer keeps running; a
		// failing checkTimeout also skips prune for that run.
		try
		{
			server.checkTimeout(now);
			profanityChecker.prune(now);
		}
		catch (Exception e)
		{
		    log.debug("ex: {}", e);
		}
	}

	private void logStats( )
	{
		StringBuffer buf = new StringBuffer();
		buf.append("Stats\n");
		buf.append("free/max/total memory: ").append(Runtime.getRuntime().freeMemory()).append(" / ").append(
				Runtime.getRuntime().maxMemory()).append(" / ").append(Runtime.getRuntime().totalMemory()).append("\n");
		buf.append("tables: ").append(tableService.nbTables()).append("\n");
		buf.append("full tables: ").append(tableService.getFullTablesNb()).append("\n");
		// Waiting tables are derived rather than counted: 10 tables with 4 full gives 6.
		buf.append("waiting tables: ").append(tableService.nbTables() - tableService.getFullTablesNb()).append("\n");
		log.info(buf.toString());
	}

	protected void logFrequentStats( )
	{
		try
		{
			// FileOutputStream opened without append truncates the file, so it holds only the
			// latest snapshot: seven numbers, one per line, in the order written below.
			PrintStream out = new PrintStream(new BufferedOutputStream(new FileOutputStream(config.getProperty("stats.file"))));
			out.println(Runtime.getRuntime().freeMemory());
			out.println(Runtime.getRuntime().maxMemory());
			out.println(Runtime.getRuntime().totalMemory());
			out.println(tableService.nbTables());
			out.println(tableService.getFullTablesNb());
			out.println(server.getClientController().nbClients());
			out.println(clientService.getRegisteredClientsNb());
			out.flush();
			out.close();
		}
		catch (IOException ioe)
		{
			// Only the first failure is logged; fCritical then keeps later ones silent.
			if (!fCritical)
			{
				log.error("Error: " + ioe.getMessage());
				fCritical = true;
			}
		}
	}

	public Server getServer( )
	{
		return server;
	}

	public void setServer(Server server)
	{
		this.server = server;
	}

	public Config getConfig( )
	{
		return config;
	}

	public void setConfig(Config config)
	{
		this.config = config;
	}

	public TimeKeeper getTimeKeeper( )
	{
		return timeKeeper;
	}

	public void setTimeKeeper(TimeKeeper timeKeeper)
	{
		this.timeKeeper = timeKeeper;
	}

	public ClientService getClientService( )
	{
		return clientService;
	}

	public void setClientService(ClientService clientService)
	{
		this.clientService = clientService;
	}

	public TableService getTableService( )
	{
		return tableService;
	}

	public void setTableService(TableService tableService)
	{
		this.tableService = tableService;
	}

	public ProfanityBlocking getProfanityChecker( )
	{
		return profanityChecker;
	}

	public void setProfanityChecker(ProfanityBlocking profanityChecker)
	{
		this.profanityChecker = profanityChecker;
	}
}
