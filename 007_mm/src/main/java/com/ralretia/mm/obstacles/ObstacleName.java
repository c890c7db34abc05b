/*
 * Obstacle kinds, each tied by name to protobuf constants and to a concrete Obstacle class.
 * Conversions to protobuf upper-case the constant name and conversions back lower-case it, so each
 * kind needs a same-named counterpart in PBMMSed.ObstacleName. newObstacle reads the kind from a
 * message and hands it to newObstacleWithPB, which builds the matching class.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;

public enum ObstacleName
{
	bridge, bridge_section, bunker, hedgehogs, sandbags, wire,
	seawall, 
	abatis,	
	aircraft_carrier,
	broken_bridge, 
	desert_bunker, 
	desert_roadblock, 
	destroyer_ship, 
	dragon_teeth,
	field_bunker, 
	ford,
	jungle_bunker, 
	landing_craft, 
	locomotive, 
	pontoon,
	railbridge, 
	roadblock, 
	rope_bridge, 
	wagon, 
	winter_bunker, 
	;
	
	/**
	 * Computed for each constant when the enum loads; if PBMMSed.ObstacleName lacks the
	 * upper-cased name, valueOf throws and the enum cannot be initialized.
	 */
	private final PBMMSed.ObstacleName fPBObstacleName = PBMMSed.ObstacleName.valueOf(name().toUpperCase());
	
	public PBMMSed.ObstacleName toPBObstacleName()
	{
		return fPBObstacleName;
	}

	public static ObstacleName fromPBObstacleName(PBMMSed.ObstacleName pbObstacleName)
	{
		return valueOf(pbObstacleName.name().toLowerCase());
	}
	
	public static Obstacle newObstacle(Protobuf.Obstacle pbObstacle)
	{
		ObstacleName obstacleName = valueOf(pbObstacle.getObstacleName().name().toLowerCase());
		return obstacleName.newObstacleWithPB(pbObstacle);
	}

	public Obstacle newObstacleWithPB(Protobuf.Obstacle pbObstacle)
	{
		// With no message, a minimal one carrying only this kind's name is built, so the
		// constructor finds no terrain data and default board-item fields.
		if(pbObstacle==null)
		{
			pbObstacle = Protobuf.Obstacle.newBuilder().setObstacleName(toPBObstacleName()).build();
		}
		switch(this)
		{
		case bridge:
			return new bridge(pbObstacle);
		case bridge_section:
			return new bridge_section(pbObstacle);
		case bunker:
			return new bunker(pbObstacle);
		case hedgehogs:
			return new hedgehogs(pbObstacle);
		case sandbags:
			// Class names do not always follow the constant: sandbags builds Sandbag and seawall
			// builds SeaWalls.
			return new Sandbag(pbObstacle);
		case wire:
			return new wire(pbObstacle);
			
		case	seawall:	
			return new SeaWalls(pbObstacle);
		case abatis:
			return new abatis(pbObstacle);
		case aircraft_carrier:
			return new aircraft_carrier(pbObstacle);
		case broken_bridge:
			return new broken_bridge(pbObstacle);
		case desert_bunker:
			return new desert_bunker(pbObstacle);
		case desert_roadblock:
			return new desert_roadblock(pbObstacle);
		case destroyer_ship:
			return new destroyer_ship(pbObstacle);
		case dragon_teeth:
			return new dragon_teeth(pbObstacle);
		case field_bunker:
			return new field_bunker(pbObstacle);
		case ford:
			return new ford(pbObstacle);
		case jungle_bunker:
			return new jungle_bunker(pbObstacle);
		case landing_craft:
			return new landing_craft(pbObstacle);
		case locomotive:
			return new locomotive(pbObstacle);
		case pontoon:
			return new pontoon(pbObstacle);
		case railbridge:
			return new railbridge(pbObstacle);
		case roadblock:
			return new roadblock(pbObstacle);
		case rope_bridge:
			return new rope_bridge(pbObstacle);
		case wagon:
			return new wagon(pbObstacle);
		case winter_bunker:
			return new winter_bunker(pbObstacle);
		// Every constant has a case above, so this is reached only if a constant is added without
		// one.
		default:
			return null;
		}
	}
	
	/**
	 * Relies on PBMMSed.MMBehavior.Behavior having a constant with the same upper-cased name,
	 * otherwise valueOf throws IllegalArgumentException; behaviorToObstacleName maps back the
	 * other way.
	 */
	public PBMMSed.MMBehavior.Behavior getBehavior()
	{
		return PBMMSed.MMBehavior.Behavior.valueOf(name().toUpperCase());
	}

	
	public static ObstacleName fromPBObstacle(Protobuf.Obstacle pbObstacle)
	{
		return valueOf(pbObstacle.getObstacleName().name().toLowerCase());
	}

	public static ObstacleName behaviorToObstacleName(PBMMSed.MMBehavior.Behavior pbBehavior)
	{
		return valueOf(pbBehavior.name().toLowerCase());
	}

	/**
	 * Only sandbags and wire give true.
	 */
	public boolean isPotentiallyRemovable()
	{
		boolean result = false;
		switch(this)
		{
		case sandbags:
		case wire:
			result = true;
			break;
		default:
			break;
		}
		return result;
	}
}
