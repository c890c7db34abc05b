package com.ralretia.mm;

/**
 * Base class of the items shown on the board: holds the item's unique id.
 */
public abstract class AbstractGameItem implements GameItem {

	private final String fUUID;

	protected AbstractGameItem(String uuid) {
		fUUID = uuid;
	}

	@Override
	public String getUUID() {
		return fUUID;
	}

	@Override
	public boolean isMultipleElementItem() {
		return false;
	}
}
