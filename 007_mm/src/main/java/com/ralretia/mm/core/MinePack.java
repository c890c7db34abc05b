/*
 * Defines mine token decks: each constant gives how many tokens of value 0 through 4 it holds, and
 * makeDeck builds and shuffles an integer deck from those counts.
 */
package com.ralretia.mm.core;

import com.ralretia.game.pb.PBMMSed;

import java.util.Random;

public enum MinePack {
  /**
   * terrain thus yields 3 zeros, 2 ones, 2 twos, 2 threes and 1 four, ten tokens in all.
   */
  terrain(3,2,2,2,1),
  pacific(1,2,1,0,1),
  eastern(1,1,2,0,1),
  med(3,1,2,1,1);
  
  private final int nbr0;
  private final int nbr1;
  private final int nbr2;
  private final int nbr3;
  private final int nbr4;

  MinePack(int nbr0, int nbr1, int nbr2, int nbr3, int nbr4) {
    this.nbr0 = nbr0;
    this.nbr1 = nbr1;
    this.nbr2 = nbr2;
    this.nbr3 = nbr3;
    this.nbr4 = nbr4;
  }

  public Deck<Integer> makeDeck(Random random) {
    Deck<Integer> deck = DeckImpl.newIntegerDeck(random);
    for(int ii=0; ii < nbr0; ii++) {
      deck.add(0);
    }
    for(int ii=0; ii < nbr1; ii++) {
      deck.add(1);
    }
    for(int ii=0; ii < nbr2; ii++) {
      deck.add(2);
    }
    for(int ii=0; ii < nbr3; ii++) {
      deck.add(3);
    }
    for(int ii=0; ii < nbr4; ii++) {
      deck.add(4);
    }
    deck.shuffle();
    return deck;
  }
  
  public PBMMSed.MineDeckName getPBMineDeckName() {
    // Protobuf names are the constant names upper-cased, and they are lower-cased on the way back.
    return PBMMSed.MineDeckName.valueOf(this.name().toUpperCase());
  }
  
  public static MinePack fromPBMineDeckName(PBMMSed.MineDeckName pbMineDeckName) {
    return MinePack.valueOf(pbMineDeckName.name().toLowerCase());
  }
}
