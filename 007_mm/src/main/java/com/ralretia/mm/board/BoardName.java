/*
 * Names the four board faces and turns each into a board or into default terrain. newBoard calls
 * the matching BoardImpl factory with its default orientation, and fromPBBoard maps a protobuf
 * face back to a name. getDefaultHexes builds the per-coordinate terrain map that
 * BoardImpl.initFromPBBoard applies before the file's own hex stacks.
 */
package com.ralretia.mm.board;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardType;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

public enum BoardName {
	country,
	beach,
	winter,
	desert;

	public Board newBoard() {
		Board result = null;

		switch (this) {
		case country:
			result = BoardImpl.newCountryBoard();
			break;
		case beach:
			// The beach face defaults to the Allied beach board, which puts the Axis on top.
			result = BoardImpl.newAlliedBeachBoard();
			break;
		case winter:
			result = BoardImpl.newWinterBoard();
			break;
		case desert:
			result = BoardImpl.newDesertBoard();
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Returns null for a face with no matching constant.
	 */
	public static BoardName fromPBBoard(Protobuf.Board pbBoard) {
		BoardName result = null;
		Protobuf.Board.Face pbFace = pbBoard.getFace();
		switch (pbFace) {
		case COUNTRY:
			result = country;
			break;
		case BEACH:
			result = beach;
			break;
		case WINTER:
			result = winter;
			break;
		case DESERT:
			result = desert;
			break;
		default:
			break;
		}

		return result;
	}

	public Map<BoardCoord, Protobuf.Terrain> getDefaultHexes(BoardType type) {
		switch (this) {
		case beach:
			return defaultBeachHexMap(type);
		case winter:
		case desert:
			return defaultBoardHexMap(this, type);
		// Country gets an empty map, so its hexes carry no default terrain.
		case country:
		default:
			return new EnumMap<BoardCoord, Protobuf.Terrain>(BoardCoord.class);
		}
	}

	/**
	 * Fills every row with terrain named after the face; for a face other than winter or desert
	 * the name stays winter.
	 */
	private Map<BoardCoord, Protobuf.Terrain> defaultBoardHexMap(BoardName boardName, BoardType type) {
		String name = "winter";

		switch(boardName) {
		case winter: name = "winter"; break;
		case desert: name = "desert"; break;
		default: break;
		}

		Map<BoardCoord, Protobuf.Terrain> builderMap = new EnumMap<BoardCoord, Protobuf.Terrain>(BoardCoord.class);
		for(int row = 0; row < type.getHeight(); row++)
			fillRow(builderMap, type, row, name);

		return builderMap;
	}

	/**
	 * Return the default beach and sea terrain map for the given board type.
	 */
	public static Map<BoardCoord, Protobuf.Terrain> defaultBeachHexMap(BoardType type) {
		// BRKTHRU uses rows 11 to 13 for beach and rows 14 to 16 for sea, while STANDARD and
		// OVERLORD use rows 4 to 6 and rows 7 to 8. Any other type gives an empty map.
		Map<BoardCoord, Protobuf.Terrain> builderMap = new EnumMap<BoardCoord, Protobuf.Terrain>(BoardCoord.class);
		switch(type) {
		case BRKTHRU:
			fillRow(builderMap, type, 11, "beach");
			fillRow(builderMap, type, 12, "beach");
			fillRow(builderMap, type, 13, "beach");
			fillRow(builderMap, type, 14, "sea");
			fillRow(builderMap, type, 15, "sea");
			fillRow(builderMap, type, 16, "sea");
			break;
		case OVERLORD:
		case STANDARD:
			fillRow(builderMap, type, 4, "beach");
			fillRow(builderMap, type, 5, "beach");
			fillRow(builderMap, type, 6, "beach");
			fillRow(builderMap, type, 7, "sea");
			fillRow(builderMap, type, 8, "sea");
			break;
		default: break;
		}
		return builderMap;
	}

	/**
	 * Walks twice the board width in row-column coordinates because not every column maps to a
	 * hex; null or off-board results are skipped. Each terrain gets a UUID made of default_, the
	 * name, an underscore and the coordinate, for example default_beach_ followed by bc.
	 */
	private static void fillRow(Map<BoardCoord, Protobuf.Terrain> map, BoardType boardType, int sedRow, String name) {
		Set<BoardCoord> allHexes = boardType.getAllBoardCoord();
		for(int sedCol = 0; sedCol < boardType.getWidth() * 2; sedCol++) {
			BoardCoord bc = boardType.sedRowColToBoardCoord(sedRow, sedCol);
			if(bc != null && allHexes.contains(bc)) {
				Protobuf.BoardItem pbBoardItem = Protobuf.BoardItem.newBuilder().setUUID("default_" + name + "_" + bc).build();
				Protobuf.Terrain pbTerrain = Protobuf.Terrain.newBuilder().setBoardItem(pbBoardItem).setTerrainName(name).build();

				map.put(bc, pbTerrain);
			}
		}
	}

}
