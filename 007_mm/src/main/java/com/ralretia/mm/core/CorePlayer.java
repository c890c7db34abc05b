/*
 * Read-and-update view of one side's player: its hand of cards, medals and score, ambush and
 * commissar-chip state, and whether a card is playable.
 */
package com.ralretia.mm.core;

import com.ralretia.mm.Side;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.medal.Medal;

import java.util.List;

public interface CorePlayer {

	Side getSide();
	List<CardName> getCards();
	List<Medal> getMedals();
	boolean hasMedal(String uuid);
	void addMedal(Medal medal);
	void removeMedal(Medal medal);
	int getScore();
	boolean isAmbushActivated();
	CardName getRussianCommissarChipCard();
	boolean canPlay(CardName card);
}
