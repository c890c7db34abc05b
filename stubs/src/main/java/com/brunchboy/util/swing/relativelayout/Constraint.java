package com.brunchboy.util.swing.relativelayout;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Stands in for the constraint of the relative layout library: where a component goes, worked
 * out from the size of its container.
 */
public interface Constraint {

	/**
	 * The component's bounds in a container of the given inner size.
	 */
	Rectangle getBounds(Dimension container);
}
