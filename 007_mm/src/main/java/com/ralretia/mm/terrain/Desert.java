/*
 * Desert terrain, created only through newTerrain. It has one base image and six fixed image
 * variants, returned whatever scenario position is passed.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.unit.MultipleElementItem;

import java.util.Arrays;
import java.util.List;

public class Desert extends AbstractTerrain implements MultipleElementItem {
		
	private Desert(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}
	
	public static Terrain newTerrain(Protobuf.Terrain pbTerrain) {
		return new Desert(pbTerrain);
	}
	
    /**
     * The field is public, static and not final, so assigning it changes the image every Desert
     * reports.
     */
    public static String gDesertImageID = "mediterranean/h_desert.png";
    
	@Override
	public String getImageID() {
		return gDesertImageID;
	}	    
	
	/**
	 * Arrays.asList gives a fixed-size list, and every instance shares it; getItems and
	 * getFullItems both return it directly.
	 */
	private final static List<String> gItems = Arrays.asList(
		"mediterranean/h_desert-1-1.png",
		"mediterranean/h_desert-1-2.png",
		"mediterranean/h_desert-2-1.png",
		"mediterranean/h_desert-2-2.png",
		"mediterranean/h_desert-3-1.png",
		"mediterranean/h_desert-3-2.png");
    
    public List<String> getItems(Protobuf.ScenarioPosition position) {
    	return gItems;
    }
    
    public List<String> getFullItems(Protobuf.ScenarioPosition position) {
    	return getItems(position);
    }
}
