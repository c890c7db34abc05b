/*
 * Checked exception that carries only a message; callers must catch or declare it.
 */
package com.ralretia.mm;

public class ExhaustedException extends Exception {
	public ExhaustedException(String string) {
		super(string);
	}
}
