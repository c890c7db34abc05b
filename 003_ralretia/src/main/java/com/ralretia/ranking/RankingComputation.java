package com.ralretia.ranking;

import com.ralretia.game.pb.PBGame;

import java.util.List;

/**
 * Turns a game's final scores and the players' starting ranks into a ranking update.
 */
public interface RankingComputation {

    /**
     * Compute the ranks for all players.
     * @param finalScores the game results
     * @param players the list of players with their starting ranks
     * @param stats the game statistics
     */
    public PBGame.RankingUpdate compute(String variant, List<PBGame.FinalScore> finalScores, List<PBGame.Player> players, GameStatistics stats);

}
