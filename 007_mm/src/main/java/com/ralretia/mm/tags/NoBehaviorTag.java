/*
 * Tag that keeps every default of the base class, built through newTagItem.
 */
package com.ralretia.mm.tags;

import com.ralretia.game.pb.Protobuf;

public class NoBehaviorTag extends AbstractTag{

	private NoBehaviorTag(Protobuf.Tag tag)
	{
		super(tag);
	}

	public static TagItem newTagItem(Protobuf.Tag tag)
	{
		return new NoBehaviorTag(tag);
	}

}
