/*
 * Keeps the game_table row of each game table and moves it through the statuses reserved,
 * scheduled, disconnected and ended, along with its options, checkpoint data and the ID of the
 * first player to disconnect. initTemplateConfig builds the SimpleJdbcInsert that create and
 * recordTable use to insert rows and get the generated id back. resume sets a table to scheduled,
 * disconnect clears its access fields, and finish records the final status. The game set through
 * setGame is read only by findResumeNow; the other queries take the game as an argument or work on
 * a table ID alone.
 */
package com.ralretia.dao.jdbc;

import com.ralretia.dao.ScheduledTableDTO;
import com.ralretia.dao.TableRepository;
import com.ralretia.game.Constants;
import com.ralretia.game.Player;
import com.ralretia.game.Table;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcDaoSupport;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

public class JdbcTableRepository extends SimpleJdbcDaoSupport implements TableRepository {

	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Finds the latest table the player sits at that either disconnected, or was scheduled to
	 * start, within the last 15 minutes.
	 */
	public static final String FIND_RESUME_NOW_QUERY = "SELECT ID FROM game_table t INNER JOIN game_player p ON t.ID=p.tableID "
		+ "WHERE game=? AND playerID=? AND ((status='disconnected' AND stamp<=NOW() AND DATE_ADD(stamp,INTERVAL 15 MINUTE)>=NOW()) " +
		" OR (status='scheduled' AND planneddate<=NOW() AND DATE_ADD(planneddate,INTERVAL 15 MINUTE)>=NOW()) " +
		" ) ORDER BY stamp DESC LIMIT 1";
	public static final String RESUME_QUERY = "UPDATE game_table SET status='scheduled', planneddate=NOW(), acceptingplayers=?, password=? WHERE ID=?";
	public static final String DISCONNECT_QUERY = "UPDATE game_table SET status='disconnected', planneddate=NULL, acceptingplayers=NULL, password=NULL WHERE ID=?";
	/**
	 * For days=7 this selects tables dated between 7 and 5 days before today, inclusive.
	 */
	public static final String FIND_DISCONNECTED_QUERY = "SELECT id from game_table WHERE game=? AND data IS NOT NULL AND status = 'disconnected' and date BETWEEN DATE_SUB(CURDATE(), INTERVAL ? DAY) AND DATE_SUB(CURDATE(), INTERVAL ? DAY)";
	public static final String FLUSH_DISCONNECTED_QUERY = "UPDATE game_table set data=NULL,stamp=stamp WHERE game=? AND data IS NOT NULL AND status = 'disconnected' and date BETWEEN DATE_SUB(CURDATE(), INTERVAL ? DAY) AND DATE_SUB(CURDATE(), INTERVAL ? DAY)";
	public static final String RESERVE_QUERY = "UPDATE game_table SET status='reserved',options=?,data='x' WHERE id=?";
	public static final String FIND_SCHEDULED_QUERY = "SELECT password,nbrounds,options, variant FROM game_table WHERE id=? AND status='scheduled'";
	public static final String FIND_DATA_QUERY = "SELECT data FROM game_table WHERE id=?";
	public static final String UPDATE_DATA_QUERY = "UPDATE game_table SET data=? WHERE id=?";
	/**
	 * Assigning stamp to itself keeps its stored value through the update.
	 */
	public static final String UPDATE_TABLE_QUERY = "UPDATE game_table SET date=?,status=?,disconnectedID=?,stamp=stamp WHERE id=?";
	public static final String LAST_DISCONNECTED_QUERY = "SELECT disconnectedID FROM game_table WHERE ID=?";
	/**
	 * Indexed by the cause argument of finish: 0 gives "ended" and 1 gives "disconnected"; any
	 * other value throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] CAUSE = new String[] {"ended", "disconnected"};
	/**
	 * The IS NULL condition lets only the first call for a table record a player.
	 */
	public static final String SET_FIRST_DISCONNECTED_QUERY = "UPDATE game_table SET disconnectedID=? WHERE ID=? AND disconnectedID IS NULL";

	private SimpleJdbcInsert insertTable;

	private String game;
	
	/**
	 * Runs once the data source is set; insertTable stays null until then, and create and
	 * recordTable need it.
	 */
	protected void initTemplateConfig() {
		super.initTemplateConfig();
		this.setInsertTable(new SimpleJdbcInsert(getDataSource()).
				withTableName("game_table").
				usingGeneratedKeyColumns("id").
				usingColumns("status", "options", "variant", "date", "game"));
	}

	public void disconnect(long tid) {
		getSimpleJdbcTemplate().update(DISCONNECT_QUERY, tid);
	}

	public long findResumeNow(int joiningID) {
		long retval;
		try {
			retval = getSimpleJdbcTemplate().queryForLong(FIND_RESUME_NOW_QUERY, game, joiningID);
		} catch (EmptyResultDataAccessException erdae) {
			retval = -1; 
		}
		return retval;
	}

	public long create(long tm, Table t) {
        // Here tm is in milliseconds and is truncated to midnight, whereas finish takes seconds.
        Date date = DateUtils.truncate(new Date(tm), Calendar.DATE);
        String gameType = t.getGameType();
        String status = "reserved";
		String options = t.getOptionsAsString();
        String variant = t.getVariant();
		return recordTable(gameType, variant, options, status, date);
	}

	public long recordTable(String gameType, String variant, String options, String status, Date date) {

		Map<String,Object> args = new HashMap<String,Object>();
		args.put("date", date);
		args.put("game", gameType);
		args.put("status", status);
		args.put("options", options);
		args.put("variant", variant);

 		Number l = getInsertTable().executeAndReturnKey(args);
		
		// 0 stands for "no key returned".
		return (l != null) ? l.longValue() : 0; 
	}

	public void resume(long tid, int joiningpid, String password) {
		// Parameter order follows the placeholders: the joining player ID goes into
		// acceptingplayers.
		getSimpleJdbcTemplate().update(RESUME_QUERY, joiningpid, password, tid);
	}

	public SimpleJdbcInsert getInsertTable() {
		return insertTable;
	}

	public void setInsertTable(SimpleJdbcInsert insertTable) {
		this.insertTable = insertTable;
	}

	/**
	 * Returns the IDs of the game's disconnected tables that still hold data and whose date lies
	 * in the same window FLUSH_DISCONNECTED_QUERY uses, for example 7 to 5 days ago when days=7.
	 */
	public List<Long> findDisconnectedSince(int days, String game) {
		return getSimpleJdbcTemplate().query(
				JdbcTableRepository.FIND_DISCONNECTED_QUERY,
				new ParameterizedRowMapper<Long>() {
					public Long mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						return rs.getLong(1);
					}
				},
				game,
				days,
				days-2
				);
	}

	@Deprecated
	public void flushDisconnectedSince(int days) {
		flushDisconnectedSince(days, null);
	}
	public void flushDisconnectedSince(int days, String game) {
		// Clears only the data column; status and stamp stay as they were.
		getSimpleJdbcTemplate().update(
					JdbcTableRepository.FLUSH_DISCONNECTED_QUERY,
					game,
					days,
					days-2
					);
	}

	public void reserve(Table table) {
		getSimpleJdbcTemplate().update(RESERVE_QUERY, 
				table.getOptionsAsString(),
				table.getTableID());
	}

	public ScheduledTableDTO findScheduledTable(long tableid) {
		List<ScheduledTableDTO> t = getSimpleJdbcTemplate().query(
				JdbcTableRepository.FIND_SCHEDULED_QUERY, 
				new ParameterizedRowMapper<ScheduledTableDTO>() {
					@Override
					public ScheduledTableDTO mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						String pass = rs.getString(1);
						int nbrounds = rs.getInt(2);
						String options = rs.getString(3);
						String variant = rs.getString(4);
						// The flags come from substring search: options "rated,lurkable" gives
						// rated and lurkable both true.
						boolean rated = options.indexOf("rated") >= 0;
						boolean lurkable = options.indexOf("lurkable") >= 0;
						return new ScheduledTableDTO(pass, rated, lurkable, nbrounds, variant);
					}
				}, tableid);
		// null when the table is missing or not in the scheduled status.
		return (t.size() > 0) ? t.get(0) : null;
	}

	public byte[] findData(long tableid) {
		List<Object> t = getSimpleJdbcTemplate().query(
				JdbcTableRepository.FIND_DATA_QUERY, 
				new ParameterizedRowMapper<Object>() {
					@Override
					public Object mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						return rs.getBytes(1);
					}
				}, tableid);
		// null when no row exists; a row whose data column is NULL also yields null.
		return (t.size() > 0) ? (byte[])t.get(0) : null;
	}

	public void updateData(Table t) {
		getSimpleJdbcTemplate().update(
				JdbcTableRepository.UPDATE_DATA_QUERY, 
				t.getLastCheckpoint(),
				t.getTableID());
	}

	public void finish(long tm, Table t, int cause) {
		// -1 records that no player disconnected.
		finish(tm, t, cause, -1);
	}
	
	public void finish(long tm, Table t, int cause, int disconnectedID) {
        // tm is in seconds here, so it is multiplied by 1000 before the date is truncated to
        // midnight.
        Date date = DateUtils.truncate(new Date(tm * 1000), Calendar.DATE);
		getSimpleJdbcTemplate().update(
				JdbcTableRepository.UPDATE_TABLE_QUERY, 
				date,
				CAUSE[cause],
				disconnectedID,
				t.getTableID());
		// An ended table no longer needs its checkpoint data
		if(cause == Constants.END_NORMAL) {
			getSimpleJdbcTemplate().update(
					JdbcTableRepository.UPDATE_DATA_QUERY, 
					null,
					t.getTableID());			
		}
	}

	public int getLastDisconnectedID(Table t) {
		// Throws when the table row is missing; a NULL disconnectedID comes back as 0.
		return getSimpleJdbcTemplate().queryForInt(
				JdbcTableRepository.LAST_DISCONNECTED_QUERY, 
				t.getTableID());
	}

	@Override
	public boolean setFirstDisconnectedID(Table t, Player disconnected) {
		// true only when this call wrote the ID; false when an ID was already set or the table
		// does not exist.
		return getSimpleJdbcTemplate().update(
				JdbcTableRepository.SET_FIRST_DISCONNECTED_QUERY, 
				disconnected.getWebsiteID(),
				t.getTableID()) == 1;
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}
}
