/*
 * Callback that receives the list of dice when a dice result changes.
 */
package com.ralretia.mm.application;

import com.ralretia.mm.core.Dice;

import java.util.List;

public interface DiceResultListener {
	public void diceResultChanged(List<Dice> dice);
}
