/*
 * Tag with only the base behavior and a fixed terrain image, built through newTagItem.
 */
package com.ralretia.mm.tags;

import com.ralretia.game.pb.Protobuf;

public class BattleStar extends AbstractTag{
		
	private BattleStar(Protobuf.Tag tag)
	{
		super(tag);
	}
	
	public static TagItem newTagItem(Protobuf.Tag tag)
	{
		return new BattleStar(tag);
	}
	

	public String getImageID() {
		return "terrain/t_tag1.png";
	}

}
