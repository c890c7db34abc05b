/*
 * Gives every card the default behaviour for the combined client and server card interface, so a
 * subclass overrides only the hooks it needs. Subclasses must supply canActivate, cardName and
 * activationHelper themselves. The defaults allow or do nothing: deactivation is always allowed,
 * the card is visible and counts as having activated units, no flags are protected, and the next
 * battle is broadcast.
 */
package com.ralretia.mm.cards;

import com.ralretia.game.Broadcaster;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.CardClientCode;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardSection;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.unit.Unit;
import com.ralretia.req.GameRequest;

import java.util.Random;

//| 
//  | Base class for all MM cards. 
//  | 
//  
public abstract class MMAbstractCard implements MMClientServerCard {


//|
//  | Convenience array for section iteration
//  |
    protected static final transient String[] fFlanks = {"left", "center", "right"};


//| 
//  | Checks if this card can be activated
//  | 
    abstract public boolean canActivate(MMGameContext ctx, BoardCoord pos);

    public boolean canDeactivate(MMGameContext ctx, BoardCoord pos) {
        return true;
    }


    /**
     * True only when the scenario enables the Gung Ho option and the current side is ALLIES; it is
     * static, so callers need no card instance.
     */
    public static final boolean isGungHo(MMGameContext ctx) {
        boolean hasGungHo = ctx.getScenario().options().getGungHo();
        Side currentSide = ctx.getCurrentSide();
        return hasGungHo && currentSide == Side.ALLIES;
    }

//| 
//  | Returns this card's "client code" . This is basically 
//  | a convenience method to avoid down casting. 
//  | 
    public CardClientCode getClientCode(MMGameContext ctx) {
       // No client code by default, so callers must handle null.
       return null;
    }


//|
//  | When a card is activated, many card have a subclause "may take control of opponent"
//  | This allows this to happen
//  | 
    public boolean activateOpponent(MMGameContext ctx) {
        return false;
    }

    
//| 
//  | Tactic card can protect opponent flags from being taken. 
//  | 
    public MMServerCard.FlagProtection flagProtection(MMGameContext ctx) {
        return MMServerCard.FlagProtection.noProtection;
    }

    public boolean isVisible() {
        return true;
    }
    
    /**
     * Visibility is fixed at true here, and this setter stores nothing.
     */
    public void setVisible(boolean visible) {
    }
    
    /**
     * By default the card reports units as activated this turn, so cards that track activations
     * must override it.
     */
    public boolean hasActivatedUnit(MMGameContext ctx) {
        return true;
    }
    
    public MMServerCard.CanChooseCard canChooseCard() {
        return MMServerCard.CanChooseCard.none;
    }
    
    public boolean isTacticCard() {
        return false;
    }

    /**
     * Carries only the card name; a subclass that holds counter-attack or other state must
     * override both this and setPBCardContext, which ignores its input here.
     */
    public
    Protobuf.CardContext getPBCardContext() {
        return Protobuf.CardContext.newBuilder().setCard(cardName().toPBCardName()).build();
    }

    public
    void setPBCardContext(Protobuf.CardContext pbCardContext) {
    }

    public BoardSection getCounterAttackSection(CoreBoard board, Side side) {
        return null;
    }

    public boolean shufflesDeckAtEndofTurn() {
        return false;
    }

    public boolean skipMove(MMGameContext ctx) {
        return false;
    }

    public boolean skipBattle(MMGameContext ctx) {
        return false;
    }

    public boolean handle(MMGameContext ctx, GameRequest req) {
        return false;
    }

    public void run(MMGameContext ctx, GameRequest req) {
    }

    public void activateUnit(Unit unit, boolean activation, MMGameContext ctx) {
    }

    public void registerEvent(MMRulesEngine re) {
    }

    public void unregisterEvent(MMRulesEngine re) {
    }

    public void actionPlayCard(MMGameContext ctx, Broadcaster broadcaster, Random random, MMRulesEngine re) {
    }

    public void actionPreActivation(MMGameContext ctx, Broadcaster broadcaster, Random random, MMRulesEngine re) {
    }

    public void actionActivation(MMGameContext ctx, Broadcaster broadcaster, CoreRules rules) {
    }

    /**
     * By default asks for the next battle position to be broadcast.
     */
    public MMServerCard.BroadCastNextBattle actionNextBattle(MMGameContext ctx, Broadcaster broadcaster) {
        return MMServerCard.BroadCastNextBattle.yes;
    }

    public void actionEndTurn (MMGameContext ctx, Broadcaster broadcaster) {
    }

    /**
     * Uses the constant name, e.g. "recon_left", and falls back to the class's simple name when
     * cardName returns null.
     */
    @Override
    public String toString() {
        CardName cardName = cardName();
        if (cardName!=null) {
            return cardName.name();
        }
        else {
            return getClass().getSimpleName();
        }
    }
}
