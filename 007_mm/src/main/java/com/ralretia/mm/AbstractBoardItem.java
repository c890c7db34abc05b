/*
 * Keeps a board item's root hex, optional orientation and optional piece image. The item is built
 * from a protobuf BoardItem and written back to one by toPBBoardItem. Orientation and image
 * together feed getImageSufix. The root hex is set separately through setRootHex, under the
 * instance lock.
 */
package com.ralretia.mm;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.core.Memoir44Schema;
import com.ralretia.mm.core.Orientation;
import com.ralretia.mm.terrain.Hex;

import java.util.Random;

/**
 * Base class for all the items that can be placed directly on the board, such as units,  markers, chips...
 */
public abstract class AbstractBoardItem extends AbstractGameItem implements BoardItem {
	
	/**
	 * Never set by the constructor; stays null until setRootHex is called, and getRootHex reads it
	 * under the same lock.
	 */
	private Hex fRootHex;
	private Orientation fOrientation;
	private PBMMSed.Piece.Image fImage;

	protected AbstractBoardItem(Protobuf.BoardItem pbBoardItem)
	{
		super(pbBoardItem.getUUID());
		
		// Orientation and image stay null when the message lacks them, and both getImageSufix and
		// toPBBoardItem check for that.
		if (pbBoardItem.hasOrientation())
		{
			fOrientation = Orientation.fromPBOrientation(pbBoardItem.getOrientation());
		}
		if (pbBoardItem.hasImage())
		{
			fImage = pbBoardItem.getImage();
		}
	}
	
	@Override
	public synchronized Hex getRootHex()
	{
		return fRootHex;
	}
	
	public Orientation getOrientation()
	{
		return fOrientation;
	}
	
	public PBMMSed.Piece.Image getPieceImage()
	{
		return fImage;
	}
	
	public String getImageSufix()
	{
		String result = "";
		if (fOrientation != null && fImage != null)
		{
			int orientation = Memoir44Schema.singleton.getOrientationSuffix(fImage, fOrientation.toPBOrientation());
			// Only a positive suffix is used, so a schema result of 3 gives "3", while 0 or below
			// leaves the empty string.
			if (orientation > 0)
			{
				result = Integer.toString(orientation);
			}
		}
		return result;										
	}
	
	public synchronized void setRootHex(Hex rootHex)
	{
		fRootHex = rootHex;
	}
	
    @Override
    public void onBoard(MMRulesEngine ctx, Random random)
    {
    	
    }
    
    @Override
    public void offBoard(MMRulesEngine re)
    {
    	
    }
    
	/**
	 * The root hex is not written, so only the UUID, orientation and image survive a round trip
	 * through this and the constructor.
	 */
	public Protobuf.BoardItem toPBBoardItem()
	{
		Protobuf.BoardItem.Builder builder = Protobuf.BoardItem.newBuilder();
		
		if (getUUID() != null)
		{
			builder.setUUID(getUUID());
		}
		if (fOrientation != null)
		{
			builder.setOrientation(fOrientation.toPBOrientation());
		}

		if (fImage != null)
		{
			builder.setImage(fImage);
		}

		return builder.build();
	}

	
	@Override
	public String toString()
	{
		return getClassName();
	}
	
	public String getClassName()
	{
		return this.getClass().getSimpleName();
	}
	
}
