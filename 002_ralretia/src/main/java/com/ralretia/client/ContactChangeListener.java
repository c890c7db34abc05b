package com.ralretia.client;

import com.ralretia.game.ContactList;

/**
 * Told each time a buddy or ignore list changes.
 */
public interface ContactChangeListener {

	void contactChanged(ContactList list);
}
