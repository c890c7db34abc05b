package com.ralretia.mm.obstacles;

import com.ralretia.mm.LOSBlockable;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.event.RulesListener;
import com.ralretia.mm.terrain.Hex;
import com.ralretia.mm.terrain.PositionalBonus;
import com.ralretia.mm.unit.Unit;
import com.ralretia.util.BooleanAggregator;

/**
 * Rule hooks shared by terrain and obstacles. Movement checks return aggregation votes (forceTrue,
 * forceFalse or noEffect) rather than plain booleans.
 */
public interface TerrainOrObstacle extends LOSBlockable, PositionalBonus
{
	/**
	 * offersFlagProtection is true for both ignore levels and false only for noProtection.
	 */
	enum FlagProtection
	{
		noProtection, mayIgnoreFirstFlag, mayIgnoreAllFlags;

		public boolean offersFlagProtection()
		{
			return this != noProtection;
		}
	};

	/**
	 * Whether a unit of this type may retreat into this hex, coming from the given coordinate.
	 */
	public boolean canRetreatInto(UnitType target, BoardCoord from);

	public boolean canRetreatFrom(UnitType target, BoardCoord from);

	/**
	 * True if the user can decide to take ground when entering or leaving this
	 * terrain, false otherwise.
	 * 
	 * @param attacker
	 * @param fromHex
	 * @return
	 */
	public Trilean canTakeGround(Unit attacker, Hex fromHex);

	/**
	 * Says if a unit can move from an adjacent hex into this terrain. There is
	 * no implicit defined. You need to call canEnter if you want to query when
	 * simply moving a unit.
	 * 
	 * @param u
	 * @param source
	 *            the hex from which we are coming. Useful to check if there is
	 *            a bridge.
	 * @param edge
	 *            the edge from which we are going. Useful to check if there is
	 *            a road.
	 * @return
	 */
	public BooleanAggregator.Aggregation canEnter(Unit u, Hex source, HexDirection edge);

	/**
	 * Separate from canEnter so take-ground moves can follow their own rules.
	 */
	public BooleanAggregator.Aggregation canEnterForTakeGround(Unit unit,
			Hex startHex,
			HexDirection inDirection);

	/**
	 * Says if a unit can move to an adjacent hex leaving this terrain. There is
	 * no implicit defined. You need to call canLeave if you want to query when
	 * simply moving a unit.
	 * 
	 * @param unit
	 * @param into
	 *            the hex into which we are going. Useful to check if there is a
	 *            bridge.
	 * @param edge
	 *            the edge we will use to enter. Useful to check if there is a
	 *            wall.
	 * @return
	 */
	public BooleanAggregator.Aggregation canLeave(Unit unit, Hex into, HexDirection edge);

	public BooleanAggregator.Aggregation canLeaveForTakeGround(Unit unit,
			Hex hexIntoTheFront,
			HexDirection leaveDirection);

	/**
	 * Called after a unit has entered. Wire uses it to halt the unit and bar taking ground.
	 */
	public void justEntered(Unit unit, CoreBoard b);

	public void justLeft(Unit unit, CoreBoard b);

	/**
	 * Will the unit exit this hex using the given direction If the unit exits,
	 * then the terrain may handle the rotation of the unit. Returns true if the
	 * unit really leaved.
	 * 
	 * @param unit
	 * @param edge
	 * @return
	 */
	public boolean leave(Unit unit, HexDirection edge);

	public boolean enter(Unit unit, HexDirection edge);

	/**
	 * Implementations read the first argument as the side being hit; bunkers and sea walls compare
	 * it with the original owner.
	 */
	public FlagProtection flagProtection(Side attackingSide,
			UnitType attackingUnitType);

	public boolean canRetreat(UnitType u);

	/**
	 * Returns the adjusted dice count; wire takes one off for infantry attackers.
	 */
	public int applySourceAttackModifiers(Unit attacker,
			Unit target,
			int dicenb);

	public int getTargetAttackModifiers(CoreBoard board,
			Unit attacker,
			Unit target);

	/**
	 * Trilean so an item can leave the water question open with DUNNO.
	 */
	Trilean isWater();

	void registerAsListener(RulesListener l);

	void unregisterAsListener(RulesListener l);

}
