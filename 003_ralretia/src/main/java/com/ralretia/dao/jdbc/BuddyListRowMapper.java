/*
 * Maps one row of the buddy query to a Buddy and works out the buddy's online status from the
 * session time and action. A row with no login maps to null, and callers skip it. A session seen
 * within 300 seconds of the "now" given at construction is classified by substrings of its action.
 * A match gives a playing-other status with a two-letter code, any other action gives browsing,
 * and an older or missing session gives disconnected.
 */
package com.ralretia.dao.jdbc;

import com.ralretia.game.BuddyList;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;

public class BuddyListRowMapper implements ParameterizedRowMapper<BuddyList.Buddy> {

	private Logger log = LoggerFactory.getLogger(getClass()); 
	/**
	 * Reference time in the same units as forum_ses.time_sec; the mapper compares the two by
	 * subtraction.
	 */
	private int now;
	
	public BuddyListRowMapper(long now) {
		// Narrowed to int so it can be subtracted directly from the integer session time.
		this.now = (int) now;
	}
	
	@Override
    public BuddyList.Buddy mapRow(ResultSet resultSet, int rowNum) throws SQLException {
		int bid = resultSet.getInt(1);
        int bud_id = resultSet.getInt(2);
        int date = resultSet.getInt(3);
        // A missing session time (no matching forum_ses row) becomes -1, so the date > 0 check
        // fails and the status stays disconnected.
        if (resultSet.wasNull()) {
        	date = -1;
        }
        String action = resultSet.getString(4);
        String login = resultSet.getString(5);
        if (login != null) {
        	log.debug("buddy: {} {} {}",login,now,date,action);
        	BuddyList.Status s = new BuddyList.Status(BuddyList.Status.DISCONNECTED);
        	if (date > 0) {
                // Example: now 1000 and date 800 give 200, which is within 300, so the status is
                // taken from the action; date 600 gives 400 and the buddy stays disconnected.
                long timediff = now - date;
                log.debug("buddy: {} < {} == {} [{}]", now, date, timediff, action);
                // session seen within the last 300 seconds: derive the status from its action
                if (timediff <= 300) {
                	if (action != null) {
	                	// The branches are tested in order and the first substring found wins, so
	                	// an action matching several patterns takes the earliest code.
	                	if (action.indexOf("t=playtt") >= 0 || action.indexOf("t=adrplaywanadoo") >= 0) {
	                		s = new BuddyList.Status(BuddyList.Status.PLAYING_OTHER,"TT");
	                	} else if (action.indexOf("t=playgof") >= 0 || action.indexOf("t=gofplaywanadoo") >= 0) {
	                		s = new BuddyList.Status(BuddyList.Status.PLAYING_OTHER,"GF");
	                	} else if (action.indexOf("t=playqn") >= 0) {
	                		s = new BuddyList.Status(BuddyList.Status.PLAYING_OTHER,"QN");
	                	} else if (action.indexOf("t=playds") >= 0) {
	                		s = new BuddyList.Status(BuddyList.Status.PLAYING_OTHER,"DS");
	                	} else {
	                		s = new BuddyList.Status(BuddyList.Status.BROWSING);
	                	}
                	} else {
                		s = new BuddyList.Status(BuddyList.Status.BROWSING);
                	}
                }
        	}
        	// A missing time (-1) is stored as 0.
        	return new BuddyList.Buddy(bid,bud_id,date > 0 ? date : 0,s,login);
        } else {
        	// No login means the LEFT JOIN found no user for bud_id.
        	return null;
        }
    }
}
