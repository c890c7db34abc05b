package com.ralretia.mm.bot.choice;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.DiceMath;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.bot.BotAction;
import com.ralretia.mm.cards.MMServerCard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.DiceFace;
import com.ralretia.mm.core.DiceResultImpl;
import com.ralretia.mm.core.Hits;
import com.ralretia.mm.obstacles.TerrainOrObstacle;
import com.ralretia.mm.unit.Barrage;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The dice of a barrage on the activated enemy unit: the barrage unit's dice at any range, no
 * terrain reduction, and flags that may not be ignored. Retreats lead to BarrgeRetreatIncome.
 */
public class BarrageBattleIncome implements Income {
    private final BoardCoord fTarget;
    
    public BarrageBattleIncome(BoardCoord activated) {
        fTarget = activated;
    }
    
    @Override
    public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules) {
        CoreBoard board = ctx.getBoard();
        Unit target = board.getUnit(fTarget);
        // The same barrage unit the card places at EXTRA; here it only rolls the dice.
        Unit barrage = new Barrage(Protobuf.OrigUnit.newBuilder()
                .setUnitName(PBMMSed.UnitName.BARRAGE_UNIT)
                .setSide(ctx.getCurrentSide().toPBSide())
                .build());
        int nbrDice = barrage.getNbBattleDice(0);

        // Sides of the die out of six that give a retreat and a casualty; infantry is on two sides.
        int[] nbrRCFace = { 0, 0 };
        diceEffect(rules, DiceFace.INFANTERY, barrage, target, nbrRCFace, 2);
        diceEffect(rules, DiceFace.ARMOR, barrage, target, nbrRCFace, 1);
        diceEffect(rules, DiceFace.GRENADE, barrage, target, nbrRCFace, 1);
        diceEffect(rules, DiceFace.STAR, barrage, target, nbrRCFace, 1);
        diceEffect(rules, DiceFace.FLAG, barrage, target, nbrRCFace, 1);

        List<DiceMath.DiceThrowOdd> diceThrowOdds = DiceMath.getDiceThrowOdds(nbrDice, nbrRCFace[0], nbrRCFace[1]);
        // Retreats the target cannot make become casualties, and casualties stop at its members.
        StandardAttackResult.adjustDiceThrowOdds(diceThrowOdds, rules, board, target, nbrDice);
        Collections.sort(diceThrowOdds);

        List<Outcome> result = new ArrayList<>();
        for (DiceMath.DiceThrowOdd dtOdd : diceThrowOdds) {
            if (dtOdd.fOdds > 0) {
                result.add(new BarrageBattleOutcome(fTarget, dtOdd.fNbrC, dtOdd.fNbrR, dtOdd.fOdds));
            }
        }
        return result;
    }

    private static void diceEffect(CoreRules rules, DiceFace face, Unit attacker, Unit target, int[] nbrRCFace, int coef) {
        Hits hits = rules.computeHit(DiceResultImpl.singleDie(face), attacker, target, null,
                TerrainOrObstacle.FlagProtection.noProtection, MMServerCard.FlagProtection.flagsMayNotBeIgnored);
        nbrRCFace[0] += coef * hits.getNbrRetreat();
        nbrRCFace[1] += coef * hits.getNbrCasualty();
    }

    @Override
    public DecisionMaker getDecisionMaker() {
        return DecisionMaker.DICE;
    }

    /**
     * One dice result of the barrage: casualties are applied, retreats are chosen next.
     */
    public static class BarrageBattleOutcome implements Outcome {
        private final BoardCoord fTarget;
        private final int fNbrKill;
        private final int fNbrRetreat;
        private final double fOdds;
        
        BarrageBattleOutcome(BoardCoord target, int nbrKill, int nbrRetreat, double odds) {
            fTarget = target;
            fNbrKill = nbrKill;
            fNbrRetreat = nbrRetreat;
            fOdds = odds;
        }

        @Override
        public void applyOutcome(BotAction action) {
            action.attackResult(fTarget, fNbrKill, fNbrRetreat);
        }

        @Override
        public double getOdds() {
            return fOdds;
        }

        @Override
        public Income nextIncome(MMGameContext ctx, CoreRules rules) {
            // The barrage has a single target, so nothing follows once no retreat is left.
            if (fNbrRetreat > 0) {
                return new BarrgeRetreatIncome(fTarget, fNbrRetreat);
            }
            return null;
        }

        @Override
        public String toString() {
            return "(kill: " + fNbrKill + " ,retreat: " + fNbrRetreat + ")";
        }
    }
}
