/*
 * Card contract: a display name plus a settable unique integer ID.
 */
package com.ralretia.game;

public interface Card {
	String getName();
	public int getUniqueID();
	boolean hasUniqueID();
	public void setUniqueID(int id);
}
