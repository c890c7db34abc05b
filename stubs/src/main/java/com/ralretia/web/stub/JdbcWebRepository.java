package com.ralretia.web.stub;

import com.ralretia.dao.jdbc.JdbcPlayerRepository;
import com.ralretia.game.GameFactory;
import com.ralretia.game.Player;
import com.ralretia.game.pb.PBApi;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBStat;
import com.ralretia.login.SessionCredentials;
import com.ralretia.mm.MMPlayerImpl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcDaoSupport;

/**
 * Stands in for the website's web services that the client calls: the queries the website ran on
 * the game's tables. The players are read through the server's own JdbcPlayerRepository. A game
 * counts once it has ended; its time is the table's stamp; its scenario is game_table.scenario and
 * each player's side game_player.side (AXIS or ALLIES). A player won when his medals (the score)
 * pass those of every other player at the table.
 */
public class JdbcWebRepository extends SimpleJdbcDaoSupport {

	private static final Logger log = LoggerFactory.getLogger(JdbcWebRepository.class);

	/** The game name of the tables and of the base ranking rows (MMEngine.GAME). */
	public static final String GAME = "mm";
	/** Below this many games a player's rank is provisional, as JdbcPlayerRepository reads it. */
	public static final int ESTABLISHED_GAMES = 20;

	public static final String VICTORY = "p.score > (SELECT COALESCE(MAX(o.score), -1) FROM game_player o WHERE o.tableID=p.tableID AND o.playerID<>p.playerID)";
	public static final String ENDED_GAMES = " FROM game_table t JOIN game_player p ON p.tableID=t.id WHERE t.game=? AND t.status='ended'";
	public static final String LAST_15_DAYS = " AND t.stamp>=DATE_SUB(NOW(), INTERVAL 15 DAY)";
	public static final String IN_YEAR = " AND YEAR(t.stamp)=?";

	public static final String SCENARIO_STAT_QUERY = "SELECT COUNT(DISTINCT t.id) AS games, "
		+ "SUM(IF(p.side='AXIS', p.score, 0)) AS axis_medals, SUM(IF(p.side='ALLIES', p.score, 0)) AS allies_medals, "
		+ "SUM(p.side='AXIS' AND " + VICTORY + ") AS axis_victories, SUM(p.side='ALLIES' AND " + VICTORY + ") AS allies_victories"
		+ ENDED_GAMES + " AND t.scenario=?";
	public static final String PLAYER_SCENARIO_STAT_QUERY = "SELECT p.side, COUNT(*) AS games, MAX(UNIX_TIMESTAMP(t.stamp)) AS last_game"
		+ ENDED_GAMES + " AND t.scenario=? AND p.playerID=? AND p.side IS NOT NULL GROUP BY p.side";
	public static final String CAREER_PERIOD_QUERY = "SELECT MIN(UNIX_TIMESTAMP(t.stamp)) AS first_game, MAX(UNIX_TIMESTAMP(t.stamp)) AS last_game"
		+ ENDED_GAMES + " AND p.playerID=?";
	/**
	 * A game outperforms when its medals pass the average medals of that side in that scenario.
	 */
	public static final String CAREER_SIDES_QUERY = "SELECT p.side, COUNT(*) AS games, "
		+ "SUM(p.score > (SELECT AVG(a.score) FROM game_table s JOIN game_player a ON a.tableID=s.id WHERE s.game=t.game AND s.status='ended' AND s.scenario=t.scenario AND a.side=p.side)) AS outperform"
		+ ENDED_GAMES + " AND p.playerID=? AND p.side IS NOT NULL GROUP BY p.side";
	public static final String RECORDS_QUERY = "SELECT t.id, UNIX_TIMESTAMP(t.stamp) AS stamp, t.variant, t.scenario, p.side, p.score, " + VICTORY + " AS victory"
		+ ENDED_GAMES + " AND p.playerID=?%s ORDER BY t.stamp DESC, t.id DESC LIMIT ? OFFSET ?";
	public static final String OPPONENTS_QUERY = "SELECT u.login, p.score FROM game_player p JOIN forum_users u ON u.id=p.playerID WHERE p.tableID=? AND p.playerID<>? ORDER BY u.login";
	public static final String YEAR_COUNTS_QUERY = "SELECT YEAR(t.stamp) AS year, SUM(" + VICTORY + ") AS victories, COUNT(*) AS games"
		+ ENDED_GAMES + " AND p.playerID=? GROUP BY YEAR(t.stamp)";
	public static final String LAST_15_DAYS_COUNT_QUERY = "SELECT 0 AS year, SUM(" + VICTORY + ") AS victories, COUNT(*) AS games"
		+ ENDED_GAMES + " AND p.playerID=?" + LAST_15_DAYS;

	/** The base rankings are the rank_mm_est and rank_mm_pro tables, as the server reads them. */
	public static final String RANK_TABLE = "rank_" + GAME + "_%s";
	public static final String RANKING_QUERY = "SELECT u.login, r.rank, g.rankscore, g.nbgames FROM " + RANK_TABLE + " r "
		+ "JOIN forum_users u ON u.id=r.playerID LEFT JOIN game_rank g ON g.playerID=r.playerID AND g.game=? ORDER BY r.rank, r.playerID LIMIT ? OFFSET ?";
	public static final String RANKING_COUNT_QUERY = "SELECT COUNT(*) FROM " + RANK_TABLE;
	public static final String RANKING_POSITION_QUERY = "SELECT COUNT(*) FROM " + RANK_TABLE + " r, " + RANK_TABLE + " m "
		+ "WHERE m.playerID=? AND (r.rank<m.rank OR (r.rank=m.rank AND r.playerID<m.playerID))";
	/**
	 * The website filled the rank tables from the game_rank rows of the base game: a player's rank is
	 * his place by rankscore, highest first, among the players of his table.
	 */
	public static final String CLEAR_RANK_TABLE = "DELETE FROM " + RANK_TABLE;
	public static final String FILL_RANK_TABLE = "INSERT INTO " + RANK_TABLE + "(playerID, rank) SELECT g.playerID, "
		+ "ROW_NUMBER() OVER (ORDER BY g.rankscore DESC, g.playerID) FROM game_rank g JOIN forum_users u ON u.id=g.playerID "
		+ "WHERE g.game=? AND g.nbgames>=? AND g.nbgames<?";
	/** A variant has no rank table: its players are ranked by their game_rank row of game "mm_variant". */
	public static final String VARIANT_RANKING_QUERY = "SELECT u.login, g.rankscore, g.nbgames FROM game_rank g JOIN forum_users u ON u.id=g.playerID "
		+ "WHERE g.game=? AND g.nbgames>=? AND g.nbgames<? ORDER BY g.rankscore DESC, g.playerID LIMIT ? OFFSET ?";
	public static final String VARIANT_RANKING_COUNT_QUERY = "SELECT COUNT(*) FROM game_rank g JOIN forum_users u ON u.id=g.playerID WHERE g.game=? AND g.nbgames>=? AND g.nbgames<?";
	public static final String VARIANT_RANKING_POSITION_QUERY = "SELECT COUNT(*) FROM game_rank g JOIN forum_users u ON u.id=g.playerID, game_rank m "
		+ "WHERE m.playerID=? AND m.game=? AND g.game=m.game AND g.nbgames>=? AND g.nbgames<? "
		+ "AND (g.rankscore>m.rankscore OR (g.rankscore=m.rankscore AND g.playerID<m.playerID))";

	public static final String PARTNER_KEY_QUERY = "SELECT COUNT(*) FROM game_partner WHERE id=? AND secret_key=?";
	/** The partner's session token, as JdbcPartnerRepository checks it at the game server. */
	public static final String PARTNER_TOKEN_QUERY = "SELECT SHA1(CONCAT(?, ' ', secret_key)) FROM game_partner WHERE id=?";
	public static final String LOGIN_COUNT_QUERY = "SELECT COUNT(*) FROM forum_users WHERE login=?";
	public static final String INSERT_USER = "INSERT INTO forum_users(login, passwd, avatar_loc) VALUES(?, ?, ?)";
	public static final String USER_ID_QUERY = "SELECT id FROM forum_users WHERE login=?";
	public static final String INSERT_PARTNER_USER = "INSERT INTO game_partner_user(user_id, partner_id, partner_user_id) VALUES(?, ?, ?)";
	public static final String SET_PASSWORD = "UPDATE forum_users SET passwd=? WHERE id=?";

	private JdbcPlayerRepository fPlayers;

	public JdbcWebRepository(DataSource ds) {
		setDataSource(ds);
		fPlayers = new JdbcPlayerRepository();
		fPlayers.setDataSource(ds);
		fPlayers.setGame(GAME);
		fPlayers.setFactory(new GameFactory() {
			@Override
			public Player create(String login) {
				return new MMPlayerImpl(login);
			}
		});
	}

	public Player findByLoginAndPassword(String login, String password) {
		refreshRankTables();
		return fPlayers.findByLoginAndPassword(login, password);
	}

	public Player findByPartnerId(int partnerId, String partnerUserId) {
		return fPlayers.findByPartnerId(new SessionCredentials(partnerId, partnerUserId, null));
	}

	/**
	 * The player as the game server shows him, with his ranking, rank number and access rights; null
	 * when unknown.
	 */
	public PBGame.Player getPlayer(int id) {
		Player p = fPlayers.findById(id);
		if (p == null)
			return null;
		refreshRankTables();
		fPlayers.refreshRankNumber(p, GAME);
		fPlayers.refreshAccessRights(p);
		return p.toPBPlayer();
	}

	public PBApi.OfficerCareer.PlayerStat getCareerStat(int playerId) {
		final PBApi.OfficerCareer.PlayerStat.Builder stat = PBApi.OfficerCareer.PlayerStat.newBuilder();
		getSimpleJdbcTemplate().query(CAREER_PERIOD_QUERY, new ParameterizedRowMapper<Object>() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				stat.setFirstGame(rs.getInt("first_game"));
				stat.setLastGame(rs.getInt("last_game"));
				return null;
			}
		}, GAME, playerId);
		getSimpleJdbcTemplate().query(CAREER_SIDES_QUERY, new ParameterizedRowMapper<Object>() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				if ("AXIS".equals(rs.getString("side"))) {
					stat.setAxisGameCount(rs.getInt("games"));
					stat.setAxisOutperformCount(rs.getInt("outperform"));
				} else if ("ALLIES".equals(rs.getString("side"))) {
					stat.setAlliesGameCount(rs.getInt("games"));
					stat.setAlliesOutperformCount(rs.getInt("outperform"));
				}
				return null;
			}
		}, GAME, playerId);
		return stat.build();
	}

	public PBStat.ScenarioStat getScenarioStat(int scenario) {
		return getSimpleJdbcTemplate().queryForObject(SCENARIO_STAT_QUERY, new ParameterizedRowMapper<PBStat.ScenarioStat>() {
			public PBStat.ScenarioStat mapRow(ResultSet rs, int rowNum) throws SQLException {
				return PBStat.ScenarioStat.newBuilder()
					.setGameCount(rs.getInt("games"))
					.setAxisMedals(rs.getInt("axis_medals"))
					.setAlliesMedals(rs.getInt("allies_medals"))
					.setAxisVictoryCount(rs.getInt("axis_victories"))
					.setAlliesVictoryCount(rs.getInt("allies_victories"))
					.build();
			}
		}, GAME, scenario);
	}

	public PBApi.PlayerScenarioStat getPlayerScenarioStat(int scenario, int playerId) {
		final PBApi.PlayerScenarioStat.Builder stat = PBApi.PlayerScenarioStat.newBuilder()
			.setAxis(PBApi.PlayerScenarioStat.SideStat.newBuilder().setGameCount(0))
			.setAllies(PBApi.PlayerScenarioStat.SideStat.newBuilder().setGameCount(0));
		getSimpleJdbcTemplate().query(PLAYER_SCENARIO_STAT_QUERY, new ParameterizedRowMapper<Object>() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				PBApi.PlayerScenarioStat.SideStat side = PBApi.PlayerScenarioStat.SideStat.newBuilder()
					.setGameCount(rs.getInt("games")).setLastGame(rs.getInt("last_game")).build();
				if ("AXIS".equals(rs.getString("side")))
					stat.setAxis(side);
				else if ("ALLIES".equals(rs.getString("side")))
					stat.setAllies(side);
				return null;
			}
		}, GAME, scenario, playerId);
		return stat.build();
	}

	/**
	 * One row of the player's service records; the scenario is left to the caller.
	 */
	public static class RecordRow {
		public long fTableId;
		public Integer fScenario;
		public PBApi.ServiceRecord.Builder fRecord;
	}

	/**
	 * The player's ended games of the year, newest first (year 0: the last 15 days).
	 */
	public List<RecordRow> getRecords(int playerId, int year, int start, int count) {
		ParameterizedRowMapper<RecordRow> mapper = new ParameterizedRowMapper<RecordRow>() {
			public RecordRow mapRow(ResultSet rs, int rowNum) throws SQLException {
				RecordRow row = new RecordRow();
				row.fTableId = rs.getLong("id");
				row.fScenario = (Integer) rs.getObject("scenario");
				row.fRecord = PBApi.ServiceRecord.newBuilder()
					.setDate(Long.toString(rs.getLong("stamp")))
					.setVariant(rs.getString("variant") != null ? rs.getString("variant") : "")
					.setScore(rs.getInt("score"))
					.setVictory(rs.getBoolean("victory"));
				if (rs.getString("side") != null)
					row.fRecord.setSide(rs.getString("side"));
				return row;
			}
		};
		List<RecordRow> rows;
		if (year == 0)
			rows = getSimpleJdbcTemplate().query(String.format(RECORDS_QUERY, LAST_15_DAYS), mapper, GAME, playerId, count, start);
		else
			rows = getSimpleJdbcTemplate().query(String.format(RECORDS_QUERY, IN_YEAR), mapper, GAME, playerId, year, count, start);
		for (final RecordRow row : rows) {
			getSimpleJdbcTemplate().query(OPPONENTS_QUERY, new ParameterizedRowMapper<Object>() {
				public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
					row.fRecord.addOpponent(PBApi.Opponent.newBuilder().setName(rs.getString("login")).setScore(rs.getInt("score")));
					return null;
				}
			}, row.fTableId, playerId);
		}
		return rows;
	}

	/**
	 * The player's games of each year, and of the last 15 days as year 0: count 0 holds the
	 * victories, count 1 the games.
	 */
	public List<PBApi.YearGameCount> getYearCounts(int playerId) {
		ParameterizedRowMapper<PBApi.YearGameCount> mapper = new ParameterizedRowMapper<PBApi.YearGameCount>() {
			public PBApi.YearGameCount mapRow(ResultSet rs, int rowNum) throws SQLException {
				return PBApi.YearGameCount.newBuilder().setYear(rs.getInt("year"))
					.addCount(rs.getInt("victories")).addCount(rs.getInt("games")).build();
			}
		};
		List<PBApi.YearGameCount> counts = getSimpleJdbcTemplate().query(YEAR_COUNTS_QUERY, mapper, GAME, playerId);
		counts.addAll(getSimpleJdbcTemplate().query(LAST_15_DAYS_COUNT_QUERY, mapper, GAME, playerId));
		return counts;
	}

	/**
	 * A page of the ranking of the type ("est" or "pro"), for the base game when variant is null.
	 */
	public List<PBGame.Rank> getRanking(String type, String variant, final int start, int count) {
		if (variant == null) {
			return getSimpleJdbcTemplate().query(String.format(RANKING_QUERY, type), new ParameterizedRowMapper<PBGame.Rank>() {
				public PBGame.Rank mapRow(ResultSet rs, int rowNum) throws SQLException {
					return PBGame.Rank.newBuilder().setName(rs.getString("login")).setRank(rs.getInt("rank"))
						.setRankScore(rs.getFloat("rankscore")).setNbGames(rs.getInt("nbgames")).build();
				}
			}, GAME, count, start);
		}
		return getSimpleJdbcTemplate().query(VARIANT_RANKING_QUERY, new ParameterizedRowMapper<PBGame.Rank>() {
			public PBGame.Rank mapRow(ResultSet rs, int rowNum) throws SQLException {
				return PBGame.Rank.newBuilder().setName(rs.getString("login")).setRank(start + rowNum + 1)
					.setRankScore(rs.getFloat("rankscore")).setNbGames(rs.getInt("nbgames")).build();
			}
		}, GAME + "_" + variant, minGames(type), maxGames(type), count, start);
	}

	public int getRankingSize(String type, String variant) {
		if (variant == null)
			return getSimpleJdbcTemplate().queryForInt(String.format(RANKING_COUNT_QUERY, type));
		return getSimpleJdbcTemplate().queryForInt(VARIANT_RANKING_COUNT_QUERY, GAME + "_" + variant, minGames(type), maxGames(type));
	}

	/**
	 * How many players rank before the player (he is first when none does).
	 */
	public int getRankingPosition(String type, String variant, int playerId) {
		if (variant == null)
			return getSimpleJdbcTemplate().queryForInt(String.format(RANKING_POSITION_QUERY, type, type), playerId);
		return getSimpleJdbcTemplate().queryForInt(VARIANT_RANKING_POSITION_QUERY, playerId, GAME + "_" + variant, minGames(type), maxGames(type));
	}

	/**
	 * Fills rank_mm_est and rank_mm_pro again from game_rank, as the website did.
	 */
	public synchronized void refreshRankTables() {
		for (String type : new String[] { "est", "pro" }) {
			getSimpleJdbcTemplate().update(String.format(CLEAR_RANK_TABLE, type));
			getSimpleJdbcTemplate().update(String.format(FILL_RANK_TABLE, type), GAME, minGames(type), maxGames(type));
		}
	}

	private static int minGames(String type) {
		return type.equals("est") ? ESTABLISHED_GAMES : 0;
	}

	private static int maxGames(String type) {
		return type.equals("est") ? Integer.MAX_VALUE : ESTABLISHED_GAMES;
	}

	public boolean isPartnerKey(int partnerId, String key) {
		return getSimpleJdbcTemplate().queryForInt(PARTNER_KEY_QUERY, partnerId, key) > 0;
	}

	public String getPartnerToken(int partnerId, String partnerUserId) {
		return getSimpleJdbcTemplate().queryForObject(PARTNER_TOKEN_QUERY, String.class, partnerUserId, partnerId);
	}

	public boolean isLoginTaken(String login) {
		return getSimpleJdbcTemplate().queryForInt(LOGIN_COUNT_QUERY, login) > 0;
	}

	/**
	 * Creates the player and links him to the partner's user; returns his id.
	 */
	public int createPartnerPlayer(int partnerId, String partnerUserId, String login, String password, String avatar) {
		getSimpleJdbcTemplate().update(INSERT_USER, login, password, avatar);
		int id = getSimpleJdbcTemplate().queryForInt(USER_ID_QUERY, login);
		getSimpleJdbcTemplate().update(INSERT_PARTNER_USER, id, partnerId, partnerUserId);
		log.info("created player {} ({}) for user {} of partner {}", new Object[] { login, id, partnerUserId, partnerId });
		return id;
	}

	public void setPassword(int playerId, String password) {
		getSimpleJdbcTemplate().update(SET_PASSWORD, password, playerId);
	}
}
