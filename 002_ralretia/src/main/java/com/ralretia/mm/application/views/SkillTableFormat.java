/*
 * Shows per-nation skill entries as a four-column table: nation name, games played, medals per
 * game, and rank. The static arrays are read by column index, and the column count comes from
 * columnWidths, so all arrays must keep four entries in the order of the cases in getColumnValue.
 */
package com.ralretia.mm.application.views;

import ca.odell.glazedlists.gui.AdvancedTableFormat;
import ca.odell.glazedlists.impl.sort.ComparableComparator;

import com.ralretia.game.pb.PBApi;
import com.ralretia.ui.controls.DOWTableFormat;
import com.ralretia.ui.controls.EventListModel;
import com.ralretia.util.UIProperties;

import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SkillTableFormat extends AbstractTableFormat implements DOWTableFormat, AdvancedTableFormat<PBApi.Skill> {
	
	private final static Logger log = LoggerFactory.getLogger(SkillTableFormat.class);
	
	// Size of all columns
	private final static int columnWidths[] = { 40, 20, 20, 20, };
	
	// Column headers
	private final static String header[] = {
			"skill.nation",
			"skill.game_count",
			"skill.medal_average",
			"skill.rank",
	};
	private static EventListModel.Orientation[] orientation = {
		EventListModel.Orientation.LEFT,
		EventListModel.Orientation.CENTER,
		EventListModel.Orientation.CENTER,
		EventListModel.Orientation.CENTER,
	};
	
	private UIProperties fStrings;
	
    
    public SkillTableFormat(UIProperties strings) {
    	fStrings = strings;
    }
	
	public int getColumnCount() {
		return columnWidths.length;
	}

	public String getColumnName(int col) {
		return fStrings.getString(header[col]);
	}

	public Object getColumnValue(PBApi.Skill skill, int col) {
		switch (col) {
		
		case 0:
			// The nation's enum constant name is used as the message key.
			return fStrings.getString(skill.getNation().name());
			
		case 1:
			return skill.getGameCount();
			
		case 2:
			// A zero game count gives 0.0 instead of dividing by zero. For example, 25 medals over
			// 10 games gives 2.5.
			return (skill.getGameCount()!=0?((double)skill.getMedalCount()/skill.getGameCount()):0.0);
			
		case 3:
			return skill.getRank();
			
		default:
			return "";
		}
	}

	/**
	 * These classes match the values of getColumnValue: the count and rank are returned as boxed
	 * ints and the average as a double.
	 */
	public Class<?> getColumnClass(int col) {
		switch(col) {
		case 1:
		case 3:
			return Integer.class;
		case 2:
			return Double.class;
		default:
			return String.class;
		}
	}

	/**
	 * The default case shares the case-insensitive text comparator. The three numeric columns sort
	 * by natural order.
	 */
	public Comparator<?> getColumnComparator(int col) {
		switch (col) {
		case 0:
		default:
			return String.CASE_INSENSITIVE_ORDER;
		case 1:
		case 2:
		case 3:			
			return new ComparableComparator();
		}
		
	}

	public EventListModel.Orientation getColumnOrientation(int col) {
		return orientation[col];
	}

	public int getColumnSize(int col) {
		return columnWidths[col];
	}

	/**
	 * Every column gets the same minimum, whatever its preferred width.
	 */
	public int getMinColumnSize(int col) {
		return 100;
	}

}
