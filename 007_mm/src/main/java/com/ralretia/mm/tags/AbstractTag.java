/*
 * Holds the state shared by board tags: an optional behavior, an optional side and a group of
 * board coordinates. These are read from a protobuf tag message and written back by toPBTagInfo.
 * The group is a HexGroup whose ID is the item's UUID plus "_group". Hook methods such as onBoard,
 * entering and setupSecretServerInfo do nothing here, so subclasses can override them.
 */
package com.ralretia.mm.tags;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.AbstractBoardItem;
import com.ralretia.mm.HexGroup;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.Side;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreScenario;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public abstract class AbstractTag extends AbstractBoardItem implements TagItem{
	
	private Protobuf.Tag.TagBehavior tagBehavior;
	private Side side;
	private HexGroup group;
	
	protected AbstractTag(Protobuf.Tag tag)
	{
		super(tag.getBoardItem());
		if (tag.hasTagBehavior())
		{
			tagBehavior = tag.getTagBehavior();
		}
		if (tag.hasSide())
		{
			side = Side.fromPBSide(tag.getSide());
		}
		// The local list shadows the field. When the message has no positions, setGroup is skipped
		// and the field stays null until group() fills it.
		List<BoardCoord> group = new ArrayList<BoardCoord>();
		if (tag.getGroupCount() != 0)
		{
			for (PBMMSed.BoardPos pbPos : tag.getGroupList())
			{
				group.add(BoardCoord.fromPBBoardPos(pbPos));
			}
			setGroup(group);
		}
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("tag: ");
		buffer.append(tagBehavior);
		if (side != null)
		{
			buffer.append(" side is ");
			buffer.append(side.name());
		}
		if (group != null)
		{
			buffer.append(" and group ");
			buffer.append(group.toString());
		}
		return buffer.toString();
	}
	
	/**
	 * Each call builds a fresh HexGroup, so earlier positions are replaced, not merged.
	 */
	public void setGroup(List<BoardCoord> groups)
	{
		group = new HexGroup(getUUID() + "_group");
		for (BoardCoord pos : groups)
		{
			group.add(pos);
		}
	}
	
	public Side getSide()
	{
		return side;
	}

	/**
	 * Returns a read-only copy, so callers can neither change the group nor see later replacements
	 * of it.
	 */
	public Collection<BoardCoord> getGroup()
	{
		Collection<BoardCoord> result = new ArrayList<BoardCoord>();
		for (BoardCoord pos : group())
		{
			result.add(pos);
		}
		return Collections.unmodifiableCollection(result);
	}
	
	protected HexGroup group()
	{
		if (group == null)
		{
			// A tag with no listed positions covers just its root hex. After this call,
			// toPBTagInfo also writes that one-hex group.
			setGroup(Collections.nCopies(1, getCoord()));
		}
		return group;
	}
	
	public BoardCoord getCoord()
	{
		return getRootHex().getCoord();
	}

	public void onBoard(MMRulesEngine re, Random random) {
	}
	
	public String getImageID() {
		return null;
	}
	
	@Override
	public Protobuf.Tag toPBTagInfo() {
		Protobuf.Tag.Builder builder = Protobuf.Tag.newBuilder();
		builder.setBoardItem(super.toPBBoardItem());
		if (tagBehavior != null)
		{
			builder.setTagBehavior(tagBehavior);
		}
		if (side != null)
		{
			builder.setSide(side.toPBSide());
		}
		if (group != null)
		{
			for (BoardCoord pos : group)
			{
				builder.addGroup(pos.toPBBoardPos());
			}
		}
		return builder.build();
	}

	public void entering(Unit unit){}
	
	@Override
	public void setupSecretServerInfo(CoreScenario scenario) {}
}
