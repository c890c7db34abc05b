package com.ralretia.mm.server;

import com.ralretia.dao.PlayerRepository;
import com.ralretia.game.Player;
import com.ralretia.game.Table;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBMM;
import com.ralretia.mm.MMPlayer;
import com.ralretia.ranking.EndOfGame;
import com.ralretia.ranking.Ranking;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.simple.SimpleJdbcDaoSupport;

/**
 * The end of a game that was played to its end (TableLogService calls it after the scores are
 * written): the scenario and the players' sides, the players' game counts and, for a rated game,
 * the ELO ranking.
 */
public class MMEndOfGame extends SimpleJdbcDaoSupport implements EndOfGame {

	private static final Logger log = LoggerFactory.getLogger(MMEndOfGame.class);

	public static final String UPDATE_SCENARIO_QUERY = "UPDATE game_table SET scenario=?,stamp=stamp WHERE id=?";
	public static final String UPDATE_SIDE_QUERY = "UPDATE game_player SET side=? WHERE tableID=? AND playerID=?";

	private Ranking ranking;
	private PlayerRepository playerRepository;
	private String game;

	/**
	 * The table's row records its scenario and the players' rows their sides (AXIS or ALLIES).
	 * The ranking counts the games of a rated game; an unrated game is counted here.
	 */
	@Override
	public void updatePlayerGames(Table t) {
		getSimpleJdbcTemplate().update(UPDATE_SCENARIO_QUERY,
				t.getGameData(-1).getExtension(PBMM.MMGameData.mmGameData).getScenario(), t.getTableID());
		for (Player p : t.getPlayers()) {
			getSimpleJdbcTemplate().update(UPDATE_SIDE_QUERY, ((MMPlayer) p).getSide().name(), t.getTableID(),
					p.getWebsiteID());
		}
		if (t.isRated()) {
			return;
		}
		for (Player p : t.getPlayers()) {
			if (!p.getClient().isBot()) {
				playerRepository.updateRankAndNbGames(p, game);
			}
		}
	}

	/**
	 * The new ELO ranks of the players, stored with their karma.
	 */
	@Override
	public PBGame.RankingUpdate updateRanksAndStatistics(Table t) {
		PBGame.RankingUpdate update = ranking.update(t.getPlayers(), t.getStatistics(), t);
		log.info("table {}: ranking {}", t.getTableID(), update);
		return update;
	}

	/**
	 * No achievement is kept by this server.
	 */
	@Override
	public List<PBGame.PlayerAchievementUpdate> awardAchievements(Table t) {
		return Collections.emptyList();
	}

	/**
	 * No replay is kept by this server: none of its repositories stores them.
	 */
	@Override
	public void storeReplay(Table t) {
	}

	public void setRanking(Ranking ranking) {
		this.ranking = ranking;
	}

	public void setPlayerRepository(PlayerRepository playerRepository) {
		this.playerRepository = playerRepository;
	}

	public void setGame(String game) {
		this.game = game;
	}
}
