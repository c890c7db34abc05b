/*
 * Marks its group's hexes as exits and tells the rules engine when a unit may leave through them.
 * When placed, onBoard registers the marker for entry events on its group. It then flags every hex
 * as an exit for the tag's side, or for both sides when the tag has none. groupEntered checks that
 * the event belongs to this group and that canExit allows the unit's move before firing the exit
 * notice.
 */
package com.ralretia.mm.tags;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.event.GroupEvent;
import com.ralretia.mm.event.GroupEventListener;

import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ExitMarker extends AbstractTag  implements GroupEventListener, InspectorElement{


	private ExitMarker(Protobuf.Tag tag)
	{
		super(tag);
	}

	public static TagItem newTagItem(Protobuf.Tag tag)
	{
		return new ExitMarker(tag);
	}

	public String getImageID() {
		return TagImage.fromPBImage(getPieceImage()).getImageID();
	}
	
	public void onBoard(MMRulesEngine r, Random random)
	{
		r.addGroupEventListener(this, group());
		MMGameContext gameContext = r.getGameContext();
		CoreBoard board = gameContext.getBoard();
		Side side = getSide();
		for (BoardCoord pos : getGroup())
		{
			if (side == null)
			{
				board.setExit(pos, Side.AXIS);
				board.setExit(pos, Side.ALLIES);
			}
			else
			{
				board.setExit(pos, side);
			}
		}
	}
	
	
	@Override
	public void groupEntered(GroupEvent e) {
		BoardCoord unitPos = e.getUnit().getCoord();
		String groupId = e.getGroup().getID();
		// Matches by group ID before asking canExit about how the unit arrived.
		if (group().getID().equals(groupId) && e.rulesEngine().canExit(unitPos, e.how()))
		{
			e.rulesEngine().fireUnitMayExit(unitPos);
		}
	}

	@Override
	public void groupExited(GroupEvent e) {
	}
	
	//InspectorElement
	public List<String> getInspectorItems() {
		return Collections.nCopies(1, "inspector/air/exit_markers-%s.png");
	}



}
