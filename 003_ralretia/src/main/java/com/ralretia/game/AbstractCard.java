/*
 * Gives a card a base name and, once a UnicityManager is attached, a display name that appends the
 * manager's ID in parentheses. The unique-ID methods forward to that manager, so it must be set
 * before they are called.
 */
package com.ralretia.game;

public abstract class AbstractCard implements ImageCard, Card {

	public static interface UnicityManager {
		void setUniqueID(Card c, int id);

		boolean hasUniqueID(Card c);

		int getUniqueID(Card c);

		Card getFromUniqueID(int id);
	}

	protected String fName;
	protected UnicityManager fManager;
	private String fRealName;

	public AbstractCard() {

	}

	public AbstractCard(String name) {
		fName = name;
	}

	public synchronized void setUnicityManager(UnicityManager man) {
		fManager = man;
		fRealName = null;
	}

	@Override
	public synchronized String getName() {
		// The result is cached until setUnicityManager or setUniqueID clears it. For example, name
		// "ace" with ID 3 yields "ace(3)".
		if (fRealName == null) {
			StringBuffer buf = new StringBuffer();
			buf.append(fName);
			if (fManager != null) {
				buf.append('(').append(fManager.getUniqueID(this)).append(')');
			}
			fRealName = buf.toString();
		}
		return fRealName;
	}

	public synchronized int getUniqueID() {
		return fManager.getUniqueID(this);
	}

	public synchronized boolean hasUniqueID() {
		return fManager.hasUniqueID(this);
	}

	public synchronized void setUniqueID(int id) {
		fManager.setUniqueID(this, id);
		fRealName = null;
	}
}
