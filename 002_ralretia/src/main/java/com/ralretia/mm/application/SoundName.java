/*
 * Lists the game's sound effects, each with its audio file name and a playback gain that defaults
 * to 1.0. The static for* helpers build a constant name from game data, such as a unit type or
 * card name, and look it up through safeValueOf, so a name with no matching constant yields null
 * instead of an exception.
 */
package com.ralretia.mm.application;

import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.obstacles.Trilean;
import com.ralretia.mm.terrain.Hex;
import com.ralretia.mm.terrain.TerrainName;
import com.ralretia.mm.unit.Unit;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.EnumSet;

public enum SoundName {

	// Game flow sounds
	YOUR_TURN("beginning_of_turn.ogg"),
	UNIT_DROP("droping_a_unit.ogg"),
	/**
	 * Chat and click sounds carry a gain below the default 1.0.
	 */
	CHAT("chat_message.ogg", 0.15f),
	AIRDROP("para_drop.ogg"),
	DECK_SHUFFLED("shuffle_the_card_deck.ogg"),
	HEX_CLICK("click_on_a_hex.ogg", 0.2f),
	UNIT_CLICK("click_on_a_unit.ogg", 0.2f),
	MEDAL_EARNED("medal_gained.ogg"),
	MEDAL_ON_VICTORY_TRACK("medal_or_unit_put_on_the_victory_track.ogg"),
	VICTORY("victory.ogg"),
	DEFEAT("defeat.ogg"),
	ACHIEVEMENT("achievement_awarded.ogg"),

	// Units move sound
	INFANTRY_MOVE("infantry_move.ogg"),
	INFANTRY_MOVE_WATER("infantry_move_water.ogg"),
	INFANTRY_MOVE_SAND("infantry_move_sand.ogg"),
	INFANTRY_FIRE("infantry_fire.ogg"),

	ARMOR_MOVE("armor_move.ogg"),
	ARMOR_MOVE_WATER("armor_move_water.ogg"),
	ARMOR_MOVE_SAND("armor_move_sand.ogg"),
	ARMOR_FIRE("armor_fire.ogg"),

	ARTILLERY_MOVE("artillery_move.ogg"),
	ARTILLERY_FIRE("artillery_fire.ogg"),

	// Events sounds
	CARD_CLICK("click_on_a_card.ogg"),
	CARD_PLAY("card_play.ogg"),

	// Card sounds
	AIR_POWER("air_power.ogg"),
	ARMOR_ASSAULT("armor_assault.ogg"),
	ARTILLERY_BOMBARD("artillery_bombard.ogg"),
	BARRAGE("barrage.ogg"),
	BEHIND_ENEMY_LINES("behind_enemy_lines.ogg"),
	CLOSE_ASSAULT("close_assault.ogg"),
	DIG_IN("dig_in.ogg"),
	DIRECT_HQ("direct_hq.ogg"),
	FIREFIGHT("firefight.ogg"),
	INFANTRY_ASSAULT("infantry_assault.ogg"),
	MEDICS("medics.ogg"),
	MOVE_OUT("move_out.ogg"),
	THEIR_FINEST_HOUR("their_finest_hour.ogg"),
	
	// Dices
	DICE_1("dice_1.ogg"),
	DICE_2("dice_2.ogg"),
	DICE_3("dice_3.ogg"),
	DICE_4("dice_4.ogg");

	private String	file;
	private float	gain;

	private SoundName(String file) {
		this(file, 1.0f);
	}

	private SoundName(String file, float gain) {
		this.file = file;
		this.gain = gain;
	}

	/**
	 * @return the file
	 */
	public String getFile()
	{
		return file;
	}

	/**
	 * @return the gain
	 */
	public float getGain()
	{
		return gain;
	}

	public static SoundName forUnitMove(Unit unit, Hex hex)
	{

		UnitType type = unit.getUnitType();
		String soundName = type.name() + "_move";
		// Artillery always uses its plain move sound. Other types take _water on water hexes, or
		// else _sand on a beach, so a type named INFANTRY on a beach hex gives INFANTRY_MOVE_SAND
		// after upper-casing.
		if (type != UnitType.ARTILLERY) {
			if (hex.isWater() == Trilean.TRUE) {
				soundName += "_water";
			} else if (hex.terrainName() == TerrainName.beach) {
				soundName += "_sand";
			}
		}
		soundName = soundName.toUpperCase();
		return safeValueOf(soundName);

	}

	public static SoundName forCard(CardName card)
	{
		// A card whose upper-cased name has no matching constant returns null, meaning no sound.
		String soundName = card.name().toUpperCase();
		return safeValueOf(soundName);
	}

	public static SoundName forUnitAttack(Unit unit)
	{
		String soundName = unit.getUnitType().name().toUpperCase() + "_FIRE";
		return safeValueOf(soundName);
	}

	public static SoundName forDice(int size) {
		// The die count is clamped to 1..4, so 0 gives DICE_1 and 6 gives DICE_4.
		String soundName = "DICE_" + Math.min(Math.max(size, 1), 4);
		return safeValueOf(soundName);
	}
	
	private static SoundName safeValueOf(String soundName)
	{
		if (exists(soundName)) return SoundName.valueOf(soundName);
		return null;
	}

	/**
	 * Scans every constant by name so that valueOf, which throws IllegalArgumentException on an
	 * unknown name, is only called with a name that exists.
	 */
	private static boolean exists(final String name)
	{
		return Iterables.any(EnumSet.allOf(SoundName.class), new Predicate<SoundName>() {
			@Override
			public boolean apply(SoundName input)
			{
				return input.name().equals(name);
			}

		});

	}
}
