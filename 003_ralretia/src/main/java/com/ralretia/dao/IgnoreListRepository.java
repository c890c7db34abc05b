/*
 * Declares ignore list storage using the BuddyList and Buddy types, without a date criterion.
 */
package com.ralretia.dao;

import com.ralretia.game.BuddyList;

public interface IgnoreListRepository {

	BuddyList findByPlayerID(int playerId);

	void refreshIgnoreList(BuddyList ignoreList, int playerId);

	void remove(BuddyList.Buddy toRemove);

	BuddyList.Buddy add(String login, int buddyID, int playerID);

}
