/*
 * The board hex seen from outside: its size, coordinate, terrain, obstacle items, protobuf stack
 * form and inspector elements. Terrain methods receive it as source or destination.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.GameItem;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.obstacles.ObstacleName;

import java.util.Map;

public interface Hex extends TerrainOrHex {
    
    public double getSize();
    public BoardCoord getCoord();
    
    public Protobuf.HexStack toPBHexStack();
    
    public boolean hasObstacle(ObstacleName obstacleName);
    
    public TerrainName terrainName();
    public GameItem terrainItem();
    public Iterable<GameItem> obstacleItems();
    
    public Map<Class<?>, InspectorElement> getInspectorStack(BoardCoord coord);
}
