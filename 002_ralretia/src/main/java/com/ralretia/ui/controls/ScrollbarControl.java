/*
 * Implements AWT's Adjustable as a drawn scroll bar, holding value, minimum, maximum, visible
 * amount and increments, and telling AdjustmentListeners when the value changes. Every range
 * setter goes through setValues, which normalises the range and then re-clamps the value through
 * setValue, the only place that fires events. thumb() derives the thumb rectangle from these
 * fields, and that rectangle serves for painting, for telling a press on the thumb from one on the
 * track, and for turning drag distance back into a value. Drags move the value only between a
 * press on the thumb and the next release.
 */
package com.ralretia.ui.controls;

import com.ralretia.applet.Control;
import com.ralretia.applet.GraphicUtilities;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.util.UIProperties;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * A scroll bar: a thumb (the visible amount) in a track (minimum to maximum). A press in the
 * track moves by a block, a drag moves the thumb, the wheel moves by units. Keys: name.color
 * (the thumb), name.background.color (the track).
 */
public class ScrollbarControl extends Control implements Adjustable {

	/** The orientations of setOrientation. */
	public static final int VERTICAL = 0;
	public static final int HORIZONTAL = 1;

	private static final int THICKNESS = 16;

	private final Color fColor;
	private final Color fBackground;
	private final List<AdjustmentListener> fListeners = new ArrayList<AdjustmentListener>();
	private int fOrientation = VERTICAL;
	private int fValue;
	private int fMinimum;
	private int fMaximum = 100;
	private int fVisibleAmount = 10;
	private int fUnitIncrement = 1;
	private int fBlockIncrement = 10;
	/**
	 * Distance from the thumb's start to the pointer at the press on the thumb; -1 means no drag
	 * is under way.
	 */
	private int fDragOffset = -1;

	public ScrollbarControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		Color color = GraphicUtilities.getColor(ui, name + ".color");
		fColor = color != null ? color : Color.gray;
		Color background = GraphicUtilities.getColor(ui, name + ".background.color");
		fBackground = background != null ? background : Color.lightGray;
	}

	@Override
	public String getType() {
		return "scrollbar";
	}

	@Override
	public Dimension getMinimumSize() {
		Dimension d = super.getMinimumSize();
		// A non-zero size from the base class wins; otherwise the bar asks for a 16 by 16 square.
		return d.width > 0 || d.height > 0 ? d : new Dimension(THICKNESS, THICKNESS);
	}

	public void setOrientation(int orientation) {
		fOrientation = orientation;
	}

	public int getOrientation() {
		return fOrientation;
	}

	public void setValues(int value, int visible, int minimum, int maximum) {
		fMinimum = minimum;
		// The maximum is raised to the minimum and the visible amount to zero at least, so the
		// range is never negative before setValue re-clamps the value.
		fMaximum = Math.max(minimum, maximum);
		fVisibleAmount = Math.max(0, visible);
		setValue(value);
	}

	public int getValue() {
		return fValue;
	}

	/**
	 * Moves the thumb (kept between the minimum and the maximum less the visible amount) and
	 * tells the listeners when it moved.
	 */
	public void setValue(int value) {
		// Values run from the minimum to the maximum less the visible amount: with 0, 100 and 10
		// the value stays within 0..90. If the visible amount exceeds the range, the outer max
		// makes the value the minimum.
		int v = Math.max(fMinimum, Math.min(value, fMaximum - fVisibleAmount));
		// No event is sent when clamping leaves the value unchanged.
		if (v != fValue) {
			fValue = v;
			AdjustmentEvent e = new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
					AdjustmentEvent.TRACK, fValue);
			// Listeners are called over a copy, so one may add or remove listeners while being
			// notified.
			for (AdjustmentListener l : new ArrayList<AdjustmentListener>(fListeners)) {
				l.adjustmentValueChanged(e);
			}
		}
	}

	public int getMinimum() {
		return fMinimum;
	}

	public void setMinimum(int minimum) {
		setValues(fValue, fVisibleAmount, minimum, fMaximum);
	}

	public int getMaximum() {
		return fMaximum;
	}

	public void setMaximum(int maximum) {
		setValues(fValue, fVisibleAmount, fMinimum, maximum);
	}

	public int getVisibleAmount() {
		return fVisibleAmount;
	}

	public void setVisibleAmount(int amount) {
		setValues(fValue, amount, fMinimum, fMaximum);
	}

	public int getUnitIncrement() {
		return fUnitIncrement;
	}

	public void setUnitIncrement(int increment) {
		fUnitIncrement = increment;
	}

	public int getBlockIncrement() {
		return fBlockIncrement;
	}

	public void setBlockIncrement(int increment) {
		fBlockIncrement = increment;
	}

	public void addAdjustmentListener(AdjustmentListener l) {
		fListeners.add(l);
	}

	public void removeAdjustmentListener(AdjustmentListener l) {
		fListeners.remove(l);
	}

	private int length() {
		// Any orientation other than VERTICAL is treated as horizontal.
		return fOrientation == VERTICAL ? fZone.height : fZone.width;
	}

	private Rectangle thumb() {
		// The thumb length is the visible share of the track, at least 8 pixels: a 200 pixel track
		// with 10 visible of a range of 100 gives 20. The position spreads the remaining 180
		// pixels over values 0..90, so value 45 gives 180*45/90 = 90.
		int range = Math.max(1, fMaximum - fMinimum);
		int size = Math.max(8, length() * Math.min(fVisibleAmount, range) / range);
		int pos = (length() - size) * (fValue - fMinimum) / Math.max(1, range - fVisibleAmount);
		return fOrientation == VERTICAL ? new Rectangle(fZone.x, fZone.y + pos, fZone.width, size)
				: new Rectangle(fZone.x + pos, fZone.y, size, fZone.height);
	}

	private int along(MouseEvent e) {
		return fOrientation == VERTICAL ? e.getY() - fZone.y : e.getX() - fZone.x;
	}

	@Override
	public boolean mousePressed(MouseEvent e) {
		if (!fStatus) {
			return true;
		}
		Rectangle thumb = thumb();
		if (thumb.contains(e.getPoint())) {
			// Keeping the grab point's offset lets a drag move the thumb without it jumping to the
			// pointer.
			fDragOffset = along(e) - (fOrientation == VERTICAL ? thumb.y - fZone.y : thumb.x - fZone.x);
		} else if (along(e) < (fOrientation == VERTICAL ? thumb.y - fZone.y : thumb.x - fZone.x)) {
			setValue(fValue - fBlockIncrement);
		} else {
			setValue(fValue + fBlockIncrement);
		}
		return true;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (fDragOffset >= 0) {
			Rectangle thumb = thumb();
			int size = fOrientation == VERTICAL ? thumb.height : thumb.width;
			int free = Math.max(1, length() - size);
			// This reverses thumb(): pointer travel over the free track maps back to values, so a
			// thumb start of 90 of 180 free pixels in a 0..100 range with 10 visible gives
			// 90*90/180 = 45.
			setValue(fMinimum + (along(e) - fDragOffset) * (fMaximum - fMinimum - fVisibleAmount) / free);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		fDragOffset = -1;
	}

	@Override
	public boolean mouseWheelMoved(MouseWheelEvent e) {
		// Each wheel notch moves by the unit increment, and setValue clamps the result.
		setValue(fValue + e.getWheelRotation() * fUnitIncrement);
		return true;
	}

	@Override
	public void paint(GraphicContext g) {
		if (!fVisible) {
			return;
		}
		Color old = g.getColor();
		g.setColor(fBackground);
		g.fillRect(fZone.x, fZone.y, fZone.width, fZone.height);
		// The thumb is not drawn when the range is no larger than the visible amount, since
		// everything fits.
		if (fMaximum - fMinimum > fVisibleAmount) {
			Rectangle thumb = thumb();
			g.setColor(fColor);
			g.fillRect(thumb.x, thumb.y, thumb.width, thumb.height);
		}
		g.setColor(old);
	}

	@Override
	public void release() {
	}
}
