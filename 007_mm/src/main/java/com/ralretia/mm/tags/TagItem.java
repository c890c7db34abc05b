package com.ralretia.mm.tags;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.BoardItem;
import com.ralretia.mm.Side;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreScenario;
import com.ralretia.mm.unit.Unit;

import java.util.Collection;

/**
 * Tag is a piece which will change some properties of the board, for example a mine field.
 * The influence of a tag may depend on the Side possibly associated with this tag.
 * 
 * @see AbstractTag for an implementation
 *
 */
public interface TagItem extends BoardItem {
	
	Side getSide();
	
	/**
	 * AbstractTag returns a read-only copy.
	 */
	Collection<BoardCoord> getGroup();
	
	/**
	 * Hook for a unit entering the tag; MineField uses it to stop the unit.
	 */
	void entering(Unit unit);
	
	Protobuf.Tag toPBTagInfo();
	
	/**
	 * Fills in values not chosen yet, such as a mine's power; AbstractTag does nothing here.
	 */
	void setupSecretServerInfo(CoreScenario scenario);

}
