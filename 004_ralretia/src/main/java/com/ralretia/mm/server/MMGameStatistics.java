package com.ralretia.mm.server;

import com.ralretia.game.pb.PBStat;
import com.ralretia.mm.Side;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.core.DiceFace;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.event.AttackEvent;
import com.ralretia.mm.event.AttackEventListener;
import com.ralretia.ranking.GameStatistics;
import com.ralretia.util.Utilities;

/**
 * What a game gave, as the rules engine tells of its battles: when it started, the dice each side
 * threw (by face, and by the kind of unit they were thrown at) and the figures each side lost, by
 * kind of unit. Counts are indexed by Side ordinal, then by UnitType or DiceFace ordinal.
 */
public class MMGameStatistics implements GameStatistics, AttackEventListener {

	/** In seconds */
	private final int fStartStamp = (int) (Utilities.getTime() / 1000L);
	private final int[][] fDicePerTarget = new int[Side.values().length][UnitType.values().length];
	private final int[][] fDiceThrown = new int[Side.values().length][DiceFace.values().length];
	private final int[][] fCasualties = new int[Side.values().length][UnitType.values().length];

	/**
	 * The attacker's side threw the dice at the target; the target lost at most the figures it
	 * had.
	 */
	@Override
	public void attackLaunched(AttackEvent event) {
		int side = event.getAttacker().getSide().ordinal();
		int type = event.getTarget().getUnitType().ordinal();
		for (Dice die : event.getDiceResult().getDices()) {
			fDiceThrown[side][die.getFaceUp().ordinal()]++;
			fDicePerTarget[side][type]++;
		}
		fCasualties[event.getTarget().getSide().ordinal()][type] += Math.min(event.getHits().getNbrCasualty(),
				event.getBeforeMember());
	}

	/**
	 * The outcome of the game, which ends now after the given number of turns.
	 */
	public PBStat.MMGameOutcome.Builder toPBGameOutcome(int rounds) {
		PBStat.DiceStat dice = PBStat.DiceStat.newBuilder()
				.setAxisDicePerTarget(dicePerTarget(Side.AXIS)).setAlliesDicePerTarget(dicePerTarget(Side.ALLIES))
				.setAxisDiceThrown(diceThrown(Side.AXIS)).setAlliesDiceThrown(diceThrown(Side.ALLIES)).build();
		return PBStat.MMGameOutcome.newBuilder()
				.setCasualties(PBStat.CasualtiesStat.newBuilder().setAxis(casualties(Side.AXIS)).setAllies(casualties(Side.ALLIES)))
				.setGameStat(PBStat.GameStat.newBuilder().setRound(rounds).setStartStamp(fStartStamp)
						.setFinishStamp((int) (Utilities.getTime() / 1000L)).setDiceStat(dice));
	}

	private PBStat.DiceStat.DicePerTarget dicePerTarget(Side side) {
		int[] dice = fDicePerTarget[side.ordinal()];
		return PBStat.DiceStat.DicePerTarget.newBuilder().setInfantry(dice[UnitType.INFANTRY.ordinal()])
				.setArmor(dice[UnitType.ARMOR.ordinal()]).setArtillery(dice[UnitType.ARTILLERY.ordinal()]).build();
	}

	private PBStat.DiceStat.DiceFace diceThrown(Side side) {
		int[] faces = fDiceThrown[side.ordinal()];
		return PBStat.DiceStat.DiceFace.newBuilder().setInfantery(faces[DiceFace.INFANTERY.ordinal()])
				.setStar(faces[DiceFace.STAR.ordinal()]).setArmor(faces[DiceFace.ARMOR.ordinal()])
				.setGrenade(faces[DiceFace.GRENADE.ordinal()]).setFlag(faces[DiceFace.FLAG.ordinal()]).build();
	}

	private PBStat.Units casualties(Side side) {
		int[] figures = fCasualties[side.ordinal()];
		return PBStat.Units.newBuilder().setInfantry(figures[UnitType.INFANTRY.ordinal()])
				.setArmor(figures[UnitType.ARMOR.ordinal()]).setArtillery(figures[UnitType.ARTILLERY.ordinal()]).build();
	}
}
