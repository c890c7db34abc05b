/*
 * Lets subclasses keep a table when its scenario falls in a given calendar year, read from the
 * scenario's dates in yyyy-MM-dd form.
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBStat.StatScenario;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractScenarioYearGameFilter extends AbstractScenarioGameFilter {

	private static Logger log = LoggerFactory.getLogger(AbstractScenarioYearGameFilter.class);
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	
	public AbstractScenarioYearGameFilter(List<StatScenario> scenarios) {
		super(scenarios);
	}

	public boolean keepYear(StatScenario scenario, int year) {
		Calendar c = parseDate(scenario.getScenario().getGameInfo().getDateEnd());
		// The begin date is used only when the end date is null or fails to parse; if both fail,
		// keepYear returns false.
		if (c == null) c = parseDate(scenario.getScenario().getGameInfo().getDateBegin());
		return (c != null) ? c.get(Calendar.YEAR) == year : false;
	}
		
	/**
	 * Returns null for a null or unparsable string instead of throwing, so keepYear can fall back
	 * to the other date.
	 */
	private Calendar parseDate(String date) {
		if (date != null) {
			try {
				Date d = format.parse(date);
				if (d == null) return null;
				Calendar c = Calendar.getInstance();
				c.setTime(d);
				return c;
			} catch (ParseException e) {
				return null;
			}					
		} else {
			return null;
		}
	}
				
}
