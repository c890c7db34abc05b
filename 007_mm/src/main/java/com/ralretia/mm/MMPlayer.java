/*
 * Declares the player contract for this game, combining the platform player with the core player
 * view and adding the hand, side, score, protobuf conversion and per-player game state. Hand cards
 * can be reached by index or by card name. War treasure can be set outright or shifted by an
 * amount. One card can be moved from the hand onto the Russian commissar chip and later played
 * from there. MMPlayerImpl in this package implements it.
 */
package com.ralretia.mm;

import com.ralretia.game.Player;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.core.CorePlayer;

import java.util.List;

public interface MMPlayer
extends Player, CorePlayer {

	Protobuf.MMPlayer toPBMMPlayer();
	
	int nbCards();
	
	void setSide(Side side);
	
	boolean canPlay(final CardName playedCard);
	void add(CardName newCard);
	void insert(CardName newCard, int position);
	
	CardName getCard(final int cardIndex);
	/**
	 * The index form returns the removed card, while the name form returns nothing, so a caller
	 * that needs the card must use the index form.
	 */
	CardName playCard(final int cardIndex);
	void playCard(final CardName card);
	
	void addAll(final List<CardName> cards);
	boolean contains(final CardName card);
	void remove(final CardName card);
	void remove(final int cardIndex);
	int getCardIndex(final CardName card);
	
	int getScore();
	
	void setPlayerData(final PBGame.Player pbPlayer);
	
	void setPosition(final Protobuf.ScenarioPosition position);
	Protobuf.ScenarioPosition getPosition();
	
	int getTitle();
	void setTitle(int title);

	PBMMSed.Nation getTitleNation();
	void setTitleNation(final PBMMSed.Nation titleNation);
	
	int getWarTreasure();
	void setWarTreasure(final int warTreasure);
	void incWarTreasure(final int warTreasure);
	void decWarTreasure(final int warTreasure);
	
	boolean isAmbushActivated();
	void setAmbushActivated(final boolean ambushActivated);
	
	int getMedalNb();

	/**
	 * In MMPlayerImpl this empties the chip and returns its card, and it throws when the chip is
	 * empty.
	 */
	CardName playRussianCommissarChipCard();
	void moveHandCardToRussianCommissarChip(final CardName card);
	CardName getRussianCommissarChipCard();
	
	void setManualAmbush(boolean val);
	boolean isManualAmbush();
	
	public void setPlayerSetup(final MMPlayerSetup playerSetup);

}
