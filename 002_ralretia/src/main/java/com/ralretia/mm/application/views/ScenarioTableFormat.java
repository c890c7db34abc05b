/*
 * Describes the six-column scenario list table. Header keys are resolved through UIProperties and
 * values are read from each StatScenario, along with the column types, comparators, alignment and
 * sizes the table uses to show and sort them. The column count comes from columnWidths, so header
 * and orientation must keep the same length.
 */
package com.ralretia.mm.application.views;

import ca.odell.glazedlists.gui.AdvancedTableFormat;

import com.ralretia.game.pb.PBStat;
import com.ralretia.ui.controls.DOWTableFormat;
import com.ralretia.ui.controls.EventListModel;
import com.ralretia.util.UIProperties;

import java.util.Calendar;
import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScenarioTableFormat extends AbstractTableFormat
	implements DOWTableFormat, AdvancedTableFormat<PBStat.StatScenario> {

	@SuppressWarnings("unused")
	private static Logger log = LoggerFactory.getLogger(ScenarioTableFormat.class);

	/**
	 * These widths add up to 100; entry i in each of the three arrays describes column i.
	 */
	private static final int[] columnWidths = { 35, 20, 10, 15, 10, 10 };
	private static final String header[] = {
			"game.scenario.1",
			"game.scenario.2",
			"game.scenario.3",
			"game.scenario.4",
			"game.scenario.5",
			"game.scenario.6" };
	private static EventListModel.Orientation[] orientation = {
		EventListModel.Orientation.LEFT,
		EventListModel.Orientation.CENTER,
		EventListModel.Orientation.CENTER,
		EventListModel.Orientation.CENTER,
		EventListModel.Orientation.CENTER,
		EventListModel.Orientation.CENTER
	};

	private UIProperties fStrings;

	public ScenarioTableFormat(UIProperties strings) {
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
	public Object getColumnValue(PBStat.StatScenario s, int col) {
		if(s == null)
			return null;
		switch (col) {
		case 0:
			return s.getScenario().getText().getEn().getName();
		case 1:
			return s.getScenario().getGameInfo().getFront().name();
		case 2:
			// The begin date is preferred. The end date is tried only when the begin date parses
			// to null, and null is returned if both do.
			Calendar d = parseDate(s.getScenario().getGameInfo().getDateBegin());
			if(d == null)
				d=parseDate(s.getScenario().getGameInfo().getDateEnd());
			return d;
		case 3:
			return s.getAuthor();
		case 4:
			// Unrated scenarios show 0 rather than dividing by a zero rating count.
			if(s.getStat().getRatingCount() == 0)
				return 0;
			return Math.round(s.getStat().getRatingStars() / s.getStat().getRatingCount());
		case 5:
			if(s.getStat().getGameCount() == 0)
				return 0.0;
			// The allies' win share is a fraction, not a percentage: 12 wins in 40 games give 0.3,
			// and zero games give 0.0.
			return (double)s.getStat().getAlliesVictoryCount() / s.getStat().getGameCount();
		}

		// Column indexes outside 0 to 5 show an empty string.
		return "";
	}

	public Class<?> getColumnClass(int col) {
		switch (col) {
		case 0:
			return String.class;
		case 1:
			return String.class;
		case 2:
			return Calendar.class;
		case 3:
			return String.class;
		case 4:
			return Integer.class;
		case 5:
			return Double.class;
		}
		return String.class;
	}

	public Comparator<?> getColumnComparator(int col) {
		switch (col) {
		case 0:
			return String.CASE_INSENSITIVE_ORDER;
		case 1:
			return String.CASE_INSENSITIVE_ORDER;
		case 2:
			return new Comparator<Calendar>() {
				public int compare(Calendar o1, Calendar o2) {
					// Missing dates sort before any real date, and two missing dates compare as
					// equal.
					if(o1 == null || o2 == null)
						return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
					return o1.compareTo(o2);
				}
			};
		case 3:
			return String.CASE_INSENSITIVE_ORDER;
		case 4:
			return new Comparator<Integer>() {
				public int compare(Integer o1, Integer o2) {
					return o1.intValue() - o2.intValue();
				}
			};
		case 5:
			return new Comparator<Double>() {
				public int compare(Double o1, Double o2) {
					// The sign of the difference orders the values: 0.3 against 0.25 gives
					// signum(0.05) = 1.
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
		// Every column has the same minimum of 100, whatever its index.
		return 100;
	}
}
