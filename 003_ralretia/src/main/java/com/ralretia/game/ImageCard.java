package com.ralretia.game;

/**
 * Implemented by cards having an item displayable
 * 
 */

public interface ImageCard {

	/**
	 * get the image int ID that can be resolved from an image ID table.
	 */
	public int getImageIntID();

}
