/*
 * Three no-argument operations that every protected unit must implement.
 */
package com.ralretia.mm.unit;

public interface ProtectedUnit {

	void doNotStop();
	void noRoadExtraMove();
	void canBattle();
	
}
