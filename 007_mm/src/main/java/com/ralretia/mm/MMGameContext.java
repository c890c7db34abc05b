/*
 * Defines read access to a game in progress: the played card, board, scenario, players by side,
 * current side, hand size, card context and the current side's board position.
 */
package com.ralretia.mm;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.core.CardSection;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.core.CoreScenario;

public interface MMGameContext {

    CardName getCard();

    CoreBoard getBoard();

    CoreScenario getScenario();

    CorePlayer getPlayer(Side side);

    Side getCurrentSide();

    int getCurrentNbrCards();

    Protobuf.CardContext pbCardContext();

    CardSection.BoardPosition getCurrentPosition();

}
