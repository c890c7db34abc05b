/*
 * Keeps a list of popup labels with one selected index, paints the selection with a drop arrow,
 * and on a press hands its own item vector to a popup shown under it. The index is the only
 * selection state: the setters store it unchecked, the readers return null when it is out of
 * range, and remove shifts it to follow the items.
 */
package com.ralretia.applet;

import com.ralretia.gamelib.GraphicContext;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Shows the chosen item; a click opens the list of items in a popup, and choosing one sends the
 * control's action. The items at start are the messages name.1, name.2 ... Keys: name.font,
 * name.color, name.background.color.
 */
public class ComboBoxControl extends Control implements Popup.PopupContent {

	private final Vector<Popup.Label> fItems = new Vector<Popup.Label>();
	private final Font fFont;
	private final Color fColor;
	private final Color fBackground;
	private int fSelected;

	public ComboBoxControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		// Reads name.1, name.2 and on until the first missing message, giving each label its
		// zero-based position i - 1.
		for (int i = 1; text.getString(name + "." + i) != null; i++) {
			fItems.add(new Popup.Label(text.getString(name + "." + i), i - 1, null));
		}
		fFont = father.getFont(ui.getProperty(name + ".font", "standard"));
		Color color = GraphicUtilities.getColor(ui, name + ".color");
		fColor = color != null ? color : Color.black;
		Color background = GraphicUtilities.getColor(ui, name + ".background.color");
		fBackground = background != null ? background : Color.white;
	}

	@Override
	public String getType() {
		return "combobox";
	}

	public int getSelected() {
		return fSelected;
	}

	public void setSelected(int index) {
		fSelected = index;
	}

	public int getSelectedIndex() {
		return fSelected;
	}

	public void select(int index) {
		fSelected = index;
	}

	public Popup.Label getSelectedLabel() {
		return fSelected >= 0 && fSelected < fItems.size() ? fItems.get(fSelected) : null;
	}

	public String getSelectedItem() {
		Popup.Label label = getSelectedLabel();
		return label != null ? label.getItem() : null;
	}

	/**
	 * Chooses the item whose reference, or else whose text, is item.
	 */
	public void setSelectedItem(String item) {
		// References are searched first, then texts; a null item or no match leaves the selection
		// unchanged.
		for (int i = 0; i < fItems.size(); i++) {
			if (item != null && item.equals(fItems.get(i).getReference())) {
				fSelected = i;
				return;
			}
		}
		for (int i = 0; i < fItems.size(); i++) {
			if (item != null && item.equals(fItems.get(i).getItem())) {
				fSelected = i;
				return;
			}
		}
	}

	public void add(Popup.Label item) {
		fItems.add(item);
	}

	public void add(String item) {
		fItems.add(new Popup.Label(item, fItems.size(), null));
	}

	/**
	 * Keeps pointing at the same item: with 5 items and 3 selected, removing 1 selects 2; removing
	 * the selected last item selects the new last, and an emptied list gives 0.
	 */
	public void remove(int index) {
		fItems.remove(index);
		if (index < fSelected) {
			fSelected--;
		}
		if (fSelected >= fItems.size()) {
			fSelected = Math.max(0, fItems.size() - 1);
		}
	}

	public void removeAll() {
		fItems.clear();
		fSelected = 0;
	}

	public int getItemCount() {
		return fItems.size();
	}

	@Override
	public boolean mousePressed(MouseEvent e) {
		// When disabled or empty no popup opens, but the press is still taken, so no drag starts.
		if (fStatus && !fItems.isEmpty()) {
			Popup popup = fView.createPopup();
			popup.setAction(action());
			popup.setController(this, this);
			fView.showPopup(popup, fZone.x, fZone.y + fZone.height, fZone.width, 0);
		}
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
		g.setColor(fStatus ? fColor : Color.gray);
		g.drawRect(fZone.x, fZone.y, fZone.width - 1, fZone.height - 1);
		// The arrow gets a square as wide as the zone is high: for a zone 100 by 20, the text runs
		// from x + 4 over 76 pixels and the arrow fills the last 20.
		int arrow = fZone.height;
		GraphicUtilities.drawCellText(g, new Rectangle(fZone.x + 4, fZone.y, fZone.width - arrow - 4, fZone.height),
				getSelectedItem(), fFont, GraphicUtilities.LEFT);
		GraphicUtilities.drawCellText(g, new Rectangle(fZone.x + fZone.width - arrow, fZone.y, arrow, fZone.height),
				"\u25bc", fFont, GraphicUtilities.CENTER);
		g.setColor(old);
	}

	// The popup's content: the items.

	@SuppressWarnings("rawtypes")
	public Vector getContent(Object source) {
		// Returns the item vector itself, not a copy, so the popup reads the same labels this
		// control holds.
		return fItems;
	}

	@SuppressWarnings("rawtypes")
	public Vector getAction() {
		return null;
	}

	public void contentRelease() {
	}

	@Override
	public void release() {
	}
}
