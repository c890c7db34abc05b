package com.ralretia.ui.renderers;

import com.ralretia.gamelib.Pixmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Icons shown side by side in a cell (see IconListCellRenderer).
 */
public class IconList {

	private final List<Pixmap> fIcons = new ArrayList<Pixmap>();

	public static IconList of(Pixmap... icons) {
		IconList list = new IconList();
		for (Pixmap icon : icons) {
			list.add(icon);
		}
		return list;
	}

	public void add(Pixmap icon) {
		fIcons.add(icon);
	}

	public List<Pixmap> getIcons() {
		return fIcons;
	}
}
