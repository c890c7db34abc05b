/*
 * Loads the piece schema once, from the JSON resource named by the single enum constant, and
 * converts it into a PBMMSed.MMBehavior protobuf through PB2JSON. The constructor then walks every
 * piece and fills lookup maps keyed by image or by behavior, so later queries read only those maps
 * and never the schema itself. The public getters return null, or 0 for getOrientationSuffix, when
 * the image, behavior or orientation is unknown.
 */
package com.ralretia.mm.core;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.util.pbjson.PB2JSON;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>Memoir44Schema<code>
 * <p>
 * This class reads and caches the JSON piece schema description.
 */
public enum Memoir44Schema {
	/**
	 * The resource is looked up from the classpath root, because readData prefixes the name with a
	 * slash.
	 */
	singleton("mm_sed_schema.json");

	private final static Logger log = LoggerFactory.getLogger(Memoir44Schema.class);

	private final PBMMSed.MMBehavior fSchema;
	private final Set<PBMMSed.MMBehavior.Behavior> fBehaviors = new HashSet<>();
	private final Set<String> fImages = new HashSet<>();  // used to store the name of the enum field since we read character strings from JSON file
	/**
	 * Behaviors from all pieces sharing one image accumulate in one list, in schema order.
	 */
	private final Map<PBMMSed.Piece.Image,List<PBMMSed.MMBehavior.Behavior>> fValidBehaviors = new HashMap<>();
	/**
	 * The shape and orientation maps keep only the last piece seen for an image, since put
	 * overwrites.
	 */
	private final Map<PBMMSed.Piece.Image,PBMMSed.Piece.Shape> fImageShape = new HashMap<>();
	/**
	 * A behavior listed by several pieces maps to the shape of the last such piece.
	 */
	private final Map<PBMMSed.MMBehavior.Behavior,PBMMSed.Piece.Shape> fBehaviorShape = new HashMap<>();
	private final Map<PBMMSed.Piece.Image,List<PBMMSed.Orientation>> fValidOrientations = new HashMap<>();


	/**
	 * Instantiates a new object.
	 */
	Memoir44Schema(String jsonFileName) {
		fSchema = readData(jsonFileName);
		// Must run after readData, because it iterates fSchema.
		buildValidCaches();
	}

	private PBMMSed.MMBehavior readData(String jsonFileName) {
		PBMMSed.MMBehavior result = null;
		// Any failure, such as a missing resource or unparseable JSON, is logged and leaves result
		// null.
		try {
			try (InputStream inputStream = this.getClass().getResourceAsStream("/" + jsonFileName);
					Reader reader = new InputStreamReader(inputStream , "UTF-8")) {

				result = (PBMMSed.MMBehavior) PB2JSON.jsonToProtobuf(PBMMSed.MMBehavior.class, reader);
			}
		} catch (Exception ex) {
			LoggerFactory.getLogger(Memoir44Schema.class).error("Resource " + jsonFileName + " was not found by Memoir44Schema", ex);
		}
		return result;
	}

	private void buildValidCaches() {
		for(PBMMSed.Piece pbPiece : fSchema.getPieceList()) {
			// Get The image
			fImages.add(pbPiece.getImage().name());
			PBMMSed.Piece.Shape pbShape = pbPiece.getShape();
			fImageShape.put(pbPiece.getImage(), pbShape);
			
			//  Get the Behaviors
			List<PBMMSed.MMBehavior.Behavior> validBehaviors;
			if(fValidBehaviors.containsKey(pbPiece.getImage())) {
				validBehaviors = fValidBehaviors.get(pbPiece.getImage());
			} else {
				validBehaviors = new ArrayList<>();
			}
			for(PBMMSed.MMBehavior.Behavior pbBehavior: pbPiece.getBehaviorList()) {
				fBehaviors.add(pbBehavior);
				fBehaviorShape.put(pbBehavior, pbShape);
				validBehaviors.add(pbBehavior);
			}
			// store the orientation list
			fValidOrientations.put(pbPiece.getImage(), pbPiece.getOrientationList());
			fValidBehaviors.put(pbPiece.getImage(), validBehaviors); 
		}
	}

	public PBMMSed.Orientation getOrientation(PBMMSed.Piece.Image pbImage, int orientationSuffix) {
		PBMMSed.Orientation result= null;
		
		// The suffix is 1-based: with orientations [ROT0, ROT60], suffix 2 gives ROT60, while 0 or
		// 3 gives null.
		if(pbImage != null && orientationSuffix != 0) {
			List<PBMMSed.Orientation> orientations = fValidOrientations.get(pbImage);
			if(orientations != null) {
				if (orientationSuffix >= 1 && orientationSuffix <= orientations.size()) {
					result = orientations.get(orientationSuffix - 1);
				}
			}
		}
		return result;
	}
	
	/**
	 * get the suffix number for a given orientation.
	 * 0 means no orientation or an invalid orientation / unit pair.
	 */
	public int getOrientationSuffix(PBMMSed.Piece.Image pbImage, PBMMSed.Orientation orientation) {
		int result= 0;
		
		if(pbImage != null) {
			if (orientation != null) {
				List<PBMMSed.Orientation> orientations = fValidOrientations.get(pbImage);
				if (orientations != null) {
					int nbrOrientations = orientations.size();
					for (int index = 0; index < nbrOrientations; index++) {
						PBMMSed.Orientation pbOrientation = orientations.get(index);
						// Enum constants are compared by identity and the first match wins, so
						// with [ROT0, ROT60] ROT60 maps to 2.
						if (orientation == pbOrientation) {
							result = 1 + index;
							break;
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * return the piece shape as described in the JSON schema.
	 */
	public PBMMSed.Piece.Shape getImageShape(PBMMSed.Piece.Image pbImage) {
		return fImageShape.get(pbImage);
	}
	
	/**
	 * return the behavior shape as described in the JSON schema.
	 */
	public PBMMSed.Piece.Shape getBehaviorShape(PBMMSed.MMBehavior.Behavior pbBehavior) {
		return fBehaviorShape.get(pbBehavior);
	}

	public PBMMSed.MMBehavior.Behavior getDefaultBehavior(PBMMSed.Piece.Image pbImage) {
		PBMMSed.MMBehavior.Behavior result = null;

		// The default is the first behavior collected for the image, or null when it has none or
		// is unknown.
		if (fValidBehaviors.containsKey(pbImage)) {
			List<PBMMSed.MMBehavior.Behavior> behaviors = fValidBehaviors.get(pbImage);
			if (behaviors.size() > 0) {
				result = behaviors.get(0);
			}
		}
		return result;			
	}
	
	public PBMMSed.Piece.Image getValidImage(String image) {
		PBMMSed.Piece.Image result = null;
		// Checking the cached names first makes unknown or null strings return null instead of
		// reaching valueOf, which throws on names outside the enum.
		if(fImages.contains(image)) {
			result = PBMMSed.Piece.Image.valueOf(image);  // only names cached from the schema are converted
		}
		return result;
	}
}
