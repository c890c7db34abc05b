/*
 * Holds one player's game state on top of the platform player. Hand, medals, side, ambush flag,
 * chip card and player setup live in a private mutable subclass of CorePlayerImpl, while position,
 * title, title nation, war treasure and the manual-ambush preference are plain fields. State
 * arrives from protobuf through initFromProtobuf and initFromPBPlayer, from another player through
 * copy and restore, or from a client game-state request through setFromClient. It leaves through
 * toPBMMPlayerInner, which buildPBPlayer calls with a flag that masks card names. The private
 * cards() and medals() helpers return the core player's live lists, so changes made through them
 * go straight into core state.
 */
package com.ralretia.mm;

import com.ralretia.game.AbstractPlayer;
import com.ralretia.game.GameClient;
import com.ralretia.game.Player;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.core.CorePlayerImpl;
import com.ralretia.mm.core.CoreScenario;
import com.ralretia.mm.factory.MMFactory;
import com.ralretia.mm.factory.MMFactoryImpl;
import com.ralretia.mm.medal.Medal;
import com.ralretia.mm.req.MMGameStateRequest;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MMPlayerImpl
extends AbstractPlayer
implements MMPlayer {
	
	public final static int DEFAULT_WAR_TREASURE = 50;
	
	/**
	 * Owns hand, medals, side, ambush flag, chip card and setup; reset() swaps in a fresh
	 * instance, so list references taken earlier from getCards() or getMedals() stop tracking this
	 * player after a reset.
	 */
	private MutableCorePlayerImpl fCorePlayer;
	
	private Protobuf.ScenarioPosition fPosition;
	private int fTitle;
	/**
	 * Stays US until a protobuf load, copy or setter replaces it.
	 */
	private PBMMSed.Nation fTitleNation= PBMMSed.Nation.US;
	/**
	 * Starts at 0 unless a copy, protobuf load or setter writes it.
	 */
	private int fWarTreasure;
	private boolean fManualAmbush;
	
	/*
	 * Parent constructor
	 */
	public MMPlayerImpl(Player player, GameClient c)
	{
		super(player);
		// Must exist before copy() runs, because copy writes hand, medals, side, ambush flag and
		// chip into the core player.
		fCorePlayer= new MutableCorePlayerImpl();
		// copy casts its argument to MMPlayerImpl, so passing any other Player type throws
		// ClassCastException.
		copy(player);
		setClient(c);
	}
	
	/*
	 * Parent constructor
	 */
	public MMPlayerImpl(String name, String passwordHash, GameClient c,
			boolean freelogin, int wwwid, float rankscore, String tz,
			int theme, int nbgamesplayed, int credits)
	{
		super(name, passwordHash, freelogin, wwwid, rankscore, tz, theme, nbgamesplayed,
				credits);
		fCorePlayer= new MutableCorePlayerImpl();
		setClient(c);
	}
	
	/*
	 * Parent constructor
	 */
	
	public MMPlayerImpl(int wwwid, float rankscore, int nbgamesplayed, String timeZone,
            int theme, int credits) {
		super(wwwid, rankscore, nbgamesplayed, timeZone, theme, credits);
		fCorePlayer= new MutableCorePlayerImpl();
	}
	
	public MMPlayerImpl(Player playerToCopy, String name, GameClient c, boolean inheritsFromPlayer)
	{
		super(playerToCopy);
		fCorePlayer= new MutableCorePlayerImpl();
		setClient(c);
		// fName is assigned after the optional copy, so the given name wins over anything the copy
		// sets.
		if (inheritsFromPlayer)
			copy(playerToCopy);
		fName = name;
	}
	
	public MMPlayerImpl(String name) {
		super(name);
		fCorePlayer= new MutableCorePlayerImpl();
	}
	
	public MMPlayerImpl(String name, final String passwordHash) {
		super(name, passwordHash);
		fCorePlayer= new MutableCorePlayerImpl();
	}

	public MMPlayerImpl() {
		fCorePlayer= new MutableCorePlayerImpl();
	}
	
	public MMPlayerImpl(final PBGame.Player pbGamePlayer) {
		fCorePlayer= new MutableCorePlayerImpl();
		// initFromPBPlayer already reads side, position, title, title nation, treasure and chip
		// from the extension; initFromProtobuf then sets those again and is the only step that
		// loads the ambush flag, medals and hand cards.
		initFromPBPlayer(pbGamePlayer);
		initFromProtobuf(pbGamePlayer.getExtension(PBMM.mmPlayer));
	}
	
	/**
	 * Builds a player from the game message alone, leaving every platform player field at its
	 * default.
	 */
	public static MMPlayer newForRobot(Protobuf.MMPlayer pbPlayer) {
		MMPlayerImpl result= new MMPlayerImpl();
		result.initFromProtobuf(pbPlayer);
		
		return result;
	}

	/**
	 * Only fields present in the message overwrite current state. Medals and cards are appended
	 * rather than replacing what is there, so this relies on a fresh core player, as in both
	 * callers shown. Medals for which the factory returns null are skipped.
	 */
	void initFromProtobuf(Protobuf.MMPlayer pbPlayer) {
		if(pbPlayer.hasSide()) {
			fCorePlayer.setSide(Side.fromPBSide(pbPlayer.getSide()));
		}
		if (pbPlayer.hasPosition())
			fPosition= pbPlayer.getPosition();
		if (pbPlayer.hasTitleId())
			fTitle= pbPlayer.getTitleId();
		if (pbPlayer.hasTitleNation())
			fTitleNation= pbPlayer.getTitleNation();
		if (pbPlayer.hasWarTreasure())
			fWarTreasure= pbPlayer.getWarTreasure();
		if (pbPlayer.hasAmbushActivated())
			fCorePlayer.setAmbushActivated(pbPlayer.getAmbushActivated());
		
		MMFactory medalFactory= MMFactoryImpl.getFactory();
		for (Protobuf.MMPlayer.PlayerMedal pbPlayerMedal : pbPlayer.getPlayerMedalList())
		{
			Medal medal= medalFactory.newPlayerMedal(pbPlayerMedal);
			if (medal != null)
				medals().add(medal);
		}
		
		for (PBMMSed.CardName pbCardName : pbPlayer.getCardList() )
		{
			cards().add(CardName.fromPBCardName(pbCardName));
		}		
		
		if (pbPlayer.hasRussianCommissarChip()) {
			fCorePlayer.setRussianCommissarChipCard(CardName.fromPBCardName(pbPlayer.getRussianCommissarChip()));
		}
	}

	/**
	 * Always writes the real card names, never backs.
	 */
	public Protobuf.MMPlayer toPBMMPlayer() {
		return toPBMMPlayerInner(false);
	}
	
	/**
	 * With hideInformations, every hand card is written as a back. The count stays, the contents
	 * are hidden. The chip card is also written as a back.
	 */
	private Protobuf.MMPlayer toPBMMPlayerInner(boolean hideInformations) {
		Protobuf.MMPlayer.Builder builder= Protobuf.MMPlayer.newBuilder();

		// Side and position are written only when set, while title, nation, treasure and ambush
		// are always written, so a receiver reading them unset gets 0, US, 0 or false.
		if (getSide()!= null)
			builder.setSide(getSide().toPBSide());
		if (this.getPosition()!= null)
			builder.setPosition(this.getPosition());
		builder.setTitleId(fTitle);
		builder.setTitleNation(fTitleNation);
		builder.setWarTreasure(fWarTreasure);
		builder.setAmbushActivated(isAmbushActivated());

		for (Medal mmMedal : medals())
		{
			Protobuf.MMPlayer.PlayerMedal pbMedal= mmMedal.toPBPlayerMedal();
			builder.addPlayerMedal(pbMedal);
		}
		
		for ( CardName c : cards() )
		{
			builder.addCard(hideInformations ? CardName.back.toPBCardName() : c.toPBCardName());
		}
		
		if (getRussianCommissarChipCard() != null) {
			builder.setRussianCommissarChip(hideInformations ? CardName.back.toPBCardName() : getRussianCommissarChipCard().toPBCardName());
		}
		
		return builder.build();
	}
	
	/**
	 * Attaches the game message as an extension of the platform player message and passes the same
	 * hide flag down.
	 */
	@Override
	protected void buildPBPlayer(final PBGame.Player.Builder gameBuilder, boolean hideInformations) {
		super.buildPBPlayer(gameBuilder, hideInformations);
		gameBuilder.setExtension(PBMM.mmPlayer, toPBMMPlayerInner(hideInformations));
	}
	
	/*
	 * Copy the state of another player
	 */
	@Override
	public void copy(Player other)
	{
		super.copy(other);
		// Lists are refilled element by element, so the two players never share a hand or medal
		// list. The manual-ambush flag and the player setup are not copied.
		MMPlayerImpl p = (MMPlayerImpl) other;
		cards().clear();
		cards().addAll(p.getCards());
		medals().clear();
		medals().addAll(p.getMedals());
		fCorePlayer.setSide(p.getSide());
		fPosition= p.fPosition;
		fTitle= p.fTitle;
		fTitleNation= p.fTitleNation;
		fWarTreasure= p.fWarTreasure;
		fCorePlayer.setAmbushActivated(p.isAmbushActivated());
		fCorePlayer.setRussianCommissarChipCard(p.getRussianCommissarChipCard());
	}
	
	public synchronized int nbCards() {
		return cards().size();
	}
	
	
    /**
     * Clears only the hand; a card on the commissar chip stays.
     */
    public void resetHand() {
    	cards().clear();
    }
	
	/**
	 * The side is looked up from the request by this player's ID and applied first, because setup
	 * and position are then fetched for that side. The request carries only a card count, so the
	 * hand is filled with placeholders; a count of 6 yields six CardName.back entries. The ambush
	 * flag is written straight to the core player, because setAmbushActivated would store false
	 * whenever the hand holds no ambush card, as with an all-back hand.
	 */
	public synchronized void setFromClient(final MMGameStateRequest gsr, final CoreScenario scenario) {
		Side mySide= gsr.getSide(getID());
		setSide(mySide);

		setPlayerSetup(scenario.getPlayerSetup(mySide));
		setPosition(gsr.getPosition(getSide()));
		
		medals().clear();
		medals().addAll(gsr.getMedals(getID(), scenario.getBoard()));

		cards().clear();
		cards().addAll(Collections.nCopies(gsr.getNbCards(getID()), CardName.back));
		
		fCorePlayer.setAmbushActivated(gsr.isAmbushActivated(getID()));
	}
	
	/**
	 * Replaces the hand by copying the given elements; later changes to the argument list do not
	 * reach this player.
	 */
	public synchronized void setCards(final List<CardName> cards) {
		cards().clear();
		cards().addAll(cards);
	}
	
	/*
	 * Reset player to state 0
	 */
	@Override
	public void reset()
	{
		// Only the core state is replaced; position, title, title nation, war treasure and the
		// manual-ambush flag keep their values.
		super.reset();
		fCorePlayer= new MutableCorePlayerImpl();
	}
	
	/*
	 * Restore player to a previous saved state
	 */
	@Override
	public void restore(Player player) {
		// Brings back hand, medals, side, war treasure and chip from the saved player; position,
		// title, title nation and the ambush flag are left as they are. The argument must
		// implement MMPlayer or the cast throws.
		super.restore(player);
		MMPlayer pl= (MMPlayer)player;
		cards().clear();
		cards().addAll(pl.getCards());
		medals().clear();
		medals().addAll(pl.getMedals());
		fCorePlayer.setSide(pl.getSide());
		fWarTreasure= pl.getWarTreasure();
		fCorePlayer.setRussianCommissarChipCard(pl.getRussianCommissarChipCard());
	}
	
	@Override
	public void restore(DataInput in) throws IOException {
	
		// Only platform state passes through the stream; none of this class's game state is read
		// here.
		super.restore(in);
	}

	@Override
	public void checkpoint(DataOutput out) throws IOException {
	
		// None of this class's game state is written to the stream.
		super.checkpoint(out);
	}
	
	/**
	 * Returns just the name, with none of the game state.
	 */
	public String playerToString() {
		StringBuffer buf= new StringBuffer();
		buf.append(fName);
		return buf.toString();
	}
	
	/**
	 * Produces the same text as toString.
	 */
	public String toFullString()
	{	
		StringBuffer buf= new StringBuffer();
		buf.append(super.toString());
		buf.append("{");
		buf.append(getSide());
		
		buf.append(",[");
		buf.append(getCards());
		buf.append("],[");
		buf.append(getMedals());
		
		buf.append("]}");
		return buf.toString();
	}
	
	@Override
	public String toString() {
		StringBuffer buf= new StringBuffer();
		buf.append(super.toString());
		
		buf.append("{");
		buf.append(getSide());
		
		buf.append(",[");
		buf.append(getCards());
		buf.append("],[");
		buf.append(getMedals());
		
		buf.append("]}");
		return buf.toString();
	}
	
	/*
	 * Get the side of the player
	 */
	public synchronized Side getSide()
	{
		return fCorePlayer.getSide();
	}
	
	/*
	 * Set the side of the player
	 */
	public synchronized void setSide(Side side)
	{
		fCorePlayer.setSide(side);
	}
	
	public synchronized boolean canPlay(final CardName playedCard) {
		return fCorePlayer.canPlay(playedCard);
	}
	
	public synchronized void add(final CardName c) {
		cards().add(c);
	}
	
	/**
	 * The position must lie between 0 and the hand size inclusive, or the list throws.
	 */
	public synchronized void insert(final CardName c, final int position) {
		cards().add(position, c);
	}
	
	public synchronized List<CardName> getCards()
	{
		return fCorePlayer.getCards();
	}
	
	public synchronized CardName getCard(final int playedCardIndex) {
		return cards().get(playedCardIndex);
	}
	
	/**
	 * Removes the card at that index and returns it; an index outside the hand throws.
	 */
	public synchronized CardName playCard(final int cardSelected) {
		return cards().remove(cardSelected);
	}
	
	/**
	 * Resolves the played card in three steps. If the chip holds this very card, nothing is
	 * removed and the chip keeps it. Otherwise the first identical card in the hand is removed.
	 * Failing that, one back placeholder is removed, which covers a hand built of backs, such as
	 * the one setFromClient makes. Cards are compared by identity.
	 */
	public void playCard(final CardName cardSelected) {
		boolean found= false;
		if (fCorePlayer.getRussianCommissarChipCard() != null && fCorePlayer.getRussianCommissarChipCard() == cardSelected) {
			found= true;
		}
		if (!found) {
			// do we have that card
			Iterator<CardName> iter= cards().iterator();
			while(iter.hasNext()) {
				CardName card= iter.next();
				if (card == cardSelected) {
					iter.remove();
					found= true;
					break;
				}
			}
		}
		if (!found) {
			// do we have a "back" card
			Iterator<CardName> iter= cards().iterator();
			while(iter.hasNext()) {
				CardName card= iter.next();
				if (card == CardName.back) {
					iter.remove();
					found= true;
					break;
				}
			}
		}
		// With assertions disabled, a card that matches nothing leaves all state unchanged.
		assert found;
	}
	
	public void addAll(final List<CardName> cards){
		cards().addAll(cards);
	}
	
	public boolean contains(final CardName card){
		return cards().contains(card);
	}
	
	/**
	 * Removes only the first equal card; duplicates remain.
	 */
	public void remove(final CardName c){
		cards().remove(c);
	}
	
	
	public void remove(final int i){
		cards().remove(i);
	}
	
	/**
	 * Returns -1 when the card is not in the hand.
	 */
	public int getCardIndex(final CardName card) {
		return getCards().indexOf(card);
	}
	
	/*
	 * Get the actual score of the player
	 */
	public synchronized int getScore()
	{
		return fCorePlayer.getScore();
	}
	
	public synchronized void addMedal(final Medal medal) {
		fCorePlayer.addMedal(medal);
	}

	public synchronized void removeMedal(final Medal medal) {
		fCorePlayer.removeMedal(medal);
	}
	
	public boolean hasMedal(final String uuid) {
		return fCorePlayer.hasMedal(uuid);
	}

	public synchronized List<Medal> getMedals()
	{
		return fCorePlayer.getMedals();		
	}
	
	@Override
	protected void initFromPBPlayer(final PBGame.Player pbPlayer)
	{
		super.initFromPBPlayer(pbPlayer);
		if(pbPlayer.getExtension(PBMM.mmPlayer).hasSide()) {
			setSide(Side.fromPBSide(pbPlayer.getExtension(PBMM.mmPlayer).getSide()));
		}
		if (pbPlayer.getExtension(PBMM.mmPlayer).hasPosition())
			setPosition(pbPlayer.getExtension(PBMM.mmPlayer).getPosition());
		if (pbPlayer.getExtension(PBMM.mmPlayer).hasTitleId())
			setTitle(pbPlayer.getExtension(PBMM.mmPlayer).getTitleId());
		if (pbPlayer.getExtension(PBMM.mmPlayer).hasTitleNation())
			setTitleNation(pbPlayer.getExtension(PBMM.mmPlayer).getTitleNation());
		// The treasure goes through the synchronized setter, like the other fields here go through
		// their setters.
		if (((Protobuf.MMPlayer) pbPlayer.getExtension(PBMM.mmPlayer)).hasWarTreasure())
			setWarTreasure(((Protobuf.MMPlayer) pbPlayer.getExtension(PBMM.mmPlayer)).getWarTreasure());
		if (pbPlayer.getExtension(PBMM.mmPlayer).hasRussianCommissarChip())
			setRussianCommissarChipCard(CardName.fromPBCardName(pbPlayer.getExtension(PBMM.mmPlayer).getRussianCommissarChip()));
	}

	/*
	 * getters and setters
	 */
	
	public Protobuf.ScenarioPosition getPosition() {
		return fPosition;
	}

	public void setPosition(Protobuf.ScenarioPosition position) {
		fPosition = position;
	}

	public int getTitle() {
		return fTitle;
	}

	public void setTitle(final int title) {
		fTitle = title;
	}

	public PBMMSed.Nation getTitleNation() {
		return fTitleNation;
	}

	public void setTitleNation(final PBMMSed.Nation titleNation) {
		fTitleNation = titleNation;
	}
	
	/**
	 * No lower bound: a treasure of 50 reduced by 60 becomes -10.
	 */
	public synchronized void decWarTreasure(final int dec) {
		fWarTreasure -= dec;
	}
	
	public synchronized int getWarTreasure() {
		return fWarTreasure;
	}

	public synchronized void incWarTreasure(final int inc) {
		fWarTreasure += inc;
	}
	
	public synchronized void setWarTreasure(final int warTresure) {
		fWarTreasure= warTresure;
	}

    public boolean isAmbushActivated() {
		return fCorePlayer.isAmbushActivated();
	}

	/**
	 * Stores true only when the hand holds CardName.ambush, so passing true with no ambush card in
	 * hand stores false.
	 */
	public void setAmbushActivated(final boolean ambushActivated) {
		fCorePlayer.setAmbushActivated(cards().contains(CardName.ambush) && ambushActivated);
	}
	
	/**
	 * Returns the core player's own list, not a copy.
	 */
	private List<CardName> cards() {
		return fCorePlayer.cards();
	}
	
	private List<Medal> medals() {
		return fCorePlayer.medals();
	}
	
	/**
	 * Counts medals whose unitKilledType() is null; of three medals where one has a non-null type,
	 * the result is 2.
	 */
	public int getMedalNb() {
		int nbrNonUnitMedals = 0;
		for (Medal medal: this.getMedals()) {
			if (medal.unitKilledType()==null) nbrNonUnitMedals++;
		}
		return nbrNonUnitMedals;
	}

	/**
	 * Gives the outer class setters and direct access to the protected lists and fields of
	 * CorePlayerImpl; its private members can be reached only from MMPlayerImpl.
	 */
	private static class MutableCorePlayerImpl
	extends CorePlayerImpl {
		
		private void setSide(final Side side) {
			fSide= side;
		}
		
		public void setPlayerSetup(MMPlayerSetup playerSetup) {
			this.playerSetup = playerSetup;
		}
		
		private void setAmbushActivated(final boolean ambushActivated) {
			fAmbushActivated= ambushActivated;
		}
		
		private List<CardName> cards() {
			return fCards;
		}
		
		private List<Medal> medals() {
			return fMedals;
		}
		
		private void setRussianCommissarChipCard(final CardName card) {
			fRussianCommissarChip= card;
		}
		
		/**
		 * Empties the chip and returns its card, throwing IllegalStateException if the chip holds
		 * nothing.
		 */
		private CardName playRussianCommissarChipCard() {
			if (fRussianCommissarChip == null) {
				throw new IllegalStateException("No card under Russian Commissar Chip");
			}

			CardName c= fRussianCommissarChip;
			fRussianCommissarChip= null;
			return c;
		}
		
		/**
		 * Throws if the chip is already occupied. Otherwise it moves the first hand card identical
		 * to the argument onto the chip; if the card is not in the hand, the hand and the chip
		 * both stay unchanged.
		 */
		private void moveHandCardToRussianCommissarChip(final CardName card) {
			if (fRussianCommissarChip != null) {
				throw new IllegalStateException("Russian Commissar Chip is already full");
			}
			Iterator<CardName> it= fCards.iterator();
			while (it.hasNext()) {
				CardName c= it.next();
				if (c == card) {
					it.remove();
					fRussianCommissarChip= card;
					break;
				}
			}
		}
	}
	
	public CardName playRussianCommissarChipCard() {
		return fCorePlayer.playRussianCommissarChipCard();
	}
	
	public void moveHandCardToRussianCommissarChip(final CardName card) {
		fCorePlayer.moveHandCardToRussianCommissarChip(card);
	}
	
	public CardName getRussianCommissarChipCard() {
		return fCorePlayer.getRussianCommissarChipCard();
	}
	
	private void setRussianCommissarChipCard(final CardName card) {
		fCorePlayer.setRussianCommissarChipCard(card);
	}

	public void setManualAmbush(boolean val) {
		fManualAmbush= val;
	}
	
	public boolean isManualAmbush() {
		return fManualAmbush;
	}
	
	/**
	 * The manual-ambush flag changes only when the game-specific preference extension is present;
	 * otherwise the earlier value is kept.
	 */
	@Override
	public void setPreferences(final PBGame.PlayerPreferences preferences)
	{
		super.setPreferences(preferences);
		if (preferences.hasExtension(PBMM.playerPreferences)) {
			setManualAmbush(preferences.getExtension(PBMM.playerPreferences).getManualAmbush());
		}
	}

	public void setPlayerSetup(final MMPlayerSetup playerSetup) {
		fCorePlayer.setPlayerSetup(playerSetup);
	}
}
