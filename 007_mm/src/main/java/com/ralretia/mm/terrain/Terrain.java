/*
 * Board terrain that can serialize itself, report its name and expose any terrain it wraps.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.BoardItem;

public interface Terrain extends TerrainOrHex, BoardItem {
	
	Protobuf.Terrain toPBTerrain();
	
	TerrainName terrainName();
	
	Terrain underlyingTerrain();
}
