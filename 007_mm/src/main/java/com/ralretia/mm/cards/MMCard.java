package com.ralretia.mm.cards;

import com.ralretia.game.Broadcaster;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.unit.Unit;
import com.ralretia.req.GameRequest;

//| 
//  | Interface for all MM cards. 
//  | This may be called 
//  |     Only during the rules engine run, in the context
//  |         of a server
//  |     Only during the client code run, in the context
//  |         of a client
//  | This interface only contains methods for which the 
//  | implementation is the same in both cases.
//  | 
//  
public interface MMCard {

//|
//  | Indicates if the card will handle the request
//  |
    public boolean handle(MMGameContext ctx, GameRequest req);


//|
//  | Runs the card
//  |
    public void run(MMGameContext ctx, GameRequest req);
//| 
//  | Action to trigger when the card is activated
//  | 
    public void actionActivation(MMGameContext ctx, Broadcaster broadcaster, CoreRules rules);

//|
//  | Action to trigger when the turn ends
//  |
    public void actionEndTurn(MMGameContext ctx, Broadcaster broadcaster);

//| 
//  | Registers rule event triggers associated to this card
//  | 
    public void registerEvent(MMRulesEngine re);

//| 
//  | Unregisters rule event triggers associated to this card
//  | 
    public void unregisterEvent(MMRulesEngine re);    
    
//| 
//  | Runs when unit is activated
//  | 
//  |@param unit activated unit
//  |@param activation activation state
//  | 
    public void activateUnit(Unit unit, boolean activation, MMGameContext ctx);
    
//| 
//  | Checks if this card can be activated.
//  | Pos may be null if this card was activated from a Tactic DropTarget
//  | 
    public boolean canActivate(MMGameContext ctx, BoardCoord pos);

//| 
//  | Checks if this card can be de-activated.
//  | Pos may be null if this card was activated from a Tactic DropTarget
//  | 
    public boolean canDeactivate(MMGameContext ctx, BoardCoord pos);



//| 
//  | Returns this card's name. 
//  | 
    public CardName cardName();

//|
//  | Tells if this is a tactic card.
//  |    
    public boolean isTacticCard();


    /**
     * State needed to rebuild this card through CardName.newCard. It must hold at least the card
     * name, since newCardFromContext asserts it is present.
     */
    public
    Protobuf.CardContext getPBCardContext();

    /**
     * Restores state from a context made by getPBCardContext. The default in MMAbstractCard
     * ignores it.
     */
    public
    void setPBCardContext(Protobuf.CardContext pbCardContext);


//|
//  | Tells if the move phase is skipped
//  |
    public boolean skipMove(MMGameContext ctx);
    
//|
//  | Tells if the battle phase is skipped
//  |
    public boolean skipBattle(MMGameContext ctx);
}
