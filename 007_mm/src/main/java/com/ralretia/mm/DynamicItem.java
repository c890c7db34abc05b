package com.ralretia.mm;

import java.util.List;

/**
 * Lists every image resource name needed to display this item.
 */
public interface DynamicItem {
	/**
	 * @return A vector of all the names of the resource URLS needed to display
	 * this item.
	 */
	public List<String> getAllImages();
}
