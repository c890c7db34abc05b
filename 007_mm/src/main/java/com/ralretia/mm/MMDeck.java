/*
 * Declares a card deck that hands out card names as an iterator and keeps a discard pile, with
 * shuffling and protobuf export.
 */
package com.ralretia.mm;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.cards.CardName;

import java.util.Iterator;
import java.util.Random;

public interface MMDeck extends Iterator<CardName> {

    int deckSize();

    int discardSize();

    void shuffleWithDiscardPile(Random rnd);

    void discard(CardName card);

    void reset();

    void shuffle(Random rnd);

    Protobuf.Deck toPBDeck();

}
