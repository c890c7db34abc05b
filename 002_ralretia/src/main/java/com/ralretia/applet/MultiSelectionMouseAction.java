/*
 * The press fixes one target state, the opposite of the pressed item's state. The drag then brings
 * every selectable item it crosses to that state and fires each change.
 */
package com.ralretia.applet;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Turns over the item pressed, then gives the same state to every item the pointer drags over.
 */
public class MultiSelectionMouseAction implements View.MouseAction {

	private final Selectable fSelectable;
	/**
	 * Select or deselect, chosen once at the press and used for the whole drag.
	 */
	private boolean fSelect;

	public MultiSelectionMouseAction(Selectable selectable) {
		fSelectable = selectable;
	}

	public boolean begin(MouseEvent e, Point p) {
		int index = fSelectable.hit(p);
		if (index < 0 || !fSelectable.canSelect(index)) {
			return false;
		}
		fSelect = !fSelectable.isSelected(index);
		apply(index);
		return true;
	}

	public boolean drag(MouseEvent e, Point first, Point old, Point cur) {
		int index = fSelectable.hit(cur);
		// Items already in the target state are skipped, so an item is fired only when its state
		// changes.
		if (index >= 0 && fSelectable.canSelect(index) && fSelectable.isSelected(index) != fSelect) {
			apply(index);
		}
		// True even over empty space, so the drag goes on.
		return true;
	}

	private void apply(int index) {
		if (fSelect) {
			fSelectable.select(index);
		} else {
			fSelectable.deselect(index);
		}
		fSelectable.fire(index);
	}

	public boolean end(MouseEvent e, Point p) {
		return true;
	}

	public void display(GraphicDevice g, MouseEvent e, Point first, Point old, Point cur, int display) {
	}

	public void done(MouseEvent e) {
	}
}
