/*
 * A stream that units can cross but must stop in. Its image path is built once from the piece
 * image's root plus a suffix and then cached, and it offers one inspector image.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.unit.Unit;

import java.util.Collections;
import java.util.List;

public class FordableStream extends AbstractTerrain implements InspectorElement {
    
    protected FordableStream(Protobuf.Terrain pbTerrain) {
        super(pbTerrain);
    }
    
    private String imageID;
    
    @Override
    public String getImageID() {
        // The ID is computed lazily on the first call. When no TerrainImage can be made, the empty
        // string is cached; being non-null, it is never recomputed.
        if (imageID == null) {
            com.ralretia.mm.terrain.TerrainImage terrainImage = TerrainImage.fromPBImage(getPieceImage());
            if (terrainImage != null) imageID = terrainImage.getImageRoot() +getImageSufix() + ".png";
            else imageID = "";
        }
        return imageID;
    }
    
    @Override
    public void justEntered(Unit unit, CoreBoard b) {
        // Every unit that does not ignore terrain movement restrictions must stop on entering.
        if (!unit.ignoreTerrainMovementRestriction()) unit.stopThere();
    }
    
    public List<String> getInspectorItems() {
        return Collections.nCopies(1, "inspector/pacific/fordable_stream-%s.png");
    }
}
