package com.ralretia.ui.controls;

import com.ralretia.applet.Control;
import com.ralretia.applet.GraphicUtilities;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.ui.renderers.CellRenderer;
import com.ralretia.ui.renderers.DefaultCellRenderer;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ListSelectionModel;

/**
 * A table of a glazed list: a header with the column names (a click sorts, when a
 * TableComparatorChooser is installed), then the rows. A click selects a row, a double click
 * tells the action listeners, the wheel scrolls. A cell is drawn by the renderer of its column,
 * else of its class, else the control's. Keys: name.font, name.color, name.selection.color,
 * name.background.color, name.background2.color (every other row),
 * name.selection.background.color, name.header.color, name.header.background.color.
 */
public class EventListControl extends Control {

	/**
	 * A fraction shown as a percentage.
	 */
	public static class PercentCellRenderer extends DefaultCellRenderer {
		public PercentCellRenderer(Control parent) {
			super(parent);
		}

		@Override
		public void render(GraphicContext g, Object list, Object value, int row, int column, boolean selected,
				Rectangle bounds, EventListModel.Orientation orientation) {
			// Only a Number is formatted, with the default locale, so 0.25 shows as 25%; any other
			// value is drawn unchanged.
			super.render(g, list, value instanceof Number ? NumberFormat.getPercentInstance().format(value) : value,
					row, column, selected, bounds, orientation);
		}
	}

	/**
	 * A number written with a format ("%.2f").
	 */
	public static class PrecisionDoubleCellRenderer extends DefaultCellRenderer {
		private final String fFormat;

		public PrecisionDoubleCellRenderer(String format, Control parent) {
			super(parent);
			fFormat = format;
		}

		@Override
		public void render(GraphicContext g, Object list, Object value, int row, int column, boolean selected,
				Rectangle bounds, EventListModel.Orientation orientation) {
			// The format must fit the value's type: "%.2f" turns 3.14159 into 3.14, but
			// String.format throws on a Double given "%d".
			super.render(g, list, value instanceof Number ? String.format(fFormat, value) : value, row, column,
					selected, bounds, orientation);
		}
	}

	/**
	 * A Calendar as a short date and time.
	 */
	public static class CalendarDateTimeCellRenderer extends DefaultCellRenderer {
		/**
		 * Uses the default locale, and is made once for each renderer.
		 */
		private final DateFormat fFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

		public CalendarDateTimeCellRenderer(Control parent) {
			super(parent);
		}

		@Override
		public void render(GraphicContext g, Object list, Object value, int row, int column, boolean selected,
				Rectangle bounds, EventListModel.Orientation orientation) {
			super.render(g, list, value instanceof Calendar ? fFormat.format(((Calendar) value).getTime()) : value,
					row, column, selected, bounds, orientation);
		}
	}

	private final Font fFont;
	private final Color fForeground;
	private final Color fSelectionForeground;
	private final Color fBackground;
	private final Color fBackground2;
	private final Color fSelectionBackground;
	private final Color fHeaderColor;
	private final Color fHeaderBackground;
	private EventListModel<?> fModel;
	private ListSelectionModel fSelection;
	private CellRenderer fCellRenderer;
	private final Map<Class<?>, CellRenderer> fClassRenderers = new HashMap<Class<?>, CellRenderer>();
	private final Map<Integer, CellRenderer> fColumnRenderers = new HashMap<Integer, CellRenderer>();
	private TableComparatorChooser<?> fChooser;
	private int fFirstRow;

	public EventListControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		fFont = father.getFont(ui.getProperty(name + ".font", "standard"));
		fForeground = color(ui, name + ".color", Color.black);
		fSelectionForeground = color(ui, name + ".selection.color", Color.white);
		fBackground = GraphicUtilities.getColor(ui, name + ".background.color");
		// Falls back to the first background, so without this key every row looks alike; a null
		// background means no fill.
		fBackground2 = color(ui, name + ".background2.color", fBackground);
		fSelectionBackground = color(ui, name + ".selection.background.color", Color.darkGray);
		// The header text takes the row colour unless it has its own.
		fHeaderColor = color(ui, name + ".header.color", fForeground);
		fHeaderBackground = GraphicUtilities.getColor(ui, name + ".header.background.color");
	}

	private static Color color(UIProperties ui, String key, Color defaultColor) {
		Color c = GraphicUtilities.getColor(ui, key);
		return c != null ? c : defaultColor;
	}

	@Override
	public String getType() {
		return "eventlist";
	}

	public void setModel(EventListModel<?> model, ListSelectionModel selection) {
		fModel = model;
		fSelection = selection;
		// A new model starts at the top.
		fFirstRow = 0;
	}

	public void setCellRenderer(CellRenderer renderer) {
		fCellRenderer = renderer;
	}

	public void setDefaultRenderer(Class<?> type, CellRenderer renderer) {
		fClassRenderers.put(type, renderer);
	}

	public void setModelColumnRenderer(int column, CellRenderer renderer) {
		fColumnRenderers.put(column, renderer);
	}

	void setComparatorChooser(TableComparatorChooser<?> chooser) {
		fChooser = chooser;
	}

	public Font getFont() {
		return fFont;
	}

	public Color getForeground() {
		return fForeground;
	}

	public Color getSelectionForeground() {
		return fSelectionForeground;
	}

	/**
	 * The background of a row (null: none).
	 */
	public Color getBackground(int row, boolean selected) {
		// The selection colour wins; otherwise the colour alternates by model row, so each row
		// keeps its stripe while scrolling.
		return selected ? fSelectionBackground : row % 2 == 0 ? fBackground : fBackground2;
	}

	public int getSelectedRow() {
		// The lowest selected row, -1 when nothing is selected or there is no selection model.
		return fSelection != null ? fSelection.getMinSelectionIndex() : -1;
	}

	public void clearSelection() {
		if (fSelection != null) {
			fSelection.clearSelection();
		}
	}

	public void deselect(int row) {
		if (fSelection != null && row >= 0) {
			fSelection.removeSelectionInterval(row, row);
		}
	}

	private int rowHeight() {
		// Header and rows share this height, four pixels more than the font's line.
		return GraphicUtilities.getFontMetrics(fFont).getHeight() + 4;
	}

	private int visibleRows() {
		// One line goes to the header: a zone 100 high with 20-pixel rows shows 4 rows, never
		// fewer than 1.
		return Math.max(1, fZone.height / rowHeight() - 1);
	}

	/**
	 * The column at x, or -1.
	 */
	private int columnAt(int x) {
		int left = fZone.x;
		for (int col = 0; col < fModel.getColumnCount(); col++) {
			// The widths add up from the left as in paint, so a click lands on the column drawn
			// there.
			int w = fModel.getColumnWidth(col, fZone.width);
			if (x >= left && x < left + w) {
				return col;
			}
			left += w;
		}
		return -1;
	}

	@Override
	public boolean mousePressed(MouseEvent e) {
		// The event is still reported as handled while there is no model or fStatus is false.
		if (fModel == null || !fStatus) {
			return true;
		}
		int line = (e.getY() - fZone.y) / rowHeight();
		if (line == 0) {
			int col = columnAt(e.getX());
			if (fChooser != null && col >= 0) {
				fChooser.columnClicked(col, e.getClickCount(), e.isShiftDown(), e.isControlDown());
			}
			return true;
		}
		int row = fFirstRow + line - 1;
		fModel.getList().getReadWriteLock().readLock().lock();
		try {
			// Clicks below the last row, or with no selection model, select nothing.
			if (row >= fModel.getRowCount() || fSelection == null) {
				return true;
			}
		} finally {
			fModel.getList().getReadWriteLock().readLock().unlock();
		}
		// The selection is set after the lock is released.
		fSelection.setSelectionInterval(row, row);
		// The first click of a double click has already selected the row, so the listeners can
		// read it from getSelectedRow.
		if (e.getClickCount() == 2) {
			fireActionListeners(action());
		}
		return true;
	}

	@Override
	public boolean mouseWheelMoved(MouseWheelEvent e) {
		// Only the lower bound is kept here; paint pulls fFirstRow back when it runs past the end.
		fFirstRow = Math.max(0, fFirstRow + e.getWheelRotation());
		return true;
	}

	/**
	 * A column's renderer wins, then the renderer of the column's exact class (the map is not
	 * searched for superclasses), then the control's; with none, a DefaultCellRenderer is made
	 * once and kept as the control's.
	 */
	private CellRenderer rendererFor(int col) {
		CellRenderer renderer = fColumnRenderers.get(col);
		if (renderer == null) {
			renderer = fClassRenderers.get(fModel.getColumnClass(col));
		}
		if (renderer == null) {
			renderer = fCellRenderer;
		}
		if (renderer == null) {
			renderer = new DefaultCellRenderer(this);
			fCellRenderer = renderer;
		}
		return renderer;
	}

	@Override
	public void paint(GraphicContext g) {
		if (!fVisible || fModel == null) {
			return;
		}
		Color old = g.getColor();
		int h = rowHeight();
		// The clip keeps headers and cells inside the zone; it is lifted at the end.
		g.clipRect(fZone.x, fZone.y, fZone.width, fZone.height);
		if (fHeaderBackground != null) {
			g.setColor(fHeaderBackground);
			g.fillRect(fZone.x, fZone.y, fZone.width, h);
		}
		g.setColor(fHeaderColor);
		int x = fZone.x;
		for (int col = 0; col < fModel.getColumnCount(); col++) {
			int w = fModel.getColumnWidth(col, fZone.width);
			// Each header name is inset two pixels on each side and drawn bold.
			GraphicUtilities.drawCellText(g, new Rectangle(x + 2, fZone.y, w - 4, h), fModel.getColumnName(col),
					fFont.deriveFont(Font.BOLD), GraphicUtilities.LEFT);
			x += w;
		}
		fModel.getList().getReadWriteLock().readLock().lock();
		try {
			// Keeps the last page full: with 10 rows, 4 visible and fFirstRow 8, it becomes 6;
			// with fewer rows than fit, 0.
			fFirstRow = Math.min(fFirstRow, Math.max(0, fModel.getRowCount() - visibleRows()));
			int last = Math.min(fModel.getRowCount(), fFirstRow + visibleRows());
			for (int row = fFirstRow; row < last; row++) {
				boolean selected = fSelection != null && fSelection.isSelectedIndex(row);
				// The + 1 leaves the first line for the header.
				int y = fZone.y + (row - fFirstRow + 1) * h;
				x = fZone.x;
				for (int col = 0; col < fModel.getColumnCount(); col++) {
					int w = fModel.getColumnWidth(col, fZone.width);
					// Each renderer gets the whole cell and the column's orientation, and draws
					// the row's background itself.
					rendererFor(col).render(g, this, fModel.getValueAt(row, col), row, col, selected,
							new Rectangle(x, y, w, h), fModel.getColumnOrientation(col));
					x += w;
				}
			}
		} finally {
			fModel.getList().getReadWriteLock().readLock().unlock();
		}
		g.setClip(null);
		g.setColor(old);
	}

	@Override
	public void release() {
	}
}
