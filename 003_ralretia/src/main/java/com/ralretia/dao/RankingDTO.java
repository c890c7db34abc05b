/*
 * Holds one player's ranking figures for a game (karma, rank score, game count, active flag) and
 * converts them to a protobuf Rank. A game name containing an underscore carries a variant after
 * it, and that variant becomes the Rank's name.
 */
package com.ralretia.dao;

import com.ralretia.game.pb.PBGame;

import org.apache.commons.lang.StringUtils;

public class RankingDTO {

	private int karma;
	private double rankscore;
	private String game;
	private int nbGames;
	private boolean active;

	/**
	 * Defaults game to "Default", which has no underscore so its variant is empty, and sets active
	 * to true.
	 */
	public RankingDTO(int karma, double rankscore, int nbGames) {
		this.karma = karma;
		this.rankscore = rankscore;
		this.game = "Default";
		this.nbGames = nbGames;
		this.active = true;
	}
	
	public RankingDTO(int karma, double rankscore, String game, int nbGames, boolean active) {
		this.karma = karma;
		this.rankscore = rankscore;
		this.game = game;
		this.nbGames = nbGames;
		this.active = active;
	}

	public int getKarma() {
		return karma;
	}

	public void setKarma(int karma) {
		this.karma = karma;
	}

	public double getRankscore() {
		return rankscore;
	}

	public void setRankscore(double rankscore) {
		this.rankscore = rankscore;
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public int getNbGames() {
		return nbGames;
	}

	public void setNbGames(int nbGames) {
		this.nbGames = nbGames;
	}	
	
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public String toString() {
		return String.format("Ranking[%s,%s,%s,%s]", game, karma, nbGames, rankscore);
	}

	/**
	 * Active is left out here and in equals, so two rankings differing only in active are equal
	 * and share a hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((game == null) ? 0 : game.hashCode());
		result = prime * result + karma;
		result = prime * result + nbGames;
		long temp;
		// Folds the 64-bit pattern of rankscore into an int by XORing its high and low halves.
		temp = Double.doubleToLongBits(rankscore);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof RankingDTO))
			return false;
		RankingDTO other = (RankingDTO) obj;
		if (game == null) {
			if (other.game != null)
				return false;
		} else if (!game.equals(other.game))
			return false;
		if (karma != other.karma)
			return false;
		if (nbGames != other.nbGames)
			return false;
		// Compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ.
		if (Double.doubleToLongBits(rankscore) != Double.doubleToLongBits(other.rankscore))
			return false;
		return true;
	}

	public PBGame.Rank toRank() {

		return PBGame.Rank.newBuilder()
				  .setName(getVariant())
				  .setNbGames(nbGames)
				  .setRankScore((float)rankscore)
				  .build();
	}
	
	public String getVariant() {
		// StringUtils.split drops empty tokens, so "chess_blitz" and "chess__blitz" both give
		// "blitz", and parts after the second are ignored.
		if (isVariant()) return StringUtils.split(game,'_')[1];
		return "";
	}
	
	public boolean isVariant() {
		return game.contains("_");
	}

}
