package com.ralretia.applet;

import java.awt.Point;

/**
 * A control made of items that a MultiSelectionMouseAction selects and deselects.
 */
public interface Selectable {

	/** The item under p, or -1. */
	int hit(Point p);

	boolean canSelect(int index);

	boolean isSelected(int index);

	void select(int index);

	void deselect(int index);

	/** Tells the control's listeners that the item changed. */
	void fire(int index);
}
