/*
 * Describes how player achievements appear in a sortable table: name, date, description and game.
 * The header, width and orientation arrays are parallel and indexed by column, and the number of
 * widths gives the column count.
 */
package com.ralretia.mm.application.views;

import ca.odell.glazedlists.gui.AdvancedTableFormat;
import ca.odell.glazedlists.impl.sort.ComparableComparator;

import com.ralretia.game.pb.PBGame;
import com.ralretia.ui.controls.DOWTableFormat;
import com.ralretia.ui.controls.EventListModel;
import com.ralretia.util.UIProperties;

import java.util.Comparator;
import java.util.GregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AchievementTableFormat extends AbstractTableFormat implements
		DOWTableFormat, AdvancedTableFormat<PBGame.PlayerAchievement> {

	private static final Logger log = LoggerFactory
			.getLogger(AchievementTableFormat.class);

	/**
	 * The four widths sum to 100.
	 */
	private static final int[] columnWidths = new int[] { 20, 25, 40, 15, };

	private static final String[] header = { "achievement.name",
			"achievement.date", "achievement.desc", "achievement.game", };

	private static EventListModel.Orientation[] orientation = {
			EventListModel.Orientation.LEFT, EventListModel.Orientation.CENTER,
			EventListModel.Orientation.LEFT, EventListModel.Orientation.LEFT, };

	private UIProperties fStrings;

	public AchievementTableFormat(UIProperties strings) {
		fStrings = strings;
	}

	@Override
	public int getColumnCount() {
		return columnWidths.length;
	}

	@Override
	public String getColumnName(int col) {
		// Headers are message keys looked up in the supplied strings.
		return fStrings.getString(header[col]);
	}

	@Override
	public Object getColumnValue(PBGame.PlayerAchievement ach, int col) {
		switch (col) {
		case 0:
			return ach.getAchievement().getName();
		case 1:
			// The date column holds a Calendar, or null when the date is missing or unparseable.
			return parseDate(ach.getDate());
		case 2:
			return ach.getAchievement().getDescription();
		case 3:
			return ach.getGame();
		default:
			// Out-of-range columns give an empty string here, whereas the array-backed getters
			// throw.
			return "";
		}
	}

	@Override
	public Class<?> getColumnClass(int col) {
		switch (col) {
		case 1:
			return GregorianCalendar.class;
		default:
			return String.class;
		}
	}

	@Override
	public Comparator<?> getColumnComparator(int col) {
		switch (col) {
		case 1:
			// Dates sort in their natural order; the other columns sort as strings, ignoring case.
			return new ComparableComparator();
		default:
			return String.CASE_INSENSITIVE_ORDER;
		}
	}

	@Override
	public EventListModel.Orientation getColumnOrientation(int col) {
		return orientation[col];
	}

	@Override
	public int getColumnSize(int col) {
		return columnWidths[col];
	}

	@Override
	public int getMinColumnSize(int col) {
		return 10;
	}

}
