/*
 * Wraps the card being counter-attacked. The private constructor reads the operand card and the
 * optional section from a protobuf card context, then asks CardName.counterAttack for the card to
 * copy and stores a new instance of it in fDelegate. newCard is the entry point and returns null
 * when the context has no operand card. getPBCardContext rebuilds a context from the stored
 * fields, so passing a context through setPBCardContext and getPBCardContext keeps the operand
 * card and the section.
 */
package com.ralretia.mm.cards.tactic;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.AbstractDelegateCard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.cards.MMClientServerCard;
import com.ralretia.mm.coord.BoardSection;
import com.ralretia.mm.core.CardSection;

/**
 * Counter attack card delegating to the card it copies.
 */
public class CounterAttackTacticCard extends AbstractDelegateCard implements MMClientServerCard {

    /**
     * Card name read from the context's counter-attack operand. It is required, since
     * getPBCardContext writes it unconditionally.
     */
    private CardName fOperandCard;

    /**
     * Optional: it stays null when the context has no operand section, and the rebuilt context
     * then leaves it out.
     */
    private BoardSection fOperandSection;

    private CounterAttackTacticCard(Protobuf.CardContext pbCardContext, CardSection.BoardPosition position) {
        // The fields are filled before the delegate is chosen. The asserts in setPBCardContext
        // only take effect when assertions are enabled.
        setPBCardContext(pbCardContext);

        CardName swappedCard = CardName.counterAttack(pbCardContext, position);
        fDelegate = (MMClientServerCard)swappedCard.newCard();
    }

    public static CounterAttackTacticCard newCard(Protobuf.CardContext pbCardContext, CardSection.BoardPosition position ) {
        CounterAttackTacticCard result = null;
        // Checked here so the constructor, whose asserts require an operand card, is only reached
        // with one.
        if(pbCardContext.hasCounterAttackOperandCard()) {
            result = new CounterAttackTacticCard(pbCardContext, position);
        }
        return result;
    }

    public Protobuf.CardContext getPBCardContext() {
        Protobuf.CardContext.Builder builder = Protobuf.CardContext.newBuilder();
        builder.setCard(cardName().toPBCardName());
        builder.setCounterAttackOperandCard(fOperandCard.toPBCardName());
        if(fOperandSection != null) {
            builder.setCounterAttackOperandSection(fOperandSection.toPBBoardSection());
        }
        return builder.build();
    }

    public void setPBCardContext(Protobuf.CardContext pbCardContext) {
        assert pbCardContext.hasCard();
        assert pbCardContext.getCard() == PBMMSed.CardName.COUNTER_ATTACK;
        assert pbCardContext.hasCounterAttackOperandCard();

        fOperandCard = CardName.fromPBCardName(pbCardContext.getCounterAttackOperandCard());
        if(pbCardContext.hasCounterAttackOperandSection()) {
            fOperandSection = BoardSection.fromPBBoardSection(pbCardContext.getCounterAttackOperandSection());
        }
    }

    @Override
    public CardName cardName() {
        return CardName.counter_attack;
    }

    /**
     * Returns the stored operand section regardless of board and side, and it may be null.
     */
    public BoardSection getCounterAttackSection(CoreBoard board, Side side) {
        return fOperandSection;
    }

}
