/*
 * Stakes a fixed 32 points on every pair whatever the players or their count, and ignores any
 * statistics passed in.
 */
package com.ralretia.ranking;

import com.ralretia.game.pb.PBGame;

/**
 * Always return 32 points at stake
 */
public class ELOPointAtStakeFunction implements PointAtStakeFunction {

	public double compute(PBGame.Player p1, PBGame.Player p2, int nbPlayers) {
		return 32.0;
	}

	@Override
	public void setStatistics(GameStatistics stat) {
		// EMPTY
	}
}
