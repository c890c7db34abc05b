package com.ralretia.ranking;

import com.ralretia.game.pb.PBGame;

/**
 * Assesses the number of points at stake between two players
 *
 */
public interface PointAtStakeFunction {

	/**
	 * Computes the number of points staked in a 1 vs 1 game between two players.
	 *
	 * @param p1
	 * @param p2
	 * @param nbPlayers
	 * @return
	 */
	public double compute(PBGame.Player p1, PBGame.Player p2, int nbPlayers);

	/**
	 * set the statistics for the next computations.
	 *
	 * @param stat
	 */
	void setStatistics(GameStatistics stat);
}
