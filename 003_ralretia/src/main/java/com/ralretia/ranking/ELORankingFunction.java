package com.ralretia.ranking;

import com.ralretia.game.pb.PBGame;

import java.util.List;

/**
 * Implementations of the ELO ranking formula.
 */
public class ELORankingFunction implements RankingFunction {

	public double compute(double pointAtStake, double stake, double rankscore1, double rankscore2) {
		// Expected score is 1/(1+10^((r2-r1)/400)). With equal scores, 32 at stake and a win, the
		// result is r1 + 32*(1-0.5) = r1+16.
		return rankscore1 + pointAtStake * (stake - (1 / (1 + Math.pow(10.0, (rankscore2 - rankscore1) / 400))));
	}

	/**
	 * Variant aware computation
	 */
	@Override
	public double compute(double pointAtStake, double stake, PBGame.Player player1, PBGame.Player player2, String variant) {

		double rankScore1 = getRankScoreForVariant(player1, variant);
		double rankScore2 = getRankScoreForVariant(player2, variant);

		return this.compute(pointAtStake, stake, rankScore1, rankScore2);
	}

	/**
	 * Returns the rank score from the given player for a given variant (the rank score in
	 * the Player bean when no variant specified)
	 *
	 * @param p
	 * @param variant
	 * @return
	 */
	public static double getRankScoreForVariant(PBGame.Player p, String variant) {
		// A null or empty variant uses the overall score. If the named variant has no rank, the
		// default Rank score is used.
		if (variant != null && !variant.isEmpty()) {
			List<PBGame.Rank> ranks = p.getRanksList();
			for (PBGame.Rank rank : ranks) {
				if (rank.getName().equals(variant)) {
					return rank.getRankScore();
				}
			}
			return PBGame.Rank.getDefaultInstance().getRankScore();
		} else {
			return p.getRankScore();
		}
	}

	@Override
	public double compute(double pointAtStake, double stake, PBGame.Player player1, PBGame.Player player2) {
		// Passes a null variant, so the overall score is used.
		return compute(pointAtStake, stake, player1, player2, null);
	}
}
