/*
 * Runs a bot's what-if play on a machine built by BotMachine.newCopy from a game context, passing
 * this object as the machine's BotAction. Action callbacks such as move, attack, retreat, clip
 * wire, dig in and heal apply each step to that machine's board through its rules. The income
 * methods give the roots of the choice trees for activations, moves and battles, and the outcome
 * methods pass the machine's context and rules on to those choice objects. evaluate and
 * evaluateAtCommitMove score the position for the bot's side with the standard evaluator and the
 * current strategy; many event callbacks are left empty.
 */
package com.ralretia.mm.bot;

import com.ralretia.game.pb.PBBot;
import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.bot.choice.Income;
import com.ralretia.mm.bot.choice.IncomeFactory;
import com.ralretia.mm.bot.choice.Outcome;
import com.ralretia.mm.bot.choice.StandardAttack;
import com.ralretia.mm.bot.choice.StandardMove;
import com.ralretia.mm.bot.choice.activate.ActivateOutcome;
import com.ralretia.mm.bot.choice.activate.ActivationIncome;
import com.ralretia.mm.bot.strategy.Strategy;
import com.ralretia.mm.bot.strategy.UnitNameAndSide;
import com.ralretia.mm.bot.tactic.CombinedMoves;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardSection;
import com.ralretia.mm.core.Hits;
import com.ralretia.mm.core.HitsImpl;
import com.ralretia.mm.machine.CoreMachine;
import com.ralretia.mm.unit.Unit;
import com.ralretia.mm.unit.UnitName;
import com.ralretia.mm.victory.Condition;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class SimulationImpl implements Simulation, BotAction {

    /**
     * Every board read and rules call in this class goes through this machine.
     */
    private final CoreMachine fMachine;
    private final BotEvaluation fEvaluator;
    private final Side fMySide;
    private final Collection<CardName> fMyCards;
    /**
     * Not final because resetStrategy may swap in a cached strategy when obstacles change.
     */
    private Strategy fStrategy;
    /**
     * Null until initializeCombinedMoves or getMoveIncome builds it; newCopy does not carry it
     * over, so a copy rebuilds it on its first move query.
     */
    private CombinedMoves fCombinedMoves;
    private final PBBot.BotConfig pbBotConfig;

    public static Simulation newSimulation(MMGameContext ctx,
                                           Side mySide,
                                           Strategy strategy,
                                           Collection<CardName> myCards,
                                           PBBot.BotConfig pbBotConfig) {
        return new SimulationImpl(ctx, mySide, strategy, myCards, pbBotConfig);
    }

    private SimulationImpl(MMGameContext ctx,
                          Side mySide,
                          Strategy strategy,
                          Collection<CardName> myCards,
                          PBBot.BotConfig pbBotConfig) {
        this.pbBotConfig = pbBotConfig;
        fMachine = BotMachine.newCopy(ctx, this);
        fEvaluator = BotEvaluationImpl.standard;
        fMySide = mySide;
        fStrategy = strategy;
        // Read-only view of the caller's collection; later changes to that collection still show
        // through it.
        fMyCards = Collections.unmodifiableCollection(myCards);
    }

    /**
     * Rebuilds from the source's current context, side, strategy, cards and config, so the copy
     * shares the strategy object and card view but gets its own machine and no cached combined
     * moves.
     */
    public static Simulation newCopy(SimulationImpl simulation) {
        return new SimulationImpl(simulation.fMachine.gameContext(),
                                 simulation.fMySide,
                                 simulation.fStrategy,
                                 simulation.fMyCards,
                                 simulation.pbBotConfig);
    }

    public Collection<CardName> myCards() {return fMyCards;}

    public Simulation deepClone() {
        return newCopy(this);
    }

    public BotAction botAction() {return this;}

    private CardName getCard() {return fMachine.gameContext().getCard();}

    /**
     * A counter_attack card is resolved through CardName.counterAttack from the card context and
     * current position; any other card comes back unchanged, and getBattleIncome uses the result.
     */
    private CardName getRulesCard() {
        CardName result = getCard();

        if (result==CardName.counter_attack) {
            result = CardName.counterAttack(fMachine.gameContext().pbCardContext(), fMachine.getCurrentPosition());
        }
        return result;
    }

    /**
     * Only sets the card on the machine; fromChip has no effect here.
     */
    public void playCard(CardName cardName, boolean fromChip) {
        fMachine.setCardName(cardName);
    }

    public boolean isInvalidCard() {
        return !fMachine.gameContext().pbCardContext().hasCard();
    }

    /**
     * Removes the unit at each listed position, which must hold one, activates the unit at
     * toActivate unless it already is active, then records the current card as the board's
     * overloading card.
     */
    public void removeUnitsAndActivateUnit(List<BoardCoord> toRemove,
                                           BoardCoord toActivate) {
        CoreBoard board = fMachine.getBoard();
        for (BoardCoord pos : toRemove) {
            Unit unit = board.getUnit(pos);
            assert unit!=null;
            board.removeUnit(unit.getCoord());            
        }
        Unit localUnit = board.getUnit(toActivate);
        if (!localUnit.activated()) {
            localUnit.activate(true);
        }
        commitActivation();
    }

    /**
     * Explores every move up front and caches the result, so a later getMoveIncome reuses it and
     * only checks that it covers the activated units.
     */
    public CombinedMoves initializeCombinedMoves(Set<BoardCoord> moveable) {
        CoreBoard board = fMachine.getBoard();
        fCombinedMoves = new CombinedMoves(board, moveable, fMachine.gameContext().getScenario().options());
        fCombinedMoves.exploreAllMoves();
        return fCombinedMoves;
    }


    /**
     * Uses the activated units' positions as the move set; with no cached CombinedMoves one is
     * built for exactly those positions, otherwise the cache must already include them all, e.g. a
     * cache built for {A,B} passes with activated {A} but fails the assertion with {A,C}.
     */
    public Income getMoveIncome(SimulatorInfo simInfo, SimulationLogger simLogger) {
        CoreBoard board = fMachine.getBoard();
        // BoardCoord is an enum, so an EnumSet can hold the positions.
        Set<BoardCoord> activatedPos = EnumSet.noneOf(BoardCoord.class);
        for (Unit unit : board.getActivatedUnits()) {
            activatedPos.add(unit.getCoord());
        }

        if (fCombinedMoves==null) {
            fCombinedMoves = new CombinedMoves(board, activatedPos, fMachine.gameContext().getScenario().options());
            fCombinedMoves.exploreAllMoves();
        }
        else {
            Set<BoardCoord> moveables = fCombinedMoves.moveables();
            boolean isOK = moveables.containsAll(activatedPos);
            assert isOK : "invalid CombinedMoves in getMoveIncome";
        }

        return StandardMove.newIncome(activatedPos, fStrategy, 
                                      fCombinedMoves,
                                      simInfo,
                                      pbBotConfig,
                                      simLogger);
    }

    public Strategy strategy() {return fStrategy;}

    public ActivationIncome getActivationIncome() {
        return IncomeFactory.newActivationIncome(fMachine.gameContext().pbCardContext(), fMachine.getCurrentPosition());
    }

    /**
     * Asks the factory for an attack income tied to the rules card; when it returns null, falls
     * back to a standard attack-again income for lastAttacker.
     */
    public Income getBattleIncome(BoardCoord lastAttacker) {
        Income result = IncomeFactory.newAttackIncome(getRulesCard());
        if (result==null) {
            result = StandardAttack.newStandardAttackAgain(lastAttacker);
        }
        return result;
    }

    /**
     * This method and the next two only hand the machine's context, and where needed its rules, to
     * the choice object.
     */
    public List<Outcome> getSubOutcomes(Income income) {
        return income.getSubOutcomes(fMachine.gameContext(), fMachine.rules());
    }

    public List<ActivateOutcome> getIndividualOutcomes(ActivationIncome income) {
        return income.getIndividualOutcomes(fMachine.gameContext());
    }

    public Income nextIncome(Outcome outcome) {
        return outcome.nextIncome(fMachine.gameContext(), fMachine.rules());
    }

    /**
     * Uses the played card as is, so counter_attack is not resolved here, unlike in
     * getBattleIncome.
     */
    public void commitActivation() {
        fMachine.getBoard().setOverloadingCard(getCard());
    }

    public void activate(BoardCoord pos) {
        fMachine.getBoard().getUnit(pos).activate(true);
    }

    /**
     * Resolves the attack through the rules; stiffUpperLip is not used, and an attack from EXTRA
     * leaves the target deactivated afterwards.
     */
    public void attack(BoardCoord attackerPos,
                       BoardCoord targetPos,
                       boolean ambush,
                       boolean armorOverrun,
                       boolean stiffUpperLip) {
        CoreBoard board = fMachine.getBoard();
        fMachine.rules().attack(board, board.getUnit(attackerPos), board.getUnit(targetPos), ambush, armorOverrun);
        if (attackerPos==BoardCoord.EXTRA) {
            Unit target = board.getUnit(targetPos);
            target.activate(false);
        }
    }

    /**
     * Acts only when casualties are above zero; the retreat count goes into Hits but only the
     * casualty count reaches applyCasualties.
     */
    public void attackResult(BoardCoord targetPos,
                             int nbrCasualties,
                             int nbrRetreats) {
        CoreBoard board = fMachine.getBoard();
        if (nbrCasualties>0) {
            Hits hits = new HitsImpl(nbrCasualties, nbrRetreats);
            // The target is fetched before casualties are applied so it is still at hand for
            // fireClientDeath.
            Unit target = board.getUnit(targetPos);
            assert target!=null;
            boolean death = fMachine.rules().applyCasualties(targetPos, hits.getNbrCasualty());
            if (death) {
                assert nbrRetreats==0;
                fMachine.rules().fireClientDeath(target);
            }
        }
    }

    /**
     * Does nothing when no unit stands at from; a move to EXTRA is handled as an exit through the
     * rules.
     */
    public void move(BoardCoord from, BoardCoord to) {
        CoreBoard board = fMachine.getBoard();
        Unit unit = board.getUnit(from);
        if (unit!=null) {
            if (to==BoardCoord.EXTRA) {
                fMachine.rules().exit(unit.getCoord());
            }
            else {
                fMachine.rules().move(board, unit, to);
            }
        }
    }

    /**
     * After the wire is removed, any unit on that hex is marked as having battled this turn;
     * sealCave does the same for a cave.
     */
    public void clipWire(BoardCoord pos) {
        CoreBoard board = fMachine.getBoard();
        board.removeItem(pos, PBMMRequest.RemoveItemRequest.RemovableItem.WIRE);
        Unit attacker = board.getUnit(pos);
        if (attacker!=null) attacker.setHasBattledInTurn();
    }

    public void sealCave(BoardCoord pos) {
        CoreBoard board = fMachine.getBoard();
        board.removeItem(pos, PBMMRequest.RemoveItemRequest.RemovableItem.CAVE);
        Unit attacker = board.getUnit(pos);
        if (attacker!=null) attacker.setHasBattledInTurn();
    }

    public void retreat(BoardCoord from, BoardCoord to) {
        // The rules receive the retreat as a two-step path, start then end.
        fMachine.rules().retreat(Arrays.asList(from, to));
    }

    public void takeGround(BoardCoord from, BoardCoord to) {
        CoreBoard board = fMachine.getBoard();
        fMachine.rules().takeGround(board, board.getUnit(from), to);
    }

    /**
     * The sandbag belongs to the side whose turn it is, and the strategy is reset because
     * obstacles changed.
     */
    public void digIn(BoardCoord pos) {
        fMachine.getBoard().addSandbag(pos, fMachine.getCurrentSide());
        resetStrategy();
    }

    /**
     * Acts only when the bot config asks for it; the strategy supplies its cached version for the
     * current scenario as a protobuf message without text.
     */
    private void resetStrategy() {
        if (pbBotConfig.getResetStrategyWhenObstaclesChange()) {
            Protobuf.Scenario pbScenario = fMachine.gameContext().getScenario().toPBScenarioWithoutText();
            fStrategy = fStrategy.getCachedStrategy(pbScenario);
        }
    }

    /**
     * Leaves the board as it is and only resets the strategy.
     */
    public void looseSanbags(BoardCoord pos) {
        resetStrategy();
    }

    /**
     * Expects a unit at pos.
     */
    public void heal(BoardCoord pos, int nbrHeals) {
        Unit unit = fMachine.getBoard().getUnit(pos);
        unit.heal(nbrHeals);
    }

    public PBSed.Evaluation evaluate() {
        return fEvaluator.evaluate(fMachine.gameContext(), fMySide, fStrategy);
    }

    public int evaluateCard() {
        return fEvaluator.evaluateCard(getCard());
    }

    /**
     * These notifications leave the simulated machine unchanged.
     */
    public void chooseCardItem(CardName cardName) {}

    public void receiveCard(CardName cardName, Side side) {}

    public void death(BoardCoord pos) {}

    public void unitInfo(BoardCoord pos, int nbrMembers) {}

    public void crushWire(BoardCoord pos) {}

    public void addMedal(Side side, BoardCoord pos) {}

    public void removeMedal(Side side, BoardCoord pos) {}

    public void victory(int axisScore, int alliesScore, Condition condition) {}

    public void commitActivate() {}
    public void commitAttack() {}
    public void commitMove() {}

    public void respondToFlag(boolean ignore) {}

    /**
     * Adds to the truncated total score, for each activated unit still on the board that can
     * attack, the strategy's damage estimate for attacking from where it stands, e.g. total 12.7
     * gives 12, and two such units worth 3 and 5 bring it to 20.
     */
    public int evaluateAtCommitMove() {
        CoreBoard board = fMachine.getBoard();
        List<Unit> activated = board.getActivatedUnits();
        PBSed.Evaluation evaluation = evaluate();
        Integer value = (int)evaluation.getTotal();
        for (Unit attacker : activated) {
            if (attacker.getCoord() != BoardCoord.EXTRA && attacker.canAttack()) {
                UnitNameAndSide unitNameAndSide = new UnitNameAndSide(UnitName.fromPBUnit(attacker.toPBUnit()), attacker.getSide());
                int attackNowDamage = fStrategy.attackHereAndNowDamage(unitNameAndSide, attacker.getCoord());
                value += attackNowDamage;
            }
        }

        return value;
    }

    public void newTurn(Side side,
                        int turnIndex,
                        CardName counterAttackOperandCard,
                        BoardSection counterAttackInfantryAssaultSection) {}

    public void steppingOnMine(BoardCoord pos, int power, int nbrCasualties) {}
    public void respondToStiffUpperLip(boolean stiffUpperLip) {}
    public void frozenRiver(PBMMSed.RulesAction.FrozenRiver pbFrozenRiver) {}
    public void moveCardUnderChip(CardName cardName) {}
    public void commitMoveNADR() {}
    public void commitMoveBEL() {}
    public void commitOverrun() {}

    /**
     * NADR and BEL moves go through the plain move above.
     */
    public void moveNADR(BoardCoord from, BoardCoord to) {move(from, to);}
    public void moveBEL(BoardCoord from, BoardCoord to) {move(from, to);}

    public void defuseMine(BoardCoord pos) {}
    public void nightVisibility(PBMMSed.NightVisibilityLevel level) {}
}
