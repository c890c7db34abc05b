/*
 * Outcome of an attack as two counts, casualties and retreats; CoreRules.computeHit returns it and
 * RetreatTree carries it.
 */
package com.ralretia.mm.core;

public interface Hits {
	int getNbrCasualty();
	int getNbrRetreat();
}
