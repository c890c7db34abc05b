/*
 * Adds the full rules engine and a current-side setter to CoreMachine.
 */
package com.ralretia.mm.machine;

import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.Side;

public interface MMMachine extends CoreMachine {
	public MMRulesEngine rulesEngine();
	
	public void setCurrentSide(Side side);
}
