package com.ralretia.mm.bot.aggressivity;

/**
 * How boldly the bot plays, chosen from the medals each side still needs: sprint when both sides
 * need one, reckless when only the bot does, panic when only the opponent does, normal otherwise.
 *
 * The tuning values are plain numbers picked to keep the order the names imply; no measured
 * values exist. Scale: a medal is worth 1000, which is also the pull of a medal hex on the
 * strategy map. Columns: medal, temporary medal, victory, cannot retreat penalty, member value,
 * damage percent, value per die of terrain protection.
 * - sprint and reckless value damage above normal and safety (retreat, terrain) below it; reckless,
 *   with nothing to lose, goes further than sprint, which must still not give away the last medal.
 * - panic values safety above normal, and values medals and units higher: the next medal lost
 *   ends the game.
 * - a temporary medal is worth half a medal, except when one medal decides the game for the bot.
 */
public enum AggressivityName {
	normal(1000, 500, 10000, 200, 250, 100, 100),
	sprint(1000, 1000, 20000, 100, 250, 130, 75),
	reckless(1000, 1000, 20000, 0, 200, 160, 50),
	panic(1500, 750, 20000, 400, 400, 80, 200);

	private final int fMedalValue;
	private final int fTempMedalValue;
	private final int fVictoryValue;
	private final int fCannotRetreatValue;
	private final int fMemberValue;
	private final int fDamagePercent;
	private final int fTerrainValue;

	AggressivityName(int medalValue, int tempMedalValue, int victoryValue, int cannotRetreatValue,
			int memberValue, int damagePercent, int terrainValue) {
		fMedalValue = medalValue;
		fTempMedalValue = tempMedalValue;
		fVictoryValue = victoryValue;
		fCannotRetreatValue = cannotRetreatValue;
		fMemberValue = memberValue;
		fDamagePercent = damagePercent;
		fTerrainValue = terrainValue;
	}

	public Aggressivity newAggressivity() {
		return new Aggressivity(fMedalValue, fTempMedalValue, fVictoryValue, fCannotRetreatValue,
				fMemberValue, fDamagePercent, fTerrainValue);
	}
}
