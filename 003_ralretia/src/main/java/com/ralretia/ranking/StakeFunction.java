package com.ralretia.ranking;

import com.ralretia.game.pb.PBGame;

import java.util.List;

/**
 * Assigns stakes for 2 players depending on the game's final scores
 */
public interface StakeFunction {
	
	/*
	 * Usual stake function constants
	 */
	public static final double MAX = 1.0;
	/**
	 * Stakes are from the first player's view: MAX is a win, HALF a draw and MIN a loss. In
	 * ELORankingFunction, the stake minus the expected score sets the sign and size of the rank
	 * change.
	 */
	public static final double HALF = 0.5;
	public static final double MIN = 0.0;
	
	/**
     * Compute the stake for player against player2 using a forward-compatible way
     * (e.g. sort by increasing player IDs)
     *
     * @param sortedPlayers sorted player IDs
     * @param player1
     * @param player2
     * @return 0.0 for a loss, 0.5 for a draw, 1.0 for a win
     */
    public double forwardCompute(List<PBGame.FinalScore> sortedPlayers, int player1, int player2, String variant);

    /**
     * Compute the stake for player against player2 using a reverse-compatible way
     * (e.g. sort by decreasing player IDs). The reverse order is used to invert
     * the stakes and lower the number of computations.
     *
     * @param sortedPlayers sorted player IDs
     * @param player1
     * @param player2
     */
    public double reverseCompute(List<PBGame.FinalScore> sortedPlayers, int player1, int player2, String variants);

    /**
     * Set the related statistics for the next computation
     * @param stats
     */
    public void setStatistics(GameStatistics stats);
}
