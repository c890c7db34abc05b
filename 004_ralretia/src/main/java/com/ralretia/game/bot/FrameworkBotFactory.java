/*
 * Creates bots and seats them at a table. A BotService builds each bot, its BotClientWrapper and
 * its BotHandler, while the bot lists and slot counts come from AbstractBotFactory.
 * instantiateBots and instantiateBotsByName choose between adding fresh bots and resurrect, which
 * brings back bots for the table's dead players. Each path links the handler and the wrapper. If
 * the table accepts players, the wrapper then joins under a new player id, the bot is announced to
 * the table, the change is reported and the table's dispatch is triggered.
 */
package com.ralretia.game.bot;

import com.ralretia.game.Player;
import com.ralretia.game.Table;
import com.ralretia.game.server.BotService;
import com.ralretia.req.ServerNewPlayerRequest;

import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FrameworkBotFactory extends AbstractBotFactory {
	private static final Logger log = LoggerFactory.getLogger(FrameworkBotFactory.class);

	public FrameworkBotFactory(BotService bots) {
		super(bots);
	}

	/**
	 * Adds one bot chosen by chooseBot(null). If creating the configured bot throws, the default
	 * bot is used instead, but the wrapper still takes the chosen slot's player. The slot count
	 * for that index goes up even when the table then refuses players.
	 */
	public void addBot(Table t)
	{
		if (!hasBot()) return;
	    int botnb = chooseBot(null);
	    Bot bot = null;
	    try {
	    	bot = bots.createBot(fBots[botnb]);
	    }	catch (Exception e) {
	    	log.error("Impossible to create bot: "+e.getMessage());
	    	bot = bots.createDefaultBot();
	    }
	    bot.init(false);
	    BotClientWrapper bcw = bots.createBotWrapper(bot, fBotsPlayer[botnb]);
	    BotHandler bh = bots.createBotHandler(bot, bcw, botnb);
	    bcw.setHandler(bh);
	    fBotSlots[botnb]++;
	    // check whether this table accepts players
	    if (t.acceptPlayers())
	    {
	    	int id = t.getPlayerID();
	    	try
	    	{
	    		// A failed join is only logged; the name is still changed and the player is still
	    		// announced.
	    		if (!t.join(bcw,id))
	    			log.error("Bot can't join");
	    		// The name is changed using the seat number plus one, so player id 2 gives 3.
	    		bcw.manglePlayerName(id+1);
	    		t.broadcast(bcw, new ServerNewPlayerRequest(bcw.getPlayer()));
	    		clientService.tableChanged(null);
	    		t.dispatch(null);
	    	}
	    	catch (Exception e)
	    	{
	    		log.error("Bot can't join table");
				log.debug("ex: {}",  e);
	    	}
	    }
	    else
	    {
	    	log.info("Asked to add Bot, but table does not accept players");
	    }
	}

	/**
	 * Follows the same steps as addBot(Table), but the bot is found by name with findBot and given
	 * its color before its handler is made, and the result of join is ignored.
	 */
	public void addBot(Table t, String botname, int color)
	{
	    if (!hasBot()) return;
	    int botnb = findBot(botname);
	    Bot bot = null;
	    try {
	    	bot = bots.createBot(fBots[botnb]);
	    }	catch (Exception e) {
	    	log.error("Impossible to create bot: "+e.getMessage());
	    	bot = bots.createDefaultBot();
	    }
	    bot.init(false);
	    BotClientWrapper bcw = bots.createBotWrapper(bot, fBotsPlayer[botnb]);
	    bcw.setColor(color);
	    BotHandler bh = bots.createBotHandler(bot, bcw, botnb);
	    bcw.setHandler(bh);
	    fBotSlots[botnb]++;
	    if (t.acceptPlayers())
	    {
	    	int id = t.getPlayerID();
	    	try
	    	{
	    		t.join(bcw,id);
	    		bcw.manglePlayerName(id+1);
	    		t.broadcast(bcw, new ServerNewPlayerRequest(bcw.getPlayer()));
	    		clientService.tableChanged(null);
	    		t.dispatch(null);
	    	}
	    	catch (Exception e)
	    	{
	    		log.error("Bot can't join table");
				log.debug("ex: {}",  e);
	    	}
	    }
	    else
	    {
	    	log.info("Asked to add Bot, but table does not accept players");
	    }
	}

	/**
	 * For each dead player, looks for the bot whose player has the same website id and seats a
	 * fresh instance of that bot. A dead player with no matching bot is skipped.
	 */
	public void resurrect(Table t, int nbbots)
	{
		if (!hasBot()) return;
		Player [] l = t.getListOfDeadPeople();
		for (int i = 0; i < l.length; i++)
		{
			int deadid = l[i].getWebsiteID();
			// Find bot with this  id
			int botnb = -1;
			for(int j = 0; j < fBots.length; j++)
			{
				if (fBotsPlayer[j] != null && fBotsPlayer[j].getWebsiteID() == deadid)
				{
					botnb = j;
					break;
				}
			}
			// not found, abandon this player then
			if (botnb == -1) continue;
		    Bot bot = null;
		    try
		    {
		    	bot = bots.createBot(fBots[botnb]);
		    }
			catch (Exception e)
			{
		    	log.error("Impossible to create bot: "+e.getMessage());
		    	bot = bots.createDefaultBot();
		    }
		    bot.init(false);
		    BotClientWrapper bcw = bots.createBotWrapper(bot, fBotsPlayer[botnb]);
		    BotHandler bh = bots.createBotHandler(bot, bcw, botnb);
		    bcw.setHandler(bh);
		    // don't increment botslot here
		    if (t.acceptPlayers())
		    {
		    	int id = t.getPlayerID();
		    	try
		    	{
		    		t.join(bcw,id);
		    		bcw.manglePlayerName(id+1);
		    		t.broadcast(bcw, new ServerNewPlayerRequest(bcw.getPlayer()));
		    		clientService.tableChanged(null);
		    		t.dispatch(null);
		    	}
		    	catch (Exception e)
		    	{
		    		log.error("Bot can't join table");
					log.debug("ex: {}",  e);
		    	}
		    }
		    else
		    {
		    	log.info("Asked to add Bot, but table does not accept players");
		    }
		}
	}

	@Override
	public void instantiateBots(Table t, boolean resurrect) {
		// A bot count of zero or less adds nothing. With resurrect set, the number of bots brought
		// back follows the table's dead-player list.
		int nbbots = t.getBotsNumber();
		if (nbbots > 0)
		{
			if (resurrect == false)
			{
				for (int i = 0; i < nbbots; i ++)
				{
					addBot(t);
				}
			}
			else
			{
				resurrect(t, nbbots);
			}
		}

	}

	@Override
	public void instantiateBotsByName(Table t, boolean resurrect,
			Vector<String> names, int[] colors) {
		// names and colors are matched by index, so colors needs at least as many entries as
		// names, or colors[i] throws ArrayIndexOutOfBoundsException.
		int nbbots = names.size();
		if (nbbots > 0)
		{
			if (resurrect == false)
			{
				for (int i = 0; i < nbbots; i ++)
				{
					addBot(t, names.get(i), colors[i]);
				}
			}
			else
			{
				resurrect(t, nbbots);
			}
		}

	}

	public BotService getBots() {
		return bots;
	}

}
