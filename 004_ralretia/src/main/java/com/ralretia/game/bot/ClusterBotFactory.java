/*
 * Bot factory whose two instantiate methods have empty bodies, so asking it for bots, by count or
 * by name, adds nothing to the table and returns at once.
 */
package com.ralretia.game.bot;

import com.ralretia.game.Table;
import com.ralretia.game.server.BotService;

import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterBotFactory extends AbstractBotFactory {
	private static final Logger log = LoggerFactory.getLogger(ClusterBotFactory.class);

	public ClusterBotFactory(BotService bots) {
		super(bots);
	}

	@Override
	public void instantiateBots(Table t, boolean resurrect) {

	}

	@Override
	public void instantiateBotsByName(Table t, boolean resurrect, Vector<String> names, int[] colors) {

	}
}
