/*
 * Decides the outcome between two players from their final scores, giving 1.0 for a win of the
 * first, 0.0 for a loss and 0.5 for a draw. Statistics are ignored; only the two players' score
 * entries count.
 */
package com.ralretia.ranking;

import com.ralretia.game.pb.PBGame;

import java.util.List;

public class ELOStakeFunction implements StakeFunction {

	@Override
	public void setStatistics(GameStatistics stat) {
		// EMPTY
	}

	@Override
	public double reverseCompute(List<PBGame.FinalScore> sortedPlayers, int player1, int player2, String variant) {
		// Swapping the IDs gives the second player's view of the same pair, so a win for player1
		// becomes 0.0 here.
		return forwardCompute(sortedPlayers, player2, player1, variant);
	}

	@Override
	public double forwardCompute(List<PBGame.FinalScore> sortedPlayers, int player1, int player2, String variant) {
		return forwardCompute(sortedPlayers, player1, player2, StakeFunction.MIN, StakeFunction.HALF,
				StakeFunction.MAX);
	}

	protected double forwardCompute(List<PBGame.FinalScore> sortedPlayers, int player1, int player2, double min, double half,
			double max) {
		PBGame.FinalScore score1 = findPlayer(player1, sortedPlayers);
		PBGame.FinalScore score2 = findPlayer(player2, sortedPlayers);
		// A lower game rank wins, so ranks 1 and 3 give max; ranks are used only when both entries
		// have one, otherwise the legacy rule decides.
		if (score1.hasGameRank() && score2.hasGameRank()) {
			if (score1.getGameRank() < score2.getGameRank()) {
				return max;
			} else if (score1.getGameRank() > score2.getGameRank()) {
				return min;
			} else {
				return half;
			}
		} else {
			return legacyStake(score1, score2, min, half, max);
		}
	}

	/**
	 * Legacy computation relying on a boolean winner attribute in the scores, then
	 * on the game scores.
	 */
	protected double legacyStake(PBGame.FinalScore score1, PBGame.FinalScore score2, double min, double half, double max) {
		// An exclusive winner flag decides first; if both or neither are flagged, the higher game
		// score wins, and equal scores are a draw.
		if (score1.getWinner() && !score2.getWinner()) {
			return max;
		} else if (score2.getWinner() && !score1.getWinner()) {
			return min;
		} else if (score1.getGameScore() > score2.getGameScore()) {
			return max;
		} else if (score1.getGameScore() < score2.getGameScore()) {
			return min;
		}
		return half;
	}

	protected PBGame.FinalScore findPlayer(int playerID, List<PBGame.FinalScore> sortedPlayers) {
		for (PBGame.FinalScore player : sortedPlayers) {
			if (player.getPlayerId() == playerID) {
				return player;
			}
		}
		// Each player ID passed in must appear in the scores, or the whole computation stops with
		// this exception.
		throw new IllegalArgumentException("EloStakeFunction invoked with an invalid player ID : " + playerID);
	}
}
