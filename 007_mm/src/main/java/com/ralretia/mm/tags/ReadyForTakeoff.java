/*
 * Tag whose image ID maps piece images TAG9 to TAG13 to matching air images, such as TAG10 to
 * "air/t_tag10.png"; any other piece image gives null.
 */
package com.ralretia.mm.tags;

import com.ralretia.game.pb.Protobuf;

public class ReadyForTakeoff extends AbstractTag{

	private ReadyForTakeoff(Protobuf.Tag tag)
	{
		super(tag);
	}
	
	public static TagItem newTagItem(Protobuf.Tag tag)
	{
		return new ReadyForTakeoff(tag);
	}
	
	public String getImageID() {
		switch(getPieceImage())
		{
		case TAG9:
			return "air/t_tag9.png";
		case TAG10:
			return "air/t_tag10.png";
		case TAG11:
			return "air/t_tag11.png";
		case TAG12:
			return "air/t_tag12.png";
		case TAG13:
			return "air/t_tag13.png";
		}
		return null;
	}

}
