/*
 * Does no end-of-game work: rank updates come back as the empty default message, achievements as
 * an empty list, and replay storage and game counting do nothing.
 */
package com.ralretia.ranking;

import com.ralretia.game.Table;
import com.ralretia.game.pb.PBGame;

import java.util.Collections;
import java.util.List;

/**
	 * Dummy implementation of the {@link EndOfGame} interface that does nothing. 
	 */
	public class DummyEndOfGame implements EndOfGame {

		@Override
		public PBGame.RankingUpdate updateRanksAndStatistics(Table t) {
			return PBGame.RankingUpdate.getDefaultInstance();
		}

		@Override
		public List<PBGame.PlayerAchievementUpdate> awardAchievements(Table t) {
			return Collections.emptyList();
		}

		@Override
		public void storeReplay(Table table) {
		}

		@Override
		public void updatePlayerGames(Table t) {
		}
	}
