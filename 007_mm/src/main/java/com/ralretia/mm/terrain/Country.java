/*
 * Open-country terrain, created only through newTerrain. It has one base image and a fixed list of
 * image variants, returned whatever scenario position is passed.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.unit.MultipleElementItem;

import java.util.Arrays;
import java.util.List;

public class Country extends AbstractTerrain implements MultipleElementItem {
		
	private Country(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}
	
	public static Terrain newTerrain(Protobuf.Terrain pbTerrain) {
		return new Country(pbTerrain);
	}
	
    /**
     * The field is public, static and not final, so reassigning it changes the base image for
     * every Country instance.
     */
    public static String gCountryImageID = "base/h_country.png";
    
	@Override
	public String getImageID() {
		return gCountryImageID;
	}	    

	/**
	 * Arrays.asList gives a fixed-size list, and every instance and caller shares it.
	 */
	private final static List<String> gItems = Arrays.asList(
		"img/hex-country.png",
		"base/h_country-1-1.png",
		"base/h_country-1-2.png",
		"base/h_country-2-1.png",
		"base/h_country-2-2.png",
		"base/h_country-10-1.png",
		"base/h_country-10-2.png",
		"base/h_country-11-1.png",
		"base/h_country-11-2.png",
		"base/h_country-12-1.png",
		"base/h_country-12-2.png");
	
    public List<String> getItems(Protobuf.ScenarioPosition position) {
    	return gItems;
    }
    
    public List<String> getFullItems(Protobuf.ScenarioPosition position) {
    	// The full list is exactly the same list as getItems.
    	return getItems(position);
    }
}
