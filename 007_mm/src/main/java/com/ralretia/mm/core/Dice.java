/*
 * A die reports its face and whether it is a retreat, and it also compares dice; DiceFace
 * implements the comparison by face ordinal.
 */
package com.ralretia.mm.core;

import java.util.Comparator;

public interface Dice extends Comparator<Dice> {
	boolean isRetreat();
	DiceFace getFaceUp();
}
