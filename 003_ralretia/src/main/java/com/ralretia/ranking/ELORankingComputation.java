/*
 * Turns final scores into per-player rank changes by treating every pair of players as a separate
 * ELO match and averaging the results. The stake function decides who won each pair, the
 * point-at-stake function how many points move, and the ranking function the resulting score;
 * statistics are handed to the first two before each computation.
 */
package com.ralretia.ranking;

import com.ralretia.game.pb.PBGame;

import java.util.List;

public class ELORankingComputation implements RankingComputation {

	private StakeFunction fStake;
	private RankingFunction fElo;
	private PointAtStakeFunction fPointAtStake;

	public ELORankingComputation(StakeFunction stake, RankingFunction elo, PointAtStakeFunction pointAtStake) {
		fElo = elo;
		fStake = stake;
		fPointAtStake = pointAtStake;
	}

	/**
	 * Performs the ELO computation using the ELO and Stake functions.
	 */
	public PBGame.RankingUpdate compute(String variant, List<PBGame.FinalScore> finalScores, List<PBGame.Player> players, GameStatistics stats) {
		fStake.setStatistics(stats);
		fPointAtStake.setStatistics(stats);
		PBGame.RankingUpdate.Builder results = PBGame.RankingUpdate.newBuilder();

		// First compute all elo points between pairs of players
		double pairScores[][] = new double[players.size()][players.size()];

		// Each unordered pair is visited once: pairScores[i][j] is player i's new score measured
		// against j, and the reverse stake fills pairScores[j][i]. For two 1500 players, 32 points
		// and a win by the first: 1500 + 32 * (1 - 0.5) = 1516 and 1500 + 32 * (0 - 0.5) = 1484.
		for (int i = 0; i < players.size(); i++) {
			PBGame.Player player1 = players.get(i);
			for (int j = i + 1; j < players.size(); j++) {
				PBGame.Player player2 = players.get(j);
				double forwardStake = getStake().forwardCompute(finalScores, player1.getId(), player2.getId(), variant);
				double pointAtStake = getPointAtStake().compute(player1, player2, players.size());

				pairScores[i][j] = getElo().compute(pointAtStake, forwardStake, player1, player2, variant);
				double reverseStake = getStake().reverseCompute(finalScores, player1.getId(), player2.getId(), variant);
				pairScores[j][i] = getElo().compute(pointAtStake, reverseStake, player2, player1, variant);
			}
		}

		// And to finish, compute the new player's elo
		for (int i = 0; i < players.size(); i++) {
			PBGame.Player player = players.get(i);
			double t = 0.0;
			for (int j = 0; j < players.size(); j++) {
				t += pairScores[i][j];
			}
			// The diagonal stays 0, so dividing the row sum by n - 1 averages over opponents; a
			// player scoring 1516 and 1510 against two others ends at 3026 / 2 = 1513.
			double normalized_t = t / (players.size() - 1);

			// Store the difference between the old and new player's rank
			double delta = normalized_t - ELORankingFunction.getRankScoreForVariant(player, variant);
			// Old score and delta use the same variant lookup as the pairwise step; a null variant
			// is sent as an empty string because protobuf setters reject null.
			PBGame.PlayerRankingUpdate pru = PBGame.PlayerRankingUpdate.newBuilder()
				.setPlayerId(player.getWWWId()).setDelta((float) delta)
				.setOldRankScore(ELORankingFunction.getRankScoreForVariant(player, variant))
				.setNewRankScore(normalized_t).setVariant(variant != null ? variant : "").build();
			results.addUpdate(pru);
		}

		return results.build();
	}

	// -------------------------------------------------------------------------
	// GETTERS / SETTERS
	// -------------------------------------------------------------------------
	public StakeFunction getStake() {
		return fStake;
	}

	public void setStake(StakeFunction stake) {
		fStake = stake;
	}

	public RankingFunction getElo() {
		return fElo;
	}

	public void setElo(RankingFunction elo) {
		fElo = elo;
	}

	public PointAtStakeFunction getPointAtStake() {
		return fPointAtStake;
	}

	public void setPointAtStake(PointAtStakeFunction pointAtStake) {
		fPointAtStake = pointAtStake;
	}
}
