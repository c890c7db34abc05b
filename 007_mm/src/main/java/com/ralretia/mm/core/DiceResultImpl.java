/*
 * Keeps a roll only as five face counts, so the order in which dice were thrown is lost. It can be
 * built from a list of dice, from a protobuf dice list or from a protobuf counts message. getDices
 * and toProtocolBuffer rebuild the dice grouped in a fixed order.
 */
package com.ralretia.mm.core;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.coord.BoardCoord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.List;

public class DiceResultImpl implements DiceResult {

	public static DiceResult singleDie(DiceFace face) {
		return(newThrow(Collections.nCopies(1, (Dice)face)));
	}

	/**
	 * All counts are zero, so containsFlag is false and getDices is empty.
	 */
	public static DiceResult noDie() {
		return(newThrow(new ArrayList<Dice>()));
	}

	/**
	 * Counts each face; for example [FLAG, INFANTERY, FLAG] gives nI 1 and nF 2.
	 */
	public static DiceResult newThrow(List<? extends Dice> dice) {

		int nbrInfantry = 0;
		int nbrArmor = 0;
		int nbrGrenade = 0;
		int nbrFlag = 0;
		int nbrStar = 0;

		for(Dice die : dice) {
			switch(die.getFaceUp()) {
			case INFANTERY: nbrInfantry++; break;
			case ARMOR: nbrArmor++; break;
			case GRENADE: nbrGrenade++; break;
			case FLAG: nbrFlag++; break;
			case STAR: nbrStar++; break;
			}
		}

		return new DiceResultImpl(nbrInfantry, nbrArmor, nbrGrenade, nbrFlag, nbrStar);
	}

	public void appendToAction(PBMMSed.RandomAction.DiceResult.DicePurpose purpose, CoreAction.RandomAction diceRolling, BoardCoord pos) {
		diceRolling.diceResult(purpose, fNbrInfantry, fNbrArmor, fNbrGrenade, fNbrFlag, fNbrStar, pos);
	}

	/**
	 * Always grouped as infantry, armor, grenade, flag, star, so [FLAG, INFANTERY, FLAG] comes
	 * back as [INFANTERY, FLAG, FLAG]. This grouping differs from DiceFace ordinal order, where
	 * STAR is first.
	 */
	public List<Dice> getDices() {
		List<Dice> result = new ArrayList<Dice>();

		result.addAll(Collections.nCopies(fNbrInfantry, (Dice)DiceFace.INFANTERY));
		result.addAll(Collections.nCopies(fNbrArmor, (Dice)DiceFace.ARMOR));
		result.addAll(Collections.nCopies(fNbrGrenade, (Dice)DiceFace.GRENADE));
		result.addAll(Collections.nCopies(fNbrFlag, (Dice)DiceFace.FLAG));
		result.addAll(Collections.nCopies(fNbrStar, (Dice)DiceFace.STAR));

		return(Collections.unmodifiableList(result));
	}

	@Override
	public String toString() {
		Formatter formatter = new Formatter();
		// Example output: "(nI: 1, nA: 0, nG: 0, nF: 2, nS: 0)".
		formatter.format("(nI: %d, nA: %d, nG: %d, nF: %d, nS: %d)", fNbrInfantry, fNbrArmor, fNbrGrenade, fNbrFlag, fNbrStar);
		return formatter.toString();
	}

	public boolean containsFlag()
	{
		return fNbrFlag > 0;
	}


    private DiceResultImpl(int inf, int armor, int grenade, int flag, int star) {
    	fNbrInfantry = inf;
    	fNbrArmor = armor;
    	fNbrGrenade = grenade;
    	fNbrFlag = flag;
    	fNbrStar = star;
    }

	private final int fNbrInfantry;
	private final int fNbrArmor;
	private final int fNbrGrenade;
	private final int fNbrFlag;
	private final int fNbrStar;

	/**
	 * Emits the dice in the grouped order of getDices. A round trip through fromProtocolBuffer
	 * therefore keeps the counts but not the original order.
	 */
	public Protobuf.DiceResult toProtocolBuffer() {
		List<PBMMSed.DiceFace> dice = new ArrayList<PBMMSed.DiceFace>();
		for(Dice die : getDices()) {
			dice.add(die.getFaceUp().toPBDiceFace());
		}
		return (Protobuf.DiceResult.newBuilder().addAllDice(dice).build());
	}

	static public DiceResult fromProtocolBuffer(Protobuf.DiceResult pbDiceResult) {
		List<Dice> result = new ArrayList<Dice>();
		for(PBMMSed.DiceFace pbFace : pbDiceResult.getDiceList()) {
			result.add(DiceFace.fromProtocolBuffer(pbFace));
		}

		return newThrow(result);
	}

	public PBMMSed.RandomAction.DiceResult toRandomAction(PBMMSed.RandomAction.DiceResult.DicePurpose purpose) {
		return (PBMMSed.RandomAction.DiceResult.newBuilder()
				.setNbrInfantry(fNbrInfantry)
				.setNbrArmor(fNbrArmor)
				.setNbrGrenade(fNbrGrenade)
				.setNbrFlag(fNbrFlag)
				.setNbrStar(fNbrStar)
				.setPurpose(purpose)
				.build());
	}

	/**
	 * Uses the counts exactly as stored, without recounting or range checks.
	 */
	static public DiceResult fromRandomAction(PBMMSed.RandomAction.DiceResult pbDiceResult) {
		return new DiceResultImpl(
				pbDiceResult.getNbrInfantry(),
				pbDiceResult.getNbrArmor(),
				pbDiceResult.getNbrGrenade(),
				pbDiceResult.getNbrFlag(),
				pbDiceResult.getNbrStar());
	}
}
