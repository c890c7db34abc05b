/*
 * Holds the state of one game board, keyed by board coordinate in enum maps: terrain hex stacks,
 * units, tags such as mines and medals, capture and exit records, caves and night visibility. A
 * copy made through newCOWBoard clones units and the small sets at once but shares the hex map,
 * plateaux and tag multimap with its source. checkHexCOW copies the hex map lazily, and the
 * sandbag, wire and cave edits call it before changing a stack. Moves run the unit's entering
 * hook, then the destination tags' hooks, the map update and the leaving hook. Line of sight walks
 * the steps between two coordinates and combines per-hex blocking statuses, judging hills by
 * altitude and plateau; createPBBoardBuilder serialises the whole state to protobuf.
 */
package com.ralretia.mm.board;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.LOSBlockable;
import com.ralretia.mm.LabelItem;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.RemoveOption;
import com.ralretia.mm.Side;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardSection;
import com.ralretia.mm.coord.BoardType;
import com.ralretia.mm.coord.HexCoord;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.core.CardSection;
import com.ralretia.mm.core.CoreScenario;
import com.ralretia.mm.core.Orientation;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.event.RulesListener;
import com.ralretia.mm.medal.MedalItem;
import com.ralretia.mm.obstacles.ObstacleName;
import com.ralretia.mm.tags.MineField;
import com.ralretia.mm.tags.TagItem;
import com.ralretia.mm.terrain.Hex;
import com.ralretia.mm.terrain.HexStack;
import com.ralretia.mm.unit.Unit;
import com.ralretia.mm.unit.overloaded.BoardUnit;
import com.ralretia.mm.unit.overloaded.OverloadedUnit;
import com.google.common.base.Supplier;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class CoreBoardImpl implements CoreBoard {

	/**
	 * Terrain stack per coordinate. After a copy this is the same map object as the source's until
	 * checkHexCOW replaces it, so a stack edit must call checkHexCOW first.
	 */
	private Map<BoardCoord, HexStack> fHexMap;
	
	/**
	 * Always holds BoardUnit values, which is why setOverloadingCard can cast. A coordinate holds
	 * at most one unit, as the asserts in addUnit and innerMoveUnit expect.
	 */
	protected Map<BoardCoord, BoardUnit> fUnitMap;
	protected BoardType fBoardType;
	protected Plateaux fPlateaux;
	/**
	 * Several tags per coordinate, kept in insertion order in ArrayLists. A copy shares this
	 * multimap with its source.
	 */
	protected Multimap<BoardCoord, TagItem> fGizmoMap;
	
	/**
	 * Null on boards built from scratch, so checkHexCOW never copies for them. On a copy it keeps
	 * the source's hex map, and fHexMap == fOrigHexMap means the map is still shared.
	 */
	private final Map<BoardCoord, HexStack> fOrigHexMap;
	/**
	 * Set by initialize; a copy starts with it null.
	 */
	private RulesListener fListener;

	protected final BoardName fBoardName;   // terrain face of the board
	
	/**
	 * Latest side recorded entering each capturable coordinate; created on first use.
	 */
	private  EnumMap<BoardCoord, Side> captureMap;
	/**
	 * Exit coordinates per side, created lazily by setExit; null means that side has no exits.
	 */
	private  EnumSet<BoardCoord> axisExit;
	private  EnumSet<BoardCoord> alliesExit;
	
	private PBMMSed.NightVisibilityLevel visibility = PBMMSed.NightVisibilityLevel.DAYLIGHT;
	private final Protobuf.Board.BoardOrientation orientation;

	/**
	 * Coordinates whose stack is a cave. Null until putStackInHexMap stores the first cave;
	 * sealCave removes entries.
	 */
	private Set<BoardCoord> caves;
	
	protected CoreBoardImpl(BoardName boardName, Protobuf.Board.BoardOrientation orientation) {
		fHexMap = new EnumMap<>(BoardCoord.class);
		// The supplier gives each coordinate its own new ArrayList, so duplicate tags are kept in
		// order.
		fGizmoMap = Multimaps.newMultimap(new EnumMap<BoardCoord, Collection<TagItem>>(BoardCoord.class), new Supplier<ArrayList<TagItem>>(){

			@Override
			public ArrayList<TagItem> get() {
				return Lists.newArrayList();
			}});
		fUnitMap = new EnumMap<BoardCoord, BoardUnit>(BoardCoord.class);
		fOrigHexMap = null;
		fBoardName = boardName;
		this.orientation = orientation;
		caves = null;
	}
	
	/**
	 * Units are cloned one by one, and the capture, exit and cave sets are copied, so changes to
	 * them stay on this board. The hex map, plateaux and tag multimap remain the source's own
	 * objects.
	 */
	private CoreBoardImpl(CoreBoardImpl board) {
		super();
		fBoardName = board.fBoardName;
		this.orientation = board.orientation;
		fBoardType = board.getBoardType();
		fHexMap = board.fHexMap;
		fPlateaux = board.fPlateaux;
		fGizmoMap = board.fGizmoMap;
		fUnitMap = new EnumMap<BoardCoord, BoardUnit>(BoardCoord.class);
		for(Map.Entry<BoardCoord,BoardUnit> entry : board.fUnitMap.entrySet()) {
			fUnitMap.put(entry.getKey(), BoardUnit.cloneBoardUnit(entry.getValue()));
		}
		// Storing the shared map here arms checkHexCOW: both references stay identical until the
		// first stack edit.
		fOrigHexMap = board.fHexMap;
		if(board.captureMap != null) {
			captureMap = board.captureMap.clone();
		}
		if(board.axisExit != null) {
			axisExit = board.axisExit.clone();
		}
		if(board.alliesExit != null) {
			alliesExit = board.alliesExit.clone();
		}
		visibility = board.visibility;	
		if(board.caves != null) {
			caves = EnumSet.noneOf(BoardCoord.class);
			caves.addAll(board.caves);
		} else {
			caves = null;
		}
	}
	
	/**
	 * Returns a copy only for a CoreBoardImpl. Any other implementation yields null, which the
	 * assert reports when assertions are enabled.
	 */
	public static CoreBoard newCOWBoard(CoreBoard board) {
		CoreBoardImpl result = null;
		if(board instanceof CoreBoardImpl) {
			result = new CoreBoardImpl((CoreBoardImpl)board);
		}
		assert result != null;
		return result;
	}
	
	/**
	 * A null side is ignored; a side's set is created on its first exit.
	 */
	public void setExit(BoardCoord pos, Side side) {
		if(side == null)
			return;
		switch(side) {
		case AXIS:
			if(axisExit == null) {
				axisExit = EnumSet.noneOf(BoardCoord.class);
			}
			axisExit.add(pos);
			break;
		case ALLIES:
			if(alliesExit == null) {
				alliesExit = EnumSet.noneOf(BoardCoord.class);
			}
			alliesExit.add(pos);
			break;
		default:
			break;	
		}
	}

	/**
	 * False for a null side and for a side with no exit recorded.
	 */
	public boolean isExit(BoardCoord pos, Side side) {
		if(side == null)
			return false;
		switch(side) {
		case AXIS:
			if(axisExit != null) {
				return axisExit.contains(pos);
			}
			break;
		case ALLIES:
			if(alliesExit != null) {
				return alliesExit.contains(pos);
			}
			break;
		default:
			break;	
		}
		return false;
	}

	/**
	 * Replaces the stack at a coordinate and keeps two things in step. The cave set gains the
	 * coordinate when the new stack is a cave, but is never shrunk here. The listener moves from
	 * the old stack to the new one, so it stays registered on the stacks actually in the map.
	 */
	protected void putStackInHexMap(BoardCoord where, HexStack stack) {
		HexStack oldStack = fHexMap.get(where);
		fHexMap.put(where, stack);
		if(stack.isCave()) {
			if(caves == null) {
				caves = EnumSet.noneOf(BoardCoord.class);
			}
			caves.add(where);
		}
		if(fListener != null) {
			if(oldStack != null)
				oldStack.unregisterAsListener(fListener);
			stack.registerAsListener(fListener);
		}
	}
	
	/**
	 * Copy-on-write for terrain. When the hex map is still shared, this detaches the listener and
	 * builds a fresh map from protobuf copies of each original stack. Afterwards fHexMap differs
	 * from fOrigHexMap, so later calls do nothing.
	 */
	protected void checkHexCOW() {
		if(fOrigHexMap == fHexMap) {
			if(fListener != null) {
				// If initialize ran on this copy, the listener sits on the shared stacks; this
				// removes it before the new stacks receive it.
				for(HexStack oldStack : fHexMap.values()) {
					oldStack.unregisterAsListener(fListener);
				}
			}
			fHexMap = new EnumMap<>(BoardCoord.class);
			for(Hex hex : fOrigHexMap.values()) {
				HexStack stack = HexStack.newWithPB(hex.toPBHexStack());
				// Going through putStackInHexMap also re-adds cave coordinates and registers the
				// listener on each new stack.
				putStackInHexMap(hex.getCoord(), stack);
			}
		}
	}
	
	@Override
	public BoardType getBoardType() {
		return fBoardType;
	}

	@Override
	public Unit getUnit(BoardCoord coord) {
		return fUnitMap.get(coord);
	}

	@Override
	public Collection<? extends Unit> getUnits() {
		return fUnitMap.values();
	}
	
	@Override
	public void removeUnit(BoardCoord bc) {
		Unit u = fUnitMap.get(bc);
		if (u == null) {
			throw new IllegalStateException(
					"attempt to remove non-existent unit: bad!");
		}
		fUnitMap.remove(bc);
	}
	
	@Override
	public void enteredCapturableHex(BoardCoord pos, Side side) {
		if(captureMap == null) {
			captureMap = new EnumMap<BoardCoord, Side>(BoardCoord.class);
		}
		captureMap.put(pos, side);
	}
		
	public Side getCapturingSide(BoardCoord pos) {
		if(captureMap != null) {
			return captureMap.get(pos);
		} else {
			return null;
		}
	}
	
	@Override	
	public void addUnit(Protobuf.Unit pbUnit, PBMMSed.ScenarioOptions options) {
		BoardUnit boardUnit = BoardUnit.newBoardUnit(pbUnit, options);
		BoardCoord where = boardUnit.getCoord();
		assert !fUnitMap.containsKey(where);
		fUnitMap.put(where, boardUnit);
	}
	
	@Override
	public void moveUnit(BoardCoord from, BoardCoord to) {
		innerMoveUnit(null, from, to, true);
	}

	/**
	 * Runs the same hooks without touching the unit map. The unit still gets setCoord(to) and
	 * recordMovement, and the caller must supply it because nothing is looked up at from.
	 */
	public void virtualMoveUnit(Unit unit, BoardCoord from, BoardCoord to) {
		innerMoveUnit(unit, from, to, false);
	}

	/**
	 * A real move takes the unit from the map at from; a virtual move uses the given unit. Step
	 * order: entering with the opposite direction, entering on each tag at to, coordinate and map
	 * update, left with the direction, then recordMovement.
	 */
	private void innerMoveUnit(Unit unit, BoardCoord from, BoardCoord to, boolean updateUnitMap) {
		assert from != null;
		assert to != null;

		BoardUnit removedUnit = null;
		if (updateUnitMap) {
			removedUnit = fUnitMap.remove(from);
			assert removedUnit != null;
			assert !fUnitMap.containsKey(to);
			unit = removedUnit;
		}
		// Null when the coordinates are not adjacent; both hooks then receive null.
		HexDirection direction = fBoardType.isAdjacent(from, to);
		HexDirection oppositeDirection = direction != null ? direction.opposite() : null;
		unit.entering(this, to, oppositeDirection);
		
		// tagItems returns a copy, so tags that change the multimap while reacting do not disturb
		// this loop.
		for(TagItem tagItem : tagItems(to)) {
			tagItem.entering(unit);
		}
		
		unit.setCoord(to);

		if (updateUnitMap) {
			fUnitMap.put(to, removedUnit);
		}

		unit.left(this, from, direction);
		unit.recordMovement(to);
	}

	@Override
	public Set<BoardSection> getSection(BoardCoord bc) {
		return fBoardType.getSectionList(bc);
	}
		
	@Override
	public Collection<? extends Hex> getHexes() {
		return fHexMap.values();
	}

	@Override
	public Hex getHex(BoardCoord bc) {
		return fHexMap.get(bc);
	}
	
	protected HexStack getHexStack(BoardCoord bc) {
		return fHexMap.get(bc);
	}

	/**
	 * Clears the map in place; on a copy that has not yet run checkHexCOW this is the source
	 * board's map.
	 */
	protected void clearHexStack() {
		fHexMap.clear();
	}
	
	@Override
	public Hex getHex(Unit u) {
		return getHex(u.getCoord());
	}

	@Override
	public Collection<TagItem> getGizmoList(){
		return fGizmoMap.values();
	}
				
	/**
	 * The plateau is looked up from the hex's altitude, so bc must have a hex.
	 */
	@Override
	public Plateau getPlateau(BoardCoord bc) {
		Hex h = fHexMap.get(bc);
		return fPlateaux.getPlateau(bc, h.getAltitude());
	}
	
	@Override
	public MedalItem getMedal(BoardCoord pos, Side side) {
		// First medal at pos that belongs to side, or null.
		for(TagItem tagItem : fGizmoMap.get(pos)) {
			if(tagItem instanceof MedalItem) {
				MedalItem medalItem = (MedalItem)tagItem;
				if(medalItem.getSide() == side) {
					return medalItem;
				}
			}
		}
		return null;
	}
	
	/**
	 * Converts each coordinate step into hexes. A null coordinate, or one with no hex, stays null
	 * in the step, and blockLOS treats that as blocking.
	 */
	private List<List<Hex>> findHexAlong(Hex from, Hex to) {
		List<List<Hex>> hexes = new ArrayList<List<Hex>>();
		BoardCoord boardFrom = from.getCoord();
		BoardCoord boardTo = to.getCoord();
		List<List<BoardCoord>> coordLOS = getBoardType().findHexAlong(boardFrom, boardTo);
		
		for (List<BoardCoord> coordList : coordLOS) {
			List<Hex> subList = new ArrayList<Hex>(2);
			for (BoardCoord bc : coordList) {
				if(bc != null) {
					subList.add(getHex(bc));
				} else {
					subList.add(null);
				}
			}
			hexes.add(subList);
		}
		return hexes;
	}
	
	@Override
	public boolean computeLineOfSight(BoardCoord s, BoardCoord e) {
		boolean visible = true;

		if(s == BoardCoord.EXTRA) {
			return true;
		}
		
		if( getVisibilityLevel() != PBMMSed.NightVisibilityLevel.DAYLIGHT &&
				distance(s,e) > getVisibilityLevel().getNumber()) {
			return false;
		}
		
		Hex target = getHex(e);
		Hex start  = getHex(s);
										
		List<List<Hex>> lineHex = findHexAlong(start, target);
			
		// The loop holds the current step and keeps the following one in next, which the hill
		// checks need. It runs only while a further step remains, so the last step is never a
		// candidate. For steps [A],[B],[C,D],[E], with A the start and E the target: A is skipped,
		// B is tested against [C,D], C and D against [E], and E is not tested. A line of one step
		// is visible.
		ListIterator<List<Hex>> it = lineHex.listIterator();
		List<Hex> next = it.hasNext() ? it.next() : null;
		LOSBlockable.BlockingStatus blocking = LOSBlockable.BlockingStatus.PASS;
		run:
		while (it.hasNext()) {

			List<Hex> candidateList = next;
			if(it.hasNext()) {
				next = it.next();
			}
			
			for(int k=0; k < candidateList.size(); k++) {
				Hex candidate = candidateList.get(k);
				if (candidate != null && (candidate.getCoord() == target.getCoord() || 
											candidate.getCoord() == start.getCoord())) {
					// Meeting the start or target skips the rest of this step, including the BLOCK
					// check.
					continue run;
				}
				
				// Each hex's status is narrowed by its position in the step, then merged into the
				// running status.
				blocking = blocking.concatenate(filterBlocking(k, candidateList.size(), 
											blockLOS(start, target, candidate, next)));
			}
			
			if(blocking == LOSBlockable.BlockingStatus.BLOCK) {
				visible = false;
				break;
			}
		}
		return visible;		   
	}

	
	/**
	 * A hex off the board blocks. A unit blocks unless the unit at the start is artillery. Other
	 * hexes block by their terrain for the start unit's type, which is null when the start is
	 * empty. A hill that would block is passed to hillBlockLOS.
	 */
	private LOSBlockable.BlockingStatus blockLOS(Hex start, Hex end, Hex candidate, List<Hex> next) {

		if (candidate == null)
			return LOSBlockable.BlockingStatus.BLOCK;
		
		Unit startUnit = getUnit(start.getCoord());
		UnitType startUnitType = startUnit != null ? startUnit.getUnitType() : null;
		
		if (getUnit(candidate.getCoord()) != null) {
			return startUnitType == UnitType.ARTILLERY ?  LOSBlockable.BlockingStatus.PASS : LOSBlockable.BlockingStatus.BLOCK;
		}

		boolean candidateBlockLineOfSight = candidate.blocksLineOfSight(startUnitType);

		if (!candidate.isHill()) {
			return candidateBlockLineOfSight ? LOSBlockable.BlockingStatus.BLOCK : LOSBlockable.BlockingStatus.PASS;
		}

		// From here we deal only with hill hexes.

		if (!candidateBlockLineOfSight) {
			return LOSBlockable.BlockingStatus.PASS;
		}

		return hillBlockLOS(candidate, this, start, end, candidate, next);

	}
	
    /**
     * Side per index in a two-hex step: index 0 is left, index 1 is right, matching
     * filterBlocking.
     */
    private static final LOSBlockable.BlocksSide[] blockdef = {LOSBlockable.BlocksSide.LEFT, LOSBlockable.BlocksSide.RIGHT};
    /**
     * At the only call site, candidate and current are the same hex. The first test reduces to
     * both ends being hills on one plateau. Otherwise a non-null hex of next flags its side when
     * start and candidate differ in altitude or plateau, when it lies on another plateau than
     * start, or when it differs from candidate in altitude. next must hold at most two hexes,
     * since blockdef has two entries.
     */
    private static LOSBlockable.BlockingStatus hillBlockLOS(Hex candidate, CoreBoard board, Hex start, Hex end, Hex current, List<Hex> next) {
      // Both ends on the same plateau: the hill does not block
      if(start.isHill() && end.isHill() && (!start.isHill() || !end.isHill() || board.getPlateau(start.getCoord()) == board.getPlateau(end.getCoord()))) {
        return LOSBlockable.BlockingStatus.PASS;
      }

      Set<LOSBlockable.BlocksSide> blockingSet = EnumSet.noneOf(LOSBlockable.BlocksSide.class);
    Plateau p = board.getPlateau(candidate.getCoord());
    int alt = candidate.getAltitude();

      for(int ii = 0; ii < next.size(); ii++) {
        Hex obj = next.get(ii);
          if(obj != null) {
            // For example, a start at altitude 0 seen across a hill at altitude 1 flags every
            // non-null side.
            if(start.getAltitude() != alt) {
              blockingSet.add(blockdef[ii]);
            }
            if(board.getPlateau(start.getCoord()) != p) {
              blockingSet.add(blockdef[ii]);
            }
            if(board.getPlateau(obj.getCoord()) != board.getPlateau(start.getCoord())) {
              blockingSet.add(blockdef[ii]);
            }
            if(alt != obj.getAltitude()) {
              blockingSet.add(blockdef[ii]);
            }
          }
      }
      // With a single hex in the next step there is no side to narrow to, so any flag blocks
      // fully.
      if(blockingSet.size() > 0 && next.size() == 1) {
        return LOSBlockable.BlockingStatus.BLOCK;
      }
      return LOSBlockable.BlockingStatus.fromBlockingSet(blockingSet);
    }
    
    
	/**
	 * k is the hex's index in its step and l is the step size. In a two-hex step a full BLOCK
	 * narrows to that hex's side, and concatenate then joins it with the other hex; the right hex
	 * of [C,D] returning BLOCK yields BLOCK_RIGHT. In a one-hex step any partial block widens to
	 * BLOCK.
	 */
	private static LOSBlockable.BlockingStatus filterBlocking(int k, int l, LOSBlockable.BlockingStatus block) {
		if(block == LOSBlockable.BlockingStatus.BLOCK && l>1) {
			return k == 0 ? LOSBlockable.BlockingStatus.BLOCK_LEFT : LOSBlockable.BlockingStatus.BLOCK_RIGHT;
		} else if(l == 1 && block != LOSBlockable.BlockingStatus.PASS) {
			return LOSBlockable.BlockingStatus.BLOCK;
		}
		return block;
	}

	@Override
	public int distance(Unit a, Unit b) {
		return distance(a.getCoord(), b.getCoord());
	}

	@Override
	public int distance(BoardCoord a, BoardCoord b) {
		// Only a is asserted non-null; BoardCoord computes the distance itself.
		assert a != null;
		return a.distance(b);
	}
	
	@Override
	public int getActivatedUnitNb(BoardSection section){
		int count =0;
		Set<BoardCoord> coords = getBoardType().getSection(section);
		for(BoardCoord coord : coords) {
			Unit unit = getUnit(coord);
			if(unit != null && unit.activated()) {
				count++;
			}
		}
		return count;
	}
	
	@Override
	public List<Unit> getActivatedUnits(BoardSection section){
		List<Unit> ulist = new ArrayList<>();
		Set<BoardCoord> coords = getBoardType().getSection(section);
		for(BoardCoord coord : coords) {
			Unit unit = getUnit(coord);
			if (unit != null && unit.activated()) {
				ulist.add(unit);
			}
		}
		return ulist;
	}

	@Override
	public CardSection.BoardPosition getBoardPosition(Side side) {
		if( ((orientation == Protobuf.Board.BoardOrientation.AXIS_ON_TOP && side==Side.AXIS) ||
				(orientation == Protobuf.Board.BoardOrientation.ALLIES_ON_TOP && side==Side.ALLIES)) ) {
			return CardSection.BoardPosition.BOARD_TOP;
		}
		return CardSection.BoardPosition.BOARD_BOTTOM;
	}
		
	@Override
	public List<BoardCoord> getAdjacentHexForRetreat(BoardCoord curCoord, UnitType retreater, Side side) {
		List<BoardCoord> retreatHex = new ArrayList<BoardCoord>(2);
		Hex from = getHex(curCoord);
		assert side != null;
		assert orientation != null;
		List<HexDirection> towards;
		if(getBoardPosition(side) == CardSection.BoardPosition.BOARD_TOP) {
			towards = HexDirection.topwards();
		} else {
			towards = HexDirection.bottomwards();
		}
		
		for(HexDirection dir : towards) {
			BoardCoord bc = getBoardType().adjacent(curCoord, dir);
			// Occupied hexes are skipped whatever side holds them.
			if(getUnit(bc) == null) {
				Hex to = getHex(bc);
				// Hex may not be on the board.
				if(to != null && to.canRetreatInto(retreater, curCoord)
						&& ((from != null && from.canRetreatFrom(retreater, bc)) ||
								from == null)) {
					retreatHex.add(to.getCoord());
				}
			}
		}
		return retreatHex;
	}
	
	@Override
	public List<Unit> getAdjacentOpponents(Unit u) {
		List<Unit> units = new ArrayList<Unit>();
		for(HexDirection dir : HexDirection.values()) {
			BoardCoord bc = getBoardType().adjacent(u.getCoord(), dir);
			Unit target = getUnit(bc);
			if(target != null && target.getSide() != u.getSide() ) {
				units.add(target);
			}
		}
		return units;
	}

	@Override
	public List<Unit> getAdjacentUnits(Unit u, boolean b) {
		// With b false this returns getAdjacentOpponents; with b true it returns same-side
		// neighbours.
		if (!b) {
			return getAdjacentOpponents(u);
		}
		List<Unit> units = new ArrayList<Unit>();
		for(HexDirection dir : HexDirection.values()) {
			BoardCoord bc = getBoardType().adjacent(u.getCoord(), dir);
			Unit target = getUnit(bc);
			if(target != null && target.getSide() == u.getSide()) {
				units.add(target);
			}
		}
		return units;
	}

	@Override 
	public List<Hex> getAdjascentHexes(BoardCoord origCoord) {
		// Neighbours with no hex are left out, so edge hexes return fewer.
		List<Hex> hexes = new ArrayList<Hex>(6);
		for(HexDirection dir : HexDirection.values()) {
			BoardCoord bc = getBoardType().adjacent(origCoord, dir);
			Hex anHex = getHex(bc);
			if(anHex != null) {
				hexes.add(anHex);
			}
		}
		return hexes;
	}
	
	@Override
	public List<Protobuf.Obstacle>  boardObstacles(BoardCoord bc) {
		// bc must have a stack.
		HexStack hexStack = fHexMap.get(bc);
		return hexStack.getObstacles();
	}

	/**
	 * CANT_REMOVE when the coordinate has no stack; otherwise the stack decides for the unit.
	 */
	public RemoveOption canRemoveItem(BoardCoord bc, Unit unit) {
		HexStack hexStack = fHexMap.get(bc);
		if(hexStack != null) {
			return hexStack.canBeRemoved(unit);
		}
		return RemoveOption.CANT_REMOVE;
	}

	@Override
	public Set<PBMMRequest.RemoveItemRequest.RemovableItem> getItemsRemovableBy(BoardCoord pos) {
		// The unit is null when pos is empty and is passed to the stack as is. No stack gives an
		// empty set.
		Unit unit = getUnit(pos);
		HexStack hexStack = fHexMap.get(pos);
		if(hexStack != null ) {
			return hexStack.mayRemoveObstacle(unit);
		}
		return EnumSet.noneOf(PBMMRequest.RemoveItemRequest.RemovableItem.class);
	}
		
	@Override
	public List<Unit> getUnitsBySection(BoardSection s, Side side) {
		return getUnitsBySection(s, side, false);
	}

	@Override
	public List<Unit> getUnitsBySection(BoardSection boardSection, Side side, boolean excludeSharedUnit) {
		List<Unit> ulist = new ArrayList<>();
		Set<BoardCoord> coords = getBoardType().getSection(boardSection);
		for(BoardCoord coord : coords) {
			if (excludeSharedUnit) {
				Set<BoardSection> list = getBoardType().getSectionList(coord);
				if (list.size() > 1) {
					continue;
				}
			}
			Unit unit = getUnit(coord);
			if(unit != null && unit.getSide() == side) {
				ulist.add(unit);
			}
		}
		return ulist;
	}
	
	@Override
	public boolean inBoard(BoardCoord bc) {
		return getBoardType().inBoard(bc);
	}

	@Override
	public void initialize(MMRulesEngine rulesEngine, Random random) {
		for(final TagItem item : getGizmoList()) {
			if (item != null) {
				item.onBoard(rulesEngine, random);
			}
		}
		for(HexStack hexStack : fHexMap.values()) {
			hexStack.registerAsListener(rulesEngine);
		}
		fListener = rulesEngine;
	}
	
    @Override
    public boolean isTowardOpponent(BoardCoord src, BoardCoord dst, Side side) {
		HexCoord srcH = src.getHexCoord(getBoardType());
		HexCoord dstH = dst.getHexCoord(getBoardType());
		if(side == Side.AXIS  && dstH.getAY() >= srcH.getAY()) return true;
		if(side == Side.ALLIES && dstH.getAY() <= srcH.getAY()) return true;
		return false;
	}
	
	/**
	 * Adds h only when it is non-null and not already present by equals.
	 */
	public void mark(List<Hex> l, Hex h) {
		if(h != null && !l.contains(h)) 
			l.add(h);
	}
	
	@Override
	public boolean adjacent(Unit u, BoardCoord hc) {
		return u.getCoord().distance(hc) == 1;
	}
	
	@Override
	public int getActivatedUnitNb() {
		int result = 0;
		for(Unit u : getUnits()) {
			if(u.activated()) {
				result++;
			}
		}
		return result;
	}
	
	@Override
	public List<Unit> getUnits(Side side){
		List<Unit> units = new ArrayList<Unit>() ;
		for(Unit u:getUnits()) {
			if(u != null && u.getSide()==side) {
				if(u.getCoord()!= BoardCoord.EXTRA) {
					units.add(u);
				}
			}
		}
		return units;
	}
	
	@Override
	public void setOverloadingCard(CardName cardName) {
		for(Unit unit : getUnits()) {
			BoardUnit boardUnit = (BoardUnit)unit;
			if (cardName == null) {
				boardUnit.unOverload();
			} else if (unit.activated()) {
				OverloadedUnit overloadedUnit = cardName.overloadUnit(unit);
				if (overloadedUnit != null) {
					boardUnit.overload(overloadedUnit);
				}
			}

		}
	}
	
	@Override
	public List<Unit> getActivatedUnits(){
		List<Unit> units = new ArrayList<Unit>() ;
		for(Unit u : getUnits()) {
			if(u.activated()) {
				units.add(u);
			}
		}
		// Read-only view of a fresh list, so later activation changes are not reflected.
		return Collections.unmodifiableList(units);
	}
	
	@Override
	public Set<BoardCoord> activatedUnitCoordinates(){
		Set<BoardCoord> positions = EnumSet.noneOf(BoardCoord.class);
		for(Unit u : getUnits()) {
			if(u.activated()) {
				positions.add(u.getCoord());
			}
		}
		return Collections.unmodifiableSet(positions);
	}
	
	@Override
	public void newTurn(Side side) {
		for(Unit unit : getUnits()) {
			if ((unit != null) && (unit.getSide() == side)){
				unit.newTurn();
			}
		}
	}
	
	@Override
	public int getNbrActivatedUnit(Side side) {
		int result = 0;
		for(Unit unit : getUnits()) {
			if ((unit.activated() && (unit.getSide() == side))){
				result++;
			}
		}
		return result;
	}
	
	/**
	 * Bare move on the given map, with no hooks, tags or movement record. A unit must exist at
	 * from; otherwise setCoord fails on null.
	 */
	protected void coreMoveUnit(Map<BoardCoord, BoardUnit> map, BoardCoord from, BoardCoord to) {

		assert from != null;
		assert to != null;

		BoardUnit removedUnit = map.remove(from);
		assert !map.containsKey(to);
		removedUnit.setCoord(to);
		map.put(to, removedUnit);

	}
	
	@Override
	public void moveObstacle(ObstacleName obstacleName, final BoardCoord from, BoardCoord to) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void expertModeMoveUnit(final BoardCoord from, BoardCoord to) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Copies the tags into a new list, so callers can iterate while the multimap changes; the list
	 * is empty when the coordinate has no tags.
	 */
	protected Iterable<TagItem> tagItems(final BoardCoord pos) {
		List<TagItem> list = new ArrayList<>();
		for(TagItem tagItem : fGizmoMap.get(pos)) {
			list.add(tagItem);
		}
		return list;
	}
	
	/**
	 * Board sizes and faces not listed in the switches leave the field unset. Units and tags are
	 * added only when non-null.
	 */
	protected Protobuf.Board.Builder createPBBoardBuilder() {

		Protobuf.Board.Builder builder = Protobuf.Board.newBuilder();

		// Size and face of the board are recorded symbolically
		switch(getBoardType()) {
		case STANDARD:
			builder.setSize(Protobuf.Board.Size.STANDARD);
			break;
		case OVERLORD:
			builder.setSize(Protobuf.Board.Size.OVERLORD);
			break;
		case BRKTHRU:
			builder.setSize(Protobuf.Board.Size.BRKTHRU);
			break;
		default:
			break;
		}
		
		switch(fBoardName) {
		case country:
			builder.setFace(Protobuf.Board.Face.COUNTRY);
			break;
		case beach:
			builder.setFace(Protobuf.Board.Face.BEACH);
			break;
		case desert:
			builder.setFace(Protobuf.Board.Face.DESERT);
			break;
		case winter:
			builder.setFace(Protobuf.Board.Face.WINTER);
			break;
		default:
			break;
		}
		
		// Add orientation info
		builder.setBoardOrientation(orientation);
		
		// Add stacks information
		for(final Hex mmStack : getHexes()) {
			builder.addHexStack(mmStack.toPBHexStack());
		}

		// Add units
		for(final Unit mmUnit : getUnits()) {
			if(mmUnit != null)
				builder.addUnit(mmUnit.toPBUnit());
		}

		
		// Add tags
		for (final TagItem mmGizmo : getGizmoList()) {
			if (mmGizmo != null) {
				Protobuf.Board.TagInfo.Builder tagInfoBuilder = Protobuf.Board.TagInfo.newBuilder();
				Protobuf.Tag.Builder tagBuilder = Protobuf.Tag.newBuilder();
				tagInfoBuilder.setPos(mmGizmo.getCoord().toPBBoardPos());
				Protobuf.Tag pbTag =  mmGizmo.toPBTagInfo();
				// The tag's protobuf is merged into a fresh builder before being set into the
				// TagInfo.
				tagBuilder.mergeFrom(pbTag);
				tagInfoBuilder.setTag(tagBuilder);
				builder.addTagInfo(tagInfoBuilder);
			}
		}
		
		builder.setVisibilityLevel(visibility);
		return builder;
	}
	
	@Override
	public void addSandbag(BoardCoord bc, Side side) {
		
		checkHexCOW();
		
		CardSection.BoardPosition boardPosition = getBoardPosition(side);
		Orientation orientation = boardPosition == CardSection.BoardPosition.BOARD_BOTTOM ? Orientation._180 : Orientation._0;
		
		Protobuf.Obstacle pbSandbag = Protobuf.Obstacle.newBuilder()
				.setBoardItem(Protobuf.BoardItem.newBuilder()
						.setUUID("digin-"+bc)
						.setImage(PBMMSed.Piece.Image.SAND)
						.setOrientation(orientation.toPBOrientation())
						.build())
						.setObstacleName(PBMMSed.ObstacleName.SANDBAGS)
						.build();
		
		// Edits go through a mutable wrapper, and the resulting stack replaces the old one through
		// putStackInHexMap.
		HexStack.MutableStack mutableStack = new HexStack.MutableStack(fHexMap.get(bc));
		HexStack.addObstacleToStack(mutableStack, pbSandbag);
		putStackInHexMap(bc, mutableStack.after());
	}
	
	private void removeSandbag(BoardCoord pos) {
		// checkHexCOW runs before the stack is read, so the edit starts from this board's own
		// copy.
		checkHexCOW();

		HexStack.MutableStack mutableFromStack = new HexStack.MutableStack(fHexMap.get(pos));
		HexStack.removeObstacleFromStack(mutableFromStack,ObstacleName.sandbags);
		putStackInHexMap(pos, mutableFromStack.after());
	}

	private void removeWire(BoardCoord pos) {
		checkHexCOW();

		HexStack.MutableStack mutableFromStack = new HexStack.MutableStack(fHexMap.get(pos));
		HexStack.removeObstacleFromStack(mutableFromStack,ObstacleName.wire);
		putStackInHexMap(pos, mutableFromStack.after());
	}
	
	/**
	 * First MineField tag at pos, or null.
	 */
	public TagItem getMine(BoardCoord pos) {
		for (TagItem tagItem : tagItems(pos)) {
			if (tagItem instanceof MineField)
				return tagItem;
		}
		return null;
	}
	
	@Override
	public boolean hasItem(BoardCoord pos, PBMMRequest.RemoveItemRequest.RemovableItem item) {
		switch(item) {
		case MINE:
	        return getMine(pos) != null;
			
		default:
			return false;
		}
		
	}
	
	@Override
	public void removeItem(BoardCoord pos, PBMMRequest.RemoveItemRequest.RemovableItem item) {
		switch(item) {
		case MINE:
			removeMine(pos);
			break;
		case WIRE:
			removeWire(pos);
			break;
		case SANDBAG:
			removeSandbag(pos);
			break;

		case CAVE:
			sealCave(pos);
			break;
		default:
			break;
		}
		
	}

	private void removeMine(BoardCoord pos) {
		// With no mine, tagItem is null and nothing is removed. The multimap is the same object on
		// a board and its copies, so a removal shows on both.
		TagItem tagItem = getMine(pos);
		fGizmoMap.remove(pos, tagItem);
	}
	
	@Override
	public Protobuf.Board toPBBoard() {
		Protobuf.Board.Builder builder = createPBBoardBuilder();
		return builder.build();
	}
		
	/**
	 * Label and gizmo lookups and edits are not supported here and throw
	 * UnsupportedOperationException.
	 */
	@Override
	public Collection<String> getLabel(BoardCoord bc) {
		throw new java.lang.UnsupportedOperationException();
	}
	
	@Override
	public Collection<LabelItem> getLabels() {
		throw new java.lang.UnsupportedOperationException();
	}
	
	@Override
	public TagItem getGizmo(BoardCoord bc) {
		throw new java.lang.UnsupportedOperationException();
	}
	
	public Collection<TagItem> getAllGizmo(BoardCoord bc) {
		throw new java.lang.UnsupportedOperationException();
	}
	
	@Override
	public void addMedal(BoardCoord bc, MedalItem medal) {
		throw new java.lang.UnsupportedOperationException();
	}
	
	@Override
	public void addTag(BoardCoord bc, TagItem tag) {
		throw new java.lang.UnsupportedOperationException();
	}
		
	@Override
	public void moveGizmo(BoardCoord from, BoardCoord to) {
		throw new java.lang.UnsupportedOperationException();
	}
	
	@Override
	public void removeGizmo(BoardCoord where) {
		throw new java.lang.UnsupportedOperationException();
	}
	
	@Override
	public void setupSecretServerInfo(CoreScenario scenario) {
		for(TagItem tag : fGizmoMap.values()) {
			tag.setupSecretServerInfo(scenario);
		}
	}
		
	@Override
	public PBMMSed.NightVisibilityLevel getVisibilityLevel() {
		return visibility;
	}
	
	@Override
	public void setVisibilityLevel(PBMMSed.NightVisibilityLevel level) {
		visibility = level;
	}
		
	@Override
	public Set<BoardCoord> caves() {
		return caves;
	}
	
	/**
	 * The cave check reads the current stack before any copy. The stack is then copied if shared,
	 * sealed through a mutable wrapper and stored. The coordinate is removed from caves here,
	 * because putStackInHexMap never removes entries.
	 */
	private void sealCave(BoardCoord pos) {
		Hex hexStack = fHexMap.get(pos);
		assert(hexStack.isCave());
		checkHexCOW();

		HexStack.MutableStack mutableFromStack = new HexStack.MutableStack(fHexMap.get(pos));
		HexStack.sealCaveInStack(mutableFromStack);
		putStackInHexMap(pos, mutableFromStack.after());
		caves.remove(pos);
	}
	
}
