/*
 * Static helpers that build boards and protobuf pieces. newBoard creates an empty board of a given
 * face and size through the protobuf path of BoardImpl.newBoard. addTerrain and addObstacle
 * serialise a board, append hex stacks and rebuild a new board from the result. newTerrain and
 * newObstacle produce the stacks or obstacles to append, each with a UUID built from its name,
 * orientation and, where given, coordinate.
 */
package com.ralretia.mm.board;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.Side;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardType;
import com.ralretia.mm.core.Orientation;
import com.ralretia.mm.obstacles.Obstacle;
import com.ralretia.mm.obstacles.ObstacleName;
import com.ralretia.mm.terrain.TerrainName;

public class BoardUtils {


	/**
	 * No instances: every member is static.
	 */
	private BoardUtils() {
	}

	/**
	 * The size and face enums are looked up by the uppercased Java name, so each pair of enums
	 * must share names. The hex size is fixed at 31, the orientation at Axis on top, and the
	 * scenario options are passed as null.
	 */
	public static Board newBoard(BoardName face, BoardType type) {
		Protobuf.Board.Builder builder = Protobuf.Board.newBuilder();
		builder.setSize(Protobuf.Board.Size.valueOf(type.name().toUpperCase()));
		builder.setHexSize(31);
		builder.setFace(Protobuf.Board.Face.valueOf(face.name().toUpperCase()));
		builder.setBoardOrientation(Protobuf.Board.BoardOrientation.AXIS_ON_TOP);

		return BoardImpl.newBoard(builder.build(), null);
	}

	public static Board addTerrain(Board board, Protobuf.HexStack... stacks) {
		// The given board is not changed: it is converted to protobuf, the stacks are appended and
		// a new board is built. Since initFromPBBoard reads stacks in order, a later stack's
		// terrain overrides earlier terrain and its obstacles are appended.
		Protobuf.Board.Builder builder = Protobuf.Board.newBuilder(((BoardImpl)board).toPBBoard());

		for(Protobuf.HexStack hexStack: stacks)
			builder.addHexStack(hexStack);

		return BoardImpl.newBoard(builder.build(), null);
	}

	public static Protobuf.HexStack newTerrain(BoardCoord where, TerrainName name, Orientation orientation) {
		Protobuf.HexStack.Builder stackBuilder = Protobuf.HexStack.newBuilder();

		stackBuilder.setPos(where.toPBBoardPos());
		Protobuf.Terrain.Builder builder = Protobuf.Terrain.newBuilder();

		// The UUID is the name, orientation and coordinate joined by underscores.
		builder.setBoardItem(Protobuf.BoardItem.newBuilder().setOrientation(orientation.toPBOrientation()).setUUID(name.name() + "_" + orientation.toPBOrientation() + "_" + where).build()).setTerrainName(name.name());
		stackBuilder.setTerrain(builder.build());

		return stackBuilder.build();
	}

	/**
	 * Defaults the orientation to _0.
	 */
	public static Protobuf.HexStack newTerrain(BoardCoord where, TerrainName name) {
		return newTerrain(where, name, Orientation._0);
	}

	/**
	 * Same round trip as addTerrain; only the method name differs.
	 */
	public static Board addObstacle(Board board, Protobuf.HexStack... stacks) {
		Protobuf.Board.Builder builder = Protobuf.Board.newBuilder(((BoardImpl)board).toPBBoard());

		for(Protobuf.HexStack hexStack: stacks)
			builder.addHexStack(hexStack);

		return BoardImpl.newBoard(builder.build(), null);
	}

	public static Protobuf.HexStack newObstacle(Board board, BoardCoord where, ObstacleName name, Orientation orientation) {
		// Starts from the existing stack at where, so its terrain and obstacles are kept and the
		// new obstacle is appended after them.
		Protobuf.HexStack.Builder stackBuilder = Protobuf.HexStack.newBuilder(board.getHex(where).toPBHexStack());

		stackBuilder.setPos(where.toPBBoardPos());
		Protobuf.Obstacle.Builder builder = Protobuf.Obstacle.newBuilder();

		// The protobuf obstacle enum is looked up by uppercased name; valueOf throws
		// IllegalArgumentException when no constant matches.
		builder.setBoardItem(Protobuf.BoardItem.newBuilder().setOrientation(orientation.toPBOrientation()).setUUID(name.name() + "_" + orientation.toPBOrientation() + "_" + where).build()).setObstacleName(PBMMSed.ObstacleName.valueOf(name.name().toUpperCase()));
		stackBuilder.addObstacle(builder.build());

		return stackBuilder.build();
	}

	public static Protobuf.HexStack newObstacle(Board board, BoardCoord where, ObstacleName name) {
		return newObstacle(board, where, name, Orientation._0);
	}

	/**
	 * Builds a loose obstacle with no position, so its UUID holds only the name and orientation.
	 */
	public static Obstacle newObstacle(ObstacleName name) {
		Protobuf.Obstacle.Builder builder = Protobuf.Obstacle.newBuilder();

		builder.setBoardItem(Protobuf.BoardItem.newBuilder().setOrientation(Orientation._0.toPBOrientation()).setUUID(name.name() + "_" + Orientation._0.toPBOrientation()).build()).setObstacleName(PBMMSed.ObstacleName.valueOf(name.name().toUpperCase()));

		return ObstacleName.newObstacle(builder.build());
	}

	public static Obstacle newObstacle(ObstacleName name, Side origOwner) {
		Protobuf.Obstacle.Builder builder = Protobuf.Obstacle.newBuilder();

		builder.setBoardItem(Protobuf.BoardItem.newBuilder().setOrientation(Orientation._0.toPBOrientation()).setUUID(name.name() + "_" + Orientation._0.toPBOrientation()).build()).setObstacleName(PBMMSed.ObstacleName.valueOf(name.name().toUpperCase()));
		// Sets the original owner explicitly, the value initFromPBBoard would otherwise take from
		// a unit on the hex.
		builder.setTerrainOrObstacle(Protobuf.TerrainOrObstacle.newBuilder().setOrigOwner(origOwner.toPBSide()));

		return ObstacleName.newObstacle(builder.build());
	}

}
