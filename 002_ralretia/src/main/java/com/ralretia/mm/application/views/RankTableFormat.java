/*
 * Describes the three-column ranking table (rank position, score and name) for PBGame.Rank rows,
 * with per-column sizes, header keys and orientations taken from parallel static arrays.
 */
package com.ralretia.mm.application.views;

import ca.odell.glazedlists.gui.AdvancedTableFormat;
import ca.odell.glazedlists.impl.sort.ComparableComparator;

import com.ralretia.game.pb.PBGame;
import com.ralretia.ui.controls.DOWTableFormat;
import com.ralretia.ui.controls.EventListModel;
import com.ralretia.util.UIProperties;

import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RankTableFormat extends AbstractTableFormat implements DOWTableFormat, AdvancedTableFormat<PBGame.Rank> {
	private final static Logger log = LoggerFactory.getLogger(SkillTableFormat.class);
	
	/**
	 * Size per column; getColumnCount returns its length, so the header and orientation arrays
	 * must match it.
	 */
	private final static int[]  columnWidths 	= new int[]{20, 20, 60};
	private final static String[] header     	= new String[]{"rank.rank","rank.score","rank.name"};
	private static EventListModel.Orientation[] orientation 	= new EventListModel.Orientation[] { EventListModel.Orientation.LEFT, EventListModel.Orientation.CENTER, EventListModel.Orientation.CENTER };
	
	private UIProperties fStrings;
	
	public RankTableFormat(UIProperties strings) {
		fStrings = strings;
	}
	
	public int getColumnCount() {
		return columnWidths.length;
	}

	public String getColumnName(int col) {
		return fStrings.getString(header[col]);
	}

	/**
	 * The score is rounded to the nearest whole number, so 1234.6 shows as 1235. Columns past 2
	 * give "".
	 */
	public Object getColumnValue(PBGame.Rank baseObject, int col) {
		switch (col) {
			case 0: return baseObject.getRank();
			case 1: return Math.round(baseObject.getRankScore());
			case 2: return baseObject.getName();
		}
		return "";
	}

	/**
	 * Column 2, the name, falls to the String default.
	 */
	public Class<?> getColumnClass(int col) {
		switch (col) {
			case 0: return Integer.class;
			case 1: return Integer.class;
		}
		return String.class;
	}

	/**
	 * Every real column sorts by natural order; the case-insensitive fallback applies only to
	 * out-of-range indexes.
	 */
	public Comparator<?> getColumnComparator(int col) {
		switch (col) {
			case 0: return new ComparableComparator();
			case 1: return new ComparableComparator();
			case 2: return new ComparableComparator();
		}
		return String.CASE_INSENSITIVE_ORDER;	
	}

	public EventListModel.Orientation getColumnOrientation(int col) {
		return orientation[col];
	}

	public int getColumnSize(int col) {
		return columnWidths[col];
	}

	/**
	 * Every column has the same minimum of 100, larger than the sizes 20, 20 and 60 above.
	 */
	public int getMinColumnSize(int col) {
		return 100;
	}
}
