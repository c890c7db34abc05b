/*
 * Declares buddy list storage by player id: loading or refreshing a BuddyList with a date
 * criterion, updating its status, and adding or removing one Buddy.
 */
package com.ralretia.dao;

import com.ralretia.game.BuddyList;

public interface BuddyListRepository {

	BuddyList findByPlayerID(int playerId, long datecriteria);

	void refreshBuddyList(BuddyList buddyList, int playerId, long datecriteria);

	void updateBuddyListStatus(BuddyList buddyList, int playerID, long datecriteria);

	void remove(BuddyList.Buddy toRemove);

	BuddyList.Buddy add(String login, int buddyID, int playerID);

}
