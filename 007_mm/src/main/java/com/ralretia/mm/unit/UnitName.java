/*
 * Names every unit kind and converts between it, the protobuf unit name and behavior enums, and
 * concrete Unit objects. These conversions rely on the enums sharing constant names apart from
 * case, so regular_armor pairs with REGULAR_ARMOR. Units are built from an OrigUnit message by
 * newUnitWithOrigPB, and any UnitData is then applied on top. Side and nation are read from the
 * message's side field or its image. Two static caches avoid repeated lookups: one is indexed by
 * protobuf ordinal, and the other is filled with unit types on demand.
 */
package com.ralretia.mm.unit;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.Side;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.UnitType;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum UnitName {
	infantry,
	special_forces,
	regular_armor,
	elite_armor,
	artillery,
	sniper,
	engineer,
	bazooka,
	armor_move_two,
	elite_armor_move_two,
	mobile_artillery,
	flame_thrower,
	french_resistance,
	it_infantry,
	it_tank,
	finnish_ski_troop,
	german_2victank,
	gb_specialtank,
	gb_tank,
	jp_infantry,
	jp_specialinfantry,
	airpower_unit,
	barrage_unit;

	public enum Country {
		us,
		gb,
		german,
		ru,
		jp
	}

	public enum Weapon {
		infantry,
		tank,
		specialinfantry,
		specialtank,
		artillery,
		bazooka,
		engineer,
		sniper,
	}

	/**
	 * The name is looked up on the first call and kept in the constant's own field. If the
	 * protobuf enum lacks the upper-cased name, the error is logged, the assert fires when
	 * assertions are on, and null is returned.
	 */
	public PBMMSed.UnitName toPBUnitName() {
		if ( fPBUnitName == null )
		{
			try {
				fPBUnitName = PBMMSed.UnitName.valueOf(name().toUpperCase());
			} catch ( IllegalArgumentException ex ) {
				log.error("missing unit name: " + name(), ex);
				assert(false);
			}
		}
		return fPBUnitName;
	}

	/**
	 * A null argument gives null. Otherwise the lower-cased name must match a constant, or valueOf
	 * throws IllegalArgumentException.
	 */
	public static UnitName fromPBUnitName(PBMMSed.UnitName pbUnitName) {
		UnitName result = null;
		if ( pbUnitName != null ) {
			result = valueOf(pbUnitName.name().toLowerCase());
		}
		return result;
	}

	public static Unit newUnit(Protobuf.OrigUnit pbOrigUnit, Protobuf.UnitData pbUnitData) {
		Protobuf.Unit pbUnit = Protobuf.Unit.newBuilder()
			.setOrigUnit(pbOrigUnit)
			.setUnitData(pbUnitData)
			.build();
		return newUnit(pbUnit, null);
	}

	/**
	 * Only Russian, British and Japanese images name a nation. US and German images, and messages
	 * with no image, give null.
	 */
	public static Nation nationFrom(Protobuf.OrigUnit origUnit) {
		if ( origUnit.hasImage() ) {
			switch(origUnit.getImage()) {
			case INFRU:
			case INF2RU:
			case TANKRU:
			case TANK2RU:
			case GUNRU:
				return Nation.RedArmy;
			case INFBRIT:
			case INF2BRIT:
			case TANKBRIT:
			case TANK2BRIT:
			case GUNBRIT:
				return Nation.BritishCommonwealthForces;
			case INFJP:
			case INF2JP:
			case TANKJP:
			case TANK2JP:
			case GUNJP:
				return Nation.ImperialJapaneseArmy;
			default:
			}
		}
		return null;
	}

	/**
	 * An explicit side field wins over the image. Without one, US, British and Russian images mean
	 * ALLIES, German and Japanese images mean AXIS, and anything else gives null.
	 */
	public static Side sideFrom(Protobuf.OrigUnit origUnit) {
		if ( origUnit.hasSide() ) {
			return Side.fromPBSide(origUnit.getSide());
		} else if ( origUnit.hasImage() ) {
			switch(origUnit.getImage()) {
			case INFRU:
			case INF2RU:
			case TANKRU:
			case TANK2RU:
			case GUNRU:
			case INFBRIT:
			case INF2BRIT:
			case TANKBRIT:
			case TANK2BRIT:
			case GUNBRIT:
			case INFUS:
			case INF2US:
			case TANKUS:
			case TANK2US:
			case GUNUS:
				return Side.ALLIES;
			case INFJP:
			case INF2JP:
			case TANKJP:
			case TANK2JP:
			case GUNJP:
			case INFGER:
			case INF2GER:
			case TANKGER:
			case TANK2GER:
			case GUNGER:
				return Side.AXIS;
			default:
			}
		}
		return null;
	}


	public static Unit newUnit(Protobuf.Unit pbUnit, PBMMSed.ScenarioOptions options) {
		UnitName unitName = fromPBUnit(pbUnit);
		// Under blitz rules an Allied regular_armor becomes armor_move_two and an elite_armor
		// becomes elite_armor_move_two. Axis units and other kinds keep their name.
		if ( options != null && options.getBlitzRules() == true && sideFrom(pbUnit.getOrigUnit()) == Side.ALLIES) {
			switch(unitName) {
			case regular_armor:
				unitName = UnitName.armor_move_two;
				break;
			case elite_armor:
				unitName = UnitName.elite_armor_move_two;
				break;
			default:
				break;
			}
		}

		// The unit is first built from its original definition, and any saved state in UnitData
		// then overrides its defaults.
		AbstractUnit result = (AbstractUnit) unitName.newUnitWithOrigPB(pbUnit.getOrigUnit());
		if ( result != null &&
				pbUnit.hasUnitData() ) {
			result.fromPBUnitData(pbUnit.getUnitData());
		}
		return result;
	}

	public static UnitName fromPBUnit(Protobuf.Unit pbUnit) {
		return gPBCache[ pbUnit.getOrigUnit().getUnitName().ordinal() ];
	}

	/**
	 * Builds a throwaway Allied unit just to read its starting member count.
	 */
	public int getDefaultOriginalMembers() {
		return newUnit().getOriginalMembers();
	}

	public Unit newUnit() {
		return newUnit(Side.ALLIES);
	}

	/**
	 * The image encodes only the side, always as an infantry image, so sideFrom on the result
	 * resolves to ALLIES or AXIS. Any other side leaves the image unset.
	 */
	public Unit newUnit(Side side) {
		Protobuf.OrigUnit.Builder builder = Protobuf.OrigUnit.newBuilder();
		builder.setUnitName(toPBUnitName());
		if ( side == Side.ALLIES ) {
			builder.setImage(PBMMSed.Piece.Image.INFUS);
		} else 	if ( side == Side.AXIS ) {
			builder.setImage(PBMMSed.Piece.Image.INFGER);
		}
		return newUnitWithOrigPB(builder.build());
	}

	public static UnitName behaviorToUnitName(PBMMSed.MMBehavior.Behavior pbBehavior) {
		return valueOf(pbBehavior.name().toLowerCase());
	}

	public PBMMSed.MMBehavior.Behavior getBehavior() {
		return PBMMSed.MMBehavior.Behavior.valueOf(name().toUpperCase());
	}

	/**
	 * Builds a fresh unit from the same original definition and then copies the mutable state
	 * across. A unit that is not an AbstractUnit yields null.
	 */
	public static Unit cloneUnit(Unit unit) {
		AbstractUnit result = null;
		if ( unit instanceof AbstractUnit ) {
			AbstractUnit fromUnit = (AbstractUnit) unit;
			UnitName unitName = gPBCache[fromUnit.fPBOrigUnit.getUnitName().ordinal()];
			result  = (AbstractUnit) unitName.newUnitWithOrigPB(fromUnit.fPBOrigUnit);
			result.copyUnitData(fromUnit);
		}
		return result;
	}

	/**
	 * There is one case per constant. A constant with no case here gets null from this method.
	 */
	private Unit newUnitWithOrigPB(Protobuf.OrigUnit pbOrigUnit) {
		switch ( this ) {
		case elite_armor:
			return new EliteArmor(pbOrigUnit);
		case regular_armor:
			return new Armor(pbOrigUnit);
		case infantry:
			return new Infantry(pbOrigUnit);
		case special_forces:
			return new SpecialForces(pbOrigUnit);
		case artillery:
			return new Artillery(pbOrigUnit);
		case gb_tank:
			return new GbTank(pbOrigUnit);
		case gb_specialtank:
			return new GbTank2(pbOrigUnit);
		case french_resistance:
			return new FrenchResistance(pbOrigUnit);
		case german_2victank:
			return new EliteArmorCountsFor2(pbOrigUnit);
		case armor_move_two:
			return new ArmorMoveTwo(pbOrigUnit);
		case elite_armor_move_two:
			return new EliteArmorMoveTwo(pbOrigUnit);
		case jp_infantry:
			return new JapaneseInfantry(pbOrigUnit);
		case jp_specialinfantry:
			return new JapaneseSpecialForces(pbOrigUnit);
		case airpower_unit:
			return new AirPower(pbOrigUnit);
		case barrage_unit:
			return new Barrage(pbOrigUnit);
		case it_infantry:
			return new ItalianInfantry(pbOrigUnit);
		case it_tank:
			return new ItalianTank(pbOrigUnit);
		case finnish_ski_troop:
			return new SkiTroops(pbOrigUnit);
		case sniper:
			return new Sniper(pbOrigUnit);
		case engineer:
			return new Engineer(pbOrigUnit);
		case bazooka:
			return new Bazooka(pbOrigUnit);
		case mobile_artillery:
			return new MobileArtillery(pbOrigUnit);
		case flame_thrower:
			return new FlameThrowerTank(pbOrigUnit);
		}
		return null;
	}

	private static final Logger log = LoggerFactory.getLogger(UnitName.class);
	private PBMMSed.UnitName fPBUnitName;
	private static final Map<UnitName, UnitType> gUnitTypeCache = new HashMap<UnitName, UnitType>();

	/**
	 * The type is read once from a throwaway unit and kept in a map shared by all constants.
	 */
	public UnitType getUnitType() {
		UnitType unitType = gUnitTypeCache.get(this);
		if ( unitType == null ) {
			Unit unit = newUnit();
			unitType = unit.getUnitType();
			gUnitTypeCache.put(this, unitType);
		}
		return unitType;
	}

	/**
	 * The image name joins a type prefix with a side suffix, and a GB, RU or JP nation then
	 * replaces the suffix: ARMOR, ALLIES and GB first give TANKUS, then TANKBRIT. The nation must
	 * not be null, since switching on a null enum throws.
	 */
	public static Protobuf.OrigUnit buildOrigUnit(UnitType type, Side side, PBMMSed.Nation nation, BoardCoord pos) {
		String imageName = "";
		Protobuf.OrigUnit.Builder builder = Protobuf.OrigUnit.newBuilder();

		switch(type) {
		case INFANTRY:
			builder.setUnitName(PBMMSed.UnitName.INFANTRY);
			imageName = "INF";
			break;
		case ARMOR:
			builder.setUnitName(PBMMSed.UnitName.REGULAR_ARMOR);
			imageName = "TANK";
			break;
		case ARTILLERY:
			builder.setUnitName(PBMMSed.UnitName.ARTILLERY);
			imageName = "GUN";
			break;
		}

		switch(side) {
		case ALLIES:
			builder.setImage(PBMMSed.Piece.Image.valueOf(imageName + "US"));
			break;
		case AXIS:
			builder.setImage(PBMMSed.Piece.Image.valueOf(imageName + "GER"));
			break;
		}

		switch(nation) {
		case GB:
			builder.setImage(PBMMSed.Piece.Image.valueOf(imageName + "BRIT"));
			break;
		case RU:
			builder.setImage(PBMMSed.Piece.Image.valueOf(imageName + "RU"));
			break;
		case JP:
			builder.setImage(PBMMSed.Piece.Image.valueOf(imageName + "JP"));
			break;
		}

		builder.setPos(pos.toPBBoardPos());

		return builder.build();		
	}


	// Maps each PB unit name ordinal to its unit name
	private static final UnitName gPBCache[];

	static {
		// Static fields initialise in textual order, so log is already set when this runs and a
		// failed match can be logged. Each protobuf name is lower-cased to find its constant, and
		// a name with no match leaves its slot null.
		PBMMSed.UnitName[] unitNames = PBMMSed.UnitName.values();
		gPBCache = new UnitName[unitNames.length];
		for ( int i = 0; i < unitNames.length; i++) {
			PBMMSed.UnitName value = unitNames[i];
			try {
				gPBCache[value.ordinal()] = UnitName.valueOf(value.name().toLowerCase());
			} catch ( IllegalArgumentException ex ) {
				log.error("missing unit name: " + value.name(), ex);
				assert(false);
			}
		}
	}

}
