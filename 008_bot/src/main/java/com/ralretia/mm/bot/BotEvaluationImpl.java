/*
 * Scores a game position for the bot as one integer plus a list of partial scores. globalEvaluate
 * sums victory, medal and unit values from the Allies' point of view, Allies' terms minus Axis'
 * terms, and evaluate flips the sign when the bot plays Axis. The weights come from the strategy's
 * Aggressivity, which evaluate stores in a field before any helper reads it, so the helpers only
 * work inside an evaluate call. evaluateCard gives a fixed value per card name for the single
 * constant standard.
 */
package com.ralretia.mm.bot;

import com.ralretia.game.pb.PBSed;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.bot.aggressivity.Aggressivity;
import com.ralretia.mm.bot.strategy.Strategy;
import com.ralretia.mm.bot.strategy.UnitCategory;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.medal.Medal;
import com.ralretia.mm.unit.Unit;
import com.ralretia.mm.victory.VictoryCondition;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum BotEvaluationImpl implements BotEvaluation {
    standard;

    private static final Logger log= LoggerFactory.getLogger(BotEvaluationImpl.class);

    /**
     * Set at the start of each evaluate call and read by the helpers; being on the single enum
     * constant, it holds the aggressivity from the most recent call.
     */
    private Aggressivity aggressivity;

    private int evaluateUnits(PBSed.Evaluation.Builder partialsBldr, CoreBoard board,
            Side side, Strategy strategy) {
        int result= 0;

        // Each unit adds its strategic value for its category and hex, less a penalty when no hex
        // is open for retreat, and records one UNIT partial at its position with that net value.
        for (Unit unit : board.getUnits(side)) {
            UnitCategory ucat= UnitCategory.newCategory(unit);
            int curUnit= strategy.strategicValue(ucat, unit.getCoord());

            List<BoardCoord> adjCoordsForRetreat= board.getAdjacentHexForRetreat(unit.getCoord(), unit.getUnitType(), side);
            // We deduce the aggressivity penalty if the unit cannot retreat
            if (adjCoordsForRetreat.size() == 0) {
                curUnit-= aggressivity.cannotRetreatValue();
            }

            result+= curUnit;
            partialsBldr.addPartial(PBSed.Evaluation.Partial.newBuilder()
                    .setValue(curUnit)
                    .setWhat(PBSed.Evaluation.Partial.What.UNIT)
                    .setWhere(unit.getCoord().toPBBoardPos()));
        }

        return result;
    }

    private int evaluateMedals(PBSed.Evaluation.Builder partialsBldr, CorePlayer myPlayer) {
        int result= 0;

        // Temporary and permanent medals are weighted separately; each medal adds one MEDAL
        // partial placed at BoardCoord.EXTRA rather than on a board hex.
        for (Medal medal : myPlayer.getMedals()) {
            if (medal.isTemporary()) {
                int tempMedalValue= aggressivity.tempMedalValue();
                result+= tempMedalValue;
                partialsBldr.addPartial(PBSed.Evaluation.Partial.newBuilder()
                        .setValue(tempMedalValue)
                        .setWhat(PBSed.Evaluation.Partial.What.MEDAL)
                        .setWhere(BoardCoord.EXTRA.toPBBoardPos()));
            } else {
                int medalValue= aggressivity.medalValue();
                result+= medalValue;
                partialsBldr.addPartial(PBSed.Evaluation.Partial.newBuilder()
                        .setValue(medalValue)
                        .setWhat(PBSed.Evaluation.Partial.What.MEDAL)
                        .setWhere(BoardCoord.EXTRA.toPBBoardPos()));
            }
        }

        return result;
    }

    private int evaluateVictory(PBSed.Evaluation.Builder partialsBldr,
            CoreBoard board, VictoryCondition victory,
            CorePlayer alliesPlayer, CorePlayer axisPlayer
            ) {
        int result= 0;

        // Players are passed Axis first, then Allies; a null result means no victory, which leaves
        // the value at 0.
        List<CorePlayer> players= new ArrayList<CorePlayer>(2);
        players.add(axisPlayer);
        players.add(alliesPlayer);

        VictoryCondition.VictoryInfo victoryInfo= victory.isVictory(board, players);

        if (victoryInfo != null) {
            // for the moment, let's keep that value alone, whoever wins
            int victoryValue= aggressivity.victoryValue();

            // An Axis victory subtracts the value and an Allies victory adds it, matching the
            // Allies-positive sign of globalEvaluate; e.g. with a victory value of 1000 an Axis
            // win gives -1000.
            switch (victoryInfo.fPlayer.getSide()) {
            case AXIS:
                result-= victoryValue;
                partialsBldr.addPartial(PBSed.Evaluation.Partial.newBuilder()
                        .setValue(-victoryValue)
                        .setWhat(PBSed.Evaluation.Partial.What.VICTORY)
                        );
                break;

            case ALLIES:
                result+= victoryValue;
                partialsBldr.addPartial(PBSed.Evaluation.Partial.newBuilder()
                        .setValue(victoryValue)
                        .setWhat(PBSed.Evaluation.Partial.What.VICTORY)
                        );
                break;
            }
        }

        return result;
    }

    private int globalEvaluate(PBSed.Evaluation.Builder partialsBldr, CoreBoard board, VictoryCondition victory, Strategy strategy, CorePlayer alliesPlayer, CorePlayer axisPlayer) {
        int victoryValue= evaluateVictory(partialsBldr, board, victory, alliesPlayer, axisPlayer);
        // Partials for Axis medals and units are recorded with their own sign and are not negated,
        // so only this sum reflects the subtraction.
        int playersValue= evaluateMedals(partialsBldr, alliesPlayer) - evaluateMedals(partialsBldr, axisPlayer);
        int unitsValue= evaluateUnits(partialsBldr, board, Side.ALLIES, strategy) - evaluateUnits(partialsBldr, board, Side.AXIS, strategy);

        int globalValue= victoryValue + playersValue + unitsValue;

        return globalValue;
    }

    @Override
    public PBSed.Evaluation evaluate(MMGameContext gameContext, Side mySide, Strategy strategy) {
        // Must come first, since every helper reads this field.
        aggressivity= strategy.myAggressivity();

        assert(mySide != null);
        int result= 0;
        final PBSed.Evaluation.Builder partialsBldr= PBSed.Evaluation.newBuilder();
        
        CoreBoard board= gameContext.getBoard();
        
        VictoryCondition victory= gameContext.getScenario().getVictoryCondition();

        int globalValue= globalEvaluate(partialsBldr, board, victory, strategy, gameContext.getPlayer(Side.ALLIES), gameContext.getPlayer(Side.AXIS));

        // Negating for Axis makes a higher total better for mySide; e.g. a global value of 120
        // reports 120 to Allies and -120 to Axis. The partials keep the Allies-side signs either
        // way.
        switch (mySide) {
        case AXIS:
            result= -globalValue;
            break;

        case ALLIES:
            result= globalValue;
            break;
        }

        partialsBldr.setTotal(result);
        return partialsBldr.build();
    }

    @Override
    public int evaluateCard(CardName cardName) {
        int result;

        // Only standard is handled; any other constant would give 0 and fail the assert when
        // assertions are enabled.
        switch (this) {
        case standard:
            result= standardCardValues(cardName);
            break;
        default:
            result= 0;
            assert(false);
        }

        return result;
    }

    /**
     * Fixed value per card; a name not listed returns 0, and the assert fails only when assertions
     * are enabled.
     */
    private static int standardCardValues(CardName cardName) {
        int result;
        
        switch (cardName) {
        case probe_left:result= 20;break;
        case probe_center:result= 20;break;
        case probe_right:result= 20;break;
        case recon_left:result= 13;break;
        case recon_center:result= 13;break;
        case recon_right:result= 13;break;
        case hill317_recon_left:result= 16;break;
        case hill317_recon_center:result= 16;break;
        case hill317_recon_right:result= 16;break;
        case attack_left:result= 30;break;
        case attack_center:result= 30;break;
        case attack_right:result= 30;break;
        case assault_left:result= 40;break;
        case assault_center:result= 40;break;
        case assault_right:result= 40;break;
        case pincer_move:result= 40;break;
        case recon_in_force:result= 20;break;
        case general_advance:result= 60;break;
        case close_assault:result= 40;break;
        case armor_assault:result= 45;break;
        case move_out:result= 40;break;
        case firefight:result= 45;break;
        case dig_in:result= 10;break;
        case artillery_bombard:result= 15;break;
        case medics:result= 17;break;
        case air_power:result= 19;break;
        case counter_attack:result= 50;break;
        case their_finest_hour:result= 42;break;
        case behind_enemy_lines:result= 50;break;
        case direct_hq:result= 45;break;
        case barrage:result= 50;break;
        case ambush:result= 60;break;
        case infantry_assault:result= 60;break;
        case infantry_assault_left:result= 777;break;
        case infantry_assault_center:result= 777;break;
        case infantry_assault_right:result= 777;break;
        default:result= 0;assert(false);
        }

        return result;
    }
}
