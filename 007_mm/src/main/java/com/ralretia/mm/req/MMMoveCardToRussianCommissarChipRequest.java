/*
 * Reports a card moved to the Russian commissar chip for a given side, as a protocol buffer
 * extension on a GameRequest. One constructor names the actual card; the other hides it and keeps
 * only the side. Both build the payload first and then call prepare, which attaches it to a fresh
 * message builder. The Request constructor, reached through Factory, decodes an incoming message,
 * and getCard and getSide convert the stored fields back to domain values.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.Side;
import com.ralretia.mm.cards.CardName;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMMoveCardToRussianCommissarChipRequest extends GameRequest
{
	private final PBMMRequest.MoveCardToRussianCommissarChipRequest fMoveCardToRussianCommissarChipRequest ;	
		
	public MMMoveCardToRussianCommissarChipRequest( final CardName card, final Side side )
	{
		fMoveCardToRussianCommissarChipRequest = PBMMRequest.MoveCardToRussianCommissarChipRequest.newBuilder()
							.setCard( card.toPBCardName() )
							.setSide(side.toPBSide())
							.build() ;
		// prepare reads the field to set the extension, so it has to follow the assignment.
		prepare() ;
	}
	
    /*
     * Sends the card as BACK, without telling which card it is.
     */
	public MMMoveCardToRussianCommissarChipRequest( final Side side )
	{
		fMoveCardToRussianCommissarChipRequest = PBMMRequest.MoveCardToRussianCommissarChipRequest.newBuilder()
							.setCard(PBMMSed.CardName.BACK)
							.setSide(side.toPBSide())
							.build() ;
		prepare() ;
	}
	
	private void prepare()
	{
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder( b.setExtension(PBMMRequest.MoveCardToRussianCommissarChipRequest.moveCardToRussianCommissarChipRequest,fMoveCardToRussianCommissarChipRequest) );		
	}
	
	public MMMoveCardToRussianCommissarChipRequest( final Request pb )
	{
		// initialize extracts the payload stored under the same extension key that prepare writes.
		fMoveCardToRussianCommissarChipRequest = initialize( pb, PBMMRequest.MoveCardToRussianCommissarChipRequest.moveCardToRussianCommissarChipRequest );		
	}

	/**
	 * The Factory is in charge of creating a MMMoveCardToRussianCommissarChipRequest from an input request.
	 * 
	 */
	public static class Factory implements RequestBuilder
	{
		/**
		 * {@inheritDoc}
		 */
		@Override
		public Request makeRequest( final Request proto )
		{
			return new MMMoveCardToRussianCommissarChipRequest( proto );
		}
	}

	public CardName getCard()
	{
		// For a request made by the side-only constructor the stored value is BACK, so this
		// returns whatever CardName.fromPBCardName maps BACK to rather than a real card.
		return CardName.fromPBCardName(fMoveCardToRussianCommissarChipRequest.getCard());
	}
	
	public Side getSide()
	{
		// Converts the stored protocol side back through Side.fromPBSide, the reverse of the
		// toPBSide call in both constructors.
		return Side.fromPBSide( fMoveCardToRussianCommissarChipRequest.getSide() );
	}
	
	@Override
	public String toString()
	{
		return super.toString();
	}
}
