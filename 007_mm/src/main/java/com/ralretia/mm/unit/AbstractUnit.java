/*
 * Holds the per-turn state shared by every unit kind: position, remaining members, activation,
 * movement points, battle state and several per-turn flags, on top of the fixed scenario record
 * fPBOrigUnit. Subclasses supply range, dice, lethality and battle cost, and set their action
 * points and member count by calling setDefaultActionPoints in their constructors and overriding
 * defaultOriginalMembers. newTurn and resetMovement refill movement points from that default.
 * entering and left are called around each hex step to track the road bonus, while applyHit, heal
 * and the battle-state setters update the rest. The state round-trips through UnitData messages
 * via toPBUnitData and fromPBUnitData, and copyUnitData copies it from another unit.
 */
package com.ralretia.mm.unit;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.RemoveOption;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.medal.Medal;
import com.ralretia.mm.terrain.Hex;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractUnit implements Unit, Medal, ProtectedUnit {

	/**
	 * Scenario definition of the unit; read for original members, default action points, side,
	 * nation, badge and image, and never changed here.
	 */
	final Protobuf.OrigUnit fPBOrigUnit;

	/**
	 * Current position; null or BoardCoord.EXTRA means the unit is not on the board (see onBoard).
	 */
	private BoardCoord fCoord ;
	private int fMembers;
	private boolean fActivated;
	/**
	 * Points left this turn; consumeActionPoint spends them and newTurn and resetMovement reset
	 * them to getDefaultActionPoints.
	 */
	private int fMovementPoints;
	private boolean fMovedInTurn;
	/**
	 * Moves from NO_BATTLE up to HAS_BATTLED, HAS_TAKEN_GROUND or HAS_ARMOR_OVERRUN; none of the
	 * setters move it back, only newTurn resets it.
	 */
	private Protobuf.UnitData.BattleState fBattleState;
	private boolean fStopped;
	private boolean fPreventingBattle;
	/**
	 * Position at the start of the current movement, captured by newTurn and resetMovement.
	 */
	private BoardCoord fStartCoord;
	private int fMovements;
	private int fBattleNb;
	private boolean fPreventingTakeGround;
	/**
	 * True while the unit has kept to road edges since its first step this turn, which earned it
	 * one extra movement point.
	 */
	private boolean stayedOnRoad;
	/**
	 * Set only through setDefaultActionPoints, so it stays 0 for subclasses that never call it.
	 */
	private int defaultActionPoints;

	protected final Side side;
	protected AbstractUnit(Protobuf.OrigUnit origUnit)
	{
		fPBOrigUnit = origUnit;
		// Calls the overridable defaultOriginalMembers before the subclass constructor body runs,
		// so overrides must return a constant and not depend on subclass fields.
		fMembers = getOriginalMembers();
		fBattleState = Protobuf.UnitData.BattleState.NO_BATTLE;
		side = UnitName.sideFrom(origUnit);
		assert side != null;
	}

	/**
	 * Copies every mutable field, including defaultActionPoints; coordinates are shared by
	 * reference, and fPBOrigUnit and side keep this unit's own values.
	 */
	public void copyUnitData(AbstractUnit unit) {
		fCoord = unit.fCoord;
		fMembers = unit.fMembers;
		fActivated = unit.fActivated;
		fMovementPoints = unit.fMovementPoints;
		fMovedInTurn = unit.fMovedInTurn;
		fBattleState = unit.fBattleState;
		fStopped = unit.fStopped;
		fPreventingBattle = unit.fPreventingBattle;
		fStartCoord = unit.fStartCoord;
		fMovements = unit.fMovements;
		fBattleNb = unit.fBattleNb;
		fPreventingTakeGround = unit.fPreventingTakeGround;
		stayedOnRoad = unit.stayedOnRoad;
		defaultActionPoints = unit.defaultActionPoints;
	}

	public void fromPBUnitData(Protobuf.UnitData pbUnitData) {
		// Optional fields missing from the message keep their current values, so a fresh unit
		// keeps its original members and NO_BATTLE; the other fields fall back to the message
		// defaults of false or 0.
		if (pbUnitData.hasCoord()) {
			fCoord = BoardCoord.fromPBBoardPos(pbUnitData.getCoord());
		}
		if (pbUnitData.hasMembers()) {
			fMembers = pbUnitData.getMembers();
		}
		fActivated = pbUnitData.getActivated();
		fMovementPoints = pbUnitData.getMovementPoints();
		fMovedInTurn = pbUnitData.getMovedInTurn();
		if (pbUnitData.hasBattleState()) {
			fBattleState = pbUnitData.getBattleState();
		}
		fStopped = pbUnitData.getStopped();
		fPreventingBattle = pbUnitData.getPreventingBattle();
		if (pbUnitData.hasStartCoord()) {
			fStartCoord = BoardCoord.fromPBBoardPos(pbUnitData.getStartCoord());
		}
		fMovements = pbUnitData.getMovements();
		fBattleNb = pbUnitData.getBattleNb();
		fPreventingTakeGround = pbUnitData.getPreventingTakeGround();
		stayedOnRoad = pbUnitData.getStayedOnRoad();
	}

	public Protobuf.UnitData toPBUnitData() {
		Protobuf.UnitData.Builder builder = Protobuf.UnitData.newBuilder();
		// Coordinates are written only when set, matching the hasCoord and hasStartCoord checks
		// when reading back.
		if (fCoord != null) {
			builder.setCoord(fCoord.fPBBoardPos);
		}
		builder.setMembers(fMembers);
		builder.setActivated(fActivated);
		builder.setMovementPoints(fMovementPoints);
		builder.setMovedInTurn(fMovedInTurn);
		builder.setBattleState(fBattleState);
		builder.setStopped(fStopped);
		builder.setPreventingBattle(fPreventingBattle);
		if (fStartCoord != null) {
			builder.setStartCoord(fStartCoord.fPBBoardPos);
		}
		builder.setMovements(fMovements);
		builder.setBattleNb(fBattleNb);
		builder.setPreventingTakeGround(fPreventingTakeGround);
		builder.setStayedOnRoad(stayedOnRoad);
		return builder.build();
	}

	/**
	 * Pairs the fixed scenario record with the current state so the unit can be rebuilt from one
	 * message.
	 */
	public Protobuf.Unit toPBUnit() {
		Protobuf.Unit.Builder builder = Protobuf.Unit.newBuilder();
		builder.setOrigUnit(fPBOrigUnit);
		builder.setUnitData(toPBUnitData());
		return builder.build();
	}

	@Override
	public boolean equals(Object obj) {
		throw new Error("Do not use equals on Unit interface");		
	}

	protected int defaultOriginalMembers() {
		return 0;
	}

	final public void setMembers(int members) {
		fMembers = members;
	}

	final public void setMovementPoints(int mv) {
		fMovementPoints = mv;
	}

	abstract public int battleCost() ;

	/**
	 * A value in the scenario record wins over the argument, so a subclass calling this again (as
	 * ArmorMoveTwo does) changes the value only when the record has none.
	 */
	protected void setDefaultActionPoints(int defaultActionPoints) {
		if (fPBOrigUnit.hasDefaultActionPoints())
			this.defaultActionPoints = fPBOrigUnit.getDefaultActionPoints();
		else
			this.defaultActionPoints = defaultActionPoints;
	}

	final public int getDefaultActionPoints() {
		return defaultActionPoints;
	}

	@Override
	public boolean hasMovedInTurn() {
		return fMovedInTurn;
	}
	@Override
	final public int getMovementPoints() {
		return fMovementPoints;
	}

	@Override
	public boolean activated() {
		return fActivated;
	}

	@Override
	public void activate(boolean act) {
		fActivated = act;		
	}

	@Override
	public void newTurn() {
		fActivated = false;
		fMovedInTurn = false;
		fBattleState = Protobuf.UnitData.BattleState.NO_BATTLE;
		fStopped = false;
		fPreventingBattle = false;
		fStartCoord = fCoord;
		fMovementPoints = getDefaultActionPoints();
		fMovements = 0;
		fBattleNb = 0;
		fPreventingTakeGround = false;
		stayedOnRoad = false;
	}

	@Override
	public boolean onBoard() {
		// EXTRA is a special coordinate that counts as off the board.
		return fCoord != null && fCoord != BoardCoord.EXTRA;
	}

	@Override
	public void setCoord(BoardCoord bc) {
		fCoord = bc;

	}

	@Override
	public void noRoadExtraMove() {
		stayedOnRoad = false;		
	}

	/**
	 * Once off-road, the flag stays false for the rest of the turn; nothing here turns it back on.
	 */
	private void checkStayOnRoad(Hex hex, HexDirection edge) {
		if (stayedOnRoad && !hex.isRoad(edge))
			stayedOnRoad = false;
	}

	/**
	 * Passing null asks whether the start hex has a road at all; the bonus point is added at once,
	 * e.g. an armor unit with 3 points on a road entering by a road edge gets 4.
	 */
	private void initStayOnRoad(Hex fromHex, Hex toHex, HexDirection toEdge) {
		if (fromHex.isRoad(null) && toHex.isRoad(toEdge)) {
			stayedOnRoad = true;
			fMovementPoints += 1;
		} else
			stayedOnRoad = false;			
	}

	/**
	 * Must be called before setCoord moves the unit, since the start hex is read from getCoord;
	 * only the first step of the turn (fMovedInTurn false) can grant the road bonus, and later
	 * steps can only cancel it.
	 */
	public void entering(CoreBoard board, BoardCoord toPos, HexDirection toEdge) {
		BoardCoord fromPos = getCoord();
		Hex toHex = board.getHex(toPos);
		if (!fMovedInTurn) {
			Hex fromHex = board.getHex(fromPos);
			initStayOnRoad(fromHex, toHex, toEdge);
		} else
			checkStayOnRoad(toHex, toEdge);
		// Marked after the road check so the first-step branch runs once per turn.
		setHasMovedInTurn();
		toHex.justEntered(this, board);
	}

	/**
	 * Leaving a hex by a non-road edge also cancels the road bonus, before the hex is notified.
	 */
	public void left(CoreBoard board, BoardCoord pos, HexDirection edge) {
		Hex out = board.getHex(pos);
		checkStayOnRoad(out, edge);
		out.justLeft(this, board);
	}

	@Override
	public BoardCoord getCoord() {
		return fCoord;
	}

	@Override
	public boolean consumeActionPoint(int points) {
		// Fails without spending anything when too few points remain; e.g. 1 point and a cost of 2
		// returns false and leaves 1.
		if (fMovementPoints < points)
			return false;
		fMovementPoints -= points;
		return true;
	}

	abstract public int getMaxAttackRange() ;

	@Override
	public boolean canAttack() {
		// Units that cannot battle after moving are refused once they have moved; all others only
		// need to be unprevented and hold at least battleCost points, so a cost of 0 never blocks.
		if (!canBattleIfMovedInTurn()) {
			if (hasMovedInTurn())
				return false;
		}
		return !battlePrevented() 
				&& getMovementPoints() >= battleCost();
	}

	@Override
	public boolean canAttackCloseUnit() {
		return true;
	}

	@Override
	public boolean battlePrevented() {
		return fPreventingBattle;
	}

	abstract public int getNbBattleDice(int distance) ;

	public Nation nation() {
		return UnitName.nationFrom(fPBOrigUnit);
	}

	@Override
	public Side getSide() {
		return side;
	}

	@Override
	synchronized public boolean applyHit(int nbrCasualties) {
		// Each casualty removes one member, clamped at zero by killMember, so 4 hits on 3 members
		// leave 0 and return true.
		for (int kill = 0; kill < nbrCasualties; kill++) {
			killMember();
		}
		return isDead();
	}

	@Override
	public boolean isRetreat(Dice d) {
		if (d.isRetreat())
			return true;
		return false;
	}

	@Override
	public int getRemainingUnitMembers() {
		return fMembers;
	}

	@Override
	public boolean isDead() {
		return fMembers <= 0;
	}

	/**
	 * Clamping keeps fMembers non-negative, so getCasualties never exceeds the original count.
	 */
	public void killMember() {
		fMembers--;
		if (fMembers < 0)
			fMembers = 0;
	}

	@Override
	abstract public boolean isLethal(Dice dice);

	@Override
	public boolean hasBattledInTurn() {
		return fBattleState != Protobuf.UnitData.BattleState.NO_BATTLE;
	}

	@Override
	public void setHasBattledInTurn() {
		// Upgrades only from NO_BATTLE, so a recorded take ground or overrun is not overwritten.
		if (fBattleState == Protobuf.UnitData.BattleState.NO_BATTLE)
			fBattleState = Protobuf.UnitData.BattleState.HAS_BATTLED;
	}

	@Override
	public boolean canBattleAgainInTurn() {
		return false;
	}

	@Override 
	public void stopThere() {
		fStopped = true;
	}

	@Override
	public void doNotStop() {
		// Also lifts the block that preventTakeGround set.
		fStopped = false;
		fPreventingTakeGround = false;
	}

	@Override
	public final boolean stopped() {
		return fStopped;
	}

	@Override 
	public void cannotBattle() {
		this.fPreventingBattle = true;
	}

	@Override 
	public void canBattle() {
		this.fPreventingBattle = false;
	}

	@Override
	public void preventTakeGround() {
		fPreventingTakeGround = true;		
	}

	@Override
	public boolean isTakeGroundPrevented() {
		return fPreventingTakeGround;
	}

	@Override
	public int getCasualties() {
		// E.g. 4 original members with 1 left gives 3.
		return getOriginalMembers() - fMembers;
	}

	@Override
	public int getOriginalMembers() {
		// An explicit count in the scenario record overrides the subclass default.
		if (fPBOrigUnit.hasOriginalMembers())
			return fPBOrigUnit.getOriginalMembers();

		return defaultOriginalMembers();
	}

	@Override
	final public void heal(int nbrMembers) {
		int newMembers = fMembers + nbrMembers;
		int origMembers = getOriginalMembers();
		// With assertions on, overhealing is flagged; without them the result is capped at the
		// original count, e.g. 3 of 4 healed by 2 gives 4.
		if (newMembers > origMembers) {
			assert false : "cannot heal more than original health";
			newMembers = origMembers;
		}
		fMembers = newMembers;
	}

	@Override
	public boolean isBEL() {
		return false;
	}

	@Override
	public void resetMovement() {
		fMovedInTurn = false;
		fStopped = false;

		fStartCoord = fCoord;
		fMovementPoints = getDefaultActionPoints();
		fMovements = 0;
		fBattleNb = 0;
	}

	@Override
	public void setHasMovedInTurn() {
		fMovedInTurn = true;		
	}

	@Override
	public boolean canMove() {
		// Needs all three: not stopped, activated, and at least one point left.
		return !fStopped && fActivated && fMovementPoints > 0;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		buffer.append(getClass().getSimpleName());
		buffer.append("-");
		buffer.append(fCoord);
		buffer.append("/");
		buffer.append(fMembers);
		buffer.append("/");
		buffer.append(fMovementPoints);
		buffer.append("]");
		return buffer.toString();
	}

	@Override
	public boolean ignoreSourceTerrainReduction() {
		return false;
	}

	@Override
	public DiceReductionRestriction restrictTargetTerrainReduction(boolean isCloseAssault) {
		return DiceReductionRestriction.noRestriction;
	}

	@Override
	public boolean matchSpecialHit(Unit unit, Dice d) {
		return false;
	}

	@Override
	public int maxRetreatDistance() {
		return 1;
	}

	@Override
	public BoardCoord getMovementStart() {
		return fStartCoord;
	}

	public String getBadgeImage() {
		String result = null;
		if (fPBOrigUnit.hasBadge())
			result = "img/"+fPBOrigUnit.getBadge().name().toLowerCase()+".png";
		return result;
	}

	@Override 
	public int countsFor() {
		return 1;
	}

	@Override
	public boolean ignoreTerrainMovementRestriction() {
		return false;
	}

	@Override
	public boolean ignoreTerrainAttackRestriction() {
		return false;
	}

	@Override
	public boolean canTakeGround() {
		return isInfantry() || isArmor();
	}

	@Override
	public boolean canArmorOverrun() {
		return isArmor();
	}

	@Override
	public UnitType getUnitType() {
		return UnitType.OTHER;
	}

	public boolean isInfantry() {
		return getUnitType() == UnitType.INFANTRY;
	}

	public boolean isArmor() {
		return getUnitType() == UnitType.ARMOR;
	}

	public boolean isArtillery() {
		return getUnitType() == UnitType.ARTILLERY;
	}

	/**
	 * Cycles through the patterns by index modulo their count and fills %s with the lowercased
	 * position name; e.g. 2 patterns and 3 members give patterns 0, 1, 0.
	 */
	protected List<String> getItems(Protobuf.ScenarioPosition position, String[] items, int nbrMembers) {
		List<String> result = new ArrayList<>(nbrMembers);
		for (int ii = 0; ii < nbrMembers; ii++)
			result.add(String.format(items[ii % items.length], position.name().toLowerCase()));
		return result;
	}

	@Override
	public List<String> getItems(Protobuf.ScenarioPosition position) {
		return getItems(position, items(), getRemainingUnitMembers());
	}

	@Override
	public List<String> getFullItems(Protobuf.ScenarioPosition position) {
		return getItems(position, items(), getOriginalMembers());
	}

	protected List<String> getInspectorItems(String ... type) {
		List<String> inspector = new ArrayList<>();
		for (String item: type) {
			// Each entry keeps a %s placeholder for the caller to fill.
			inspector.add("inspector/base/" + item + "-%s.png");
		}
		return inspector;
	}

	@Override
	public List<String> getInspectorItems() {
		List<String> inspector = new ArrayList<>();
		inspector.add("inspector/base/units-%s.png");
		// British Commonwealth units get one more inspector image after the base one.
		if (nation() == Nation.BritishCommonwealthForces)
			inspector.add("inspector/mediterranean/stiff_upper_lip-%s.png");
		return inspector;
	}

	@Override
	public void recordMovement(BoardCoord c) {
		fMovements++;		
	}

	@Override
	public int getMovements() {
		return fMovements;
	}

	@Override
	public int getBattleNb() {
		return fBattleNb;
	}

	@Override
	public void incBattleNb() {
		fBattleNb++;
	}

	public boolean isSpecial() {
		// True only for the listed image values; no image or any other value gives false.
		if (fPBOrigUnit.hasImage()) {
			switch (fPBOrigUnit.getImage()) {
			case TANK2US:
			case INF2US:
			case TANK2GER:
			case INF2GER:
			case TANK2BRIT:
			case INF2BRIT:
			case TANK2RU:
			case INF2RU:
			case TANK2JP:
			case INF2JP:
				return true;
			default:
				break;
			}
		}
		return false;
	}

	@Override
	public boolean hasArmorOverrunInTurn() {
		return fBattleState == Protobuf.UnitData.BattleState.HAS_ARMOR_OVERRUN;
	}

	@Override
	public void setArmorOverrunInTurn() {
		fBattleState = Protobuf.UnitData.BattleState.HAS_ARMOR_OVERRUN;
	}

	@Override
	public boolean hasTakenGroundInTurn() {
		// An armor overrun also counts as having taken ground.
		return fBattleState == Protobuf.UnitData.BattleState.HAS_TAKEN_GROUND
				|| fBattleState == Protobuf.UnitData.BattleState.HAS_ARMOR_OVERRUN;
	}

	@Override
	public void setTakenGroundInTurn() {
		// Keeps the overrun state, which hasTakenGroundInTurn already reports as taken ground.
		if (fBattleState == Protobuf.UnitData.BattleState.HAS_ARMOR_OVERRUN)
			return;

		fBattleState = Protobuf.UnitData.BattleState.HAS_TAKEN_GROUND;
	}

	@Override
	public String getMedalAnimationImage() {
		return getMedalImage();
	}

	@Override
	public boolean stayedOnRoad() {
		return stayedOnRoad;
	}

	@Override
	public RemoveOption canRemoveWire() {
		return RemoveOption.CANT_REMOVE;
	}

	@Override
	public boolean mustRemoveMine() {
		return false;
	}

	@Override
	public boolean detonateMines() {
		return true;
	}

	@Override
	public boolean canBattleIfMovedInTurn() {
		return true;
	}

	/**
	 * Maps both image variants of each unit to one UnitImage; null when there is no image or it is
	 * not listed, which makes items return null and getMedalImage throw.
	 */
	private UnitImage unitImage() {
        if (fPBOrigUnit.hasImage()) {
            switch (fPBOrigUnit.getImage()) {
                case INFUS:
                case INF2US:
                    return UnitImage.usinf;
                case TANKUS:
                case TANK2US:
                    return UnitImage.ustank;
                case INFGER:
                case INF2GER:
                    return UnitImage.gerinf;
                case TANKGER:
                case TANK2GER:
                    return UnitImage.gertank;
                case INFBRIT:
                case INF2BRIT:
                    return UnitImage.gbinf;
                case TANKBRIT:
                case TANK2BRIT:
                    return UnitImage.gbtank;
                case INFRU:
                case INF2RU:
                    return UnitImage.ruinf;
                case TANKRU:
                case TANK2RU:
                    return UnitImage.rutank;
                case INFJP:
                case INF2JP:
                    return UnitImage.jpinf;
                case TANKJP:
                case TANK2JP:
                    return UnitImage.jptank;
                case GUNUS:
                    return UnitImage.usgun;
                case GUNGER:
                    return UnitImage.gergun;
                case GUNBRIT:
                    return UnitImage.gbgun;
                case GUNRU:
                    return UnitImage.rugun;
                case GUNJP:
                    return UnitImage.jpgun;
            }
        }
        return null;
    }


	protected String[] items() {
		UnitImage unitImage = unitImage();

		if (unitImage != null) 
			return unitImage.items();

		return null;
	}

	@Override
	public String getMedalImage() {
		UnitImage unitImage = unitImage();

		if (unitImage != null)
			return unitImage.getMedalImage();

		throw new IllegalStateException("No medal defined for this object");
	}

	@Override
	public boolean mustAnswerYesWhenOthersAreAskedWetherToIgnoreFlag() {
		return false;
	}

	@Override
	public FlagProtection flagProtection() {
		return FlagProtection.noProtection;
	}

	public Medal asMedal() {
		return this;
	}

	public UnitType unitKilledType() {
		return getUnitType();
	}

	public String getUUID() {
		return null;
	}

	@Override
	public Protobuf.MMPlayer.PlayerMedal toPBPlayerMedal() {
		// Wraps the full unit message so the medal carries enough to rebuild the unit.
		return Protobuf.MMPlayer.PlayerMedal.newBuilder().setUnit(toPBUnit()).build();
	}

	@Override
	public boolean canAttackUnitType(UnitType unitType) {
		return true;
	}

	@Override
	public boolean isTemporary() {
		return false;
	}
}
