/*
 * Keeps tables whose scenario owner id equals the id of the player given through setPlayer.
 * setPlayer must be called before keep, because keep reads that player's id.
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBGame.Player;
import com.ralretia.game.pb.PBStat.StatScenario;

import java.util.List;

public class MyScenarioGameFilter extends AbstractScenarioGameFilter implements ScenarioFilter, NeedsPlayer {
	
	private Player me;

	public MyScenarioGameFilter(List<StatScenario> scenarios) {
		super(scenarios);
	}

	@Override
	public boolean keep(StatScenario s) {
		return me.getId() == s.getScenario().getMetaData().getOwnerID();
	}

	@Override
	public void setPlayer(Player player) {
		me = player;
	}

}
