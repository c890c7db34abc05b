/*
 * Maps three piece images to image paths, with the constructor appending ".png" to each root, so
 * TAG5 yields "air/t_tag5.png". fromPBImage returns null for any other image.
 */
package com.ralretia.mm.tags;

import com.ralretia.game.pb.PBMMSed;

public enum TagImage {
	
	//AIR
	horizontal_exit("air/t_tag5"), vertical_exit("air/t_tag4"),
	
	//BASE
	japan_medal("base/m_medal-jp");
	
	private final String imageID;

	private TagImage(String imageRoot)
	{
		imageID = imageRoot + ".png";
	}
	
	public String getImageID()
	{
		return imageID;
	}

	public static TagImage fromPBImage(PBMMSed.Piece.Image pbImage)
	{
		switch (pbImage)
		{
		case TAG5: return horizontal_exit;
		case TAG4: return vertical_exit;
		case MEDAL7: return japan_medal;
		}
		
		return null;
	}
}
