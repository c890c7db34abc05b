package com.ralretia.util;

import java.util.Locale;

import org.joda.time.Period;

/**
 * Writes a period in its largest unit only ("3 months", "5 days"). The formats come from the
 * messages "period.years", "period.months", "period.weeks", "period.days", "period.hours" and
 * "period.minutes", each with one %d.
 */
public class SmartPeriodFormatter {

	private final UIProperties fStrings;
	private final Locale fLocale;

	public SmartPeriodFormatter(UIProperties strings, String locale) {
		fStrings = strings;
		fLocale = new Locale(locale);
	}

	public String format(Period period) {
		Period p = period.normalizedStandard();
		if (p.getYears() != 0) {
			return format("years", p.getYears());
		}
		if (p.getMonths() != 0) {
			return format("months", p.getMonths());
		}
		if (p.getWeeks() != 0) {
			return format("weeks", p.getWeeks());
		}
		if (p.getDays() != 0) {
			return format("days", p.getDays());
		}
		if (p.getHours() != 0) {
			return format("hours", p.getHours());
		}
		return format("minutes", p.getMinutes());
	}

	private String format(String unit, int value) {
		return String.format(fLocale, fStrings.getString("period." + unit), value);
	}
}
