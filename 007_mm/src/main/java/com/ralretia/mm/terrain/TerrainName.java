/*
 * Maps each terrain name carried in protobuf terrain messages to an enum constant, and builds the
 * matching Terrain object for it. A message is read by looking up its name with valueOf. The
 * constant then picks the concrete class through one switch, which calls either that class's
 * constructor or its static newTerrain factory. The same constant names, changed only in case,
 * convert to and from MMBehavior behavior values. The protobuf name is the constant's own name, so
 * renaming or removing a constant makes any message that carries the old name fail the lookup.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.terrain.road.CurvedRoad;
import com.ralretia.mm.terrain.road.DesertCurvedRoad;
import com.ralretia.mm.terrain.road.DesertRoadCrossing;
import com.ralretia.mm.terrain.road.DesertRoadForkLeft;
import com.ralretia.mm.terrain.road.DesertRoadForkRight;
import com.ralretia.mm.terrain.road.DesertStraightRoad;
import com.ralretia.mm.terrain.road.RoadCrossing;
import com.ralretia.mm.terrain.road.RoadForkLeft;
import com.ralretia.mm.terrain.road.RoadForkRight;
import com.ralretia.mm.terrain.road.RoadJunction;
import com.ralretia.mm.terrain.road.StraightRoad;

/**
 * Constants are lowercase because name() is used as-is for the protobuf terrain name and,
 * uppercased, for the behavior name; each constant also needs a case in newTerrainWithPB.
 */
public enum TerrainName {
	/**
	 * Several constants map to classes with other names, for example camp to LaborCamp and rice to
	 * RicePaddie, so look up a constant's class in the switch rather than by its name.
	 */
	beach,bluff,cliff,country,forest,hedgerows,hill,impassable_hill,large_river,river,sea,steep_hill,village,
	airfield_cross,airfield,barracks,bled,camp,caves,cemetery,church,coastline,country_airfield,curved_coastline,curved_ravine,
	curved_wadi,dam,depot,desert_airfield_cross,desert_airfield,desert_headquarter,desert_hill,desert_road_crossing,
	desert_road_curve,desert_road_fork_left,desert_road_fork_right,desert_road,escarpment,factory,fortress,headquarter,
	highground,hill_curve,hill_road,hospital,jungle_airfield_cross,jungle_airfield,jungle,jungle_village,lake_one_side,
	lake_three_sides,lake_two_sides,lighthouse,marshes,mountain_caves,mountain,oasis,oasis_recovery,pacific_beach,palm_forest,
	pier,pond,powerplant,radar,rail_curve,rail_fork_left,rail_fork_right,rail,rail_road_crossing,rail_road,rail_station,
	ravine,rice,ridge,river_fork_left,river_fork_right,river_junction,river_mouth,road_crossing,road_curve,road_fork_left,
	road_fork_right,road,road_junction,trenches,wadi,winter_airfield,winter_curved_river,winter_factory,winter_forest,
	winter_hill_forest,winter_hill,winter_hill_village,winter_marshes,winter_ravine,winter_river,winter_ruins,winter_trenches,
	winter_village,
	impassable_blocking_hill,
	desert,
	winter,
	fordable_stream,
	;

	/**
	 * Protobuf spelling of this constant, set at construction to name(); for example hill_road
	 * stores "hill_road".
	 */
	private final String fPBTerrainName;
	
	private TerrainName(){
		fPBTerrainName = name();
	}
	

	/**
	 * Gives the string written to and read from the terrainName field of Protobuf.Terrain;
	 * newTerrainWithPB uses it to build a default message.
	 */
	public String toPBTerrainName() {
		return fPBTerrainName;
	}
	

	/**
	 * Builds the Terrain that a protobuf message describes. valueOf throws
	 * IllegalArgumentException when the message's name matches no constant. The chosen class
	 * always agrees with the message's name, because the constant is derived from the message.
	 */
	public static Terrain newTerrain(Protobuf.Terrain pbTerrain){
		TerrainName terrainName = TerrainName.valueOf(pbTerrain.getTerrainName());
		return terrainName.newTerrainWithPB(pbTerrain);
	}
	
	/**
	 * Builds the concrete Terrain for this constant from pbTerrain. The class is chosen by this
	 * constant alone, so a message that carries a different terrain name still yields this
	 * constant's class.
	 */
	@SuppressWarnings("unused")
	public Terrain newTerrainWithPB(Protobuf.Terrain pbTerrain){
		
		// Stays null only if a constant reaches the switch without a case; every current constant
		// has one.
		Terrain result = null;
		// A null message is replaced by one that sets only the terrain name, so each terrain class
		// gets a non-null message in which all other fields take their protobuf defaults.
		if (pbTerrain == null)
			pbTerrain = Protobuf.Terrain.newBuilder().setTerrainName(this.toPBTerrainName()).build(); // For SOME creator we create the default terrain
		// Desert, Winter, Beach, Country and the road classes are built through static newTerrain
		// factories (Winter's constructor is private); the rest are built through their protected
		// or package-visible constructors in this package.
		switch(this){
		case desert:			 result = Desert.newTerrain(pbTerrain); break;
		case winter:			 result = Winter.newTerrain(pbTerrain); break;
		case beach:				 result = Beach.newTerrain(pbTerrain); break;
		case bluff:				 result = new bluff(pbTerrain); break;
		case cliff:				 result = new cliff(pbTerrain); break;
		case country:			 result = Country.newTerrain(pbTerrain); break;
		case forest:			 result = new forest(pbTerrain); break;
		case hedgerows:			 result = new hedgerows(pbTerrain); break;
		case hill:				 result = new hill(pbTerrain); break;
		case impassable_hill:	 result = new impassable_hill(pbTerrain); break;
		case impassable_blocking_hill: result = new ImpassableBlockingHill(pbTerrain); break;
		case large_river:		 result = new large_river(pbTerrain); break;
		case river:				 result = new river(pbTerrain); break;
		case sea:				 result = new sea(pbTerrain); break;
		case steep_hill:		 result = new steep_hill(pbTerrain); break;
		case village:			 result = new village(pbTerrain); break;
		case airfield_cross:	 result = new airfield_cross(pbTerrain); break;
		case airfield:			 result = new airfield(pbTerrain); break;
		case barracks:			 result = new barracks(pbTerrain); break;
		case bled:				 result = new bled(pbTerrain); break;
		case camp:				 result = new LaborCamp(pbTerrain); break;
		case caves:				 result = new CavesOnHill(pbTerrain); break;
		case cemetery:			 result = new cemetery(pbTerrain); break;
		case church:			 result = new church(pbTerrain); break;
		case coastline:			 result = new coastline(pbTerrain); break;
		case country_airfield:	 result = new country_airfield(pbTerrain); break;
		case curved_coastline:	 result = new curved_coastline(pbTerrain); break;
		case curved_ravine:		 result = new curved_ravine(pbTerrain); break;
		case curved_wadi:		 result = new curved_wadi(pbTerrain); break;
		case dam:				 result = new dam(pbTerrain); break;
		case depot:				 result = new depot(pbTerrain); break;
		case desert_airfield_cross:	result = new desert_airfield_cross(pbTerrain); break;
		case desert_airfield:	 result = new desert_airfield(pbTerrain); break;
		case desert_headquarter: result = new desert_headquarter(pbTerrain); break;
		case desert_hill:		 result = new desert_hill(pbTerrain); break;
		case desert_road_crossing: result = DesertRoadCrossing.newTerrain(pbTerrain); break;
		case desert_road_curve:	 result = DesertCurvedRoad.newTerrain(pbTerrain); break;
		case desert_road_fork_left: result = DesertRoadForkLeft.newTerrain(pbTerrain); break;
		case desert_road_fork_right: result = DesertRoadForkRight.newTerrain(pbTerrain); break;
		case desert_road:		 result = DesertStraightRoad.newTerrain(pbTerrain); break;
		case escarpment:		 result = new escarpment(pbTerrain); break;
		case factory:			 result = new factory(pbTerrain); break;
		case fortress:			 result = new fortress(pbTerrain); break;
		case headquarter:		 result = new headquarter(pbTerrain); break;
		case highground:		 result = new highground(pbTerrain); break;
		case hill_curve:		 result = new hill_curve(pbTerrain); break;
		case hill_road:			 result = new hill_road(pbTerrain); break;
		case hospital:			 result = new HospitalTents(pbTerrain); break;
		case jungle_airfield_cross: result = new jungle_airfield_cross(pbTerrain); break;
		case jungle_airfield:	 result = new jungle_airfield(pbTerrain); break;
		case jungle:			 result = new Jungle(pbTerrain); break;
		case jungle_village:	 result = new jungle_village(pbTerrain); break;
		case lake_one_side:		 result = new lake_one_side(pbTerrain); break;
		case lake_three_sides:	 result = new lake_three_sides(pbTerrain); break;
		case lake_two_sides:	 result = new lake_two_sides(pbTerrain); break;
		case lighthouse:		 result = new lighthouse(pbTerrain); break;
		case marshes:			 result = new marshes(pbTerrain); break;
		case mountain_caves:	 result = new MountainCaves(pbTerrain); break;
		case mountain:			 result = new mountain(pbTerrain); break;
		case oasis:				 result = new oasis(pbTerrain); break;
		case oasis_recovery:	 result = new OasisRecovery(pbTerrain); break;
		case pacific_beach:		 result = new pacific_beach(pbTerrain); break;
		case palm_forest:		 result = new palm_forest(pbTerrain); break;
		case pier:				 result = new pier(pbTerrain); break;
		case pond:				 result = new pond(pbTerrain); break;
		case powerplant:		 result = new powerplant(pbTerrain); break;
		case radar:				 result = new radar(pbTerrain); break;
		case rail_curve:		 result = new rail_curve(pbTerrain); break;
		case rail_fork_left:	 result = new rail_fork_left(pbTerrain); break;
		case rail_fork_right:	 result = new rail_fork_right(pbTerrain); break;
		case rail:				 result = new rail(pbTerrain); break;
		case rail_road_crossing: result = new rail_road_crossing(pbTerrain); break;
		case rail_road:			 result = new rail_road(pbTerrain); break;
		case rail_station:		 result = new rail_station(pbTerrain); break;
		case ravine:			 result = new ravine(pbTerrain); break;
		case rice:				 result = new RicePaddie(pbTerrain); break;
		case ridge:				 result = new ridge(pbTerrain); break;
		case river_fork_left:	 result = new river_fork_left(pbTerrain); break;
		case river_fork_right:	 result = new river_fork_right(pbTerrain); break;
		case river_junction:	 result = new river_junction(pbTerrain); break;
		case river_mouth:		 result = new river_mouth(pbTerrain); break;
		case road_crossing:		 result = RoadCrossing.newTerrain(pbTerrain); break;
		case road_curve:		 result = CurvedRoad.newTerrain(pbTerrain); break;
		case road_fork_left:	 result = RoadForkLeft.newTerrain(pbTerrain); break;
		case road_fork_right:	 result = RoadForkRight.newTerrain(pbTerrain); break;
		case road:				 result = StraightRoad.newTerrain(pbTerrain); break;
		case road_junction:		 result = RoadJunction.newTerrain(pbTerrain); break;
		case trenches:			 result = new Trenches(pbTerrain); break;
		case wadi:				 result = new wadi(pbTerrain); break;
		case winter_airfield:	 result = new winter_airfield(pbTerrain); break;
		case winter_curved_river:	result = new CurvedFrozenRiver(pbTerrain); break;
		case winter_factory:	 result = new winter_factory(pbTerrain); break;
		case winter_forest:		 result = new winter_forest(pbTerrain); break;
		case winter_hill_forest: result = new winter_hill_forest(pbTerrain); break;
		case winter_hill:		 result = new winter_hill(pbTerrain); break;
		case winter_hill_village: result = new winter_hill_village(pbTerrain); break;
		case winter_marshes:	 result = new winter_marshes(pbTerrain); break;
		case winter_ravine:		 result = new WinterRavine(pbTerrain); break;
		case winter_river:		 result = new StraightFrozenRiver(pbTerrain); break;
		case winter_ruins:		 result = new WinterRuins(pbTerrain); break;
		case winter_trenches:	 result = new WinterTrenches(pbTerrain); break;
		case winter_village:	 result = new winter_village(pbTerrain); break;
		case fordable_stream:	 result = new FordableStream(pbTerrain); break;
		}
		return result; 
	}

	/**
	 * Looks up the constant from a protobuf message without building a Terrain; as in newTerrain,
	 * an unknown name throws IllegalArgumentException.
	 */
	public static TerrainName fromPBBaseHex(Protobuf.Terrain pbTerrain) {
		return TerrainName.valueOf(pbTerrain.getTerrainName());
	}
	

	/**
	 * Maps to the behavior constant with the same name in uppercase, for example road_fork_left to
	 * ROAD_FORK_LEFT; valueOf throws IllegalArgumentException if the behavior enum has no such
	 * constant.
	 */
	public PBMMSed.MMBehavior.Behavior getBehavior() {
		return PBMMSed.MMBehavior.Behavior.valueOf(this.name().toUpperCase());
	}

	/**
	 * Inverse of getBehavior: lowercasing ROAD_FORK_LEFT gives road_fork_left. This round-trips
	 * because every terrain constant is lowercase. A behavior with no terrain counterpart throws
	 * IllegalArgumentException.
	 */
	public static TerrainName behaviorToTerrainName(PBMMSed.MMBehavior.Behavior pbBehavior) {
		return TerrainName.valueOf(pbBehavior.name().toLowerCase());
	}
}
