/*
 * Each component that has a Constraint gets the bounds that constraint gives for the area inside
 * the insets, shifted by the left and top insets; preferred and minimum sizes span the components'
 * current bounds.
 */
package com.brunchboy.util.swing.relativelayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the relative layout library's layout: each component is placed where its
 * Constraint puts it in the container; a component added without one keeps its bounds.
 */
public class RelativeLayout implements LayoutManager2 {

	private final Map<Component, Constraint> fConstraints = new HashMap<Component, Constraint>();

	public void addLayoutComponent(Component comp, Object constraints) {
		if (constraints instanceof Constraint)
			fConstraints.put(comp, (Constraint) constraints);
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		fConstraints.remove(comp);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		Dimension size = new Dimension(parent.getWidth() - in.left - in.right, parent.getHeight() - in.top - in.bottom);
		for (Component c : parent.getComponents()) {
			Constraint constraint = fConstraints.get(c);
			if (constraint != null) {
				Rectangle r = constraint.getBounds(size);
				c.setBounds(r.x + in.left, r.y + in.top, r.width, r.height);
			}
		}
	}

	/**
	 * The size that holds every component where it is now.
	 */
	public Dimension preferredLayoutSize(Container parent) {
		Rectangle all = new Rectangle();
		for (Component c : parent.getComponents())
			all = all.union(c.getBounds());
		Insets in = parent.getInsets();
		return new Dimension(all.x + all.width + in.left + in.right, all.y + all.height + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
	}
}
