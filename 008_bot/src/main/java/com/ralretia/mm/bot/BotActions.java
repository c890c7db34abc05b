/*
 * Records game actions as protobuf Action messages and converts them for the bot. The static
 * factories fill the inherited list fSubActions from an action list or from a Special;
 * getSubActions then turns it into SubAction messages and replay feeds it back to a listener, both
 * reading it in recorded order.
 */
package com.ralretia.mm.bot;

import com.ralretia.game.pb.PBBot;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBSed;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.Actions;
import com.google.protobuf.Descriptors;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * digIn and heal are overridden with empty bodies and finishAttack is empty, so calling them has no
 * effect here.
 */
public class BotActions extends Actions implements BotAction {

    @Override
    public void digIn(BoardCoord pos) {
    }

    @Override
    public void heal(BoardCoord pos, int nbrHeals) {
    }

    public void finishAttack(BoardCoord attacker) {
    }

    /**
     * Copies each Action into a SubAction field by field, matched by field name through protobuf
     * descriptors. Only fields that are set are visited, and a field with no same-named field in
     * SubAction is dropped without error. The output keeps the recorded order.
     */
    public Iterable<PBBot.SubAction> getSubActions() {
        List<PBBot.SubAction> res= new ArrayList<PBBot.SubAction>();
        Descriptors.Descriptor subActionDescriptor= PBBot.SubAction.getDescriptor();

        for (PBMMSed.Action pbAction : fSubActions) {
            PBBot.SubAction.Builder subActionBldr= PBBot.SubAction.newBuilder();

            for (Map.Entry<Descriptors.FieldDescriptor, Object> entry : pbAction.getAllFields().entrySet()) {
                String fieldName= entry.getKey().getName();
                Descriptors.FieldDescriptor actionField= subActionDescriptor.findFieldByName(fieldName);
                Object value= entry.getValue();
                if (actionField != null) {
                    subActionBldr.setField(actionField, value);
                }
            }

            res.add(subActionBldr.build());
        }

        return res;
    }

    /**
     * Dispatches each recorded action to the matching listener method, testing the kinds in this
     * fixed order and using the first one set; an action of none of these kinds is skipped. Card
     * names and coordinates are converted from their protobuf forms before each call.
     */
    public void replay(BotAction listener) {
        for (PBMMSed.Action pbAction : fSubActions) {
            if (pbAction.hasPlayCard()) {
                PBMMSed.UserAction.PlayCard pbPlayCard= pbAction.getPlayCard();
                listener.playCard(CardName.fromPBCardName(pbPlayCard.getCard()), pbPlayCard.getFromChip());
            } else if (pbAction.hasActivate()) {
                PBMMSed.UserAction.Activate pbActivate= pbAction.getActivate();
                listener.activate(BoardCoord.fromPBBoardPos(pbActivate.getUnit()));
            } else if (pbAction.hasMove()) {
                PBMMSed.UserAction.Move pbMove= pbAction.getMove();
                listener.move(BoardCoord.fromPBBoardPos(pbMove.getFrom()), BoardCoord.fromPBBoardPos(pbMove.getTo()));
            } else if (pbAction.hasAttack()) {
                PBMMSed.UserAction.Attack pbAttack= pbAction.getAttack();
                listener.attack(BoardCoord.fromPBBoardPos(pbAttack.getAttacker()), BoardCoord.fromPBBoardPos(pbAttack.getTarget()), 
                        pbAttack.getAmbush(), pbAttack.getArmorOverrun(), pbAttack.getStiffUpperLip());
            } else if (pbAction.hasRetreat()) {
                PBMMSed.UserAction.Retreat pbRetreat= pbAction.getRetreat();
                listener.retreat(BoardCoord.fromPBBoardPos(pbRetreat.getFrom()), BoardCoord.fromPBBoardPos(pbRetreat.getTo()));
            } else if (pbAction.hasTakeGround()) {
                PBMMSed.UserAction.TakeGround pbTakeGround= pbAction.getTakeGround();
                listener.takeGround(BoardCoord.fromPBBoardPos(pbTakeGround.getFrom()), BoardCoord.fromPBBoardPos(pbTakeGround.getTo()));
            } else if (pbAction.hasClipWire()) {
                listener.clipWire(BoardCoord.fromPBBoardPos(pbAction.getClipWire().getPos()));
            } else if (pbAction.hasAttackResult()) {
                PBMMSed.RulesAction.AttackResult pbAttackResult= pbAction.getAttackResult();
                listener.attackResult(BoardCoord.fromPBBoardPos(pbAttackResult.getTarget()), pbAttackResult.getNbrCasualties(),
                        pbAttackResult.getNbrRetreats());
            }
        }
    }

    /**
     * Adds the given messages straight to the list without going through the action methods, so
     * they are stored exactly as passed.
     */
    public static BotActions fromActions(Iterable<PBMMSed.Action> actions) {
        BotActions result= new BotActions();

        for (PBMMSed.Action pbAction : actions) {
            result.fSubActions.add(pbAction);
        }

        return result;
    }

    /**
     * Rebuilds a Special's actions by calling this object's own action methods. Card plays use
     * fromChip false and attacks set all three flags false; types not listed in the switch add
     * nothing.
     */
    public static BotActions fromSpecial(PBSed.Special special) {
        BotActions result= new BotActions();

        for (PBSed.Special.Action pbAction : special.getActionList()) {
            switch (pbAction.getType()) {
            case PLAY_CARD:
                result.playCard(CardName.fromPBCardName(pbAction.getCard()), false);
                break;

            case ACTIVATE:
                // ACTIVATE takes the unit position from the to field.
                result.activate(BoardCoord.fromPBBoardPos(pbAction.getTo()));
                break;

            case MOVE:
                result.move(BoardCoord.fromPBBoardPos(pbAction.getFrom()), BoardCoord.fromPBBoardPos(pbAction.getTo()));
                break;

            case ATTACK:
                result.attack(BoardCoord.fromPBBoardPos(pbAction.getFrom()), BoardCoord.fromPBBoardPos(pbAction.getTo()), false, false, false);
                break;

            case RETREAT:
                result.retreat(BoardCoord.fromPBBoardPos(pbAction.getFrom()), BoardCoord.fromPBBoardPos(pbAction.getTo()));
                break;

            case TAKE_GROUND:
                result.takeGround(BoardCoord.fromPBBoardPos(pbAction.getFrom()), BoardCoord.fromPBBoardPos(pbAction.getTo()));
                break;

            }
        }
        
        return result;
    }
}
