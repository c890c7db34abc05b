/*
 * Each die value is its own face, so a rolled Dice is just a DiceFace constant. newRandomDice
 * picks from a six-slot table unless diceOverrider.json in the working directory holds a protobuf
 * DiceResult. In that case the listed faces are returned in a cycle instead. The overrider list,
 * its iterator and the file timestamp are static state shared by every caller. The file is read
 * once at class initialization and again on each roll while an overrider is active.
 */
package com.ralretia.mm.core;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.util.pbjson.PB2JSON;
import com.ralretia.util.pbjson.PBJSONException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum DiceFace implements Dice {
	STAR,
	INFANTERY,
	FLAG,
	ARMOR,
	GRENADE,
	;

	private static final Logger log = LoggerFactory.getLogger(DiceFace.class);

	/**
	 * Six slots for one die, with infantry in two of them, so a random roll shows infantry with
	 * chance 2/6 and every other face with 1/6.
	 */
	private static final DiceFace gDiceFaces[] = { INFANTERY, INFANTERY, ARMOR, GRENADE, FLAG, STAR };

	/**
	 * Conversion in both directions relies on the protobuf enum using the same constant names;
	 * valueOf throws IllegalArgumentException for any name it lacks.
	 */
	public PBMMSed.DiceFace toPBDiceFace() {
		return PBMMSed.DiceFace.valueOf(name());
	}

	public static DiceFace fromPBDiceFace(PBMMSed.DiceFace pbDiceface) {
		return DiceFace.valueOf(pbDiceface.name());
	}

	public DiceFace getFaceUp() {
		return this;
	}

	public boolean isRetreat() {
		return this==FLAG;
	}

	/**
	 * Orders dice by declaration order (STAR, INFANTERY, FLAG, ARMOR, GRENADE) and ignores the
	 * receiver. For example, STAR against GRENADE gives 0 - 4 = -4.
	 */
	public int compare(Dice o1, Dice o2) {
		return (o1.getFaceUp().ordinal() - o2.getFaceUp().ordinal());
	}

	static public Iterable<Dice> allFaces() {
		List<Dice> faces = new ArrayList<Dice>();
		for(DiceFace face : gDiceFaces) {
			faces.add(face);
		}
		return faces;
	}

	/**
	 * Cycles through the list: once the iterator is exhausted it restarts from the first face, so
	 * a list of [FLAG, STAR] yields FLAG, STAR, FLAG and so on.
	 */
	private static Dice extractOverridenDice() {
		if(!randomOverriderIterator.hasNext()) {
			randomOverriderIterator = ramdomOverrider.listIterator();
		}
		return randomOverriderIterator.next();
	}

	/**
	 * Reloads only if the file is readable and its modification time is later than the last one
	 * loaded; lastModified gives 0 for a missing file, which never beats the initial stamp. An
	 * empty list, a missing file or unparsable JSON leaves no overrider. Other IOExceptions are
	 * not caught here.
	 */
	private static void loadRandomOverrider() {
		try {
			File overriderFile = new File("diceOverrider.json");
			long stamp = overriderFile.lastModified();
			if (overriderFile.canRead() && (stamp > ramdomOverriderStamp)) {
				ramdomOverriderStamp = stamp;
				ramdomOverrider = new ArrayList<Dice>();
				Reader reader = new FileReader(overriderFile);
				Protobuf.DiceResult pbDiceResult;
				try {
					pbDiceResult = (Protobuf.DiceResult) PB2JSON.jsonToProtobuf(Protobuf.DiceResult.class, reader);
				} finally {
					try {
						reader.close();
					} catch (IOException e) {
						log.warn("could not close dice overrider file", e);
					}
				}
				for(PBMMSed.DiceFace pbFace : pbDiceResult.getDiceList()) {
					ramdomOverrider.add(fromProtocolBuffer(pbFace));
				}
				randomOverriderIterator = ramdomOverrider.listIterator();
				// The iterator is set before this check, but a null list makes newRandomDice fall
				// back to random rolls.
				if (ramdomOverrider.size() == 0) {
					ramdomOverrider = null;
				}
				log.warn("running with a random overrider!");
			}
		} catch (FileNotFoundException e) {
			ramdomOverrider = null;
		} catch (PBJSONException e) {
			ramdomOverrider = null;
		}
	}

	/**
	 * The file is checked again only while an overrider is active, so once it is null a file that
	 * appears later has no effect.
	 */
	static public Dice newRandomDice(Random rnd) {
		if (ramdomOverrider != null) {
			loadRandomOverrider(); //Force reload
		}
		if (ramdomOverrider != null) {
			return extractOverridenDice();
		}
		else {
			// The index is uniform over 0 to 5 and picks a slot from gDiceFaces.
			return gDiceFaces[rnd.nextInt(6)];
		}
	}

	static public Dice fromProtocolBuffer(PBMMSed.DiceFace pbDiceface) {
		return fromPBDiceFace(pbDiceface);
	}

	private static long ramdomOverriderStamp;
	private static List<Dice> ramdomOverrider;
	private static ListIterator<Dice> randomOverriderIterator;

	static {
		// Runs at class initialization, so an overrider file present then governs the very first
		// roll.
		loadRandomOverrider();
	}

}
