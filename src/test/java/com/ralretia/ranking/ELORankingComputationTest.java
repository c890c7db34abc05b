/*
 * Tests ELORankingComputation and AbstractRanking on a variant named "ex": players with no rank in
 * the variant start it from 1500, whatever their base rank score, and a rated game of the variant
 * adds one game to the variant's count but not to the overall count.
 */
package com.ralretia.ranking;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralretia.game.Player;
import com.ralretia.game.pb.PBGame;
import com.ralretia.test.server.TestPlayer;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

public class ELORankingComputationTest {

	/**
	 * Two players without a rank in the variant start it from 1500, as in the base ranking.
	 */
	@Test
	public void aFirstGameOfAVariantStartsFrom1500() {
		RankingComputation computation = new ELORankingComputation(new ELOStakeFunction(), new ELORankingFunction(),
				new ELOPointAtStakeFunction());
		// The players carry base rank scores of 1600 and 1400 but no "ex" rank, so both start from
		// 1500. With equal old scores the change is symmetric: the winner goes to 1516 and the
		// loser to 1484.
		PBGame.RankingUpdate update = computation.compute("ex",
				Arrays.asList(PBGame.FinalScore.newBuilder().setPlayerId(1).setWinner(true).build(),
						PBGame.FinalScore.newBuilder().setPlayerId(2).setWinner(false).build()),
				Arrays.asList(PBGame.Player.newBuilder().setId(1).setWWWId(11).setRankScore(1600).build(),
						PBGame.Player.newBuilder().setId(2).setWWWId(12).setRankScore(1400).build()),
				null);
		assertEquals(1500, update.getUpdate(0).getOldRankScore(), 1e-9);
		assertEquals(1516, update.getUpdate(0).getNewRankScore(), 1e-9);
		assertEquals(1484, update.getUpdate(1).getNewRankScore(), 1e-9);
	}

	/**
	 * A rated expert game adds one to the player's expert games, not to the overall count.
	 */
	@Test
	public void aRatedVariantGameCountsFromTheVariantsOwnGames() {
		// The winner has 25 games overall and 3 in "ex"; the loser has no rank at all.
		TestPlayer winner = new TestPlayer(PBGame.Player.newBuilder().setId(1).setWWWId(11).setNbGames(25)
				.addRanks(PBGame.Rank.newBuilder().setName("ex").setNbGames(3)).build());
		TestPlayer loser = new TestPlayer(PBGame.Player.newBuilder().setId(2).setWWWId(12).build());
		// The storage methods are stubbed, so update runs in memory only.
		AbstractRanking ranking = new AbstractRanking(new ELORankingComputation(new ELOStakeFunction(),
				new ELORankingFunction(), new ELOPointAtStakeFunction())) {
			public void updateRankingFromDB(List<? extends Player> players) {}
			public double fetch(int playerDbId) { return 0; }
			public Player updatePlayer(Player p) { return p; }
			public void store(Player p) {}
			public void updateRankAndKarma(String variant, List<? extends Player> players) {}
			public void updateKarma(List<? extends Player> players) {}
		};
		ranking.update(Arrays.asList(winner, loser), null, PBGame.GameRankingInfo.newBuilder().setRated(true)
				.setVariant("ex").addFinalScore(PBGame.FinalScore.newBuilder().setPlayerId(1).setWinner(true))
				.addFinalScore(PBGame.FinalScore.newBuilder().setPlayerId(2).setWinner(false)).build());
		// The "ex" count goes from 3 to 4, while the overall count stays at 25.
		assertEquals(4, winner.getRanking("ex").getNbGames());
		assertEquals(25, winner.getNbGames());
	}
}
