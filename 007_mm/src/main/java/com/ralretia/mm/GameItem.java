package com.ralretia.mm;

/**
 * Interface for things that we want to display on the board.
 */
public interface GameItem {
	public String getUUID();

    /**
     * @return The root path to the image resource of this item.  From this root
     * there may be several images for a single item.
     */
    public String getImageID();
    public boolean isMultipleElementItem();
}
