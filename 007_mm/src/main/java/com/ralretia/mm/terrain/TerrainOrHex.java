package com.ralretia.mm.terrain;

import com.ralretia.mm.coord.HexDirectionInterface;
import com.ralretia.mm.core.UnitTypeInterface;
import com.ralretia.mm.obstacles.TerrainOrObstacle;
import com.ralretia.mm.unit.Unit;

/**
 * Extends TerrainOrObstacle with per-hex queries for movement cost, attack launch, altitude and
 * roads.
 */
public interface TerrainOrHex extends TerrainOrObstacle {

	/*!
	 * Return the movement cost for the Unit u on this terrain entering from the hex from of the edge fromEdge 
	 */
	public int getMovementCost(Unit u, Hex from, HexDirectionInterface fromEdge);
	
	/**
	 * Tells if the current hex is a frozen river.
	 * @return true if the terrain in this hex is a frozen river.
	 */
	public boolean isFrozenRiver();
	
	/**
	 * Tells if the hex is a cave.
	 * @return true if the terrain in this hex is a cave.
	 */
	
	public boolean isCave();
	
	/*!
	 * Tells if the terrain allows a unit of the given type to launch an attack.
	 */
	
	public boolean canLaunchAttack(UnitTypeInterface unitType);
	
	/**
	 * Altitude of the terrain in this hex.
	 */
	public int getAltitude();
	
	/**
	 * Whether this hex counts as road in the given direction.
	 */
	public boolean isRoad(HexDirectionInterface direction);
	
	}
