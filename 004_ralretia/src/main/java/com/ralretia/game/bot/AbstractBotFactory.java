/*
 * Keeps the bots from BotService in parallel arrays that share one index, the bot number, and
 * fills them in the constructor and in setup. chooseBot picks a number from availability and
 * per-bot game limits. hotSwap and createBotPlayer then build the bot, its client wrapper and its
 * handler, and add one to that bot's game count. unHotSwap and releaseBot subtract one again,
 * using the number returned by the handler's release. setPlayerService, setPlayerFactory and
 * setRandom must be called before setup, chooseBot or any creation, because those paths use the
 * fields without null checks.
 */
package com.ralretia.game.bot;

import com.ralretia.game.GameClient;
import com.ralretia.game.Player;
import com.ralretia.game.Table;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.server.BotService;
import com.ralretia.game.server.ClientService;
import com.ralretia.game.server.PlayerFactory;
import com.ralretia.game.server.PlayerService;

import java.util.Random;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Basic implementation of BotFactory.
 */
public abstract class AbstractBotFactory implements BotFactory {
	private static final Logger log = LoggerFactory.getLogger(AbstractBotFactory.class);

	/**
	 * All the f-arrays are indexed by the same bot number as fBots, so an entry at index i in any
	 * of them describes bot i.
	 */
	protected String[] fBots; // available bots
	/**
	 * A value of -1 means no game limit; chooseBot skips the limit test for it.
	 */
	protected int[] fBotSlotsMax;
	protected Player[] fBotsPlayer;
	/**
	 * Raised by hotSwap and createBotPlayer, lowered by unHotSwap and releaseBot, so it reflects
	 * live games only if every creation is paired with one release.
	 */
	protected int[] fBotSlots; // actual # of bots
	protected boolean[] fBotsAvailability;
	protected String[] fBotsName;
	private Random fRandom;

	protected final BotService bots;
	private PlayerFactory playerFactory;
	private PlayerService playerService;
	protected ClientService clientService;

	/**
	 * The arrays are allocated only when bots is non-null and getBots returns non-null; otherwise
	 * they stay null.
	 */
	public AbstractBotFactory(BotService bots) {
		this.bots = bots;

		if (fBots == null && bots != null) {
			fBots = bots.getBots();

			if (fBots != null) {
				fBotSlotsMax = bots.getBotSlots();
				fBotsPlayer = new Player[fBots.length];
				fBotSlots = new int[fBots.length];
				fBotsAvailability = new boolean[fBots.length];
				fBotsName = new String[fBots.length];
			}
		}
	}

	public boolean hasBot() {
		return bots != null;
	}

	public void setup() {
		if (hasBot()) {
			for (int i = 0; i < fBots.length; i++) {
				Bot bot = null;

				try {
					// A bot that fails to create leaves its slots at their defaults: null name and
					// player, availability false.
					bot = bots.createBot(fBots[i]);
				} catch (Exception e) {
					log.debug("ex: {}", e);
					bot = null;
				}

				if (bot != null) {
					Player p = playerService.createPlayer(bot.getName());
					// Prefers a player from playerService and falls back to a new one from
					// playerFactory when that returns null.
					fBotsPlayer[i] = (p != null) ? p : playerFactory.create(bot.getName());
					log.debug("BotPlayer : {}", fBotsPlayer[i]);
					if (fBotsPlayer[i] != null) {
						fBotsPlayer[i].setAccessRights(bots.getBotAccessRights(bot.getName()));
					}
					fBotsName[i] = bot.getName();
					fBotSlots[i] = 0;
					fBotsAvailability[i] = true;
				}
			}
		} else {
			log.info("No bots defined");
		}
	}

	public String botsAvailability() {
		StringBuffer buf = new StringBuffer();

		if (hasBot()) {
			for (int i = 0; i < fBots.length; i++) {
				buf.append("Bot[").append(i).append("] ").append(fBotsName[i]).append(" ").append(fBotsAvailability[i] ? "Ava" : "N/A")
						.append(" in games: ").append(fBotSlots[i]).append(" / ").append(fBotSlotsMax[i]).append("\n");
			}
		}

		return buf.toString();
	}

	public void setAvailability(int botnb) {
		if (hasBot()) {
			// Each call flips the flag, so two calls with the same number restore it.
			if ((botnb > 0) && (botnb < fBots.length)) {
				fBotsAvailability[botnb] = !fBotsAvailability[botnb];
			}
		}
	}

	// When calling hotswap a player passed is looking to be replaced
	@Override
	public GameClient hotSwap(GameClient client, boolean shouldPenalize) {
		if (!hasBot()) {
			return null;
		}

		Table t = client.getTable();
		int botnb = chooseBot(client);

		// 1. Create the new player as a Wrapper
		Bot bot = null;
		try {
			bot = bots.createBot(fBots[botnb]);
		} catch (Exception e) {
			log.debug("ex: {}", e);
			log.error("Impossible to create bot: " + e.getMessage());
			// On failure a default bot is created, but it still counts against the chosen botnb.
			bot = bots.createDefaultBot();
		}

		if (shouldPenalize) {
			log.info(client.getPlayerString() + " karma penalized on hotswap in " + t.getTableID());
			playerService.penalizeKarma(t, client.getPlayer());
		}

		log.info(client.getPlayerString() + " is hotswapped by bot: " + botnb + " in " + t.getTableID());

		// 2. Ask the bot to init itself in hotswap mode
		bot.init(true);

		BotClientWrapper bcw = bots.createBotWrapper(bot, client.getPlayer());
		bcw.setHotswap(true);
		BotHandler bh = bots.createBotHandler(bot, bcw, botnb);
		bcw.setHandler(bh);
		bh.setHotSwap(true);
		// Appends the client's player ID plus one to the wrapper's player name, e.g. ID 41 on name
		// "X" gives "X42".
		bcw.manglePlayerName(client.getPlayer().getID() + 1);

		// 3. Virtual join table
		t.hotSwap(client, bcw);

		// Counted only after the table swap, so an exception in the steps above leaves the count
		// unchanged.
		fBotSlots[botnb]++;

		return bcw;
	}

	/**
	 * Re-swap a client and player.
	 */
	// bcw actually points to the client wrapper of the bot used for this client
	public Table unHotSwap(GameClient client, GameClient bcw, PBGame.PlayerPreferences preferences) {
		if (!hasBot()) {
			return null;
		}

		Table t = bcw.getTable();

		if (t != null) {
			if (t.gameFinished()) {
				return null;
			}

			// Locks the table so that stopping the wrapper, copying state and swapping back happen
			// as one step for any code that also locks it.
			synchronized (t) {
				((BotClientWrapper)bcw).resetPendingTimer();
				((BotClientWrapper)bcw).kill();
				// The bot's player state is copied onto the returning client's player before the
				// swap, so progress made by the bot carries over.
				client.getPlayer().copy(bcw.getPlayer());

				t.hotSwap(bcw, client, false, preferences);
				// release returns the bot number the handler was created with, which tells which
				// count to lower.
				int botnb = ((BotClientWrapper)bcw).getHandler().release();
				fBotSlots[botnb]--;

				log.info(client.getPlayerString() + " is unhotswapped was: " + bcw.getPlayer());
			}
		}

		return t;
	}

	// find the bot index by name, defaulting to the first bot
	public int findBot(String botname) {
		// Linear search by exact name; an unknown name returns 0, the same as the first bot.
		for (int i = 0; i < fBots.length; i++) {
			if (fBots[i].equals(botname)) {
				return i;
			}
		}

		return 0;
	}

	// try to find a playing slot
	public int chooseBot(GameClient client) {
		int res = 0;

		int attempts = 0;

		do {
			// Draws at most six times: the first draw plus five retries while the drawn bot is
			// unavailable. Requires fRandom set and at least one bot, since nextInt(0) throws.
			res = fRandom.nextInt(fBots.length);
		} while (!fBotsAvailability[res] && (attempts++ < 5));

		// After six unavailable draws, bot 0 is used whether or not it is itself available.
		if (!fBotsAvailability[res]) {
			res = 0;
		}

		if ((res < 0) || (res >= fBots.length)) {
			res = 0;
		} else if ((fBotSlotsMax[res] != -1) && (fBotSlots[res] >= fBotSlotsMax[res])) {
			// too many games for this bot, fall back to the first one
			log.info("[warn]: Bot creation, exceeding: " + fBotSlotsMax[res] + " for botnb: " + res);
			// The test is ">=", so a bot with a limit of 3 is no longer picked once it has 3
			// games.
			res = 0;
		}

		return res;
	}

	// release the slot ticked by handler
	@Override
	public void releaseBot(BotHandler bh) {
		// Same count update as in unHotSwap, but without any table swap.
		int botnb = bh.release();
		fBotSlots[botnb]--;
		log.info("botnb: " + botnb + " release");
	}

	/**
	 * Create a new bot player and its client wrapper.
	 */
	public BotClientWrapper createBotPlayer(GameClient reference, BotClientWrapperFactory factory, boolean hotswap) {
		if (!hasBot()) {
			return null;
		}

		int botnb = chooseBot(reference);
		Bot bot = null;

		try {
			bot = bots.createBot(fBots[botnb]);
		} catch (Exception e) {
			log.error("Impossible to create bot: " + e.getMessage());
			bot = bots.createDefaultBot();
		}

		bot.init(hotswap);

		// With a reference client, a new player is derived from the reference's player under the
		// bot's name; without one, the player made for this index in setup is reused.
		BotClientWrapper bcw = factory.createBotClient(bot,
				(reference != null) ? playerFactory.create(reference.getPlayer(), bot.getName(), null, true) : fBotsPlayer[botnb]);

		BotHandler bh = factory.createBotHandler(bot, bcw, botnb);
		bh.setHotSwap(hotswap);
		bcw.setHandler(bh);
		fBotSlots[botnb]++;

		return bcw;
	}

	// when called, it is considered there was no previous player
	@Override
	public BotClientWrapper createBotPlayer(BotClientWrapperFactory factory) {
		// A null reference makes createBotPlayer reuse the setup-time player for the chosen bot.
		return createBotPlayer(null, factory, false);
	}

	@Override
	public GameClient hotSwap(Table t, GameClient client, boolean shouldPenalize, BotClientWrapperFactory factory) {
		if (!hasBot()) {
			return null;
		}

		if (shouldPenalize) {
			log.info(client.getPlayerString() + " karma penalized on hotswap in " + t.getTableID());
			playerService.penalizeKarma(t, client.getPlayer());
		}

		// Passes hotswap true, so the bot is initialised in hotswap mode and the game count is
		// raised inside createBotPlayer.
		BotClientWrapper bcw = createBotPlayer(client, factory, true);

		log.info(client.getPlayerString() + " is hotswapped by bot: " + bcw.getHandler() + " in " + t.getTableID());

		bcw.manglePlayerName(client.getPlayer().getID() + 1);

		t.hotSwap(client, bcw);

		return bcw;
	}

	@Override
	public abstract void instantiateBots(Table table, boolean resurrect);

	@Override
	public abstract void instantiateBotsByName(Table table, boolean resurrect, Vector<String> botNames,
			int[] colors);

	public PlayerFactory getPlayerFactory() {
		return playerFactory;
	}

	public void setPlayerFactory(PlayerFactory playerFactory) {
		this.playerFactory = playerFactory;
	}

	public PlayerService getPlayerService() {
		return playerService;
	}

	public void setPlayerService(PlayerService playerService) {
		this.playerService = playerService;
	}

	public ClientService getClientService() {
		return clientService;
	}

	public void setClientService(ClientService clientService) {
		this.clientService = clientService;
	}

	public Random getRandom() {
		return fRandom;
	}

	/**
	 * Used by chooseBot for every draw.
	 */
	public void setRandom(Random random) {
		fRandom = random;
	}
}
