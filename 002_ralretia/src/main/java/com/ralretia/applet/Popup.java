package com.ralretia.applet;

import com.ralretia.gamelib.GraphicContext;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * A menu opened over the view (View.createPopup, View.showPopup). Its items come from a
 * PopupContent; choosing one tells the content (setSelected with the item's index), closes the
 * menu and sends the popup's action, from the controller control when there is one. Keys:
 * popup.font, popup.color, popup.background.color.
 */
public class Popup extends Control {

	private static final int MARGIN = 4;
	private static final int CHECK = 14;

	/**
	 * A line of the menu.
	 */
	public static class Item {
		protected final String fText;

		public Item(String text) {
			fText = text;
		}

		public String getItem() {
			return fText;
		}
	}

	/**
	 * A line that can be chosen, with an id and an object of the caller's.
	 */
	public static class Label extends Item {
		private final int fId;
		private final Object fReference;

		public Label(String text) {
			this(text, 0, null);
		}

		public Label(String text, int id, Object reference) {
			super(text);
			fId = id;
			fReference = reference;
		}

		public int getId() {
			return fId;
		}

		public Object getReference() {
			return fReference;
		}

		@Override
		public String toString() {
			return fText;
		}
	}

	/**
	 * A line with a tick and an action name of its own.
	 */
	public static class CheckItem extends Label {
		private boolean fState;
		private String fAction;

		public CheckItem(String text, int id, String action) {
			super(text, id, action);
			fAction = action;
		}

		public boolean getState() {
			return fState;
		}

		public void setState(boolean state) {
			fState = state;
		}

		public String getAction() {
			return fAction;
		}

		public void setAction(String action) {
			fAction = action;
		}
	}

	/**
	 * A line between groups of items.
	 */
	public static class Separator extends Item {
		public Separator() {
			super(null);
		}
	}

	/**
	 * Gives a popup its items and keeps which one was chosen.
	 */
	public interface PopupContent {
		/** The items (Popup.Item) shown when the popup opens from source. */
		@SuppressWarnings("rawtypes")
		Vector getContent(Object source);

		int getSelected();

		void setSelected(int index);

		/** One action per item, or null for the popup's action. */
		@SuppressWarnings("rawtypes")
		Vector getAction();

		/** The popup closed. */
		void contentRelease();
	}

	private final Font fFont;
	private final Color fColor;
	private final Color fBackground;
	private PopupContent fContent;
	private Control fController;
	private String fAction;
	private int fItemHeight;
	private int fHover = -1;

	public Popup(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		fFont = father.getFont(ui.getProperty(name + ".font", "standard"));
		Color color = GraphicUtilities.getColor(ui, name + ".color");
		fColor = color != null ? color : Color.black;
		Color background = GraphicUtilities.getColor(ui, name + ".background.color");
		fBackground = background != null ? background : Color.white;
		fVisible = false;
	}

	@Override
	public String getType() {
		return "popup";
	}

	public void setAction(String action) {
		fAction = action;
	}

	public void setController(PopupContent content, Control controller) {
		fContent = content;
		fController = controller;
	}

	@SuppressWarnings("rawtypes")
	private Vector items() {
		return fContent != null ? fContent.getContent(fController) : new Vector();
	}

	public int getComponentCount() {
		return items().size();
	}

	public Item getComponent(int i) {
		return (Item) items().get(i);
	}

	/**
	 * Places the popup at x, y inside a view of the given size (see View.showPopup).
	 */
	void open(int x, int y, int w, int h, int viewWidth, int viewHeight) {
		FontMetrics fm = GraphicUtilities.getFontMetrics(fFont);
		fItemHeight = fm.getHeight() + 4;
		int width = w;
		if (width <= 0) {
			for (int i = 0; i < getComponentCount(); i++) {
				String text = getComponent(i).getItem();
				if (text != null) {
					width = Math.max(width, fm.stringWidth(text));
				}
			}
			width += CHECK + 2 * MARGIN;
		}
		int height = h > 0 ? h : getComponentCount() * fItemHeight + 2 * MARGIN;
		int left = Math.max(0, Math.min(x, viewWidth - width));
		int top = Math.max(0, Math.min(y, viewHeight - height));
		setBounds(left, top, width, height);
		fHover = -1;
		fVisible = true;
	}

	private int itemAt(int y) {
		int index = (y - fZone.y - MARGIN) / fItemHeight;
		return y - fZone.y >= MARGIN && index < getComponentCount() ? index : -1;
	}

	/**
	 * A press on an item chooses it; a press elsewhere in the popup does nothing; a press outside
	 * closes it.
	 *
	 * @return whether the popup took the press
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public boolean mousePressed(MouseEvent e) {
		if (!fVisible) {
			return false;
		}
		if (!fZone.contains(e.getPoint())) {
			close();
			return false;
		}
		int index = itemAt(e.getY());
		if (index >= 0 && !(getComponent(index) instanceof Separator)) {
			fContent.setSelected(index);
			Vector actions = fContent.getAction();
			String action = actions != null ? (String) actions.get(index) : fAction;
			close();
			fView.dispatchAction(fController != null ? fController : this, action, e);
		}
		return true;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		fHover = fZone.contains(e.getPoint()) ? itemAt(e.getY()) : -1;
	}

	private void close() {
		fVisible = false;
		fView.closePopup(this);
		if (fContent != null) {
			fContent.contentRelease();
		}
	}

	@Override
	public void paint(GraphicContext g) {
		if (!fVisible) {
			return;
		}
		Color old = g.getColor();
		g.setColor(fBackground);
		g.fillRect(fZone.x, fZone.y, fZone.width, fZone.height);
		g.setColor(fColor);
		g.drawRect(fZone.x, fZone.y, fZone.width - 1, fZone.height - 1);
		for (int i = 0; i < getComponentCount(); i++) {
			Item item = getComponent(i);
			Rectangle r = new Rectangle(fZone.x + MARGIN, fZone.y + MARGIN + i * fItemHeight, fZone.width - 2 * MARGIN,
					fItemHeight);
			if (item instanceof Separator) {
				g.drawLine(r.x, r.y + r.height / 2, r.x + r.width, r.y + r.height / 2);
				continue;
			}
			if (i == fHover) {
				g.setColor(fColor);
				g.fillRect(r.x, r.y, r.width, r.height);
				g.setColor(fBackground);
			}
			if (item instanceof CheckItem && ((CheckItem) item).getState()) {
				GraphicUtilities.drawCellText(g, r, "\u2713", fFont, GraphicUtilities.LEFT);
			}
			GraphicUtilities.drawCellText(g, new Rectangle(r.x + CHECK, r.y, r.width - CHECK, r.height), item.getItem(),
					fFont, GraphicUtilities.LEFT);
			g.setColor(fColor);
		}
		g.setColor(old);
	}

	@Override
	public void release() {
	}
}
