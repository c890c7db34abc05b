package com.ralretia.ranking;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralretia.game.pb.PBGame;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

public class ELORankingComputationTest {

	/**
	 * Two players without a rank in the variant start it from 1500, as in the base ranking.
	 */
	@Test
	public void aFirstGameOfAVariantStartsFrom1500() {
		RankingComputation computation = new ELORankingComputation(new ELOStakeFunction(), new ELORankingFunction(),
				new ELOPointAtStakeFunction());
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
}
