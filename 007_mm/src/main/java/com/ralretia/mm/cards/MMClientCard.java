package com.ralretia.mm.cards;

import com.ralretia.mm.CardClientCode;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.coord.BoardCoord;

import java.util.Collection;

//| 
//  | Methods of MM cards that can only be used on a client. 
//  | This is usually because some methods involve user interaction, 
//  | such as the "this card activate an opponent unit" methods. 
//  | 
//  
public interface MMClientCard extends MMCard {

//| 
//  | This is an auxiliary method which is called on a client when
//  | player has selected a card to activate.
//  | May return null if there is no specific action to take.
//  | 
    public Collection<BoardCoord> activationHelper(MMGameContext ctx);
    
//|
//  | When a card is activated, many card have a subclause "may take control of opponent"
//  | This allows this to happen
//  | 
    public boolean activateOpponent(MMGameContext ctx);

//| 
//  | Returns this card's "client code" . This is basically 
//  | a convenience method to avoid down casting. 
//  | 
    public CardClientCode getClientCode(MMGameContext ctx);
}
