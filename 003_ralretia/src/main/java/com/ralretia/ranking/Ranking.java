package com.ralretia.ranking;

import com.ralretia.game.Player;
import com.ralretia.game.Table;
import com.ralretia.game.pb.PBGame;

import java.util.List;

/**
 * This interface allows to asses the ranking of a particular player
 * from the database on a per-variant basis.
 *
 * The ranking encapsulates the stored ranking and updates it once the
 * player played a game. It is also responsible for updating the player karma.
 */
public interface Ranking {

	/**
	 * @return the ranking of the given player
	 */
	public double fetch(int playerDbId);
	
	/**
	 * Fetches the rank from the database when someone logs on.
	 */
	public Player updatePlayer(Player p);
	
	/**
	 * Overrides the rank and karma in middlewere
	 */
	public void store(Player p);

	/**
	 * Update ranks (any variant) for the given players and update their karma.
	 * @param players the players to update
	 */
	public void updateRankAndKarma(String variant, List<? extends Player> players);
	
	/**
	 * Update nbgames and daily karma for the given player IDs
	 * @param players
	 */
	public void updateKarma(List<? extends Player> players);
	
    /**
     * Compute ranks for all players
     * @param game the game to compute rank from
     * @return RankingUpdate computation
     */
    public PBGame.RankingUpdate update(List<? extends Player> players, GameStatistics stats, Table game);
}
