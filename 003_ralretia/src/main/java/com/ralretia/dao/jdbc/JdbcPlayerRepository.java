/*
 * Loads and updates player records for one configured game through Spring's JDBC template, using
 * MySQL tables for users, bans, avatars, scores, rankings and chat. Finder methods turn joined
 * user rows into players through the nested row mapper and a game factory. Some finders then fill
 * in ranking data on the player. The game and factory fields are injected before use and shared by
 * most queries, so both must be set before the finders, ranking refreshes or chat logging run.
 * Other methods write scores, rankings, karma, chat lines and block or ban flags, mostly as single
 * inserts or upserts.
 */
package com.ralretia.dao.jdbc;

import com.ralretia.dao.PlayerRepository;
import com.ralretia.dao.PlayingHours;
import com.ralretia.dao.RankingDTO;
import com.ralretia.dao.RankingRepository;
import com.ralretia.game.GameClient;
import com.ralretia.game.GameFactory;
import com.ralretia.game.Player;
import com.ralretia.game.Table;
import com.ralretia.game.pb.PBGame;
import com.ralretia.login.SessionCredentials;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcDaoSupport;

public class JdbcPlayerRepository extends SimpleJdbcDaoSupport implements PlayerRepository {
    /**
     * Builds a player from a row of the user query, so the result set must carry the id, login,
     * theme, time_zone, blocked, banned and avatar columns that query selects.
     */
    static public class JdbcPlayerRowMapper implements ParameterizedRowMapper<Player> {
        private GameFactory factory;

        public JdbcPlayerRowMapper(GameFactory factory) {
            this.factory = factory;
        }

        public Player mapRow(ResultSet rs, int rowNum) throws SQLException {
            Player p = factory.create(rs.getString("login"));
            p.setWebsiteID(rs.getInt("id"));
            p.setLang(rs.getInt("theme"));
            p.setTZ(rs.getString("time_zone"));
            // The blocked column is a Y/N text flag, compared without regard to case.
            p.setBlocked(rs.getString("blocked").equalsIgnoreCase("Y"));
            p.setBanned(rs.getBoolean("banned"));
            PBGame.Avatar.Builder ab = PBGame.Avatar.newBuilder();
            ab.setId(rs.getInt("avatar_id"));
            // Image and location are set only when present, because protobuf builders reject null
            // values; an absent value leaves the field unset instead of empty.
            if (rs.getString("avatar_image")!=null) ab.setImage(rs.getString("avatar_image"));
            if (rs.getString("avatar_location")!=null) ab.setLocation(rs.getString("avatar_location"));
            p.setAvatar(ab.build());
            return p;
        }
    }
    
    /**
     * Per-instance logger keyed to the runtime class.
     */
    private final Logger log = LoggerFactory.getLogger(getClass());
    
    private RankingRepository rankingRepository;
    
    public static final String UPDATE_PLAYER_QUERY = "UPDATE game_player set score=? WHERE tableID=? and playerID=?";
    public static final String INSERT_PLAYER_QUERY = "INSERT INTO game_player (tableID,playerID,score) VALUES (?,?,?)";
    /**
     * The active column is true when the last game falls within the past 15 days. The game
     * parameter goes through LIKE, so callers can add a trailing % to match variant rows too.
     */
    public static final String GET_RANKING_QUERY = "SELECT karma, rankscore, game, nbgames, lastgame>=DATE_SUB(CURDATE(),INTERVAL 15 DAY) as active FROM game_rank WHERE playerID=? AND game like ?";
    /**
     * Upserts keyed on the table's unique key: a new row starts with one game, and an existing row
     * only takes the new rankscore and karma. The NBGAMES twin below also adds one to nbgames.
     */
    public static final String UPDATE_RANK_KARMA_QUERY = "INSERT INTO game_rank (playerID,game,rankscore,karma,nbgames,lastgame) VALUES(?,?,?,?,1,NULL) ON DUPLICATE KEY UPDATE rankscore=VALUES(rankscore),karma=VALUES(karma)";
    public static final String UPDATE_RANK_KARMA_NBGAMES_QUERY = "INSERT INTO game_rank (playerID,game,rankscore,karma,nbgames,lastgame) VALUES(?,?,?,?,1,NULL) ON DUPLICATE KEY UPDATE nbgames=nbgames+1,rankscore=VALUES(rankscore),karma=VALUES(karma)";
    /**
     * A karma-only update: a new row gets rankscore 1500 and zero games, while an existing row
     * changes only karma. Assigning lastgame to itself leaves that column untouched.
     */
    public static final String UPDATE_KARMA_QUERY = "INSERT INTO game_rank (playerID,game,rankscore,karma,nbgames,lastgame) VALUES(?,?,1500.0,?,0,NULL) ON DUPLICATE KEY UPDATE karma=VALUES(karma),lastgame=lastgame";
    /**
     * Rank-only upserts that create missing rows with karma 50 and leave karma alone on existing
     * rows.
     */
    public static final String UPDATE_RANK_QUERY = "INSERT INTO game_rank (playerID,game,rankscore,karma,nbgames,lastgame) VALUES(?,?,?,50,1,NULL) ON DUPLICATE KEY UPDATE rankscore=VALUES(rankscore)";
    public static final String UPDATE_RANK_NBGAMES_QUERY = "INSERT INTO game_rank (playerID,game,rankscore,karma,nbgames,lastgame) VALUES(?,?,?,50,1,NULL) ON DUPLICATE KEY UPDATE nbgames=nbgames+1,rankscore=VALUES(rankscore)";
    public static final String GET_PLAYER_SCORE_QUERY = "SELECT score FROM game_player WHERE tableid=? AND playerID=?";
    /**
     * The table name is filled in by String.format with the game and a suffix, so the query text
     * differs per game.
     */
    public static final String GET_RANK_NUMBER_QUERY = "SELECT rank FROM rank_%s_%s WHERE playerID=?";
    /**
     * Finds the hour of day in which the player has most often had tables of a game. The count
     * comes first and the hour second.
     */
    public static final String GET_PLAYING_HOURS_QUERY = "SELECT COUNT(HOUR(stamp)) AS c, HOUR(stamp) FROM game_table,game_player WHERE id=tableid AND game=? AND playerid=? GROUP BY HOUR(stamp) ORDER BY c DESC LIMIT 1";
    
    /**
     * Base user query. The LEFT JOINs keep users with no ban or avatar row. banned is 1 only when
     * a ban row exists, and avatar_id falls back to the user id when avatar is 0.
     */
    public static final String GET_USER = "SELECT u.id,u.login,u.freelogin,u.theme,u.time_zone, u.blocked, IF(b.id is null,0,1) as banned, "
    	+ " IF(u.avatar = 0, u.id, u.avatar) as avatar_id, "
    	+ " a.img as avatar_image, "
    	+ " u.avatar_loc as avatar_location FROM forum_users u LEFT JOIN user_ban b ON b.id=u.id LEFT JOIN forum_avatar a ON a.id = u.avatar";
    /**
     * The partner join is appended after the LEFT JOINs, so only users linked to the given partner
     * and partner user id match.
     */
    public static final String FIND_PARTNER_PLAYER = GET_USER + " JOIN game_partner_user AS gpu ON gpu.user_id = u.id WHERE gpu.partner_id=? AND gpu.partner_user_id=?";
    public static final String GET_USER_WHERE = GET_USER + " WHERE";
    public static final String INSERT_CHAT = "INSERT INTO chatlog( game, playerID, tableID, ip, msg ) VALUES(?,?,?,INET_ATON(?),?)";
    public static final String GET_PLAYER_ACCESSRIGHTS = "SELECT number as name FROM webcards WHERE user_id=? AND number LIKE 'OLFT-%'";
    public static final String BLOCK_PLAYER = "UPDATE forum_users SET blocked='Y' WHERE id=?";
    public static final String UNBLOCK_PLAYER = "UPDATE forum_users SET blocked='N' WHERE id=?";
    /**
     * Bans for one week from now. On a repeat ban the original start is kept and only the end
     * moves forward.
     */
    public static final String BAN_PLAYER = "INSERT INTO user_ban(id,start,end) VALUES(?, CURRENT_TIMESTAMP(), DATE_ADD(CURRENT_TIMESTAMP(), INTERVAL 1 WEEK)) ON DUPLICATE KEY UPDATE start=start, end=VALUES(end)";
    public static final String FIND_PARTNER_PLAYER_ID = "SELECT user_id FROM game_partner_user WHERE partner_id=? AND partner_user_id=?";
    
    /**
     * Game key used to filter the resumable, ranking and chat queries. It must be set before those
     * run.
     */
    private String game;
    private GameFactory factory;


    /**
     * Each mapped player gets its ranking refreshed, then the first row is returned, or null when
     * no user has that id.
     */
    public Player findById(int id) {
        String sql = GET_USER + " WHERE u.id=?";
        List<Player> p = getSimpleJdbcTemplate().query(sql, new JdbcPlayerRowMapper(getFactory()), id);
        for(Player player: p) {
        	refreshRanking(player);
        }
        return p.size()>0 ? p.get(0) : null;
    }

    public Player findByLogin(String login) {
        String sql = GET_USER + " WHERE u.login=?";
        List<Player> p = getSimpleJdbcTemplate().query(sql, new JdbcPlayerRowMapper(getFactory()), login);
        for(Player player: p) {
        	refreshRanking(player);
        }
        return p.size()>0 ? p.get(0) : null;
    }
    /**
     * Unlike the other login lookups, this one does not refresh ranking, so rank fields stay at
     * whatever the factory's player holds.
     */
    public Player findByLoginAndPassword(String login, String password) {
        List<Player> players = getSimpleJdbcTemplate().query(GET_USER + " WHERE u.login=? and u.passwd=?", new JdbcPlayerRowMapper(getFactory()), login, password);
    	return players.size()>0 ? players.get(0) : null;
    }
 
    /**
     * COUNT returns a single row, so the flag becomes true when at least one table for this game
     * is disconnected or scheduled within the last 15 minutes. If no row comes back, the flag is
     * left as it was.
     */
    public void refreshResumableGame(Player p) {
        String sql = "SELECT COUNT(ID) FROM game_table,game_player WHERE ID=tableID AND game=? AND playerID=? "
            + "AND ((status='disconnected' AND stamp<=NOW() AND DATE_ADD(stamp,INTERVAL 15 MINUTE)>=NOW()) " // disconnected -> 15 minutes,
            + " OR (status='scheduled' AND planneddate<=NOW() AND DATE_ADD(planneddate,INTERVAL 15 MINUTE)>=NOW()) ) "; // scheduled -> 15 minutes
        List<Boolean> resumable = getSimpleJdbcTemplate().query(sql, new ResumableRowMapper(),game,p.getWebsiteID());
        if(resumable.size()>0)
            p.setResumableGame(resumable.get(0));
    }

   /**
    * Same time window as above, but each matching table is checked against the allowed variants. A
    * row with no variant counts as allowed. Any one accepted row makes the player resumable;
    * otherwise the flag is set to false.
    */
   public void refreshResumableGame(Player p,Set<String> resumableVariants) {
        String sql = "SELECT ID, variant FROM game_table,game_player WHERE ID=tableID AND game=? AND playerID=? "
            + "AND ((status='disconnected' AND stamp<=NOW() AND DATE_ADD(stamp,INTERVAL 15 MINUTE)>=NOW()) " // disconnected -> 15 minutes,
            + " OR (status='scheduled' AND planneddate<=NOW() AND DATE_ADD(planneddate,INTERVAL 15 MINUTE)>=NOW()) )"; // scheduled -> 15 minutes
        boolean resumable = Iterables.any(getSimpleJdbcTemplate().query(sql, new VariantResumableRowMapper(resumableVariants),game,p.getWebsiteID()),new Predicate<Boolean>() {
            public boolean apply(Boolean i) {return i;}
        });
        p.setResumableGame(resumable);
     }

    
  static public class ResumableRowMapper implements ParameterizedRowMapper<Boolean> {
    public Boolean mapRow(ResultSet resultSet, int i) throws SQLException {
        return (resultSet.getInt(1)>0);
     }
  }

  static public class VariantResumableRowMapper implements ParameterizedRowMapper<Boolean> {
    private Set<String> allowed;
        
    public VariantResumableRowMapper(Set<String> allowed) {
        this.allowed=allowed;
    }
        
    public Boolean mapRow(ResultSet resultSet, int i) throws SQLException {
        // True only when the variant is null or in the allowed set and the table ID is positive.
        return (resultSet.getString(2)==null || allowed.contains(resultSet.getString(2))) && (resultSet.getInt(1)>0);
    }
  }
     
    /**
     * Defaults are applied first: 0 games, karma 50 and rankscore 1500. The non-variant row then
     * overwrites them, and each variant row is stored as a per-variant rank. For example, a player
     * with no rows keeps karma 50 and rankscore 1500.
     */
    public void refreshRanking(Player p) {
        try {
            List<RankingDTO> r = getSimpleJdbcTemplate().query(GET_RANKING_QUERY, new RankingRowMapper(), p.getWebsiteID(), game + "%");
            p.setNbGames(0);
            p.setKarma(50);
            p.setRankscore(1500);
            for(RankingDTO rankingDTO: r) {
                if(!rankingDTO.isVariant()) {
                    p.setKarma(rankingDTO.getKarma());
                    p.setNbGames(rankingDTO.getNbGames());
                    p.setRankscore(rankingDTO.getRankscore());
                    p.setActive(rankingDTO.isActive());
                }
                else {
                     p.setRank(rankingDTO.getVariant(),rankingDTO.toRank());
                }
            }
        }
        catch(EmptyResultDataAccessException erdae) {
            p.setNbGames(0);
            p.setKarma(50);
            p.setRankscore(1500);
        }
    }
    
   /**
    * Same as refreshRanking, but karma is never touched, so any karma already on the player
    * survives.
    */
   public void refreshRankingNoKarma(Player p) {
        try {
            List<RankingDTO> r = getSimpleJdbcTemplate().query(GET_RANKING_QUERY, new RankingRowMapper(), p.getWebsiteID(), game + "%");
            p.setNbGames(0);
            p.setRankscore(1500);
            for(RankingDTO rankingDTO: r) {
                if(!rankingDTO.isVariant()) {
                    p.setNbGames(rankingDTO.getNbGames());
                    p.setRankscore(rankingDTO.getRankscore());
                    p.setActive(rankingDTO.isActive());
                }
                else {
                     p.setRank(rankingDTO.getVariant(),rankingDTO.toRank());
                }
            }
        }
        catch(EmptyResultDataAccessException erdae) {
            p.setNbGames(0);
            p.setRankscore(1500);
        }
    }
    


    /**
     * Returns null when the player has no tables for the game, since queryForObject throws the
     * caught exception on an empty result. LIMIT 1 keeps the result to at most one row.
     */
    public PlayingHours getPlayingHours(Player p, String game) {
        PlayingHours dto = null;
        try {
            dto=getSimpleJdbcTemplate().queryForObject(GET_PLAYING_HOURS_QUERY, new ParameterizedRowMapper<PlayingHours>() {
                public PlayingHours mapRow(ResultSet rs, int rowNum) throws SQLException {
                    // Passes the hour column first and the count second.
                    return new PlayingHours(rs.getInt(2),rs.getInt(1));
                }
            }, game, p.getWebsiteID());
        } catch (IncorrectResultSizeDataAccessException irsda) {
            // empty or unknown result, don't care
        }
        return dto;
    }

    public void refreshRankNumber(Player p, String game) {
        // For example, game "abc" with 5 games reads rank_abc_pro, and with 20 or more games reads
        // rank_abc_est.
        String sql = String.format(GET_RANK_NUMBER_QUERY,game,p.getNbGames()<20 ? "pro" : "est");
        try {
            // When the player has no row, the exception is swallowed and the player's rank is left
            // unchanged.
            int number = getSimpleJdbcTemplate().queryForInt(sql,p.getWebsiteID());
            p.setRank(number);
        } catch (IncorrectResultSizeDataAccessException irsda) {
            // empty or unknown result, don't care
        }
    }
    
    public RankingRepository getRankingRepository() {
        return rankingRepository;
    }
    
    public void setRankingRepository(RankingRepository rankingRepository) {
        this.rankingRepository = rankingRepository;
    }

    /**
     * Maps a ranking row into a DTO. The active flag comes from the computed date comparison in
     * the ranking query.
     */
    static public class RankingRowMapper implements ParameterizedRowMapper<RankingDTO> {
        public RankingDTO mapRow(ResultSet resultSet, int i) throws SQLException {
            int karma = resultSet.getInt("karma");
            int nbgames = resultSet.getInt("nbgames");
            double rank = resultSet.getDouble("rankscore");
            String game = resultSet.getString("game");
            boolean active = resultSet.getBoolean("active");
            return new RankingDTO(karma, rank, game,nbgames,active);
        }
    }

    public void addGamePlayer(Table t, Player p) {
        long tableID=t.getTableID();
        int wwwwID=p.getWebsiteID();
        int score=p.getScore();

        recordPlayerScore(tableID, wwwwID, score);
    }
    
    /**
     * Updates first and inserts only when no row was affected, so a (table, player) pair normally
     * ends up with a single score row.
     */
    public void recordPlayerScore(long tableID,int wwwwID, int score) {
        int updated = getSimpleJdbcTemplate().update(UPDATE_PLAYER_QUERY,score,tableID,wwwwID);
        if (updated == 0) {
        	getSimpleJdbcTemplate().update(INSERT_PLAYER_QUERY,tableID,wwwwID,score);
        }
    }

    public RankingDTO getRanking(Player player,String game) {
        // The game is matched with LIKE without an added %, and queryForObject throws unless
        // exactly one row matches.
        return getSimpleJdbcTemplate().queryForObject(GET_RANKING_QUERY,new RankingRowMapper(),player.getWebsiteID(),game);
    }
    
    public void updateKarma(Player player, String game) {
        getSimpleJdbcTemplate().update(UPDATE_KARMA_QUERY, player.getWebsiteID(), game, player.getKarma());
    }

    public void updateRankKarma(Player player, String game) {
        updateRankKarma(game,player.getWebsiteID(),player.getRankscore(),player.getKarma());
    }
    
    /**
     * Writes to the player whose id is dowId, without needing a Player object. The player overload
     * delegates here.
     */
    public void updateRankKarma(String game,int dowId, double newRankScore, int newKarma) {
        getSimpleJdbcTemplate().update(UPDATE_RANK_KARMA_QUERY, dowId, game, newRankScore, newKarma);
    }

    public void updateRankKarmaAndNbGames(Player player, String game) {
        updateRankKarmaAndNbGames(game,player.getWebsiteID(),player.getRankscore(),player.getKarma());
    }    

    public void updateRankKarmaAndNbGames(String game, int dowId, double newRankScore, int newKarma) {
        getSimpleJdbcTemplate().update(UPDATE_RANK_KARMA_NBGAMES_QUERY, dowId, game, newRankScore, newKarma);
    }

    public void updateRank(Player player, String game) {
        getSimpleJdbcTemplate().update(UPDATE_RANK_QUERY, player.getWebsiteID(), game, player.getRankscore());
    }

    public void updateRankAndNbGames(Player player, String game) {
        getSimpleJdbcTemplate().update(UPDATE_RANK_NBGAMES_QUERY, player.getWebsiteID(), game, player.getRankscore());
    }

    public int getScoreForTable(Table t, Player p) {
        return getSimpleJdbcTemplate().queryForInt(GET_PLAYER_SCORE_QUERY,t.getTableID(),p.getWebsiteID());
    }

    public void logChat(GameClient c, String msg) {
        getSimpleJdbcTemplate().update(INSERT_CHAT,game,c.getWebsiteID(),c.getTableNoSync()!=null && c.getTableNoSync().getTableID()>0 ? c.getTableNoSync().getTableID() : null, StringUtils.substringBeforeLast(c.getAddressString().substring(1),":"),msg);
    }

    public void refreshAccessRights(Player p) {
        int wwwwID=p.getWebsiteID();
        PBGame.AccessRights accessRights=getPlayerAccessRights(wwwwID);
        p.setAccessRights(accessRights);
    }
    /**
     * Each webcard number that starts with the prefix in the query becomes one Right message,
     * through a column aliased to name. With no matches, the result is an AccessRights with an
     * empty list.
     */
    public PBGame.AccessRights getPlayerAccessRights(int wwwwID){
        ParameterizedProtobufRowMapper<PBGame.AccessRights.Right> rm=ParameterizedProtobufRowMapper.newInstance(PBGame.AccessRights.Right.newBuilder());
        List<PBGame.AccessRights.Right> rights=getSimpleJdbcTemplate().query(GET_PLAYER_ACCESSRIGHTS, rm, wwwwID);
        PBGame.AccessRights accessRights=PBGame.AccessRights.newBuilder().addAllRights(rights).build();
        return accessRights;
    }

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public void setFactory(GameFactory factory) {
		this.factory = factory;
	}

	public GameFactory getFactory() {
		return factory;
	}
    
    /**
     * The in-memory flag is set before the database write, so the object changes even if the
     * update fails.
     */
    public void block(Player p){
    	p.setBlocked(true);
    	getSimpleJdbcTemplate().update(BLOCK_PLAYER, p.getWebsiteID());
    }

    public void unblock(Player p){
    	p.setBlocked(false);
    	getSimpleJdbcTemplate().update(UNBLOCK_PLAYER, p.getWebsiteID());
    }
    
    /**
     * Marks the player banned and records a one-week ban through the upsert above.
     */
    public void ban(Player p){
    	p.setBanned(true);
    	getSimpleJdbcTemplate().update(BAN_PLAYER, p.getWebsiteID());
    }
    

    /**
     * Looks up a player through the partner mapping. No ranking refresh is done, and null is
     * returned when there is no link.
     */
    public Player findByPartnerId(SessionCredentials credentials) {
        List<Player> players = getSimpleJdbcTemplate().query(FIND_PARTNER_PLAYER, new JdbcPlayerRowMapper(getFactory()), credentials.getPartnerID(), credentials.getPartnerUserID());
        return players.size()>0 ? players.get(0) : null;
    }
    

}
