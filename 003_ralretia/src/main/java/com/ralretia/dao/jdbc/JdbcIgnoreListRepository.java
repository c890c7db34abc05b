/*
 * Stores a player's ignore list in the same BuddyList and Buddy types used for buddies, without
 * any session or status lookup. Loading joins ignore rows to user logins, one row per ignored
 * user. An inline row mapper builds entries with time 0 and unknown status and returns null when
 * no login exists, and those nulls are skipped. add inserts through a SimpleJdbcInsert built in
 * initTemplateConfig and returns an entry with the generated key; remove deletes by that key.
 */
package com.ralretia.dao.jdbc;

import com.ralretia.dao.IgnoreListRepository;
import com.ralretia.game.BuddyList;
import com.ralretia.game.BuddyList.Buddy;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.simple.ParameterizedRowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcDaoSupport;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

public class JdbcIgnoreListRepository extends SimpleJdbcDaoSupport implements IgnoreListRepository {

	public static final String  GETIGNORE_QUERY = "SELECT i.id,i.ignore_id,u.login "+
												 "FROM forum_user_ignore as i LEFT JOIN forum_users as u ON u.id = i.ignore_id "+
												 "WHERE i.user_id=? "+
												 "GROUP BY i.ignore_id";

	
	private SimpleJdbcInsert insertIgnore;
	
	/**
	 * Built after the superclass setup so the data source is set; only ignore_id and user_id are
	 * written, and id comes back as the generated key.
	 */
	protected void initTemplateConfig() {
		super.initTemplateConfig();
		insertIgnore = new SimpleJdbcInsert(getDataSource())
			.withTableName("forum_user_ignore")
			.usingGeneratedKeyColumns("id")
			.usingColumns("ignore_id","user_id");
	}	
	
    public BuddyList findByPlayerID(int pid) {
    	BuddyList b = new BuddyList();
    	refreshIgnoreList(b,pid);
    	return b;
    }
    
    public void refreshIgnoreList(BuddyList b, int pid) {
		String sql = GETIGNORE_QUERY;
		// Columns are read by position and follow GETIGNORE_QUERY: row id, ignored user id, login.
		List<Buddy> buddies = getSimpleJdbcTemplate().query(sql,new ParameterizedRowMapper<BuddyList.Buddy>() {

			
			public BuddyList.Buddy mapRow(ResultSet resultSet, int rowNum) throws SQLException {
                int bid = resultSet.getInt(1);
                int bud_id = resultSet.getInt(2);
                String login = resultSet.getString(3);
                // A null login means the LEFT JOIN found no user for ignore_id; such rows return
                // null.
                if (login != null) {
                    Buddy buddy = new Buddy(bid, bud_id, 0l, BuddyList.Status.UNKNOWN_STATUS, login);
                    return buddy;
                } else {
                    return null;
                }
            }
        }, pid);
		for (Buddy buddy : buddies) {
			if (buddy != null)
				b.add(buddy);
		}
    }
    
    public Buddy add(String ignore_name,int ignoreID, int playerID) {
    	Map<String, Object> parameters = new HashMap<String, Object>(3);
    	parameters.put("ignore_id", ignoreID);
    	parameters.put("user_id", playerID);
    	Number key = getInsertIgnore().executeAndReturnKey(parameters);
    	// Time is 0 and status unknown, the same values the loader gives every entry.
    	return new Buddy(key.intValue(),ignoreID,(long) 0, BuddyList.Status.UNKNOWN_STATUS, ignore_name);
    }
    
    public void remove(Buddy buddy) {
    	String sql = "DELETE FROM forum_user_ignore WHERE id=?";
    	// Deletes by the row id of forum_user_ignore.
    	getSimpleJdbcTemplate().update(sql,buddy.getId());
    }

	public SimpleJdbcInsert getInsertIgnore() {
		return insertIgnore;
	}

	public void setInsertIgnore(SimpleJdbcInsert insertIgnore) {
		this.insertIgnore = insertIgnore;
	}

}
