package com.ralretia.mm.cards;

import com.ralretia.game.Broadcaster;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardSection;

import java.util.Random;

//| 
//  | Methods of MM cards that can only be used on a server. 
//  | 
//  
public interface MMServerCard extends MMCard {

//| 
//  | This is the rules event which occurs -before- a card
//  | is activated.
//  | 
    public void actionPreActivation(MMGameContext ctx, Broadcaster broadcaster, Random random, MMRulesEngine re);


//| 
//  | This methods indicates the flag protection applied by a tactic card. 
//  | The default is no protection.
//  | 
    public FlagProtection flagProtection(MMGameContext ctx);
    
//| 
//  | Indicates whether if this card will cause the deck to
//  | be shuffled at the end of the turn.
//  | 
    public boolean shufflesDeckAtEndofTurn();
    
//| 
//  | Returns the section where the Counter Attack
//  | will occur, or null. 
//  | 
    public BoardSection getCounterAttackSection(CoreBoard board, Side side);

//| 
//  | Indicates if this card can be played and -not- discarded
//  | for a tactic card, or -also- activated for a normal card. 
//  | 
    public CanChooseCard canChooseCard();
    
//|
//  | Runs when player chooses to play the card
//  | 
    public void actionPlayCard(MMGameContext ctx, Broadcaster broadcaster, Random random, MMRulesEngine re);


//|
//  | Allows broadcast of the new battle position during the next battle
//  |
    public BroadCastNextBattle actionNextBattle(MMGameContext ctx, Broadcaster broadcaster);


//| 
//  | Indicates if the card has activated some unit(s) during this 
//  | turn.
//  | 
    public boolean hasActivatedUnit(MMGameContext ctx);
    
    /**
     * MMAbstractCard returns none by default.
     */
    public enum CanChooseCard { none, oneOutOfTwo }
    /**
     * MMAbstractCard returns noProtection by default.
     */
    public enum FlagProtection { noProtection, flagsMayNotBeIgnored }
    /**
     * MMAbstractCard returns yes by default.
     */
    public enum BroadCastNextBattle {yes, no} 
}
