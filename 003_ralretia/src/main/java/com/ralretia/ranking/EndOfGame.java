package com.ralretia.ranking;

import com.ralretia.game.Table;
import com.ralretia.game.pb.PBGame;

import java.util.List;

/**
 * This interface is called at the end of a game, a good place to do a lot of stuff
 * like updating players stats, ranking, achievements...
 */
public interface EndOfGame {

	/**
	 * updates the number of games the different players played
	 * @param t the table of the finished game
	 */
	void updatePlayerGames(Table t);
	
	/**
	 * Update ranks and statistics of participants.
	 * @param t the table of the finished game
	 * @return the rank update struct
	 */
	PBGame.RankingUpdate updateRanksAndStatistics(Table t);

	/**
	 * Awards achievements to the players of the finished game.
	 * @param t
	 * @return a list of awarded achievments
	 */
	List<PBGame.PlayerAchievementUpdate> awardAchievements(Table t);
	
	/**
	 * Stores the replay of the finished game.
	 * @param t
	 */
	void storeReplay(Table t);
}
