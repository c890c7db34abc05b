/*
 * Loads, refreshes, inserts and deletes a player's buddy rows through Spring's SimpleJdbcTemplate.
 * Full loads and status refreshes run the same join of buddy rows, user logins and sessions,
 * grouped per buddy. Both map rows with BuddyListRowMapper against the caller's current time and
 * drop null rows. updateBuddyListStatus queries only buddies whose status is unknown and copies
 * each new status onto the matching existing entry by buddy row id. The insert helper is created
 * in initTemplateConfig, after the DAO support has its data source.
 */
package com.ralretia.dao.jdbc;

import com.ralretia.dao.BuddyListRepository;
import com.ralretia.game.BuddyList;
import com.ralretia.game.BuddyList.Buddy;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.simple.SimpleJdbcDaoSupport;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

public class JdbcBuddyListRepository extends SimpleJdbcDaoSupport implements BuddyListRepository  { 

	private Logger log = LoggerFactory.getLogger(getClass()); 
	
	/**
	 * GROUP BY buddy.bud_id yields one row per buddy, even when the buddy has several session
	 * rows.
	 */
	public static final String  GETBUDDY_QUERY = "SELECT buddy.id, buddy.bud_id, forum_ses.time_sec, forum_ses.action, u.login "+
												 "FROM forum_buddy as buddy LEFT JOIN forum_users as u ON u.id = buddy.bud_id "+
												 "LEFT JOIN forum_ses ON buddy.bud_id=forum_ses.user_id "+
												 "WHERE buddy.user_id=? "+
												 "GROUP BY buddy.bud_id";

	
	private SimpleJdbcInsert insertBuddy;
	
	/**
	 * Runs after the superclass setup so getDataSource() is available; the insert writes only
	 * bud_id and user_id and returns the generated id.
	 */
	protected void initTemplateConfig() {
		super.initTemplateConfig();
		insertBuddy = new SimpleJdbcInsert(getDataSource())
			.withTableName("forum_buddy")
			.usingGeneratedKeyColumns("id")
			.usingColumns("bud_id","user_id");
	}	
	
	public BuddyList findByPlayerID(int pid, long now) {
		BuddyList b = new BuddyList();
		refreshBuddyList(b,pid,now);
		return b;
	}
	
	public void refreshBuddyList(BuddyList b, int pid, long now) {
		String sql = GETBUDDY_QUERY;
		// pid binds the single ? placeholder; null rows from buddies without a login are skipped
		// below.
		List<Buddy> buddies = getSimpleJdbcTemplate().query(sql,new BuddyListRowMapper(now),pid); 
		for (Buddy buddy : buddies) {
			if (buddy != null)
				b.add(buddy);
		}
	}
    
    public void updateBuddyListStatus(BuddyList b, int playerID, long now) {
    	// Tracks whether any id was appended; without it the query would end with an empty IN ()
    	// list.
    	boolean unknown = false;
    	String st = "SELECT buddy.id,buddy.bud_id,forum_ses.time_sec,forum_ses.action,u.login  "+
            "FROM forum_buddy as buddy LEFT JOIN forum_users as u ON u.id = buddy.bud_id "+
            "LEFT JOIN forum_ses ON buddy.bud_id=forum_ses.user_id "+
            "WHERE buddy.user_id=? AND buddy.bud_id IN (";
    	String endst = ") GROUP BY buddy.bud_id";
    	StringBuffer stbuf = new StringBuffer();
    	stbuf.append(st);
    	// only buddies with an unknown status are queried again
    	Enumeration<Buddy> e = b.elements();
    	while (e.hasMoreElements()) {
	    	Buddy bud = e.nextElement();
	    	log.debug("bud: {}",bud);
	    	if (bud.hasUnknownStatus()) {
		    	// Buddy ids are ints appended straight into the SQL; only playerID is bound as a
		    	// parameter.
		    	stbuf.append(bud.getBuddyId());
		    	stbuf.append(',');
		    	unknown = true;
	       	}
    	}
    	if (unknown) {
	    	// Drops the trailing comma: ids 5 and 9 give "IN (5,9," which becomes "IN (5,9) GROUP
	    	// BY buddy.bud_id".
	    	stbuf.setLength(stbuf.length()-1);
	    	stbuf.append(endst);
	    	log.debug("updateBuddy: query={}",stbuf);
	    	List<Buddy> buddies = getSimpleJdbcTemplate().query(stbuf.toString(),new BuddyListRowMapper(now),playerID);
	    	log.debug("bud3: {}",buddies);
	    	for (Buddy buddy : buddies) {
	    		log.debug("bud2: {}",buddy);
	    		if (buddy == null)
	    			continue;
	    		// Matches on the buddy row id, so a result for an entry no longer in the list is
	    		// ignored.
	    		Buddy realbuddy = b.get(buddy.getId());
	    		log.debug("bud25: {}",realbuddy);
	    		if (realbuddy != null) {
	    			realbuddy.setStatus(buddy.getStatus());
	    		}
	    	}
    	}
    }
    
    public Buddy add(String buddy_name,int buddyID, int playerID) {
    	Map<String, Object> parameters = new HashMap<String, Object>(3);
    	parameters.put("bud_id", buddyID);
    	parameters.put("user_id", playerID);
    	Number key = getInsertBuddy().executeAndReturnKey(parameters);
    	// The new entry starts with unknown status, so the next updateBuddyListStatus call will
    	// query it.
    	return new Buddy(key.intValue(),buddyID,(long) playerID,BuddyList.Status.UNKNOWN_STATUS, buddy_name);
    }
    
    public void remove(Buddy buddy) {
    	String sql = "DELETE FROM forum_buddy WHERE id=?";
    	// Deletes by the row id from forum_buddy, not by bud_id.
    	getSimpleJdbcTemplate().update(sql,buddy.getId());
    }

	public SimpleJdbcInsert getInsertBuddy() {
		return insertBuddy;
	}

	public void setInsertBuddy(SimpleJdbcInsert insertBuddy) {
		this.insertBuddy = insertBuddy;
	}

}
