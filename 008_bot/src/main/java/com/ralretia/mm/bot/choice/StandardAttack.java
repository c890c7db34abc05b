/*
 * Produces the active player's choices in the standard attack phase and chains them into further
 * attack steps. getSubOutcomes pairs each activated unit with each target the rules allow and adds
 * at most one wire or cave removal per unit. If nothing else exists, it falls back to a lone
 * CommitAttackOutcome. An attack that rolls dice leads to a StandardAttackResult; otherwise it
 * comes back here with its attacker remembered. Removals also come back here, and commit ends the
 * chain with null. The remembered attacker decides whether a move-again or an armor overrun is
 * offered.
 */
package com.ralretia.mm.bot.choice;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.bot.BotAction;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandardAttack implements Income {
    private static final Logger log = LoggerFactory.getLogger(StandardAttack.class);
    /**
     * Coordinate of the unit that just attacked or removed an item, or null at the start of the
     * phase. It drives the move-again and overrun checks.
     */
    private final BoardCoord fLastAttacker;
    
    private StandardAttack(BoardCoord lastAttacker) {
        fLastAttacker = lastAttacker;
    }
    
    public static StandardAttack newStandardAttack() {
        return new StandardAttack(null);
    }
    
    public static StandardAttack newStandardAttackAgain(BoardCoord attacker) {
        return new StandardAttack(attacker);
    }
    
    @Override
    public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules) {
        List<Outcome> result = new ArrayList<Outcome>();
        
        CoreBoard board = ctx.getBoard();
        List<Unit> activated = board.getActivatedUnits();
        boolean mayMoveAgain = false;
        boolean mayArmorOverrun = false;
        Unit lastAttacker = null;
        if(fLastAttacker != null)
            lastAttacker = board.getUnit(fLastAttacker);
        // A null coordinate, or one with no unit on it, leaves both follow-up flags false.
        if(lastAttacker != null)
        {
            mayMoveAgain = lastAttacker.isBEL();
            mayArmorOverrun = lastAttacker.canArmorOverrun() && !lastAttacker.hasArmorOverrunInTurn();
        }

        // A last attacker for which isBEL holds gets only its single-move choices, returned in
        // place of any attack.
        if(mayMoveAgain)
        {
            Income moveIncome = new StandardMove.SingleMoveIncome(fLastAttacker);
            List<Outcome> moveOutcomes = moveIncome.getSubOutcomes(ctx, rules);
            return moveOutcomes;
        }

        
        for(Unit attacker : activated)
        {
            // The overrun flag is set only on outcomes of the unit at the remembered coordinate.
            // That unit must be able to overrun and must not have done so already this turn.
            boolean armorOverrun = mayArmorOverrun && (fLastAttacker == attacker.getCoord()); 
            // TODO : eviter de creer chaque fois une nouvelle liste ?
            List<Unit> targets = new ArrayList<Unit>();
            rules.computeTargetList(board, attacker, targets);
            for (Unit target : targets)
            {
                int nbrDice = rules.computeDiceNb(board, attacker, target);
                result.add(new StandardAttackOutcome(attacker.getCoord(), target.getCoord(), nbrDice, armorOverrun));
            }
            // Compute removable outcomes
            BoardCoord bc = attacker.getCoord();
            // Wire is tested before cave, so a unit allowed both is offered only the wire removal.
            if(rules.mayRemoveItem(bc, PBMMRequest.RemoveItemRequest.RemovableItem.WIRE))
            {
                result.add(new RemoveItemOutcome(attacker.getCoord(), PBMMRequest.RemoveItemRequest.RemovableItem.WIRE));
            }
            else if(rules.mayRemoveItem(bc, PBMMRequest.RemoveItemRequest.RemovableItem.CAVE))
            {
                result.add(new RemoveItemOutcome(attacker.getCoord(), PBMMRequest.RemoveItemRequest.RemovableItem.CAVE));
            }
        }
        // The commit choice is added only when no attack or removal was found, so the list built
        // by the loop is never returned empty.
        if(result.size() == 0)
            result.add(new CommitAttackOutcome());
                
        return result; 
    }

    @Override
    public DecisionMaker getDecisionMaker() {
        return DecisionMaker.ACTIVE_PLAYER;
    }

    
    /**
     * One attack by a given unit on a given target, with its dice count known before the roll.
     */
    public static class StandardAttackOutcome implements Outcome     
    {
        private final BoardCoord fAttacker;
        private final BoardCoord fTarget;
        private final int fNbrDice;
        private final boolean fArmorOverrun;
        
        public StandardAttackOutcome(BoardCoord attacker, BoardCoord target, int nbrDice, boolean armorOverrun)
        {
            fAttacker = attacker;
            fTarget = target;
            fNbrDice = nbrDice;
            fArmorOverrun = armorOverrun;
        }
        
        @Override
        public void applyOutcome(BotAction action) {
            // A null target is treated as a wire clip at the attacker's square rather than as an
            // attack.
            if(fTarget == null)
                // Remove wire
                action.clipWire(fAttacker);
            else
                action.attack(fAttacker,fTarget,false,fArmorOverrun,false);
        }

        @Override
        public double getOdds() {
            return 1.0;
        }

        @Override
        public Income nextIncome(MMGameContext ctx, CoreRules rules) {
            Income result = null;
            // With dice to roll, the next step is the roll itself. A zero dice count returns
            // straight to attack selection with this attacker remembered, so its move-again and
            // overrun checks apply.
            if(fNbrDice >0)
            {
                result = new StandardAttackResult(fAttacker,fTarget,fNbrDice);
            }
            else 
            {
                result = StandardAttack.newStandardAttackAgain(fAttacker);
            }
            return result;
        }
        
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("(");
            buffer.append(fAttacker);
            buffer.append(" -> ");
            buffer.append(fTarget);
            buffer.append(")");
            return buffer.toString();
        }
    }
    
    /**
     * Ends the attack phase: it applies nothing and returns null as the next Income.
     */
    public static class CommitAttackOutcome implements Outcome {

        @Override
        public void applyOutcome(BotAction action) {
        }

        @Override
        public double getOdds() {
            return 1.0;
        }

        @Override
        public Income nextIncome(MMGameContext ctx, CoreRules rules) {
            return null;
        }
    }
    
    /**
     * Clips wire or seals a cave at the unit's own square instead of attacking, then returns to
     * attack selection with that unit remembered. Its private constructor leaves creation to the
     * enclosing StandardAttack.
     */
    public static class RemoveItemOutcome implements Outcome {
        private final BoardCoord attackerPos;
        private final PBMMRequest.RemoveItemRequest.RemovableItem removableItem;
        
        private RemoveItemOutcome(BoardCoord attackerPos, PBMMRequest.RemoveItemRequest.RemovableItem removableItem) {
            this.attackerPos = attackerPos;
            this.removableItem = removableItem;
        }
        
        @Override
        public void applyOutcome(BotAction action) {
            switch (removableItem) {
                case WIRE: action.clipWire(attackerPos); break;
                case CAVE: action.sealCave(attackerPos); break;
                // Any other removable item leaves the action unchanged.
                default:
                    break;
            }
        }

        @Override
        public double getOdds() {
            return 1.0;
        }

        @Override
        public Income nextIncome(MMGameContext ctx, CoreRules rules) {
            return StandardAttack.newStandardAttackAgain(attackerPos);
        }
    
    }
}
