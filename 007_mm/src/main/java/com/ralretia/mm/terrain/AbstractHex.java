/*
 * A hex stores its own board coordinate and size, acts as its own root hex and reports height 0.
 * toString shows the concrete class name and the coordinate.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.coord.BoardCoord;

public abstract class AbstractHex extends AbstractTerrainOrObstacle implements Hex {
	private double fSize;
	private BoardCoord fCoord;
		
	protected AbstractHex(BoardCoord bc, double size) {
		// The hex starts from the default board item message because it is built from a coordinate
		// and a size, not from serialized data.
		super(Protobuf.BoardItem.getDefaultInstance());
        fSize = size;
        fCoord = bc;        
	}
	
	@Override
	public String toString() {
	    return getClass().getSimpleName()+":"+fCoord;
	}
	
	@Override
	public double getSize() {
		return fSize;
	}

    @Override
    public BoardCoord getCoord() {
        return fCoord;
    }

	public int height() {
		return 0;
	}
	
	@Override
	public Hex getRootHex() {
		return this;
	}
}
