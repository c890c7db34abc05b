/*
 * The nations a unit can report from nation(); for example, GbTank reports
 * BritishCommonwealthForces.
 */
package com.ralretia.mm.unit;

public enum Nation {
	FrenchResistance,
	RedArmy,
	ImperialJapaneseArmy, 
	USMarineCorps,
	BritishCommonwealthForces,
    ItalianRoyalArmy
}
