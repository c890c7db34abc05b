/*
 * Holds a concrete board: the factory methods choose the background image, face name and
 * orientation, and newBoard rebuilds a full board from its protobuf form through initFromPBBoard.
 * That loading fills in units, hex stacks, tags, labels, visibility and the altitude plateaux, in
 * that order. Units, hexes and gizmos live in maps inherited from CoreBoardImpl, while labels are
 * kept here in an EnumMap keyed by coordinate. Queries such as getInspectorStack and getStatistics
 * read those maps. toPBBoard writes the face, hex size and labels back on top of the builder the
 * base class produces.
 */
package com.ralretia.mm.board;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBStat;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.BoardItem;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.LabelItem;
import com.ralretia.mm.Side;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardType;
import com.ralretia.mm.coord.HexCoord;
import com.ralretia.mm.factory.MMFactoryImpl;
import com.ralretia.mm.medal.MedalItem;
import com.ralretia.mm.obstacles.ObstacleName;
import com.ralretia.mm.tags.TagItem;
import com.ralretia.mm.terrain.Hex;
import com.ralretia.mm.terrain.HexStack;
import com.ralretia.mm.unit.Unit;
import com.ralretia.mm.unit.overloaded.BoardUnit;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoardImpl extends CoreBoardImpl implements Board {


	/**
	 * EnumMap keyed by coordinate, so each hex holds at most one LabelItem; filled from the
	 * protobuf labels in initFromPBBoard.
	 */
	private Map<BoardCoord, LabelItem>	fLabels = new EnumMap<BoardCoord, LabelItem>(BoardCoord.class);

	/**
	 * Width and height are copied from fBoardType in initFromPBBoard, so they stay zero on a board
	 * built by a factory method alone.
	 */
	private int fWidth;
	private int fHeight;

	/**
	 * Hex size read from the protobuf board; it is passed to every hex stack builder and written
	 * back by toPBBoard.
	 */
	protected float fHexSize;

	final private String fImageID;

	private BoardImpl(String imageID, BoardName boardName, Protobuf.Board.BoardOrientation orientation) {
		super(boardName, orientation);
		fImageID = imageID;
	}

	public static Board newCountryBoard() {
		return newCountryBoard(Protobuf.Board.BoardOrientation.AXIS_ON_TOP);
	}

	public static Board newCountryBoard(Protobuf.Board.BoardOrientation orientation) {
		return new BoardImpl("mh_country", BoardName.country, orientation);
	}

	/**
	 * Both beach boards share the sea image and differ only in orientation: the Allied one puts
	 * the Axis on top.
	 */
	public static Board newAlliedBeachBoard() {
		return new BoardImpl("mh_sea", BoardName.beach, Protobuf.Board.BoardOrientation.AXIS_ON_TOP);
	}

	public static Board newAxisBeachBoard() {
		return new BoardImpl("mh_sea", BoardName.beach, Protobuf.Board.BoardOrientation.ALLIES_ON_TOP);
	}

	public static Board newWinterBoard() {
		return newWinterBoard(Protobuf.Board.BoardOrientation.AXIS_ON_TOP);
	}

	public static Board newDesertBoard() {
		return newDesertBoard(Protobuf.Board.BoardOrientation.AXIS_ON_TOP);
	}

	public static Board newWinterBoard(Protobuf.Board.BoardOrientation orientation) {
		return new BoardImpl("mh_winter", BoardName.winter, orientation);
	}

	public static Board newDesertBoard(Protobuf.Board.BoardOrientation orientation) {
		return new BoardImpl("mh_desert", BoardName.desert, orientation);
	}

	/**
	 * Maps the face to a factory, then loads the rest of the board. A face that fromPBBoard cannot
	 * map leaves boardName null, and switching on a null enum throws NullPointerException.
	 */
	public static Board newBoard(Protobuf.Board pbBoard, PBMMSed.ScenarioOptions options) {
		BoardImpl result = null;

		BoardName boardName = BoardName.fromPBBoard(pbBoard);

		switch(boardName) {
		case country:
			result = (BoardImpl) newCountryBoard(pbBoard.getBoardOrientation());
			break;
		// For the beach face the stored orientation chooses the factory: ALLIES_ON_TOP gives the
		// Axis beach board and any other value gives the Allied one, so the file's orientation is
		// kept even though each beach factory fixes its own.
		case beach:
			if(pbBoard.getBoardOrientation() == Protobuf.Board.BoardOrientation.ALLIES_ON_TOP)
				result = (BoardImpl) newAxisBeachBoard();
			else
				result = (BoardImpl) newAlliedBeachBoard();
			break;
		case winter:
			result = (BoardImpl) newWinterBoard(pbBoard.getBoardOrientation());
			break;
		case desert:
			result = (BoardImpl) newDesertBoard(pbBoard.getBoardOrientation());
			break;
		// An unhandled face leaves result null, so nothing is initialised and null is returned.
		default:
			assert false;
			break;
		}

		if(result != null) result.initFromPBBoard(pbBoard, options);

		return result;
	}

	public String getImageID() {
		return fImageID;
	}

	@Override
	public BoardName getName() {
		return fBoardName;
	}

	public boolean canSee(HexCoord h1, HexCoord h2) {
		return false;
	}


	/**
	 * Moves the unit directly within fUnitMap through the base-class helper.
	 */
	@Override
	public void expertModeMoveUnit(BoardCoord from, BoardCoord to) {
		coreMoveUnit(fUnitMap, from, to);
	}



	/**
	 * Returns an immutable empty list rather than null when the coordinate has no label.
	 */
	@Override
	public Collection<String> getLabel(BoardCoord bc) {
		LabelItem label = fLabels.get(bc);
		if(label == null) return ImmutableList.<String>of();
		return label.getLabels();
	}


	/**
	 * A view of the map values, iterated by toPBBoard to serialise every label.
	 */
	@Override
	public Collection<LabelItem> getLabels() {
		return fLabels.values();
	}

	@Override
	public boolean inBoard(BoardCoord bc) {
		return fBoardType.inBoard(bc);
	}


	@Override
	public int getWidth() {
		return fWidth;
	}

	@Override
	public int getHeight() {
		return fHeight;
	}


	/**
	 * The hex must already exist. The medal is registered as a gizmo before it is linked to its
	 * root hex, the same order addTag uses.
	 */
	@Override
	public void addMedal(BoardCoord bc, MedalItem medal) {
		Hex stack = getHex(bc);
		assert stack != null;

		setGizmo(bc,  medal);

		medal.setRootHex(stack);
	}

	@Override
	public void addTag(BoardCoord bc, TagItem tag) {
		Hex stack = getHex(bc);
		assert stack != null;

		setGizmo(bc, tag);

		tag.setRootHex(stack);
	}


	/**
	 * Only the Axis view is flipped through the board type; every other side, including null, gets
	 * bc unchanged.
	 */
	public BoardCoord getDisplayCoord(Side side, BoardCoord bc) {
		if(side == Side.AXIS) return fBoardType.flip(bc);
		return bc;
	}

	/**
	 * Returns only the first gizmo stored at bc, or null when none is stored; getAllGizmo returns
	 * them all.
	 */
	public TagItem getGizmo(BoardCoord bc) {
		List<TagItem> gizmos = (List<TagItem>) fGizmoMap.get(bc);
		if(gizmos == null || gizmos.size() == 0) return null;
		return gizmos.get(0);
	}

	/**
	 * Returns an immutable copy, so later changes to the gizmo map do not show through.
	 */
	public Collection<TagItem> getAllGizmo(BoardCoord bc) {
		return ImmutableList.copyOf(fGizmoMap.get(bc));
	}

	/**
	 * Builds a map keyed by class: the hex's own entries come first, then the first gizmo under
	 * BoardItem.class and the unit under Unit.class, so those two keys override any same-keyed hex
	 * entry. An off-board coordinate gives an empty map.
	 */
	public Map<Class<?>, InspectorElement> getInspectorStack(BoardCoord bc) {
		Map<Class<?>, InspectorElement> map = new HashMap<Class<?>, InspectorElement>();

		if(inBoard(bc)) {
			Hex h = getHex(bc);
			Unit u = getUnit(bc);

			if(h != null) {
				Map<Class<?>, InspectorElement> subMap = h.getInspectorStack(bc);
				map.putAll(subMap);
			}

 			if(getGizmo(bc) != null) {
				TagItem item = getGizmo(bc);
				if(item instanceof InspectorElement)
					map.put(BoardItem.class, (InspectorElement)item);
			}

			if(u instanceof InspectorElement) {
				map.put(Unit.class, u);
			}
		}

		return map;
	}

	/**
	 * The order matters. Units are read before hex stacks so that terrain and obstacles without an
	 * owner can take it from the unit on their hex, and hexes must exist before tags are rooted
	 * and plateaux computed.
	 */
	private void initFromPBBoard(Protobuf.Board pbBoard, PBMMSed.ScenarioOptions options) {

		fHexSize = pbBoard.getHexSize();
		// Get size
		switch(pbBoard.getSize()) {
		case STANDARD:
			fBoardType = BoardType.STANDARD;
			break;
		case OVERLORD:
			fBoardType = BoardType.OVERLORD;
			break;
		case BRKTHRU:
			fBoardType = BoardType.BRKTHRU;
			break;
		default:
			break;
		}

		fWidth = fBoardType.getWidth();
		fHeight = fBoardType.getHeight();

		// Empties the hex map before every coordinate is refilled below.
		clearHexStack();

		// Read units in board.
		for(Protobuf.Unit pbUnit: pbBoard.getUnitList()) {
			BoardUnit boardUnit = BoardUnit.newBoardUnit(pbUnit, options);

			fUnitMap.put(boardUnit.getCoord(), boardUnit);
		}

		// Create builders map for all hexes with default terrain
		Map<BoardCoord, Protobuf.HexStack.Builder> builderMap = new EnumMap<BoardCoord, Protobuf.HexStack.Builder>(BoardCoord.class);
		// Every on-board coordinate gets a builder with its position and hex size, so even a hex
		// absent from the file ends up as a stack.
		for(BoardCoord pos: fBoardType.getAllBoardCoord()) {
			Protobuf.HexStack.Builder builder = Protobuf.HexStack.newBuilder();
			builder.setPos(pos.toPBBoardPos());
			builder.setHexSize(fHexSize);
			builderMap.put(pos, builder);
		}

		// Default terrain comes from the face, such as rows of beach and sea; the country face
		// supplies none.
		Map<BoardCoord, Protobuf.Terrain> defaultHexes = fBoardName.getDefaultHexes(fBoardType);
		for(Map.Entry<BoardCoord, Protobuf.Terrain> entry: defaultHexes.entrySet())
			builderMap.get(entry.getKey()).setTerrain(entry.getValue());

		// Then update them from definition in pb file.
		for(Protobuf.HexStack pbStack: pbBoard.getHexStackList()) {
			// Stacks in the file override the defaults. A terrain replaces the default one, while
			// obstacles are appended to the builder, so two stacks at one position add up their
			// obstacles.
			BoardCoord pos = BoardCoord.fromPBBoardPos(pbStack.getPos());
			Protobuf.HexStack.Builder stackBuilder = builderMap.get(pos);
			Unit unit = fUnitMap.get(pos);

			if(pbStack.hasTerrain()) {
				Protobuf.Terrain pbTerrain = pbStack.getTerrain();
				// Terrain without ownership data takes the side of the unit standing on that hex
				// as its original owner; with no unit it stays unset.
				if(!pbTerrain.hasTerrainOrObstacle() && unit != null) {
					pbTerrain = pbTerrain.toBuilder().setTerrainOrObstacle(Protobuf.TerrainOrObstacle.newBuilder().setOrigOwner(unit.getSide().toPBSide())).build();
				}
				stackBuilder.setTerrain(pbTerrain);
			}

			for(Protobuf.Obstacle pbObstacle: pbStack.getObstacleList()) {
				// Obstacles follow the same owner rule as terrain.
				if(!pbObstacle.hasTerrainOrObstacle() && unit != null) {
					pbObstacle = Protobuf.Obstacle.newBuilder(pbObstacle).setTerrainOrObstacle(Protobuf.TerrainOrObstacle.newBuilder().setOrigOwner(unit.getSide().toPBSide())).build();
				}
				stackBuilder.addObstacle(pbObstacle);
			}
		}

		// Each builder becomes the HexStack stored for its coordinate.
		for(BoardCoord pos: fBoardType.getAllBoardCoord())
			putStackInHexMap(pos, HexStack.newWithPB(builderMap.get(pos).build()));

		// Read tags
		for(Protobuf.Board.TagInfo pbTagInfo: pbBoard.getTagInfoList()) {
			// Tags are rooted on the hexes built above; the assert requires a hex at the tag's
			// position.
			TagItem boardItem = MMFactoryImpl.getFactory().newTag(pbTagInfo.getTag());

			BoardCoord bc = BoardCoord.fromPBBoardPos(pbTagInfo.getPos());
			Hex topHex = getHex(bc);

			assert topHex != null;

			fGizmoMap.put(bc, boardItem);

			boardItem.setRootHex(topHex);
		}

		// Read labels
		for(Protobuf.Label pbLabel: pbBoard.getLabelList()) {
			// A later label at the same position replaces an earlier one, since the map keeps one
			// per coordinate.
			BoardCoord bc = BoardCoord.fromPBBoardPos(pbLabel.getPos());

			fLabels.put(bc, LabelItem.valueOf(pbLabel));
		}

		setVisibilityLevel(pbBoard.getVisibilityLevel());

		// Initialize plateaux map
		EnumMap<BoardCoord, Integer> altitudes = new EnumMap<BoardCoord, Integer>(BoardCoord.class);
		// The altitudes of all hexes feed the plateaux, so this step has to run after the hex map
		// is filled.
		for(Hex hex: getHexes()) {
			BoardCoord pos = hex.getCoord();
			int altitude = hex.getAltitude();
			altitudes.put(pos, altitude);
		}
		fPlateaux = Plateaux.newPlateaux(fBoardType, altitudes);
	}


	/**
	 * Starts from the base-class builder and adds face, hex size and labels; the face switch
	 * mirrors BoardName.fromPBBoard.
	 */
	@Override
	public Protobuf.Board toPBBoard() {
		Protobuf.Board.Builder builder = createPBBoardBuilder();

		switch(fBoardName) {
		case country:
			builder.setFace(Protobuf.Board.Face.COUNTRY);
			break;
		case beach:
			builder.setFace(Protobuf.Board.Face.BEACH);
			break;
		case winter:
			builder.setFace(Protobuf.Board.Face.WINTER);
			break;
		case desert:
			builder.setFace(Protobuf.Board.Face.DESERT);
		default:
			break;
		}

		builder.setHexSize(fHexSize);

		for(LabelItem label: getLabels()) {
			builder.addLabel(Protobuf.Label.newBuilder().setPos(label.getCoord().toPBBoardPos()).addAllLabel(label.getLabels()));
		}

		return builder.build();
	}


	@Override
	public void removeGizmo(BoardCoord bc) {
		// Drops every gizmo at bc, not just the first.
		fGizmoMap.removeAll(bc);
	}

	@Override
	public PBStat.ScenarioBoardStat getStatistics() {
		// Counts units per type and side, and medals per side among the gizmos. Index 0 is
		// reported as Axis and index 1 as Allies, which relies on the Side ordinals being in that
		// order. A unit matching none of the three types is not counted.
		PBStat.ScenarioBoardStat.Builder b = PBStat.ScenarioBoardStat.newBuilder();

		int infantry[] = new int[2];
		int armor[] = new int[2];
		int artillery[] = new int[2];

		for(BoardUnit unit: fUnitMap.values()) {
			if(unit != null) {
				if(unit.isInfantry()) infantry[unit.getSide().ordinal()]++;
				else if(unit.isArmor()) armor[unit.getSide().ordinal()]++;
				else if(unit.isArtillery()) artillery[unit.getSide().ordinal()]++;
			}
		}

		b.setAllies(PBStat.Units.newBuilder().setInfantry(infantry[1]).setArmor(armor[1]).setArtillery(artillery[1]));
		b.setAxis(PBStat.Units.newBuilder().setInfantry(infantry[0]).setArmor(armor[0]).setArtillery(artillery[0]));

		int medals[] = new int[2];

		for(TagItem item: fGizmoMap.values()) {
			if(item != null && item instanceof MedalItem) {
				medals[((MedalItem)item).getSide().ordinal()]++;
			}
		}

		b.setAlliesMedals(medals[1]);
		b.setAxisMedals(medals[0]);

		return b.build();
	}


	/**
	 * Adds item alongside any gizmos already at coord. The root hex is set by the caller, as
	 * addTag and addMedal do.
	 */
	public void setGizmo(BoardCoord coord, TagItem item) {
		fGizmoMap.put(coord, item);
	}


	@Override
	public void moveObstacle(ObstacleName obstacleName, BoardCoord from, BoardCoord to) {
		// The destination stack is copied into a mutable stack before the source is changed.
		HexStack.MutableStack mutableToStack = new HexStack.MutableStack(getHexStack(to));

		Protobuf.Obstacle pbFoundObstacle = null;
		// If several obstacles at from share the name, the last one found is the one moved.
		for(Protobuf.Obstacle pbObstacle: boardObstacles(from)) {
			if(pbObstacle.getObstacleName() == obstacleName.toPBObstacleName())
				pbFoundObstacle = pbObstacle;
		}

		if(pbFoundObstacle != null) {
			// Wire and sandbags are removed from the source hex. For other names nothing is
			// removed there, yet the obstacle is still added at to.
			switch(obstacleName) {
			case wire:
				removeItem(from, PBMMRequest.RemoveItemRequest.RemovableItem.WIRE);
				break;
			case sandbags:
				removeItem(from, PBMMRequest.RemoveItemRequest.RemovableItem.SANDBAG);
				break;
			default:
				break;
			}

			HexStack.addObstacleToStack(mutableToStack, pbFoundObstacle);
			putStackInHexMap(to, mutableToStack.after());
		}
	}

	@Override
	public void moveGizmo(BoardCoord from, BoardCoord to) {
		// Moves every gizmo at from to the new position, re-rooting each one on the destination
		// hex; the asserts require at least one item and an empty destination.
		Collection<TagItem> items = fGizmoMap.removeAll(from);
		// There must be at least one item
		assert items.size() != 0;

		// And nothing existing in the 'to' position.
		assert getGizmo(to) == null;

		for(TagItem item: items)
			item.setRootHex(getHex(to));

		fGizmoMap.putAll(to, items);
	}

}
