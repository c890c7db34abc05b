/*
 * Declares a buddy list that is filled from separate fields or from BuddyList.Buddy values. It is
 * read by index, by player ID or as an enumeration, and is checked by client or website ID.
 */
package com.ralretia.game;

import java.util.Enumeration;

public interface ContactList {

	public boolean empty();

	public int size();

	public void add(int webID, int playerID, long lastActivity, String name,
			String status);

	public void add(BuddyList.Buddy buddy);
	
	public void remove(int index);

	public BuddyList.Buddy get(int index);

	public BuddyList.Buddy getByID(int playerID);

	public void clear();

	public void clearStatus();

	public boolean contains(GameClient contact);

	public boolean contains(int websiteID);

	public Enumeration<BuddyList.Buddy> elements();

}
