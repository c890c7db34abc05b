/*
 * Stores a scenario number and an optional side, both set at construction and read through
 * synchronized getters; with the one-argument constructor the side stays null.
 */
package com.ralretia.mm;

import com.ralretia.game.GameData;

public class MMGameData implements GameData {

	private int fScenario;

	private Side fSide;

	public MMGameData(int scenariofile) {
		fScenario = scenariofile;
	}
	
	public MMGameData(int scenariofile, Side side) {
		fScenario = scenariofile;
		fSide = side;
	}

	/**
	 * @return Returns the scenario.
	 */
	public synchronized final int getScenario() {
		return fScenario;
	}

	public synchronized final Side getSide() {
		return fSide;
	}
}
