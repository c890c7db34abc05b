/*
 * Obstacle contract: terrain rules and board placement plus an obstacle name and protobuf form.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.BoardItem;

public interface Obstacle extends TerrainOrObstacle, BoardItem
{
	public ObstacleName obstacleName();

	public Protobuf.Obstacle toPBObstacle();

}
