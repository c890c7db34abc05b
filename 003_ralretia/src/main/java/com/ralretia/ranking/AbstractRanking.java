/*
 * Runs the shared end-of-game ranking flow: a finished table is packed into a GameRankingInfo
 * message, each player is refreshed through the repository, the injected RankingComputation
 * produces per-player changes for rated games, and these are written onto the Player objects. It
 * then persists either rank and karma or karma alone through the subclass's updateRankAndKarma and
 * updateKarma. The repository is only set through setPlayerRepository and must be set before any
 * update call, since the refresh step uses it for every player.
 */
package com.ralretia.ranking;

import com.ralretia.dao.PlayerRepository;
import com.ralretia.game.GameClient;
import com.ralretia.game.Player;
import com.ralretia.game.Table;
import com.ralretia.game.pb.PBGame;
import com.google.common.collect.Lists;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract implementation of <code>Ranking</code>
 */
public abstract class AbstractRanking implements Ranking {

	private final Logger log = LoggerFactory.getLogger(getClass());

	private RankingComputation ranking;
	private PlayerRepository playerRepository;

	public AbstractRanking(RankingComputation ranking) {
		this.ranking = ranking;
	}

	@Override
	public PBGame.RankingUpdate update(List<? extends Player> players, GameStatistics stats, Table game) {
		PBGame.GameRankingInfo.Builder gameInfo = PBGame.GameRankingInfo.newBuilder().setGameId(game.getIDString())
				.setVariant(game.getVariant()).setRated(game.isRated());
		gameInfo.setCondition(PBGame.GameRankingInfo.RankingUpdateCondition.NO_FORFEITER);
		// The condition set just above is always NO_FORFEITER, so recording a single leaving
		// client here is enough to stop ranks being saved later.
		GameClient forfeiter = game.getLeavingClient();
		if (forfeiter != null) {
			gameInfo.addForfeiter(forfeiter.getPlayer().getID());
		}
		for (PBGame.FinalScore finalScore : game.getFinalScores()) {
			gameInfo.addFinalScore(finalScore);
		}

		return update(players, stats, gameInfo.build());
	}

	/**
	 * Unrated games return the empty default RankingUpdate, so the result is never null.
	 */
	public PBGame.RankingUpdate update(List<? extends Player> players, GameStatistics stats,
			PBGame.GameRankingInfo game) {
		PBGame.RankingUpdate rankingUpdate = PBGame.RankingUpdate.getDefaultInstance();
		log.info("Computing ranks for {}", game.getGameId());
		updateRankingFromDB(players);
		if (game.getRated()) {
			rankingUpdate = computeRankingUpdate(game.getFinalScoreList(), game.getVariant(), players, stats, ranking);
			// Ranks change in memory even when they will not be saved; a rated game with a
			// forfeiter still updates the Player objects, but only karma is persisted below.
			updateRanks(game.getVariant(), players, rankingUpdate);
			log.info("End computing ranks for {} / {}", game.getGameId(), game.getVariant());
		} else {
			log.info("Table {} is not rated, skipping rank computation", game.getGameId());
		}
		boolean noForfeiters = game.getCondition() == PBGame.GameRankingInfo.RankingUpdateCondition.NO_FORFEITER
				&& game.getForfeiterCount() == 0;
		boolean alwaysSaveRanking = game.getCondition() == PBGame.GameRankingInfo.RankingUpdateCondition.ALWAYS;
		// Rank is saved only for rated games whose condition is ALWAYS, or NO_FORFEITER with no
		// forfeiters listed; every other case, including unrated games, updates karma only.
		boolean saveRanking = game.getRated() && (alwaysSaveRanking || noForfeiters);
		if (saveRanking) {
			updateRankAndKarma(game.getVariant(), players);
		} else {
			updateKarma(players);
		}
		return rankingUpdate;
	}

	protected PBGame.RankingUpdate computeRankingUpdate(List<PBGame.FinalScore> finalScores, String variant,
			List<? extends Player> players, GameStatistics stats, RankingComputation ranking) {
		List<PBGame.Player> pbPlayers = Lists.newArrayListWithExpectedSize(players.size());
		for (Player player : players) {
			PBGame.Player pbPlayer = player.toPBPlayer();
			pbPlayers.add(pbPlayer);
		}
		PBGame.RankingUpdate rankingUpdate = ranking.compute(variant, finalScores, pbPlayers, stats);
		return rankingUpdate;
	}

	/**
	 * Update ranks given the rank update
	 * @param result
	 */
	private void updateRanks(String variant, List<? extends Player> players, PBGame.RankingUpdate result) {
		for (Player player : players) {
			for (PBGame.PlayerRankingUpdate pru : result.getUpdateList()) {
				// Matching is by website ID and stops at the first hit; a player without an entry
				// keeps its rank and game count.
				if (pru.getPlayerId() == player.getWebsiteID()) {
					log.info("Computed ranking for {}: {} -> {} [delta {}]", new Object[]{
							player.getWebsiteID(),
							player.getRankscore(),
							pru.getNewRankScore(),
							pru.getDelta()});
					if (variant != null) {
						// Copies the player's existing rank for this variant, replaces its score
						// (narrowed to float) and name, and adds one game; with no variant the
						// flat rankscore and game count are updated instead.
						player.setRank(variant, PBGame.Rank.newBuilder(player.getRanking(variant))
								.setRankScore((float) pru.getNewRankScore()).setName(variant)
								.setNbGames(player.getRanking(variant).getNbGames() + 1).build());
					} else {
						player.setRankscore(pru.getNewRankScore());
						player.setNbGames(player.getNbGames() + 1);
					}
					break;
				}
			}
		}
	}

	public void updateRankingFromDB(List<? extends Player> players) {
		for (Player player : players) {
			playerRepository.refreshRankingNoKarma(player);
		}
	}

	// -------------------------------------------------------------------------
	// ASSESORS
	// -------------------------------------------------------------------------

	public RankingComputation getRanking() {
		return ranking;
	}

	public void setRanking(RankingComputation ranking) {
		this.ranking = ranking;
	}

	public PlayerRepository getPlayerRepository() {
		return playerRepository;
	}

	public void setPlayerRepository(PlayerRepository playerRepository) {
		this.playerRepository = playerRepository;
	}
}
