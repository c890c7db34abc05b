/*
 * Describes the two-column player table: the player object itself, drawn by a cell renderer, and
 * the player's side as localised text. Widths, header keys and orientations come from parallel
 * static arrays indexed by column.
 */
package com.ralretia.mm.application.views;

import ca.odell.glazedlists.gui.AdvancedTableFormat;
import ca.odell.glazedlists.impl.sort.ComparableComparator;

import com.ralretia.game.Player;
import com.ralretia.mm.MMPlayer;
import com.ralretia.ui.controls.DOWTableFormat;
import com.ralretia.ui.controls.EventListModel;
import com.ralretia.util.UIProperties;

import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayerListTableFormat extends AbstractTableFormat implements DOWTableFormat, AdvancedTableFormat<Player> {
	private final static Logger log = LoggerFactory.getLogger(AchievementTableFormat.class);
	
	/**
	 * Size per column; its length sets the column count, so the header and orientation arrays must
	 * keep the same length.
	 */
	private final static int[]  columnWidths 	= new int[]{75,25};
	/**
	 * Message keys, resolved through the strings given to the constructor.
	 */
	private final static String[] header     	= new String[]{"players.header.text.1","players.header.text.2"};
	private static EventListModel.Orientation[] orientation 	= new EventListModel.Orientation[] { EventListModel.Orientation.CENTER, EventListModel.Orientation.LEFT };
	
	private UIProperties fStrings;
	private MMView fView;
	
	public PlayerListTableFormat(MMView view, UIProperties strings) {
		fStrings = strings;
		this.fView = view;
	}
	
	public int getColumnCount() {
		return columnWidths.length;
	}

	public String getColumnName(int col) {
		return fStrings.getString(header[col]);
	}

	/**
	 * Column 1 expects an MMPlayer and builds a key from the side name: a side named ABC is looked
	 * up as "abc.text". A null player or side gives "", as does any other column.
	 */
	public Object getColumnValue(Player baseObject, int col) {
		switch (col) {
			case 0: return baseObject;
			case 1: return baseObject != null && ((MMPlayer) baseObject).getSide() != null ? fStrings.getString(((MMPlayer) baseObject).getSide().name().toLowerCase()+".text") : "";
		}
		return "";
	}

	public Class<?> getColumnClass(int col) {
		switch (col) {
			case 0: return Player.class;
			case 1: return String.class;
		}
		return String.class;
	}

	public Comparator<?> getColumnComparator(int col) {
		switch (col) {
			// Both columns use natural ordering, so the Player values in column 0 must be
			// Comparable.
			case 0: return new ComparableComparator();
			case 1: return new ComparableComparator();
		}
		return String.CASE_INSENSITIVE_ORDER;	
	}

	public EventListModel.Orientation getColumnOrientation(int col) {
		// No bounds check: a column outside 0..1 throws ArrayIndexOutOfBoundsException here and in
		// getColumnSize and getColumnName.
		return orientation[col];
	}

	public int getColumnSize(int col) {
		return columnWidths[col];
	}

	public int getMinColumnSize(int col) {
		return 10;
	}
}
