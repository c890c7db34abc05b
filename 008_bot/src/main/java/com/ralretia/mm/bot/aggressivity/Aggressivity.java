package com.ralretia.mm.bot.aggressivity;

import com.ralretia.mm.bot.strategy.UnitCategory;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardType;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.terrain.Hex;
import com.ralretia.mm.unit.Unit;

/**
 * The values the strategy and the evaluation weigh positions, damage, units and medals with. The
 * values themselves are set per AggressivityName.
 */
public class Aggressivity {
	private final int fMedalValue;
	private final int fTempMedalValue;
	private final int fVictoryValue;
	private final int fCannotRetreatValue;
	private final int fMemberValue;
	private final int fDamagePercent;
	private final int fTerrainValue;

	Aggressivity(int medalValue, int tempMedalValue, int victoryValue, int cannotRetreatValue,
			int memberValue, int damagePercent, int terrainValue) {
		fMedalValue = medalValue;
		fTempMedalValue = tempMedalValue;
		fVictoryValue = victoryValue;
		fCannotRetreatValue = cannotRetreatValue;
		fMemberValue = memberValue;
		fDamagePercent = damagePercent;
		fTerrainValue = terrainValue;
	}

	/**
	 * Terrain protection for a unit of the category on this hex: the dice the hex takes off
	 * infantry and armor attacks of the other side, each worth the terrain value.
	 */
	public int evaluateTerrainPosition(UnitCategory category, BoardType boardType, BoardCoord pos, Hex hex) {
		int bonus = hex.getDefenseBonus(UnitType.INFANTRY, category.getSide().opponent())
				+ hex.getDefenseBonus(UnitType.ARMOR, category.getSide().opponent());
		return bonus * fTerrainValue;
	}

	/**
	 * The share of the target's remaining members the dice are expected to take, as a share of a
	 * medal, weighted by the damage percent. Infantry is hit on 3 faces of 6 (2 infantry and the
	 * grenade), armor on 2 (armor and grenade), anything else on the grenade alone. Example: 2 dice
	 * on a 4-member infantry unit expect 1 hit, a quarter of a medal: 250 with medal 1000 and 100%.
	 */
	public int evaluateDamage(int nbrDice, Unit attacker, Unit target) {
		int hitFaces = 1;
		if (target.isInfantry()) {
			hitFaces = 3;
		} else if (target.isArmor()) {
			hitFaces = 2;
		}
		int nbrMembers = target.getRemainingUnitMembers();
		// Expected hits beyond the remaining members take nothing more.
		int expectedHitsIn6th = Math.min(nbrDice * hitFaces, 6 * nbrMembers);
		return fMedalValue * expectedHitsIn6th / (6 * nbrMembers) * fDamagePercent / 100;
	}

	/**
	 * The worth of a unit of the category, by its remaining members.
	 */
	public int evaluateUnitAlgo(UnitCategory category) {
		return fMemberValue * category.getNbrMembers();
	}

	public int medalValue() {
		return fMedalValue;
	}

	public int tempMedalValue() {
		return fTempMedalValue;
	}

	public int victoryValue() {
		return fVictoryValue;
	}

	public int cannotRetreatValue() {
		return fCannotRetreatValue;
	}
}
