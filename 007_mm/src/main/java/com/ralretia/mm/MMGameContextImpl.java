/*
 * Holds the game state the rules read: both players, the scenario and its board, the current side
 * and an immutable card context. Only the current side and the card context change, through
 * setCurrentSide and setCardName. setCardName rebuilds the context with the new card and then lets
 * the card object replace it with its own context. Board position and hand size are always looked
 * up for the current side.
 */
package com.ralretia.mm;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.cards.MMCard;
import com.ralretia.mm.core.CardSection;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.core.CoreScenario;

public class MMGameContextImpl implements MMGameContext {

	private final CorePlayer fAxisPlayer;
	private final CorePlayer fAlliesPlayer;
	private final CoreScenario fScenario;
	private Side fCurrentSide;
	private Protobuf.CardContext fCardContext;

	private MMGameContextImpl(Side currentSide, CorePlayer axisPlayer, CorePlayer alliesPlayer, Protobuf.CardContext pbCardContext,CoreScenario scenario) {
		fCurrentSide = currentSide;
		fCardContext = pbCardContext;
		fAxisPlayer = axisPlayer;
		fAlliesPlayer = alliesPlayer;
		fScenario = scenario;
	}

	public static MMGameContext newGameContext(Side currentSide, CorePlayer axisPlayer, CorePlayer alliesPlayer, Protobuf.CardContext pbCardContext, CoreScenario scenario) {
		return new MMGameContextImpl(currentSide,axisPlayer,alliesPlayer,pbCardContext,scenario);
	}
	
	public Protobuf.CardContext pbCardContext() {
		return fCardContext;
	}
	
	@Override
	public CardName getCard() {
		CardName result = null;
		// Returns null when the context records no card.
		if (fCardContext.hasCard()) {
			result = CardName.fromPBCardName(fCardContext.getCard());
		}
		return result;
	}
	
	@Override
	public Side getCurrentSide() {
		return fCurrentSide;
	}
	
    @Override
	public CardSection.BoardPosition getCurrentPosition() {
		return getBoard().getBoardPosition(fCurrentSide);
	}
	
	public void setCurrentSide(Side side) {
		fCurrentSide = side;
	}
	
	public void setCardName(CardName cardName) {
		// A new immutable context is built with the card set. When the card name yields a card
		// object, that card's own context replaces it, so any card-specific fields it fills end up
		// stored here.
		fCardContext = Protobuf.CardContext.newBuilder(fCardContext).setCard(cardName.toPBCardName()).build();
		final MMCard playedCard = cardName.newCard(fCardContext,getBoard().getBoardPosition(fCurrentSide));
		if (playedCard != null) {
			fCardContext = playedCard.getPBCardContext();
		}
	}

	@Override
	public int getCurrentNbrCards() {
		int nbrCardsInHand;
		final CorePlayer player = getPlayer(fCurrentSide);
		assert player != null;
		nbrCardsInHand = player.getCards().size();
		// A Russian commissar chip card counts as one extra card; for example, four cards in hand
		// plus a chip card gives 5.
		if (player.getRussianCommissarChipCard() != null) {
			nbrCardsInHand++;
		}
		return nbrCardsInHand;
	}

	@Override
	public CorePlayer getPlayer(Side side) {
        CorePlayer result = null;
		switch (side) {
        case AXIS:
            result = fAxisPlayer;
            break;
        case ALLIES:
            result = fAlliesPlayer;
            break;
        default:
            break;
		}
		return result;
	}
	
	@Override
	public final CoreBoard getBoard() {
		return fScenario.getBoard();
	}
	
	public final MMPlayer getCurrentPlayer() {
        // The cast succeeds only when the context was built with MMPlayer instances.
        return (MMPlayer)getPlayer(fCurrentSide);
	}

	@Override
	public final CoreScenario getScenario() {
		return fScenario;
	}
	
}
