package com.ralretia.util;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Formats a price in a given currency, the way the given locale writes it.
 */
public class CurrencyFormatter {

	private final NumberFormat fFormat;

	public CurrencyFormatter(Currency currency, Locale locale) {
		fFormat = NumberFormat.getCurrencyInstance(locale);
		fFormat.setCurrency(currency);
	}

	public String format(double amount) {
		return fFormat.format(amount);
	}
}
