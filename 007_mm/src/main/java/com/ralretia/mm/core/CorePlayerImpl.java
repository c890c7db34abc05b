/*
 * Holds one player's cards and medals, where the score is simply the number of medal entries held.
 * A medal worth several points is stored as that many entries, both when added and when removed.
 * Medals are matched by sameMedal rather than by identity alone. An optional player setup caps how
 * many entries may be stored.
 */
package com.ralretia.mm.core;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMPlayerSetup;
import com.ralretia.mm.Side;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.medal.Medal;
import com.ralretia.mm.medal.MedalItem;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CorePlayerImpl implements CorePlayer {

	/**
	 * Medals are copied one by one into this player's own list. The card list is the very object
	 * returned by getCards, not a copy; for a CorePlayerImpl source that is an unmodifiable view
	 * that follows the source's hand. playerSetup is not carried over, so the copy's addMedal has
	 * no cap.
	 */
	private CorePlayerImpl(CorePlayer player) {
		for(Medal medal : player.getMedals()) {
			fMedals.add(medal);
		}
		fSide = player.getSide();
		fCards = player.getCards();
		fAmbushActivated = player.isAmbushActivated();
		fRussianCommissarChip = player.getRussianCommissarChipCard();
	}

	protected CorePlayerImpl() {
		fCards = new ArrayList<CardName>();
		fSide = null;
		fAmbushActivated = false;
		fRussianCommissarChip = null;
	}

	public static CorePlayer newPlayer(CorePlayer player) {
		return new CorePlayerImpl(player);
	}


	public List<CardName> getCards() {
		return Collections.unmodifiableList(fCards);
	}

	/**
	 * Holding the same medal already is checked only by an assert. The medal is then added
	 * countsFor times, stopping at the setup's cap. Example: countsFor 2, cap 6, 5 entries held
	 * gives one new entry, and the loop breaks on the second pass.
	 */
	public void addMedal(Medal newMedal) {
		for(Medal myMedal : fMedals) {
			if (sameMedal(myMedal, newMedal)) {
				assert(false);
			}
		}
		int countsFor = newMedal.countsFor();
		for(int i=0;i<countsFor;i++) {
			if (playerSetup != null) {
				int maxNbrMedals = playerSetup.getMedals();
				if (fMedals.size() >= maxNbrMedals) {
					break;
				}
			}
			fMedals.add(newMedal);
		}
	}

	public boolean hasMedal(String medalUUID) {
		for(Medal myMedal : fMedals) {
			if (medalUUID.equals(myMedal.getUUID())) return true;
		}
		return false;
	}

	/**
	 * Two MedalItems match by equals. Two Units match by the position of their original protobuf
	 * unit, so the same unit matches even after it has moved. Mixed types never match, and two
	 * nulls match through a==b.
	 */
	private static boolean sameMedal(Medal a, Medal b) {
		if (a==b) return true;
		if (a==null && b != null) return false;
		if (b==null && a != null) return false;

		if ((a instanceof MedalItem) && (b instanceof MedalItem)) {
			return a.equals(b);
		}

		else if ((a instanceof Unit) && (b instanceof Unit)) {
			Unit unitA = (Unit)a;
			Unit unitB = (Unit)b;

			Protobuf.OrigUnit pbOrigUnitA = unitA.toPBUnit().getOrigUnit();
			Protobuf.OrigUnit pbOrigUnitB = unitB.toPBUnit().getOrigUnit();
			assert(pbOrigUnitA.hasPos());
			assert(pbOrigUnitB.hasPos());

			return pbOrigUnitA.getPos().equals(pbOrigUnitB.getPos());
		}
		return false;
	}

	/**
	 * Removes up to countsFor matching entries, stopping once that many are gone. If fewer are
	 * found, the assert fails when assertions are enabled.
	 */
	public void removeMedal(Medal medal) {
		int countsFor = medal.countsFor();

		Iterator<Medal> it = fMedals.iterator();
		while(it.hasNext() && countsFor > 0) {
			Medal m = it.next();
			if (sameMedal(m, medal)) {
				it.remove();
				countsFor--;
			}
		}
		assert(countsFor==0) : "medal to remove was not there";
	}

	public List<Medal> getMedals() {
		return Collections.unmodifiableList(fMedals);
	}

	/**
	 * Each entry counts one point, so a medal with countsFor 2 adds 2 to the score.
	 */
	public int getScore() {
		return fMedals.size();
	}

	public Side getSide() {
		return fSide;
	}

	/**
	 * Ambush counts as active only while the flag is set and the ambush card is still in hand.
	 */
	public boolean isAmbushActivated() {
		return fAmbushActivated && fCards.contains(CardName.ambush);
	}

	public CardName getRussianCommissarChipCard() {
		return fRussianCommissarChip;
	}

	public boolean canPlay(CardName playedCard) {
		return fCards.contains(playedCard);
	}


	protected final List<Medal> fMedals = new ArrayList<Medal>();
	protected Side fSide;
	protected final List<CardName> fCards;
	protected boolean fAmbushActivated;
	protected CardName fRussianCommissarChip;
	/**
	 * When null, addMedal stores medals without any cap.
	 */
	protected MMPlayerSetup playerSetup;
}
