package com.ralretia.ranking;

import com.ralretia.game.pb.PBGame;

/**
 * Assesses the number of points that transit between two players post game,
 * depending on the number of points at stake in the game and the actual stake.
 *
 */
public interface RankingFunction {

    /**
     * Computes the new ranking score of the first player against the second player.
     *
     * @param pointAtStake the number of points at stake in the game
     * @param stake 1.0 in case of victory of the first player over the second, 0.0 in case of defeat, 0.5 for a draw
     * @param player1 the first player
     * @param player2 the second player
     * @param variant the variant whose rank scores are used
     */
    public double compute(double pointAtStake, double stake, PBGame.Player player1, PBGame.Player player2, String variant);

    /**
     * Same function, but uses the default variant
     */
    public double compute(double pointAtStake, double stake, PBGame.Player player1, PBGame.Player player2);
}
