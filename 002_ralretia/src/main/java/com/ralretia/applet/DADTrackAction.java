package com.ralretia.applet;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * What follows the pointer during a drag and drop (see Control.getTracker).
 */
public interface DADTrackAction {

	/**
	 * Draws the dragged object at cur, on each frame of the drag.
	 *
	 * @param candrop whether the control under the pointer takes it
	 */
	void display(GraphicDevice g, MouseEvent e, Point first, Point old, Point cur, int display, boolean candrop);

	void drag(MouseEvent e, Point first, Point old, Point cur);

	void release();

	/** Where the pointer holds the object, from its left edge. */
	int getDx();

	/** Where the pointer holds the object, from its top edge. */
	int getDy();
}
