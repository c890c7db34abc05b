/*
 * Converts Memoir '44 scenarios between a JSON-encoded SED protobuf layout and the internal
 * Protobuf.Scenario model, in both directions. On import, PB2JSON parses UTF-8 JSON into a
 * SedScenario, and readPBScenario then walks its metadata, locale texts, game info and board. Each
 * hexagon piece passes through readBoardItem, which resolves the image and behavior through
 * Memoir44Schema. On export, exportScenarioToPB regroups texts by locale and maps player setups to
 * the player1/player2 slots by position. exportBoardToPB buckets board content per coordinate with
 * buildBoardMap, then scans every row and column of the board type. buildPiece writes piece fields
 * by name and leaves out a behavior equal to the image default, which readBoardItem restores on
 * import.
 */
package com.ralretia.mm;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardType;
import com.ralretia.mm.core.Memoir44Schema;
import com.ralretia.mm.obstacles.ObstacleName;
import com.ralretia.mm.terrain.TerrainName;
import com.ralretia.mm.unit.BadgeName;
import com.ralretia.mm.unit.UnitName;
import com.ralretia.util.pbjson.PB2JSON;
import com.ralretia.util.pbjson.PBJSONException;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exposes only static entry points; an instance exists just for the duration of one
 * convertScenario call.
 */
public class SedFormat {

	private static final Logger log = LoggerFactory.getLogger(SedFormat.class);

	/**
	 * Set from the game info options while readPBScenario runs; convertScenario builds a new
	 * instance per call, so a value never carries over between conversions.
	 */
	private PBMMSed.ScenarioOptions pbScenarioOptions;
	
	/**
	 * Only convertScenario creates instances.
	 */
	private SedFormat() {
	}

	/**
	 * Chains JSON parsing, conversion to the internal model and ScenarioImpl.newScenario; parse
	 * failures arrive as the unchecked SedFormatException.
	 */
	public static Scenario importScenario(InputStream input) {

		PBSed.SedScenario pbSedScenario = importPBScenario(input);
		return importScenario(pbSedScenario);

	}

	/**
	 * Decodes the stream as UTF-8 and parses it as JSON into a SedScenario; both checked
	 * exceptions are logged, then rethrown wrapped in SedFormatException, so callers never handle
	 * them directly.
	 */
	public static PBSed.SedScenario importPBScenario(InputStream input) {

		PBSed.SedScenario result = null;
		try {
			result = (PBSed.SedScenario) PB2JSON.jsonToProtobuf(PBSed.SedScenario.class, new InputStreamReader(input, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			log.error("Exception caught", e);
			throw new SedFormatException(e);
		} catch (PBJSONException e) {
			log.error("Exception caught", e);
			throw new SedFormatException(e);
		}

		return result;

	}

	/**
	 * Returns null rather than a default instance when the pack is absent, so callers can tell
	 * "none given" apart from an empty pack.
	 */
	public static PBMMSed.EquipmentPacks extractEquipmentPack(PBSed.SedScenario pbSedScenario) {

		PBMMSed.EquipmentPacks result = null;
		if (pbSedScenario.hasEquipmentPacks()) {
			result = pbSedScenario.getEquipmentPacks();
		}

		return result;
		
	}

	/**
	 * A fresh instance per call is needed because readPBScenario writes the pbScenarioOptions
	 * field.
	 */
	public static Protobuf.Scenario convertScenario(PBSed.SedScenario pbSedScenario) {
		SedFormat importer = new SedFormat();
		return importer.readPBScenario(pbSedScenario);
	}

	public static Scenario importScenario(PBSed.SedScenario pbSedScenario) {

		Protobuf.Scenario pbMMScenario = convertScenario(pbSedScenario);		
		return ScenarioImpl.newScenario(pbMMScenario);
		
	}

	/**
	 * Pairs the built board item with the behavior actually used, which is the image default when
	 * the source gave none; callers derive terrain, obstacle, unit and tag names from this
	 * resolved behavior, not from the raw input.
	 */
	private static class BoardItemInfo {
		public final Protobuf.BoardItem boardItem;
		public final PBMMSed.MMBehavior.Behavior behavior;
		
		public BoardItemInfo(Protobuf.BoardItem boardItem, PBMMSed.MMBehavior.Behavior behavior) {
			this.boardItem = boardItem;
			this.behavior = behavior;
		}
	}
	
	/**
	 * Upper-cases the name before lookup, so "forest" and "FOREST" resolve to the same image. An
	 * unknown image, or a missing behavior with no default for the image, throws. The UUID is the
	 * behavior name, an underscore and the coordinate's enum name, so it depends only on behavior
	 * and hex.
	 */
	private static BoardItemInfo readBoardItem(String imageName, PBMMSed.MMBehavior.Behavior behavior, BoardCoord boardCoord, int orientation) {
		Protobuf.BoardItem.Builder unusedGuard = null;
		PBMMSed.Piece.Image pbImage = Memoir44Schema.singleton.getValidImage(imageName.toUpperCase());
		if (pbImage == null) {
			throw new SedFormatProtobufConversionException("Importing unknown terrain: " + imageName);
		}

		// Without an explicit behavior, fall back to the image's default one
		if (behavior == null) {
			behavior = Memoir44Schema.singleton.getDefaultBehavior(pbImage); 
			if (behavior == null) {
				throw new SedFormatProtobufConversionException("Importing unknown terrain: " + imageName);
			}
		}
		
		String uuid = behavior.name() + "_" + boardCoord.name();
		
		Protobuf.BoardItem.Builder boardItemBuilder = Protobuf.BoardItem.newBuilder();
		boardItemBuilder.setUUID(uuid);
		boardItemBuilder.setImage(pbImage);
		// Zero means unrotated and leaves orientation unset; any other value is translated by the
		// schema into an Orientation for this particular image.
		if (orientation != 0) {
			PBMMSed.Orientation pbOrientation = Memoir44Schema.singleton.getOrientation(pbImage, orientation);
			boardItemBuilder.setOrientation(pbOrientation);
		}
		return new BoardItemInfo(boardItemBuilder.build(), behavior);
	}
	/**
	 * A missing behavior is passed on as null so readBoardItem falls back to the image default;
	 * the terrain name comes from that resolved behavior, and an original owner is wrapped in a
	 * TerrainOrObstacle.
	 */
	private static Protobuf.Terrain readPBTerrain(PBSed.Hexagon.Terrain terrain, BoardCoord boardCoord)  {

		Protobuf.Terrain.Builder builder = Protobuf.Terrain.newBuilder();
		
		PBMMSed.MMBehavior.Behavior behavior = null;
		if (terrain.hasBehavior()) {
			behavior = terrain.getBehavior();
		}
		int orientation = 0;
		if (terrain.hasOrientation()) {
			orientation = terrain.getOrientation();
		}
		
		BoardItemInfo boardItemInfo = readBoardItem(terrain.getName(), behavior, boardCoord, orientation);
		
		builder.setBoardItem(boardItemInfo.boardItem);
		
		String terrainName = TerrainName.behaviorToTerrainName(boardItemInfo.behavior).name();
		builder.setTerrainName(terrainName);

		if (terrain.hasOriginalOwner()) {
			 builder.setTerrainOrObstacle(Protobuf.TerrainOrObstacle.newBuilder().setOrigOwner(terrain.getOriginalOwner()));
		}
		
		return builder.build();

	}

	/**
	 * Rectangular terrain becomes an Obstacle just like a 3D obstacle; on export, exportBoardToPB
	 * separates the two again by the shape the schema gives the behavior.
	 */
	private static Protobuf.Obstacle readPBRectTerrain(PBSed.Hexagon.RectTerrain rectTerrain, BoardCoord boardCoord) {

		Protobuf.Obstacle.Builder builder = Protobuf.Obstacle.newBuilder();
		
		PBMMSed.MMBehavior.Behavior behavior = null;
		if (rectTerrain.hasBehavior()) {
			behavior = rectTerrain.getBehavior();
		}
		int orientation = 0; 
		if (rectTerrain.hasOrientation()) {
			 orientation = rectTerrain.getOrientation();
		}
		
		BoardItemInfo boardItemInfo = readBoardItem(rectTerrain.getName(), behavior, boardCoord, orientation);
		builder.setBoardItem(boardItemInfo.boardItem);
		
		String obstacleName = ObstacleName.behaviorToObstacleName(boardItemInfo.behavior).name();
		// The enum name is upper-cased to match the PBMMSed.ObstacleName constants; valueOf throws
		// IllegalArgumentException when no constant has that name.
		builder.setObstacleName(PBMMSed.ObstacleName.valueOf(obstacleName.toUpperCase()));


		return builder.build();
	
	}

	/**
	 * Same flow as readPBRectTerrain, plus the original owner carried over in a TerrainOrObstacle.
	 */
	private static Protobuf.Obstacle readPBObstacle(PBSed.Hexagon.Obstacle obstacle, BoardCoord boardCoord) {

		Protobuf.Obstacle.Builder builder = Protobuf.Obstacle.newBuilder();
		
		PBMMSed.MMBehavior.Behavior behavior = null;
		if (obstacle.hasBehavior()) {
			behavior = obstacle.getBehavior();
		}
		int orientation = 0;
		if (obstacle.hasOrientation()) {
			 orientation = obstacle.getOrientation();
		}
		
		BoardItemInfo boardItemInfo = readBoardItem(obstacle.getName(), behavior, boardCoord, orientation);
		builder.setBoardItem(boardItemInfo.boardItem);
		
		String obstacleName = ObstacleName.behaviorToObstacleName(boardItemInfo.behavior).name();
		builder.setObstacleName(PBMMSed.ObstacleName.valueOf(obstacleName.toUpperCase()));

		if (obstacle.hasOriginalOwner()) {
			builder.setTerrainOrObstacle(Protobuf.TerrainOrObstacle.newBuilder().setOrigOwner(obstacle.getOriginalOwner()));
		}
		
		return builder.build();

	}

	/**
	 * True only for the six PERMANENT_MEDAL_* behaviors; readPBTag uses it to mark medal data
	 * permanent when the tag has none of its own.
	 */
	private static boolean isPermanentMedal(PBMMSed.MMBehavior.Behavior pbBehavior) {
		switch (pbBehavior) {
		case PERMANENT_MEDAL_ALLIES:
		case PERMANENT_MEDAL_AXIS:
		case PERMANENT_MEDAL_HERO_OF_THE_SOVIET_UNION:
		case PERMANENT_MEDAL_ITALIAN_MEDAL_OF_VALOR:
		case PERMANENT_MEDAL_ORDER_OF_THE_GOLDEN_KITE:
		case PERMANENT_MEDAL_VICTORIA_CROSS:
			return true;
		default:
		}
		return false;
	}
	
	/**
	 * Permanent and regular medal behaviors all collapse to STANDARD_MEDAL, since permanence is
	 * kept in the medal data instead, and the five nation variants of READY_FOR_TAKEOFF collapse
	 * to one. Any other behavior returns null, which leaves the tag behavior unset.
	 */
	private static Protobuf.Tag.TagBehavior behaviorToTagBehavior(PBMMSed.MMBehavior.Behavior pbBehavior) {
		
		switch (pbBehavior) {
		case PERMANENT_MEDAL_ALLIES:
		case PERMANENT_MEDAL_AXIS:
		case PERMANENT_MEDAL_HERO_OF_THE_SOVIET_UNION:
		case PERMANENT_MEDAL_ITALIAN_MEDAL_OF_VALOR:
		case PERMANENT_MEDAL_ORDER_OF_THE_GOLDEN_KITE:
		case PERMANENT_MEDAL_VICTORIA_CROSS:		
		case MEDAL_ALLIES:
		case MEDAL_AXIS:
		case MEDAL_HERO_OF_THE_SOVIET_UNION:
		case MEDAL_ITALIAN_MEDAL_OF_VALOR:
		case MEDAL_ORDER_OF_THE_GOLDEN_KITE:
		case MEDAL_VICTORIA_CROSS:
			return Protobuf.Tag.TagBehavior.STANDARD_MEDAL;
		case EXIT_MARKER:
			return Protobuf.Tag.TagBehavior.EXIT_MARKER;
		case BATTLE_STAR:
			return Protobuf.Tag.TagBehavior.BATTLE_STAR;
		case MINE_FIELD:
			return Protobuf.Tag.TagBehavior.MINE_FIELD;
		case NO_BEHAVIOR:
			return Protobuf.Tag.TagBehavior.NO_BEHAVIOR;
		case READY_FOR_TAKEOFF_DE:
		case READY_FOR_TAKEOFF_GB:
		case READY_FOR_TAKEOFF_JP:
		case READY_FOR_TAKEOFF_RU:
		case READY_FOR_TAKEOFF_US:
			return Protobuf.Tag.TagBehavior.READY_FOR_TAKEOFF;
		case GROUP_MEDAL:
			return Protobuf.Tag.TagBehavior.GROUP_MEDAL;
		case DELAYED_MEDAL:
			return Protobuf.Tag.TagBehavior.DELAYED_MEDAL;			
		case CONTROL_MEDAL:
			return Protobuf.Tag.TagBehavior.CONTROL_MEDAL;
		case DECOY_MEDAL_MINE_FIELD:
			return Protobuf.Tag.TagBehavior.DECOY_MEDAL_MINE_FIELD;
		case HEX_MAJORITY_MEDAL:
			return Protobuf.Tag.TagBehavior.HEX_MAJORITY_MEDAL; 
		default:
		}
		return null;
		
	}
	
	/**
	 * Tags are never rotated, so orientation stays 0. Group positions and side are copied
	 * unchanged, and mine power goes into MineData. Medal data given in the source wins; otherwise
	 * a permanent-medal behavior produces medal data with only permanent set to true.
	 */
	private static Protobuf.Tag readPBTag(PBSed.Hexagon.Tag tag, BoardCoord boardCoord) {
		
		Protobuf.Tag.Builder builder = Protobuf.Tag.newBuilder();

		PBMMSed.MMBehavior.Behavior behavior = null;
		if (tag.hasBehavior()) {
			behavior = tag.getBehavior();
		}
		int orientation = 0;
		
		BoardItemInfo boardItemInfo = readBoardItem(tag.getName(), behavior, boardCoord, orientation);
		builder.setBoardItem(boardItemInfo.boardItem);

		Protobuf.Tag.TagBehavior tagBehavior = behaviorToTagBehavior(boardItemInfo.behavior);
		if (tagBehavior != null) {
			builder.setTagBehavior(tagBehavior);
		}
		
		for (PBMMSed.BoardPos pbPos : tag.getGroupList()) {
			builder.addGroup(pbPos);
		}
		
		if (tag.hasSide()) {
			builder.setSide(tag.getSide());
		}

		if (tag.hasMinePower()) {
			builder.setMine(Protobuf.MineData.newBuilder().setPower(tag.getMinePower()));
		}
		
		if (tag.hasMedal()) {
			builder.setMedal(tag.getMedal());
		} else if (isPermanentMedal(boardItemInfo.behavior)) {
			builder.setMedal(PBMMSed.MedalData.newBuilder().setPermanent(true));
		}
			
		return builder.build();
		
	}
	
	/**
	 * The behavior is taken from the unit if present, else from its badge, else readBoardItem uses
	 * the image default. The result splits into OrigUnit (name, image, original members, badge,
	 * start position) and UnitData (current coordinate and remaining members), both at the same
	 * coordinate.
	 */
	private Protobuf.Unit readPBUnit(PBSed.Hexagon.Unit unit, BoardCoord boardCoord) {

		Protobuf.OrigUnit.Builder origBuilder = Protobuf.OrigUnit.newBuilder();
		
		PBMMSed.MMBehavior.Behavior behavior = null;
		if (unit.hasBehavior()) {
			behavior = unit.getBehavior();
		} else { 
			// fromUnit may give null, which leaves behavior null for the image-default fallback.
			BadgeName badgeName = BadgeName.fromUnit(unit);
			if (badgeName != null) {
				behavior = badgeName.getBehavior();
			}
		}
		
		// Units never carry an orientation.
		BoardItemInfo boardItemInfo = readBoardItem(unit.getName(), behavior, boardCoord, 0);
		
		// Construct the proto object.
		PBMMSed.UnitName unitName = PBMMSed.UnitName
				.valueOf(UnitName.behaviorToUnitName(boardItemInfo.behavior).name().toUpperCase());
		origBuilder.setUnitName(unitName);
		
		PBMMSed.Piece.Image pbImage = boardItemInfo.boardItem.getImage();
		origBuilder.setImage(pbImage);

		if (unit.hasNbrUnits()) {
			origBuilder.setOriginalMembers(unit.getNbrUnits());
		}
		
		if (unit.hasBadge()) {
			// Badge strings are upper-cased to match the enum; exportUnitToPB lower-cases them
			// again when writing.
			origBuilder.setBadge(PBMMSed.BadgeName.valueOf(unit.getBadge().toUpperCase()));
		}
		origBuilder.setPos(boardCoord.toPBBoardPos());

		Protobuf.UnitData.Builder dataBuilder = Protobuf.UnitData.newBuilder();
		dataBuilder.setCoord(boardCoord.toPBBoardPos());
		// Left unset when absent; exportUnitToPB writes unitLeft only when members differ from the
		// original count, so such units come back without it.
		if (unit.hasUnitLeft()) {
			dataBuilder.setMembers(unit.getUnitLeft());
		}
		
		return Protobuf.Unit.newBuilder().setOrigUnit(origBuilder).setUnitData(dataBuilder).build();

	}

	/**
	 * Builds one HexStack per SED hexagon, with its terrain and up to two obstacles, rectangular
	 * first. Tags go to board-level TagInfo entries and units to the board's unit list, all keyed
	 * by the coordinate mapped through the board type. The face must be one of four values or the
	 * import fails.
	 */
	private Protobuf.Board readPBBoard(PBSed.SedBoard pbBoard, Protobuf.Board.BoardOrientation boardOrientation) {

		Protobuf.Board.Builder builder = Protobuf.Board.newBuilder();
		builder.setBoardOrientation(boardOrientation);
		builder.setHexSize(31.0f);
		
		// Hexagon and label coordinates are resolved through this type, so a board needs one of
		// the three types below to convert.
		BoardType boardType = null;
		if (pbBoard.hasType()) {
			PBSed.SedBoard.Type sedBoardType = pbBoard.getType();
			if (sedBoardType == PBSed.SedBoard.Type.OVERLORD) {
				boardType = BoardType.OVERLORD;
				builder.setSize(Protobuf.Board.Size.OVERLORD);
			} else if (sedBoardType == PBSed.SedBoard.Type.BRKTHRU) {
				boardType = BoardType.BRKTHRU;
				builder.setSize(Protobuf.Board.Size.BRKTHRU);
			} else if (sedBoardType == PBSed.SedBoard.Type.STANDARD) {
				boardType = BoardType.STANDARD;
				builder.setSize(Protobuf.Board.Size.STANDARD);
			}
		}

		for (PBSed.Hexagon hexagon : pbBoard.getHexagonsList()) {

			int row = hexagon.getRow();
			int col = hexagon.getCol();
			BoardCoord boardCoord = boardType.sedRowColToBoardCoord(row, col);

			Protobuf.HexStack.Builder stackBuilder = Protobuf.HexStack.newBuilder();
			stackBuilder.setPos(boardCoord.toPBBoardPos());
			if (hexagon.hasTerrain()) {
				Protobuf.Terrain pbStandardHex = readPBTerrain(hexagon.getTerrain(), boardCoord);
				stackBuilder.setTerrain(pbStandardHex);
			}
			if (hexagon.hasRectTerrain()) {
				Protobuf.Obstacle pbObstacle = readPBRectTerrain(hexagon.getRectTerrain(), boardCoord);
				stackBuilder.addObstacle(pbObstacle);
			}
			if (hexagon.hasObstacle()) {
				Protobuf.Obstacle pbObstacle = readPBObstacle(hexagon.getObstacle(), boardCoord);
				stackBuilder.addObstacle(pbObstacle);
			}
			// Added even when the hexagon has no terrain or obstacle, so every listed hexagon
			// yields a stack at its position.
			builder.addHexStack(stackBuilder);

			// Tags are kept beside the stack as TagInfo entries carrying their own position, not
			// inside the HexStack.
			for (PBSed.Hexagon.Tag tag : hexagon.getTagsList()) {
				Protobuf.Board.TagInfo.Builder tagInfoBuilder = Protobuf.Board.TagInfo.newBuilder();
				Protobuf.Tag pbTag = readPBTag(tag, boardCoord);
				
				tagInfoBuilder.setPos(boardCoord.toPBBoardPos());
				tagInfoBuilder.setTag(pbTag);
				builder.addTagInfo(tagInfoBuilder);
			}

			if (hexagon.hasUnit()) {
				Protobuf.Unit pbUnit = readPBUnit(hexagon.getUnit(), boardCoord);
				builder.addUnit(pbUnit);
			}

		}
		
		// Each label keeps all of its text lines at its mapped position.
		for (PBSed.SedLabel label : pbBoard.getLabelsList()) {
			
			int row = label.getRow();
			int col = label.getCol();
			BoardCoord boardCoord = boardType.sedRowColToBoardCoord(row, col);
			
			builder.addLabel(Protobuf.Label.newBuilder().setPos(boardCoord.toPBBoardPos())
														.addAllLabel(label.getTextList()));
			
		}

        Protobuf.Board.Face face = null;
        // Import is strict here: an unknown face is logged and throws, whereas exportBoardToPB
        // simply leaves the face unset for an unmatched value.
        switch (pbBoard.getFace()) {
        case COUNTRY:
        	face = Protobuf.Board.Face.COUNTRY;
        	break;
        case BEACH:
        	face = Protobuf.Board.Face.BEACH;
        	break;
        case WINTER:
        	face = Protobuf.Board.Face.WINTER;
        	break;
        case DESERT:
        	face = Protobuf.Board.Face.DESERT;
        	break;
        default:
        	log.error("Unknown Sed Board Face");
        	throw new SedFormatException("Importing unknown Board Face: " + pbBoard.getFace());
        }

        builder.setFace(face);

		return builder.build();
		
	}

	/**
	 * Works reflectively: each set field of SedText is one locale, and its field name becomes the
	 * locale string. For every locale, each of the six text lists gets one entry, whether or not
	 * that text was filled in. getAllFields returns only set fields, so absent locales add
	 * nothing, and the cast relies on every SedText field holding a SedLocaleText.
	 */
	private static void readPBText(PBSed.SedText text, Protobuf.Scenario.Builder builder) {

		Map<Descriptors.FieldDescriptor, Object> fields = text.getAllFields();
		for (Descriptors.FieldDescriptor field : fields.keySet()) {
			PBSed.SedLocaleText localeText = (PBSed.SedLocaleText) fields.get(field);
			String locale = field.getName();
			
			// name
			builder.addName(Protobuf.LocaleText.newBuilder().setLocale(locale).setContent(localeText.getName()));
			// description
			builder.addDescription(Protobuf.LocaleText.newBuilder().setLocale(locale)
															 .setContent(localeText.getDescription()));
			// subtitle
			builder.addSubtitle(Protobuf.LocaleText.newBuilder().setLocale(locale)
														.setContent(localeText.getSubtitle()));
			// rules
			builder.addRules(Protobuf.LocaleText.newBuilder().setLocale(locale)
													.setContent(localeText.getRules()));
			// victory
			builder.addVictoryText(Protobuf.LocaleText.newBuilder().setLocale(locale)
															.setContent(localeText.getVictory()));
			
			// historical
			builder.addHistoricalContext(Protobuf.LocaleText.newBuilder().setLocale(locale)
																.setContent(localeText.getHistorical()));

		}

	}

	/**
	 * A zero-length country leaves the nation unset; any other value must exactly match a Nation
	 * constant or valueOf throws. Starting is true only for PLAYER1 at TOP or PLAYER2 at BOTTOM;
	 * for example, starting PLAYER2 gives false when called for TOP and true for BOTTOM.
	 */
	private static Protobuf.Scenario.PlayerSetup.Builder readGameInfo(PBMMSed.Side sedSide, int cards, String sedNation, Protobuf.ScenarioPosition position,
													PBSed.GameInfo.Starting sedStarting, int medals, PBMMSed.SurpriseEffect surprise) {

		Protobuf.Scenario.PlayerSetup.Builder builder = Protobuf.Scenario.PlayerSetup.newBuilder();

		Side side = Side.fromPBSide(sedSide);
		PBMMSed.Nation nation = null;
		if (sedNation.length() != 0) {
			nation = PBMMSed.Nation.valueOf(sedNation);
		}
		boolean starting = false;
		if (sedStarting == PBSed.GameInfo.Starting.PLAYER1 && position == Protobuf.ScenarioPosition.TOP) {
			starting = true;
		} else if (sedStarting == PBSed.GameInfo.Starting.PLAYER2 && position == Protobuf.ScenarioPosition.BOTTOM) {
			starting = true;
		}
		
		builder.setSide(side.toPBSide());
		builder.setNbCards(cards);
		if (nation != null) {
			builder.setNation(nation);
		}
		builder.setPosition(position);
		builder.setStarting(starting);
		builder.setMedals(medals);
		if (surprise != null) {
			builder.setSurprise(surprise);
		}
				
		return builder;
	}

	/**
	 * Copies the metadata id, texts, two player setups, dates, options, board, medal conditions
	 * and victory conditions into the internal scenario. When no victory condition is present, a
	 * standard one is synthesised from the per-player medal counts.
	 */
	private Protobuf.Scenario readPBScenario(PBSed.SedScenario pbScenario) {
		
		Protobuf.Scenario.Builder builder = Protobuf.Scenario.newBuilder();

		PBSed.MetaData pbMetaData = pbScenario.getMetaData();
		if (pbMetaData.hasScenarioId()) {
			String scenarioIdStr = pbMetaData.getScenarioId();
			if (scenarioIdStr.length() != 0) {
				// A non-numeric id makes parseInt throw NumberFormatException, which is not
				// wrapped in SedFormatException.
				builder.setLastID(Integer.parseInt(scenarioIdStr));
			}
		}
		
		readPBText(pbScenario.getText(), builder);
		
		PBSed.GameInfo gameInfo = pbScenario.getGameInfo();
		
		// Player 1 is placed at TOP and player 2 at BOTTOM; exportScenarioToPB maps setups back to
		// the slots by this position.
		Protobuf.Scenario.PlayerSetup.Builder player1Builder = readGameInfo(gameInfo.getSidePlayer1(), gameInfo.getCardsPlayer1(),
									    		gameInfo.getCountryPlayer1(), Protobuf.ScenarioPosition.TOP,
									    		gameInfo.getStarting(), gameInfo.getVictoryPlayer1(),
									    		gameInfo.hasSurprisePlayer1() ? gameInfo.getSurprisePlayer1() : null);
		
		Protobuf.Scenario.PlayerSetup.Builder player2Builder = readGameInfo(gameInfo.getSidePlayer2(), gameInfo.getCardsPlayer2(),
									    		gameInfo.getCountryPlayer2(), Protobuf.ScenarioPosition.BOTTOM,
									    		gameInfo.getStarting(), gameInfo.getVictoryPlayer2(),
									    		gameInfo.hasSurprisePlayer2() ? gameInfo.getSurprisePlayer2() : null);

		
		if (gameInfo.hasDateBegin()) {
			builder.setStartDate(gameInfo.getDateBegin());
		}
		if (gameInfo.hasDateEnd()) {
			builder.setEndDate(gameInfo.getDateEnd());
		}

		// Game Options
		if (gameInfo.hasOptions()) {
			// Stored on the instance as well as copied into the builder.
			pbScenarioOptions = gameInfo.getOptions();
			builder.setOptions(pbScenarioOptions);
		}
		
		// Only player 1's side decides the orientation: AXIS gives AXIS_ON_TOP, and any other side
		// gives ALLIES_ON_TOP.
		builder.setBoard(readPBBoard(pbScenario.getBoard(), gameInfo.getSidePlayer1() == PBMMSed.Side.AXIS ? Protobuf.Board.BoardOrientation.AXIS_ON_TOP : Protobuf.Board.BoardOrientation.ALLIES_ON_TOP));
		
		if (gameInfo.hasMedalContitions()) {
			builder.setMedalContitions(gameInfo.getMedalContitions());
		}
		
		if (gameInfo.hasVictory()) {
			PBMMSed.VictoryCondition pbVictoryCondition = gameInfo.getVictory();
			// Copying only the condition list into a new builder keeps the conditions and drops
			// any other field of VictoryCondition.
			PBMMSed.VictoryCondition.Builder filteredVictoryConditionBuilder = PBMMSed.VictoryCondition.newBuilder();
			filteredVictoryConditionBuilder.addAllCondition(pbVictoryCondition.getConditionList());
			pbVictoryCondition = filteredVictoryConditionBuilder.build();
			
			builder.setVictoryCondition(pbVictoryCondition);
		}

		builder.addPlayerSetup(player1Builder);
		builder.addPlayerSetup(player2Builder);
		
		// The initial 4s are overwritten in both branches, so the counts always come from the game
		// info. Example: player 1 AXIS with 6 and player 2 with 5 gives 6 Axis and 5 Allied
		// medals; with player 1 not AXIS, the two values swap.
		if (!builder.hasVictoryCondition()) {
			int medals1 = gameInfo.getVictoryPlayer1();
			int medals2 = gameInfo.getVictoryPlayer2();
			
			int nbrAxisMedals = 4;
			int nbrAlliesMedals = 4;
			
			if (gameInfo.getSidePlayer1() == PBMMSed.Side.AXIS) {
				nbrAxisMedals = medals1;
				nbrAlliesMedals = medals2;
			} else {
				nbrAxisMedals = medals2;
				nbrAlliesMedals = medals1;
			}
			
			builder.setVictoryCondition(PBMMSed.VictoryCondition.newBuilder().addCondition(
																	PBMMSed.VictoryCondition.Condition.newBuilder().setStandard(
																		PBMMSed.VictoryCondition.Standard.newBuilder()
																									.setNbrAxisMedals(nbrAxisMedals)
																									.setNbrAlliedMedals(nbrAlliesMedals))).build());
		}
		
		return builder.build();

	}

	/**
	 * Per-coordinate bucket used while exporting. The lists accept several entries, but getUnit
	 * and getTerrain return only the first, while getObstacles and getTagInfos return the live
	 * lists with every entry.
	 */
	static class SedHexagonContent {
		private final List<Protobuf.Unit> fUnits = new ArrayList<Protobuf.Unit>();
		private final List<Protobuf.Terrain> fHexes = new ArrayList<Protobuf.Terrain>();
		private final List<Protobuf.Obstacle> fObstacles = new ArrayList<Protobuf.Obstacle>();
		private final List<Protobuf.Board.TagInfo> fTags = new ArrayList<Protobuf.Board.TagInfo>();
		public SedHexagonContent() {
		}
		
		public void addHex(Protobuf.Terrain hex) {
			fHexes.add(hex);
		}
		public void addUnit(Protobuf.Unit unit) {
			fUnits.add(unit);
		}
		public void addObstacle(Protobuf.Obstacle obstacle) {
			fObstacles.add(obstacle);
		}
		public void addTagInfo(Protobuf.Board.TagInfo tagInfo) {
			fTags.add(tagInfo);
		}
		
		public Protobuf.Unit getUnit() {
			if (fUnits.size() < 1) {
				return null;
			}
			return fUnits.get(0);
		}
		public Protobuf.Terrain getTerrain() {
			if (fHexes.size() < 1) {
				return null;
			}
			return fHexes.get(0);
		}
		public List<Protobuf.Obstacle> getObstacles() {
			return fObstacles;
		}
		public List<Protobuf.Board.TagInfo> getTagInfos() {
			return fTags;
		}
	}
	
	/**
	 * Three passes (stacks, units, tags) each fetch or lazily create the bucket for a coordinate,
	 * so content from different sources at one hex merges. Units are keyed by their current
	 * UnitData coordinate, not the OrigUnit start position.
	 */
	private static Map<BoardCoord, SedHexagonContent> buildBoardMap(Protobuf.Board pbBoard) {
		
		Map<BoardCoord, SedHexagonContent> map = new EnumMap<BoardCoord, SedHexagonContent>(BoardCoord.class);
		
		for (Protobuf.HexStack pbHexStack : pbBoard.getHexStackList()) {
			BoardCoord boardCoord = BoardCoord.fromPBBoardPos(pbHexStack.getPos());
			SedHexagonContent content = map.get(boardCoord);
			if (content == null) {
				content = new SedHexagonContent();
				map.put(boardCoord, content);
			}
			if (pbHexStack.hasTerrain()) {
				content.addHex(pbHexStack.getTerrain());
			}
			for (Protobuf.Obstacle pbObstacle : pbHexStack.getObstacleList()) {
				content.addObstacle(pbObstacle);
			}
		}

		List<Protobuf.Unit> units = pbBoard.getUnitList();
		for (Protobuf.Unit pbUnit : units) {
			BoardCoord boardCoord = BoardCoord.fromPBBoardPos(pbUnit.getUnitData().getCoord());
			SedHexagonContent content = map.get(boardCoord);
			if (content == null) {
				content = new SedHexagonContent();
				map.put(boardCoord, content);
			}
			content.addUnit(pbUnit);
		}
		
		List<Protobuf.Board.TagInfo> tags = pbBoard.getTagInfoList();
		for (Protobuf.Board.TagInfo pbTagInfo : tags) {
			BoardCoord boardCoord = BoardCoord.fromPBBoardPos(pbTagInfo.getPos());
			SedHexagonContent content = map.get(boardCoord);
			if (content == null) {
				content = new SedHexagonContent();
				map.put(boardCoord, content);
			}
			content.addTagInfo(pbTagInfo);
		}
		
		return map;
	}
	
	/**
	 * Get-or-create per locale; the caller's LinkedHashMap keeps locales in first-seen order.
	 */
	private static PBSed.SedLocaleText.Builder localeTextBuilder(Map<String, PBSed.SedLocaleText.Builder> texts, Protobuf.LocaleText text) {
		PBSed.SedLocaleText.Builder result = texts.get(text.getLocale());
		if (result == null) {
			result = PBSed.SedLocaleText.newBuilder();
			texts.put(text.getLocale(), result);
		}
		return result;
	}

	/**
	 * Inverse of readPBScenario. Texts are regrouped per locale, so a name and a description both
	 * in "en" merge into one SedLocaleText under the field "en". TOP and BOTTOM setups fill the
	 * player1 and player2 slots, and other positions are ignored. Starting is set only if a setup
	 * says it starts.
	 */
	public static PBSed.SedScenario exportScenarioToPB(Protobuf.Scenario pbScenario)  {
		
		PBSed.SedScenario.Builder builder = PBSed.SedScenario.newBuilder();
		
		if (pbScenario.hasLastID()) {
			builder.setMetaData(PBSed.MetaData.newBuilder().setScenarioId(Integer.toString(pbScenario.getLastID())));
		}
		
		Map<String, PBSed.SedLocaleText.Builder> texts = new LinkedHashMap<String, PBSed.SedLocaleText.Builder>();
		for (Protobuf.LocaleText text : pbScenario.getNameList()) {
			localeTextBuilder(texts, text).setName(text.getContent());
		}
		for (Protobuf.LocaleText text : pbScenario.getDescriptionList()) {
			localeTextBuilder(texts, text).setDescription(text.getContent());
		}
		for (Protobuf.LocaleText text : pbScenario.getSubtitleList()) {
			localeTextBuilder(texts, text).setSubtitle(text.getContent());
		}
		for (Protobuf.LocaleText text : pbScenario.getRulesList()) {
			localeTextBuilder(texts, text).setRules(text.getContent());
		}
		for (Protobuf.LocaleText text : pbScenario.getVictoryTextList()) {
			localeTextBuilder(texts, text).setVictory(text.getContent());
		}
		for (Protobuf.LocaleText text : pbScenario.getHistoricalContextList()) {
			localeTextBuilder(texts, text).setHistorical(text.getContent());
		}
		PBSed.SedText.Builder textBuilder = PBSed.SedText.newBuilder();
		for (Map.Entry<String, PBSed.SedLocaleText.Builder> entry : texts.entrySet()) {
			// A locale with no field of that name in SedText gets a null descriptor and is
			// skipped.
			Descriptors.FieldDescriptor field = textBuilder.getDescriptorForType().findFieldByName(entry.getKey());
			if (field != null) {
				textBuilder.setField(field, entry.getValue().build());
			}
		}
		builder.setText(textBuilder);
		
		Protobuf.Board pbBoard = pbScenario.getBoard();
		builder.setBoard(exportBoardToPB(pbBoard));
		
		PBSed.GameInfo.Builder gameInfoBuilder = PBSed.GameInfo.newBuilder();
		for (Protobuf.Scenario.PlayerSetup playerSetup : pbScenario.getPlayerSetupList()) {
			
			int nbrMedals = playerSetup.getMedals();
			int nbrCards = playerSetup.getNbCards();
			
			PBMMSed.Side side = playerSetup.getSide();
			PBMMSed.Nation nation = playerSetup.getNation();
			boolean starting = playerSetup.getStarting();
		
			switch (playerSetup.getPosition()) {
			case TOP: {
				gameInfoBuilder.setSidePlayer1(side);
				gameInfoBuilder.setCardsPlayer1(nbrCards);
				gameInfoBuilder.setVictoryPlayer1(nbrMedals);
				// The nation enum name becomes the country string, which readGameInfo parses back
				// with valueOf.
				gameInfoBuilder.setCountryPlayer1(nation.name());
				if (starting) {
					gameInfoBuilder.setStarting(PBSed.GameInfo.Starting.PLAYER1);
				}
				break;
			}
			case BOTTOM: {
				gameInfoBuilder.setSidePlayer2(side);
				gameInfoBuilder.setCardsPlayer2(nbrCards);
				gameInfoBuilder.setVictoryPlayer2(nbrMedals);
				gameInfoBuilder.setCountryPlayer2(nation.name());
				if (starting) {
					gameInfoBuilder.setStarting(PBSed.GameInfo.Starting.PLAYER2);
				}
				break;
			}
			default:
			}

		}
		
		if (pbScenario.hasOptions()) {
			gameInfoBuilder.setOptions(pbScenario.getOptions());
		}
		
		if (pbScenario.hasStartDate()) {
			gameInfoBuilder.setDateBegin(pbScenario.getStartDate());
		}
		if (pbScenario.hasEndDate()) {
			gameInfoBuilder.setDateEnd(pbScenario.getEndDate());
		}
		if (pbScenario.hasMedalContitions()) {
			gameInfoBuilder.setMedalContitions(pbScenario.getMedalContitions());
		}
		if (pbScenario.hasVictoryCondition()) {
			gameInfoBuilder.setVictory(pbScenario.getVictoryCondition());
		}
		
		builder.setGameInfo(gameInfoBuilder);
		
		return builder.build();
		
	}
	
	/**
	 * An unrecognised unit throws. Original members are written only when set explicitly, and
	 * unitLeft only when current members differ from the original count, which defaults to the
	 * unit type's default. Example: with a default of 4, no explicit original and 2 members left,
	 * unitLeft is 2; with 4 members, it is omitted.
	 */
	public static PBSed.Hexagon.Unit exportUnitToPB(Protobuf.Unit pbUnit) {

		PBSed.Hexagon.Unit.Builder builder = PBSed.Hexagon.Unit.newBuilder();
		
		UnitName unitName = UnitName.fromPBUnit(pbUnit);
		if (unitName != null) {

			PBMMSed.Piece.Image pbImage = pbUnit.getOrigUnit().getImage();
			buildPiece(builder, 0, unitName.getBehavior(), pbImage);

			int origMembers = unitName.getDefaultOriginalMembers();			
			if (pbUnit.getOrigUnit().hasOriginalMembers()) {
				origMembers = pbUnit.getOrigUnit().getOriginalMembers();
				builder.setNbrUnits(origMembers);
			}
			if (pbUnit.getUnitData().hasMembers()) {
				int nbrMembers = pbUnit.getUnitData().getMembers();
				if (nbrMembers != origMembers) {
					builder.setUnitLeft(nbrMembers);
				}
			}
			if (pbUnit.getOrigUnit().hasBadge()) {
				builder.setBadge(pbUnit.getOrigUnit().getBadge().name().toLowerCase());
			}
		} else {
			throw new SedFormatException("Exporting unknown unit: " + pbUnit.getOrigUnit().getUnitName());
		}
		return builder.build();
	
	}

    /**
     * Sets fields by the names "name", "orientation" and "behavior", so one routine serves the
     * unit, terrain, rectangle, obstacle and tag builders. The image name is lower-cased, and an
     * orientation of 0 is not written. A behavior equal to the image default is dropped, and
     * readBoardItem restores it from the image on import.
     */
    static void buildPiece(Message.Builder builder, int orientation, PBMMSed.MMBehavior.Behavior pbBehavior, PBMMSed.Piece.Image pbImage) {
        Descriptors.FieldDescriptor nameField = builder.getDescriptorForType().findFieldByName("name");
        Descriptors.FieldDescriptor orientationField = builder.getDescriptorForType().findFieldByName("orientation");
        Descriptors.FieldDescriptor behaviorField = builder.getDescriptorForType().findFieldByName("behavior");
        if (pbImage != null) {
            builder.setField(nameField, pbImage.name().toLowerCase());
        }
        if (orientation != 0) {
            builder.setField(orientationField, orientation);
        }
        if (pbBehavior != null) {
            PBMMSed.MMBehavior.Behavior defaultBehavior = null;
            if (pbImage != null) {
                defaultBehavior = Memoir44Schema.singleton.getDefaultBehavior(pbImage);
                if (defaultBehavior == pbBehavior) {
                    // Remove behavior, it is the default behavior for this object and it just wastes space
                    pbBehavior = null;
                }
            }
        }
        if (pbBehavior != null) {
            builder.setField(behaviorField, pbBehavior.getValueDescriptor());
        }
    }

	
	/**
	 * Maps the face, with an unmatched face left unset, and derives both the SED type and the
	 * BoardType from the board size name. It then scans rows 0 to height-1 and columns 0 to
	 * 2*width-2, so for a width of 13 the columns run 0 to 24. Only buckets reached by this scan
	 * are emitted.
	 */
	public static PBSed.SedBoard exportBoardToPB(Protobuf.Board pbBoard) {

		PBSed.SedBoard.Builder builder = PBSed.SedBoard.newBuilder();
		
		switch (pbBoard.getFace()) {
		case BEACH: {
        	builder.setFace(PBSed.SedBoard.Face.BEACH);
        	break;
		}
		case COUNTRY:   { 
        	builder.setFace(PBSed.SedBoard.Face.COUNTRY);
        	break;
		}
		case WINTER: {
        	builder.setFace(PBSed.SedBoard.Face.WINTER);
        	break;
		}
		case DESERT : { 
        	builder.setFace(PBSed.SedBoard.Face.DESERT);
        	break;
		}
		default:
		}
		
		// Relies on Board.Size and SedBoard.Type sharing constant names; valueOf throws
		// IllegalArgumentException otherwise.
		builder.setType(PBSed.SedBoard.Type.valueOf(pbBoard.getSize().name()));
		
		Map<BoardCoord, SedHexagonContent> boardMap = buildBoardMap(pbBoard);
		
		// Scans every row and column of the board's own type, as the import maps them.
		BoardType boardType = BoardType.valueOf(pbBoard.getSize().name());
		for (int row = 0; row < boardType.getHeight(); row++) {
			for (int col = 0; col < 2 * boardType.getWidth() - 1; col++) {
				BoardCoord bc = boardType.sedRowColToBoardCoord(row, col);
				SedHexagonContent content = boardMap.get(bc);
				if (content != null) {
					PBSed.Hexagon.Builder hexagonBuilder = PBSed.Hexagon.newBuilder();
					Protobuf.Terrain pbBaseHex = content.getTerrain();
					if (pbBaseHex != null) {
						PBSed.Hexagon.Terrain.Builder terrainBuilder = PBSed.Hexagon.Terrain.newBuilder();
						TerrainName terrainName = TerrainName.fromPBBaseHex(pbBaseHex);
						if (terrainName != null) {
							PBMMSed.Piece.Image pbImage = pbBaseHex.getBoardItem().hasImage() ? pbBaseHex.getBoardItem().getImage() : null;
							// Converts the stored Orientation back to the SED integer for this
							// image; buildPiece then writes the same value again.
							int orientation = Memoir44Schema.singleton.getOrientationSuffix(pbImage, pbBaseHex.getBoardItem().getOrientation());							
							if (orientation != 0) {
								terrainBuilder.setOrientation(orientation);
							}
							buildPiece(terrainBuilder, orientation, terrainName.getBehavior(), pbImage);
							// Attached only when buildPiece set a name, which happens only when
							// the terrain has an image.
							if (terrainBuilder.hasName()) {
								hexagonBuilder.setTerrain(terrainBuilder);
							}
						} else {
							throw new SedFormatException("Exporting unknown terrain: " + pbBaseHex);
						}
					}

					List<Protobuf.Obstacle> obstacles = content.getObstacles();
					for (Protobuf.Obstacle pbObstacle : obstacles) {
						ObstacleName obstacleName = ObstacleName.fromPBObstacle(pbObstacle);
						if (obstacleName != null) {
							PBMMSed.MMBehavior.Behavior pbBehavior = obstacleName.getBehavior();
							PBMMSed.Piece.Shape pbShape = Memoir44Schema.singleton.getBehaviorShape(pbBehavior);
							PBMMSed.Piece.Image pbImage = pbObstacle.getBoardItem().hasImage() ? pbObstacle.getBoardItem().getImage() : null;
                            int orientation = Memoir44Schema.singleton.getOrientationSuffix(pbImage, pbObstacle.getBoardItem().getOrientation());                            
							// The schema's shape for the behavior picks RectTerrain or Obstacle,
							// and other shapes write nothing. A hexagon holds one of each, so a
							// later obstacle of the same shape replaces an earlier one.
							switch (pbShape) {
							case RECTANGLE: {
								Message.Builder rectBuilder = PBSed.Hexagon.RectTerrain.newBuilder();
								buildPiece(rectBuilder, orientation, pbBehavior, pbImage);
								hexagonBuilder.setRectTerrain((PBSed.Hexagon.RectTerrain) rectBuilder.build());
								break;
							}
							case THREED: {
								Message.Builder obstacleBuilder = PBSed.Hexagon.Obstacle.newBuilder();
								buildPiece(obstacleBuilder, orientation, pbBehavior, pbImage);
								hexagonBuilder.setObstacle((PBSed.Hexagon.Obstacle) obstacleBuilder.build());
								break;
							}
							default:
							}
						} else {
							throw new SedFormatException("Exporting unknown obstacle: " + pbObstacle);
						}
					}
					
					for (Protobuf.Board.TagInfo pbTagInfo : content.getTagInfos()) {
						Protobuf.BoardItem pbBoardItem = pbTagInfo.getTag().getBoardItem();
						PBSed.Hexagon.Tag.Builder tagBuilder = PBSed.Hexagon.Tag.newBuilder();
						PBMMSed.Piece.Image pbImage = pbBoardItem.hasImage() ? pbBoardItem.getImage() : null;
						// Behavior is passed as null, so exported tags carry only their image, and
						// import takes the behavior from the image default.
						buildPiece(tagBuilder, 0, null, pbImage);
						// A one-position group is left out, while two or more positions are
						// copied; an empty group has nothing to copy.
						if (pbTagInfo.getTag().getGroupCount() != 1) {
							for (PBMMSed.BoardPos pbPos : pbTagInfo.getTag().getGroupList()) {
								tagBuilder.addGroup(pbPos);
							}
						}
						if (pbTagInfo.getTag().hasSide()) {
							tagBuilder.setSide(pbTagInfo.getTag().getSide());
						}

						hexagonBuilder.addTags(tagBuilder);
					}
					Protobuf.Unit unit = content.getUnit();
					if (unit != null) {
						hexagonBuilder.setUnit(SedFormat.exportUnitToPB(unit));
					}

					// Checked before row and column are set, so a hexagon whose content produced
					// no fields is not emitted.
					if (hexagonBuilder.getAllFields().keySet().size() > 0) {
						hexagonBuilder.setRow(row);
						hexagonBuilder.setCol(col);
						builder.addHexagons(hexagonBuilder);
					}
				}
			}
		}
		
		return builder.build();
		
	}

	/**
	 * Converts the Scenario to the internal proto, then to the SED layout, and writes it as UTF-8
	 * JSON through a writer over the given stream.
	 */
	public static void exportScenario(Scenario scenario, OutputStream output) throws Exception {
		
		Writer writer = new OutputStreamWriter(output, "UTF-8");
		Protobuf.Scenario pbMMScenario = scenario.toPBScenario();
	
		PBSed.SedScenario pbSedScenario = exportScenarioToPB(pbMMScenario);
		PB2JSON.protobufToJson(pbSedScenario, writer);
	
	}
}
