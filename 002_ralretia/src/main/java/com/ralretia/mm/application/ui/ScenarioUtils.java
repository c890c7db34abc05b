/*
 * Static helpers that derive display values from scenario protobufs: localized text, medal count,
 * side win rates, a short date and a star rating. Dates are read as strings and parsed by trying
 * each pattern in turn.
 */
package com.ralretia.mm.application.ui;

import com.ralretia.applet.GameHelper;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBSed;
import com.ralretia.game.pb.PBStat;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ScenarioUtils {

	public static PBSed.SedLocaleText getScenarioText(PBSed.SedScenario s) {
		return getScenarioText(s, GameHelper.getLocaleString());
	}

	/**
	 * Takes the English text when present, otherwise the French text, and throws a
	 * RuntimeException when neither exists.
	 */
	public static PBSed.SedLocaleText getScenarioText(PBSed.SedScenario s, String locale) {
		PBSed.SedLocaleText text = null;
        if (s.getText().hasEn()) {
            text = s.getText().getEn();
        } else if (s.getText().hasFr()) {
            text = s.getText().getFr();
        } else {
        	throw new RuntimeException("Neither 'en' or 'fr' scenario LocaleText");
        }
        return text;
	}

	public static int getMedals(PBSed.SedScenario s) {
        // The medal count is the larger of the two victory values; for example, 3 and 5 give 5.
        return Math.max(s.getGameInfo().getVictoryPlayer1(), s.getGameInfo().getVictoryPlayer2());
	}

	public static String getSideWinPercentString(PBMMSed.Side side, PBStat.StatScenario s) {
		double win = getSideWinPercent(side, s);
		// A negative value is the no-statistics marker and shows as "-". A value of 0.25 is
		// formatted with the default percent format.
		if(win>=0.0)
			return NumberFormat.getPercentInstance().format(win);
		else
			return "-";
	}

	public static double getSideWinPercent(PBMMSed.Side side, PBStat.StatScenario s) {
		if(s.hasStat()) {
			if (s.getStat().getGameCount() > 0) {
				// For example, 3 axis wins in 12 games gives 0.25. Any side other than AXIS counts
				// the allies' wins.
				return (double)(side==PBMMSed.Side.AXIS ? s.getStat().getAxisVictoryCount() : s.getStat().getAlliesVictoryCount()) / (double)s.getStat().getGameCount();
			}
		}
		// Returns -1 when there are no statistics or zero games, which also avoids dividing by
		// zero.
		return -1.0;
	}

	public static String getDate(PBSed.SedScenario s) {
		// The begin date is tried first, and the end date is used only when the begin date does
		// not parse.
		Calendar d = parseDate(s.getGameInfo().getDateBegin());
		if(d==null) {
			d = parseDate(s.getGameInfo().getDateEnd());
		}
		if(d==null) {
			return "-";
		}

        // Use DateFormat.SHORT format translation instead of parsing
        DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT);

        // Now format the date
        return formatter.format(d.getTime());
	}
	
	private static SimpleDateFormat longformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * The longer pattern is tried first because parse ignores trailing text, so the short pattern
	 * alone would silently drop the time part.
	 */
	private static SimpleDateFormat[] formats = { longformat, format };
    public static Calendar parseDate(String date) {
    	if(date!=null) {
    		for(SimpleDateFormat format : formats) {
    			try {
		            // A string that fits neither pattern throws ParseException, which moves on to
		            // the next pattern.
		            Date d = format.parse(date);
		            if(d==null)
		            	continue;

		            Calendar c = Calendar.getInstance();
		            c.setTime(d);
		            return c;
    			} catch(ParseException pe) {
    				// Ignore
    			}
    		}
    	}
    	// Returns null for null input or when no pattern parses.
    	return null;
    }

	public static int getRating(PBStat.StatScenario s) {
		// A scenario with no ratings gives 0. Otherwise the average is rounded, so 3.6 stars gives
		// 4.
		if(s.getStat().getRatingCount()==0)
			return 0;
		return Math.round(s.getStat().getRatingStars());
	}

}
