/*
 * Implements a card deck as a draw list taken from its end plus a separate discard pile, and hands
 * shuffling to a pluggable Shuffler. A deck is built either from a deck format, where reset
 * expands each card entry by its count, or from a saved protobuf deck, which restores both piles
 * and recreates the shuffler class by name. toPBDeck writes those same fields back.
 * shuffleWithDiscardPile merges the discard pile into the draw pile before shuffling. getResources
 * collects the image and resource paths of every card name for a locale.
 */
package com.ralretia.mm;

import com.ralretia.game.Deck;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.cards.CardName;
import com.ralretia.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.Set;

public class MMDeckImpl extends Deck implements MMDeck {

	private Shuffler fShuffler;
	
	/**
	 * next removes from the end of this list, so the last element is the top card.
	 */
	private final List<CardName> fDeck;
	private final List<CardName> fDiscardPile = new ArrayList<CardName>();
	
	/**
	 * Kept so that reset can rebuild the draw pile and toPBDeck can save it.
	 */
	private PBMMSed.DeckFormat fFormat;
	
	private MMDeckImpl(PBMMSed.DeckFormat format, Shuffler shuffler) {
		fShuffler = shuffler;
		fFormat = format;
		fDeck = new ArrayList<CardName>();
	}
	private MMDeckImpl(PBMMSed.DeckFormat pbDeckFormat) {
		this(pbDeckFormat,new SimpleShuffle());
	}

    public static MMDeck newDeck(Protobuf.Deck pbDeck) {
        // Any failure to load or create the named shuffler class falls back to SimpleShuffle.
        Shuffler shuffler = null;
        try {
            shuffler = (Shuffler)Class.forName(pbDeck.getShuffler()).newInstance();
        } catch (Exception e) {
            Log.logError("Could not create shuffler: " + e.getMessage());
            shuffler = new SimpleShuffle();
        }
        // The saved card order is copied as it stands; no reset or shuffle happens here.
        final MMDeckImpl result = new MMDeckImpl(pbDeck.getFormat(),shuffler);
        result.fDeck.clear();
        for (PBMMSed.CardName pbCardName : pbDeck.getDeckCardList()) {
            result.fDeck.add(CardName.fromPBCardName(pbCardName));
        }
        result.fDiscardPile.clear();
        for (PBMMSed.CardName discarded : pbDeck.getDiscardedCardList()) {
            result.fDiscardPile.add(CardName.fromPBCardName(discarded));
        }
        return result;
    }

    public static MMDeck newDeck(PBMMSed.DeckFormat pbDeckFormat) {
		assert (pbDeckFormat != null);
		final MMDeckImpl deck = new MMDeckImpl(pbDeckFormat);
		// A deck built from a format starts full and unshuffled, in format order.
		deck.reset();
		return deck;
	}
	
	@Override
	public int deckSize() {
		return fDeck.size();
	}

	@Override
	public int discardSize() {
		return fDiscardPile.size();
	}

	@Override
	public void reset() {
        // Replaces the draw pile with a fresh copy from the format, so an entry with count 3 adds
        // three copies and count 0 adds none. The discard pile is left untouched.
        fDeck.clear();
        for (PBMMSed.DeckFormat.Card pbCard : fFormat.getDeckList()) {
            final int count = pbCard.getCount();
            for (int ii=0;ii<count;ii++) {
                final CardName cardName = CardName.fromPBCardName(pbCard.getCardName());
                fDeck.add(cardName);
            }
        }
	}
	
	public void setShuffle(Shuffler s) {
		fShuffler = s;
	}

	@Override
	public void shuffle(Random rnd) {
		try {
			// The shuffler works on an array copy and the list is replaced only after it returns.
			// A ShuffleException is therefore logged and leaves the deck in its previous order.
			final CardName[] deckArray = fDeck.toArray(new CardName[0]);
			fShuffler.shuffle(deckArray, rnd);
            fDeck.clear();
			for (int index = 0; index < deckArray.length; index++) {
				fDeck.add(deckArray[index]);
			}
		} catch (ShuffleException se) {
			Log.logError("Could not shuffle: " + se.getMessage());
			Log.logDebug(se);
		}
	}

	@Override
	public void store(OutputStream out) throws IOException {
	}

	@Override
	public String toString() {
		// Produces card names separated by commas, with a trailing comma; an empty deck gives an
		// empty string.
		final StringBuffer buf = new StringBuffer();
		if (fDeck != null) {
			for (int i = 0; i < fDeck.size(); i++) {
				buf.append(fDeck.get(i).name());
				buf.append(',');
			}
		}
		return buf.toString();
	}
	
	@Override
	public void shuffleWithDiscardPile(Random rnd) {
		// Both piles go into the draw pile and the discard pile is emptied before shuffling; for
		// example, 10 cards in the deck and 5 discarded give 15 cards to shuffle.
		final List<CardName> toShuffle = new ArrayList<CardName>();
		toShuffle.addAll(fDeck);
		toShuffle.addAll(fDiscardPile);
		fDeck.clear();
		fDiscardPile.clear();
		fDeck.addAll(toShuffle);
		shuffle(rnd);
	}

	@Override
	public void discard(CardName card) {
		fDiscardPile.add(card);
	}
	
	public static Set<String> getResources(String locale) {
		// A map with the same path as key and value drops duplicates. The back image is skipped
		// inside the loop and added once after it.
		final Map<String,String> resources = new HashMap<String,String>();
		for (CardName item : CardName.values()) {
            if (item != CardName.back) {
                final String image = item.getImage(locale);
                if (image != null) {
                    resources.put("cards/"+image, "cards/"+image);
                }
                final String largeImage = item.getLargeImage(locale);
                if (largeImage != null) {
                    resources.put("cards/"+largeImage, "cards/"+largeImage);
                }
                final List<String> res = item.getResources();
                for (String string : res) {
                    resources.put(string,string);
                }
            }
		}
		resources.put("cards/"+CardName.back.getImage(locale), "cards/"+CardName.back.getImage(locale));
		return resources.keySet();
	}

    @Override
    public Protobuf.Deck toPBDeck() {
        final Protobuf.Deck.Builder builder = Protobuf.Deck.newBuilder();
        // The class name is saved so that newDeck can recreate the shuffler by reflection.
        builder.setShuffler(fShuffler.getClass().getName());
        for (CardName card : fDeck) {
            builder.addDeckCard(card.toPBCardName());
        }
        for (CardName discarded : fDiscardPile) {
            builder.addDiscardedCard(discarded.toPBCardName());
        }
        builder.setFormat(fFormat);
        return builder.build();
    }
    @Override
    public boolean hasNext() {
        return fDeck.size() > 0;
    }
    @Override
    public CardName next() {
        // Throws NoSuchElementException on an empty deck; otherwise it removes and returns the
        // last card.
        if (fDeck.size() == 0) {
            throw new NoSuchElementException();
        }
        return fDeck.remove(fDeck.size()-1);
    }
    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
