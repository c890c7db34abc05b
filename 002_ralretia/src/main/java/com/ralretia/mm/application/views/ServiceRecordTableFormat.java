/*
 * Shows each service record (one finished game) as a seven-column table row: date, variant icon,
 * scenario name, side, score, opponents with their scores, and victory and performance icons. The
 * three static arrays are read by column index, and the column count comes from columnWidths
 * alone. Header text and side names are looked up in the supplied string table, and icon images
 * are fetched through the view.
 */
package com.ralretia.mm.application.views;

import ca.odell.glazedlists.gui.AdvancedTableFormat;
import ca.odell.glazedlists.impl.sort.ComparableComparator;

import com.ralretia.game.pb.PBApi;
import com.ralretia.mm.Side;
import com.ralretia.ui.controls.DOWTableFormat;
import com.ralretia.ui.controls.EventListModel;
import com.ralretia.ui.renderers.IconList;
import com.ralretia.util.UIProperties;

import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceRecordTableFormat extends AbstractTableFormat implements DOWTableFormat, AdvancedTableFormat<PBApi.ServiceRecord> {
	
	private final static Logger log = LoggerFactory.getLogger(ServiceRecordTableFormat.class);
	
	// Size of all columns
	private final static int columnWidths[] = { 20, 6, 25, 10, 10, 20, 10, };
	
	// Column headers
	private final static String header[] = {
			"records.date",
			"records.variant",
			"records.scenario",
			"records.side",
			"records.score",
			"records.opponent",
			"records.victory",
	};
	
	private static EventListModel.Orientation[] orientation = {
		EventListModel.Orientation.CENTER,
		EventListModel.Orientation.CENTER,
		EventListModel.Orientation.CENTER,
		EventListModel.Orientation.CENTER,
		EventListModel.Orientation.CENTER,
		EventListModel.Orientation.LEFT,
		EventListModel.Orientation.CENTER
	};
	
	private UIProperties fStrings;
	private MMView fView;
    
    public ServiceRecordTableFormat(MMView view, UIProperties strings) {
    	fStrings = strings;
    	fView = view;
    }
	
	/**
	 * Only columnWidths sets the count, but header and orientation are read with the same index,
	 * so all three arrays must keep seven entries in the order of the cases in getColumnValue.
	 */
	public int getColumnCount() {
		return columnWidths.length;
	}

	public String getColumnName(int col) {
		return fStrings.getString(header[col]);
	}

	public Object getColumnValue(PBApi.ServiceRecord sr, int col) {
		switch (col) {
		case 0:			
			// The date is a string of seconds since the epoch. An empty string gives epoch zero,
			// and a non-numeric string makes Integer.parseInt throw NumberFormatException.
			Calendar c = Calendar.getInstance();
			if(sr.getDate().length()==0){
				c.setTimeInMillis(0L);
				return c;
			}
			// Multiplying by 1000L makes the product a long, so a seconds value such as
			// 1,700,000,000 becomes 1,700,000,000,000 ms without int overflow.
			c.setTimeInMillis(Integer.parseInt(sr.getDate())*1000L);
			return c;
		
		case 1:
			IconList icons = new IconList();
			// An empty variant falls back to the multiplayer image. Otherwise the image path is
			// built from the variant text.
			if(sr.getVariant().length()==0){
				icons.add(fView.getImage("img/gray-multiplayer.png"));
			}else{
				icons.add(fView.getImage("img/gray-"+sr.getVariant() + ".png"));
			}
			return icons;
		case 2:
			// Only the English scenario name is shown. A record without a scenario gives an empty
			// cell.
			return sr.hasScenario()?sr.getScenario().getScenario().getText().getEn().getName():"";
		case 3:
			// The side string itself is the message key.
			return fStrings.getString(sr.getSide());
		case 4:
			return sr.getScore();
		case 5:
			StringBuilder b = new StringBuilder();
			for (PBApi.Opponent o : sr.getOpponentList()) {
				// Each opponent is appended as "name (score)," and the trailing comma is then
				// dropped. For example, A with 3 and B with 5 gives "A (3),B (5)". No opponents
				// gives an empty string.
				b.append(o.getName()).append(" (").append(o.getScore()).append(')').append(',');
			}
			if(b.length()>1)
				b.deleteCharAt(b.length()-1);
			return b.toString();
		case 6:
			icons = new IconList();
			if(sr.getVictory()){
				icons.add(fView.getImage("img/victory-icon.png"));
			}
			// This is the average medals per game for the player's side. It stays 0 when there are
			// no stats, there are no games, or the side is neither AXIS nor ALLIES, and 0
			// suppresses both performance icons. For example, 30 medals over 10 games gives 3.0,
			// so a score of 4 adds the outperform icon and a score of 3 adds neither.
			float scenarioAverage = 0f;
			if(sr.getScenario().hasStat() && sr.getScenario().getStat().getGameCount()>0){
				switch (Side.valueOf(sr.getSide())) {
				case AXIS:
					scenarioAverage = ((float)sr.getScenario().getStat().getAxisMedals())/sr.getScenario().getStat().getGameCount();
					break;
				case ALLIES:
					scenarioAverage = ((float)sr.getScenario().getStat().getAlliesMedals())/sr.getScenario().getStat().getGameCount();
					break;
				}
			}
			if(sr.getScore()>scenarioAverage && scenarioAverage!=0){
				icons.add(fView.getImage("img/outperform-icon.png"));
			}
			if(sr.getScore()<scenarioAverage && scenarioAverage!=0){
				icons.add(fView.getImage("img/underperformed-icon.png"));
			}
			return icons;
		default:
			return "";
		}
	}

	public Class<?> getColumnClass(int col) {
		switch(col) {
		case 0:
			return GregorianCalendar.class;
		case 1:
		case 6:
			return IconList.class;
		case 4:
			return Integer.class;
		default:
			return String.class;
		}
	}

	/**
	 * Returning null for the icon columns marks them as unsortable for Glazed Lists. Dates and
	 * scores sort by natural order, and text sorts case-insensitively.
	 */
	public Comparator<?> getColumnComparator(int col) {
		switch (col) {
		case 0:
			return new ComparableComparator();
		case 4:
			return new ComparableComparator();
		case 1:
		case 6:
			return null;
		case 2:
		case 3:
		case 5:
		default:
			return String.CASE_INSENSITIVE_ORDER;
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
