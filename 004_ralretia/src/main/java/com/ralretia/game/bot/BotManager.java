/*
 * Runs server-side bots. queue puts requests bound for a bot onto a named thread pool, where a
 * BotExecutor hands them to the bot's BotHandler while holding a lock on that handler. Requests a
 * bot makes go back through dispatch to the client controller. defer delays a bot's request with a
 * FastTimers timer whose DispatchTask later calls dispatch and clears the wrapper's pending-timer
 * mark. Call setProfiler before setup if the pool should get the profiler, call setup before queue
 * or dispatch, and call setTimers before defer.
 */
package com.ralretia.game.bot;

import com.ralretia.game.Client;
import com.ralretia.game.FrameworkGameClient;
import com.ralretia.game.GameClient;
import com.ralretia.game.Player;
import com.ralretia.game.Table;
import com.ralretia.req.ChatRequest;
import com.ralretia.req.ClientLeaveGameRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.ServerEndMatch;
import com.ralretia.server.ClientControllerInterface;
import com.ralretia.util.BlockingQueue;
import com.ralretia.util.FastTimers;
import com.ralretia.util.MultiQueueThreadPool;
import com.ralretia.util.Profiler;
import com.ralretia.util.Utilities;

import java.util.Hashtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BotManager
{
   private static final Logger log = LoggerFactory.getLogger(BotManager.class);
   
   private MultiQueueThreadPool fBotPool;
   private ClientControllerInterface fClientController;
   private Profiler		profiler;
   private FastTimers		timers;
   private final BotFactory botFactory;
   
   /**
    * The factory is used only by BotExecutor, to release a bot's handler when its match ends or
    * its table is gone.
    */
   public BotManager(BotFactory botFactory) {
	   super();
	   this.botFactory = botFactory;
   }
   
   public void shutdown()
   {
	   // The null check lets shutdown run even when setup was never called.
	   if (fBotPool != null) fBotPool.close();
   }
   
   public void setup(ClientControllerInterface cc, int mint, int maxt)
   {
   	  fClientController = cc;
   	  // The pool takes the profiler field as it is at this moment, so a later setProfiler call
   	  // does not reach the pool.
   	  fBotPool = new MultiQueueThreadPool("bots", mint, maxt, profiler);
   	  log.info("Bots Thread Pool started ["+mint+","+maxt+"]");
   }
   
   /**
    * Synchronized on the manager, so requests from all bots reach the controller one at a time.
    * The request is marked as coming from the bot's player and as mandatory before it is queued; a
    * client that is not a Client is not queued.
    */
   public synchronized void dispatch(GameClient c, GameRequest r)
   {
	 log.debug("robot {} dispatching {}", c, r);
     Player p = c.getPlayer();
     r.setFrom(p);	// auto 'from'
     r.mustMake(true);	// bots are very obedient players
     r.release();
     if (c instanceof Client)
     {
		fClientController.queue(r, (Client)c);
     }
  }

   public void release(FastTimers.SubTimer t)
   {
	   t.release();
   }
   
   public void defer(GameClient c, GameRequest r, int delta, boolean reduce)
   {
	   // The delay is at least 500 ms: a delta of 200 gives 500, a delta of 1200 gives 1200, and a
	   // delta of 0 keeps the default.
	   int  trigger = 500; // .5 sec
	   if (delta != 0 && trigger <= delta)
	   	trigger = delta;
	   if (trigger < 0 )
	   	trigger = 0;
	   long time = Utilities.getTime();
	   long msecs = ((time / 500)+1)*500;
	   // now handle next possible timer message problem
	   if (c instanceof BotClientWrapper) {
		   BotClientWrapper bcw = (BotClientWrapper)c;
		   // more recent defer (previous one was queued)
		   long previoustime = bcw.getPendingTimerTime();
           if (previoustime > 0) {
               // need to queue after last pending
        	   msecs = previoustime + 1;
        	   log.debug("Client had a pending timer - base for new time is {} instead of {}", msecs, time);
           }
	   }
	   // The task holds the request until it runs; its release method releases the request once
	   // and then drops the reference.
	   FastTimers.Task task = new DispatchTask(this, c.asFrameworkGameClient(), r);
	   log.debug(">>Bot: robots defers {} by {}", r, trigger);
	   FastTimers.SubTimer timer = timers.create(0, task, trigger, false);
	   // Storing the timer on the wrapper marks the bot as having a deferred request outstanding
	   // until the task runs.
	   if (c instanceof BotClientWrapper) {
		   BotClientWrapper bcw = (BotClientWrapper)c;
		   bcw.setPendingTimer(timer);
	   }
   }
		
   /**
    * Timer callback that binds one deferred request to its manager and client.
    */
   private static class DispatchTask implements FastTimers.Task  {
	   private BotManager manager;
	   private final FrameworkGameClient c;
	   private GameRequest r;
	   
	   public DispatchTask(BotManager manager, FrameworkGameClient c, GameRequest r) {
		super();
		this.manager = manager;
		this.c = c;
		this.r = r;
	}

	@Override
	public void execute(long now) {
		manager.dispatch(c, r);
		if (c instanceof BotClientWrapper) {
		   BotClientWrapper bcw = (BotClientWrapper)c;
		   // Removes the mark that defer set, once the request has been sent.
		   bcw.setPendingTimer(null);
		}
	}

	@Override
	public void release() {
		if (r != null)
			r.release();
		// Nulling the field makes any further release call do nothing.
		r = null;
	}

   }
   
   public void queue(BotHandler bh, GameRequest r)
   {
	    try
	    {
	        // Each request gets its own executor, which carries the handler it is meant for.
	        BotExecutor e = new BotExecutor();
	    	e.r = r;
			e.bh = bh;
			// If the pool's queue limit is reached, the request is released and dropped with an info log.
			fBotPool.execute(e);
	    }
	    catch (BlockingQueue.TBLimitReachedException lre)
	    {
	    	log.info("BotManager request queue exhausted");
	    	r.release();
	    }
   }
   
	protected class BotExecutor implements MultiQueueThreadPool.Executable
	{
		public Request r;
		public BotHandler bh;
		
		/**
		 * Two executors count as the same class only when they target the same BotHandler
		 * instance, whatever their requests are.
		 */
		public boolean sameClass(Object o)
		{
			if (o instanceof BotExecutor)
			{
				return (bh == ((BotExecutor) o).bh);
			}
			return false;
		}
		
		public String getName()
		{
			return bh.getPlayer().getName();
		}
		
		public void run()
		{
			FrameworkGameClient c = null;
			Table t = null;
			try
			{
				/*
				* For the bot to be allowed to send a message, we must be synchronized on its bh
				* instance. Otherwise, the bot could be in the process of stopping by another
				* runnable and such.
				*/
				synchronized (bh)
				{
					c = bh.getClient().asFrameworkGameClient();
					t = c.getTable();
					// With no table the request is dropped. The bot is released only when the
					// request is a leave request for a dead table.
					if (t == null)
					{
						if (r instanceof ClientLeaveGameRequest)
						{
							ClientLeaveGameRequest req = (ClientLeaveGameRequest)r;
							if (req.isTableDead())
							{
								botFactory.releaseBot(bh);
							}
						}
						return;
					}
					if (r instanceof ChatRequest)
					{
						ChatRequest chat = (ChatRequest)r;
						String response = bh.processChat(chat.getPlayerID(), chat.getChatMsgString());
		                if (response != null)
		                {
		                    // The bot's reply is sent as a new chat from its player name, with -1
		                    // as the last argument, and goes through dispatch like any other bot
		                    // move.
		                    dispatch(c, new ChatRequest(c.getPlayer().getName(), response, -1));
		                }
					}
					// The end of a match releases the bot and returns before the request can reach
					// the handler.
					if (r instanceof ServerEndMatch)
					{
		                botFactory.releaseBot(bh);
		                return;
					}
					// A chat request also arrives here after any reply is sent, so it is passed to
					// process as well if it is a GameRequest.
					if (r instanceof GameRequest)
					{
						bh.process((GameRequest)r);
					}
					else
					{
						log.info("BotManager: Unknown request type: "+r);
					}
				}
			}
			catch (Exception e)
			{
				// Exceptions are logged at debug level and swallowed, so the pool thread keeps
				// running; whether c and t are set shows how far run got.
				if (c != null && t != null)
					log.debug("BotManager executor exception: "+ c.getPlayerString() +" / "+t.getName()+"["+t.getTableID()+"]");
				else
					log.debug("BotManager executor exception, no client no table");
				log.debug("ex: {}", e);
			}
	        
		}

	}

	public void getPoolStats(Hashtable h)
	{
		// Needs setup to have run first, because the pool is created there.
		fBotPool.getStats(h);
	}
	
	public Profiler getProfiler()
	{
		return profiler;
	}
	
	public void setProfiler(Profiler p) {
		profiler = p;
	}

	public void setTimers(FastTimers timers) {
		this.timers = timers;
	}

   
}
