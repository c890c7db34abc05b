/*
 * Declares the board model the rules code works against: read access to units, hexes, tags,
 * labels, medals and obstacles by BoardCoord, geometry queries such as distance, line of sight and
 * adjacency, section and activation queries per Side, and the changes that add, move or remove
 * units, obstacles, gizmos, medals and sandbags. The board's state can be exported as a
 * Protobuf.Board. getPlateau exposes the same-altitude regions that Plateau builds. No
 * implementation is given, so callers can rely only on these signatures and the documented
 * contracts for mines.
 */
package com.ralretia.mm.board;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.LabelItem;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.Side;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardSection;
import com.ralretia.mm.coord.BoardType;
import com.ralretia.mm.core.CardSection;
import com.ralretia.mm.core.CoreScenario;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.medal.MedalItem;
import com.ralretia.mm.obstacles.ObstacleName;
import com.ralretia.mm.tags.TagItem;
import com.ralretia.mm.terrain.Hex;
import com.ralretia.mm.unit.Unit;

import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.Set;

public interface CoreBoard {

	/**
	 * The wildcard return types let an implementation expose collections of its own Unit and Hex
	 * subtypes, which callers can read but not add to.
	 */
	public Collection<? extends Unit> getUnits();
	
	public Collection<? extends Hex> getHexes();

	public Unit getUnit(BoardCoord pos);
	
	public BoardType getBoardType();
	
	public Hex getHex(BoardCoord pos);
	
	public Collection<TagItem> getGizmoList();
	
	public TagItem getGizmo(BoardCoord mark);
	
	public Collection<String> getLabel(BoardCoord position);
	
	public Collection<LabelItem> getLabels();
	
	public boolean computeLineOfSight(BoardCoord from, BoardCoord to);
	
	/**
	 * There are two distance overloads, one measured between units and one between coordinates.
	 */
	public int distance(Unit from, Unit to);
	
	public int distance(BoardCoord from, BoardCoord to);
	
	/**
	 * The flag chooses whether obstacles are taken into account when collecting neighbouring
	 * units.
	 */
	public List<Unit> getAdjacentUnits(Unit unit, boolean ignoreObstacle);
	
	public List<Unit> getAdjacentOpponents(Unit unit);
	
	/**
	 * Results are filtered by both a BoardSection and a Side.
	 */
	public List<Unit> getUnitsBySection(BoardSection section, Side side);
	
	/**
	 * Same as the two-argument form, with the option to skip units on hexes shared by more than one section.
	 */
	public List<Unit> getUnitsBySection(BoardSection section, Side side, boolean excludeSharedUnits);
	
	/**
	 * Activated units are counted per section here, per side through getNbrActivatedUnit, and over
	 * the whole board through the no-argument getActivatedUnitNb.
	 */
	public int getActivatedUnitNb(BoardSection section);
	
	public List<Unit> getActivatedUnits(BoardSection section);
	
	public boolean isTowardOpponent(BoardCoord from, BoardCoord to, Side side);
	
	public void mark(List<Hex> hexes, Hex hexTable);
	
	public boolean inBoard(BoardCoord pos);
	
	public void initialize(MMRulesEngine rules, Random rand);
	
	public List<Protobuf.Obstacle> boardObstacles(BoardCoord hex);

	/**
	 * Retreat candidates depend on the retreating UnitType and its Side, not only on the position.
	 */
	public List<BoardCoord> getAdjacentHexForRetreat(BoardCoord pos, UnitType retreater, Side side);
	
	public List<Hex> getAdjascentHexes(BoardCoord pos);
	
	public boolean adjacent(Unit unit, BoardCoord pos);
	
	public void setupSecretServerInfo(CoreScenario scenario);

	public PBMMSed.NightVisibilityLevel getVisibilityLevel();

	public void setVisibilityLevel(PBMMSed.NightVisibilityLevel visibilityLevel);
	
	/**
	 * A coordinate can lie in several sections, so a Set is returned; such shared hexes are the
	 * ones the exclusion flag of getUnitsBySection skips.
	 */
	public Set<BoardSection> getSection(BoardCoord pos);

	public void setOverloadingCard(CardName overloadingCard);

	public Hex getHex(Unit unit);

	public List<Unit> getUnits(Side side);

	public void removeUnit(BoardCoord pos);
	
	public void addUnit(Protobuf.Unit u, PBMMSed.ScenarioOptions scenarioOptions);

	/**
	 * There are three movement methods: moveUnit, expertModeMoveUnit and virtualMoveUnit, and only
	 * virtualMoveUnit also takes the Unit along with its current and destination coordinates.
	 */
	public void moveUnit(BoardCoord from, BoardCoord to);
	
	public void expertModeMoveUnit(BoardCoord from, BoardCoord to);

	public int getActivatedUnitNb();

	public int getNbrActivatedUnit(Side side);

	public void newTurn(Side side);

	public MedalItem getMedal(BoardCoord pos, Side side);

	public void addMedal(BoardCoord pos, MedalItem medal);

	public void addTag(BoardCoord target, TagItem tag);

	public void addSandbag(BoardCoord pos, Side side);

	public void moveObstacle(ObstacleName obstacleName, BoardCoord from, BoardCoord to);

	public Plateau getPlateau(BoardCoord pos);

	public List<Unit> getActivatedUnits();

	public Set<BoardCoord> activatedUnitCoordinates();

	public Protobuf.Board toPBBoard();

	public void moveGizmo(BoardCoord from, BoardCoord to);

	/**
	 * Capture tracking pairs this notification with getCapturingSide for the same coordinate.
	 */
	public void enteredCapturableHex(BoardCoord pos, Side side);

	public Side getCapturingSide(BoardCoord pos);

	public void setExit(BoardCoord pos, Side side);
	
	public boolean isExit(BoardCoord pos, Side side);

	public void virtualMoveUnit(Unit unit, BoardCoord curPos, BoardCoord destPos);

	public CardSection.BoardPosition getBoardPosition(Side side);

	/**
	 * hasItem, removeItem and getItemsRemovableBy all work on the RemovableItem kinds defined by
	 * the remove-item request message.
	 */
	public boolean hasItem(BoardCoord pos, PBMMRequest.RemoveItemRequest.RemovableItem item);

	public void removeItem(BoardCoord pos, PBMMRequest.RemoveItemRequest.RemovableItem item);

	Set<PBMMRequest.RemoveItemRequest.RemovableItem> getItemsRemovableBy(BoardCoord pos);

	public Set<BoardCoord> caves();

	/**
	 * Return the current mine on this coord. Null if none.
	 */
	public TagItem getMine(BoardCoord pos);

	/**
	 * Remove the mine if present. Do nothing if no mine present
	 */
	public void removeGizmo(BoardCoord pos);

}
