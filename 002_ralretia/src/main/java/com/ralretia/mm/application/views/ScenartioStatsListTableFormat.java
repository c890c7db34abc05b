/*
 * Describes the three-column table of per-side results, holding rows of the ScenarioSideStat kind
 * that ScenarioControlGroup hands to its StatsListener. Each row shows the side's localized name,
 * its win share and its average medals per game. The class also gives the column types,
 * comparators, alignment and sizes used for display and sorting.
 */
package com.ralretia.mm.application.views;

import ca.odell.glazedlists.gui.AdvancedTableFormat;

import com.ralretia.game.pb.PBStat;
import com.ralretia.ui.controls.DOWTableFormat;
import com.ralretia.ui.controls.EventListModel;
import com.ralretia.util.UIProperties;

import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScenartioStatsListTableFormat extends AbstractTableFormat
	implements DOWTableFormat, AdvancedTableFormat<PBStat.ScenarioSideStat> {

	private static final Logger log = LoggerFactory.getLogger(ScenartioStatsListTableFormat.class);

	/**
	 * These widths add up to 100, and header and orientation need one entry per width because
	 * getColumnCount uses this array.
	 */
	private static final int[] columnWidths = { 34, 33, 33 };
	private static final String header[] = {
			"stat.header.side",
			"stat.header.winpercent",
			"stat.header.medalavg",
	};
	private static EventListModel.Orientation[] orientation = {
		EventListModel.Orientation.LEFT,
		EventListModel.Orientation.CENTER,
		EventListModel.Orientation.CENTER,
	};

	private UIProperties fStrings;

	public ScenartioStatsListTableFormat(UIProperties strings) {
		fStrings = strings;
	}

	@Override
	public int getColumnCount() {
		return columnWidths.length;
	}

	@Override
	public String getColumnName(int col) {
		return fStrings.getString(header[col]);
	}

	@Override
	public Object getColumnValue(PBStat.ScenarioSideStat s, int col) {
		if(s == null)
			return null;

		switch (col) {
		case 0:
			// The side's enum name, such as AXIS, is itself the lookup key for the displayed
			// label.
			return fStrings.getString(s.getSide().name());
		case 1:
			// Both ratios divide by the side's game count and give 0.0 when it is zero: 30
			// victories and 120 medals over 40 games give 0.75 and 3.0.
			return s.getGameCount() == 0 ? 0.0 : (double)s.getVictoryCount() / s.getGameCount();
		case 2:
			return s.getGameCount() == 0 ? 0.0 : (double)s.getMedals() / s.getGameCount();
		}

		return "";
	}

	public Class<?> getColumnClass(int col) {
		switch (col) {
		case 0:
			return String.class;
		case 1:
			return Double.class;
		case 2:
			return Double.class;
		}
		return String.class;
	}

	public Comparator<?> getColumnComparator(int col) {
		switch (col) {
		case 0:
			return String.CASE_INSENSITIVE_ORDER;
		case 1:
			return new Comparator<Double>() {
				public int compare(Double o1, Double o2) {
					// Both numeric columns order by the sign of the difference, so equal values
					// compare as 0.
					return (int)Math.signum(o1.doubleValue()-o2.doubleValue());
				}
			};
		case 2:
			return new Comparator<Double>() {
				public int compare(Double o1, Double o2) {
					return (int)Math.signum(o1.doubleValue()-o2.doubleValue());
				}
			};
		}
		return String.CASE_INSENSITIVE_ORDER;
	}

	@Override
	public EventListModel.Orientation getColumnOrientation(int col) {
		return orientation[col];
	}

	public int getColumnSize(int col) {
		return columnWidths[col];
	}

	public int getMinColumnSize(int col) {
		return 100;
	}
}
