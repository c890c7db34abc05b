/*
 * Checks that check masks listed words whole and in any case, one star per letter, and leaves
 * untouched a word that only contains such letters inside it.
 */
package com.ralretia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class SanityCheckHelperTest {

	@Test
	public void masksListedWholeWordsInAnyCase() {
		assertEquals("good luck, commander", SanityCheckHelper.check("good luck, commander"));
		assertEquals("what ****! ****", SanityCheckHelper.check("what Shit! DAMN"));
		assertEquals("the class passed Scunthorpe", SanityCheckHelper.check("the class passed Scunthorpe"));
	}
}
