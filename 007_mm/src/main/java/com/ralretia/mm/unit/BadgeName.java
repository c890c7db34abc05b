/*
 * Maps each badge constant to a protobuf badge name of the form "badge" plus its number, and
 * indexes the constants by that name. A unit's badge string is then resolved back to a constant
 * through the static map. Some constants also map to a special behavior.
 */
package com.ralretia.mm.unit;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBSed;

import java.util.HashMap;
import java.util.Map;

public enum BadgeName {

	british_pegasus(1),
	us_ranger(2),
	french_resistance(3),
	german_special(4),
	big_guns(5),
	german_engineer(6),
	italian_engineer(7),
	english_engineed(8),
	airborne_101(9),
	afrika_Korps(10),
	us_engineer(12),
	german_rosette(13),
	new_zealand_force(14),
	gurkha(15),
	australia_force(16),
	chineese_nationalist(17),
	italian_special(18),
	spanish_republicans(19),
	yugoslav_partisans(20),
	polish_troops(21),
	deuxieme_db(22),
	sas(23),
	british_special(24),
	soviet_special(25),
	german_sniper(26),
	russian_sniper(27),
	soviet_engineer(28),
	cavalry(29),
	finnish_ski(30),
	japanese_engineer(31),
	us_marines(32),
	flame_thrower(33),
	japanese_special(34),
	mobile_artillery(35),
	chindits(36),
	anti_tank_gun(37),
	italian_troops(38),
	depleted_unit(39),
	brandenburgers(40),
	mortar(41),
	half_tracks(42),
	patrol_car(43),
	tank_destroyer(44),
	machine_gun(45),
	heavy_anti_tank(46),
	us_504_pir(47),
	;

	/**
	 * Built by the constructor, so for example us_engineer(12) holds "badge12" and
	 * german_sniper(26) holds "badge26".
	 */
	private final String pbName;
	/**
	 * Filled once in the static block after every constant exists. Each number in the list is
	 * distinct, so no key is overwritten.
	 */
	private static Map<String, BadgeName> map = new HashMap<String, BadgeName>();

	static {
		for(BadgeName badgeName: values()) {
			map.put(badgeName.pbName, badgeName);
		}
	}

	BadgeName(int badgeNbr) {
		this.pbName = "badge" + badgeNbr;
	}

	/**
	 * Six engineer badges share ENGINEER and both sniper badges share SNIPER. Five badges each
	 * have their own behavior, with anti_tank_gun giving BAZOOKA. Every other badge returns null,
	 * so callers must allow for no behavior.
	 */
	public PBMMSed.MMBehavior.Behavior getBehavior() {
		switch(this) {
		case us_engineer:
		case english_engineed:
		case german_engineer:
		case italian_engineer:
		case japanese_engineer:
		case soviet_engineer:
			return PBMMSed.MMBehavior.Behavior.ENGINEER;
		case russian_sniper:
		case german_sniper:
			return PBMMSed.MMBehavior.Behavior.SNIPER;
		case mobile_artillery:
			return PBMMSed.MMBehavior.Behavior.MOBILE_ARTILLERY;
		case flame_thrower:
			return PBMMSed.MMBehavior.Behavior.FLAME_THROWER;
		case french_resistance:
			return PBMMSed.MMBehavior.Behavior.FRENCH_RESISTANCE;
		case finnish_ski:
			return PBMMSed.MMBehavior.Behavior.FINNISH_SKI_TROOP;
		case anti_tank_gun:
			return PBMMSed.MMBehavior.Behavior.BAZOOKA;
		default:
			return null;
		}
	}

	/**
	 * Gives null in two cases: when the unit has no badge field, or when the badge string matches
	 * no constant's pbName.
	 */
	public static BadgeName fromUnit(PBSed.Hexagon.Unit unit) {
		if (unit.hasBadge()) {
			return map.get(unit.getBadge());
		} else {
			return null;
		}
	}


}
