/*
 * Holds a snapshot of a game as seen by one player, sent to that player and decoded on the
 * receiving side. The static factories build it from live objects: the encodable players, the turn
 * order, the receiving player's own hand, the scenario, the phase, and the optional card, attack
 * and table data. prepare then stores it as the gameStateRequest extension. The Request
 * constructor, reached through Factory, rebuilds it from a received message, and the getters turn
 * the stored protobuf back into domain values such as Side, CardName, Medal and ScenarioImpl.
 * Per-player queries share getEncodedPlayer, so they need an id present in the encoded player
 * list.
 */
package com.ralretia.mm.req;

import com.ralretia.game.Player;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMPlayer;
import com.ralretia.mm.MMPlayerImpl;
import com.ralretia.mm.RoundPhase;
import com.ralretia.mm.Scenario;
import com.ralretia.mm.ScenarioImpl;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardSection;
import com.ralretia.mm.factory.MMFactoryImpl;
import com.ralretia.mm.medal.Medal;
import com.ralretia.mm.medal.MedalItem;
import com.ralretia.mm.tags.TagItem;
import com.ralretia.mm.unit.UnitName;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class MMGameStateRequest extends GameRequest
{ 
    private final PBMMRequest.GameStateRequest fGameStateRequest;  
    
    /**
     * Builds a state without a table id: -1 is passed through, and the constructor leaves the
     * tableId field unset for that value.
     */
    public static GameRequest newGameRequest(  MMPlayer player,
                                               MMPlayer firstp,
                                               List<? extends Player> players,
                                               int currentPlayerID,
                                               int[] orderedIDs,
                                               final Scenario scenario,
                                               RoundPhase phase,
                                               Protobuf.CardContext cardContext,
                                               CardName lastPlayedCard,
                                               Protobuf.ClientGameState clientState,
                                               Protobuf.AttackContext attackContext)
    {
        return new MMGameStateRequest(player,firstp, players, currentPlayerID, orderedIDs,scenario,phase,cardContext,lastPlayedCard, clientState,-1, attackContext);
    }
    
    /**
     * Same as newGameRequest but records tableId, which the receiver reads with getGameID. Passing
     * -1 here has the same effect as newGameRequest.
     */
    public static GameRequest newGameRequestWithTableId(long tableId, 
                                                        MMPlayer player, 
                                                        MMPlayer firstp, 
                                                        List<? extends Player> players, 
                                                        int currentPlayerID,
                                                        int[] orderedIDs, 
                                                        final Scenario scenario,
                                                        RoundPhase phase,
                                                        Protobuf.CardContext cardContext,
                                                        CardName lastPlayedCard,
                                                        Protobuf.ClientGameState clientState,
                                                        Protobuf.AttackContext attackContext)
        
    {
        return new MMGameStateRequest(player,firstp, players, currentPlayerID, orderedIDs,scenario, phase,cardContext,lastPlayedCard, clientState,tableId, attackContext);
    }
    
    private void prepare()
    {
        PBRequest.Message.Builder b = createMessageBuilder();
        setBuilder(b.setExtension(PBMMRequest.GameStateRequest.gameStateRequest, fGameStateRequest));
    }

    /**
     * Receiving side: the payload comes from the gameStateRequest extension, and prepare is not
     * called.
     */
    public MMGameStateRequest(Request proto)
    {
        fGameStateRequest = initialize(proto, PBMMRequest.GameStateRequest.gameStateRequest);   
    }
    
    private MMGameStateRequest( MMPlayer player, 
                                MMPlayer firstp, 
                                List<? extends Player> players, 
                                int currentPlayerID,
                                int[] orderedIDs, 
                                final Scenario scenario,
                                RoundPhase phase,
                                Protobuf.CardContext cardContext,
                                CardName lastPlayedCard,
                                Protobuf.ClientGameState clientState,                                
                                long tableId,
                                Protobuf.AttackContext attackContext)
    {    
        // Only MMPlayerImpl instances are encoded, each through toPBPlayer(true). Other entries of
        // players are left out, so later lookups by their id find nothing.
        List<PBGame.Player> playerData = new ArrayList<PBGame.Player>();
        for (int i = 0; i < players.size(); i++) {
            MMPlayer p = (MMPlayer)players.get(i);
            if (p instanceof MMPlayerImpl) {
                playerData.add(((MMPlayerImpl) p).toPBPlayer(true));
            }
        }
        
        List<Integer> oIDs = new ArrayList<Integer>();
        for (int id : orderedIDs) {
            oIDs.add(id);
        }

        // Card names are taken only from player, the receiver. For other players the receiver gets
        // just the card count, read by getNbCards.
        List<PBMMSed.CardName> cards = new ArrayList<PBMMSed.CardName>();
        for (CardName c : player.getCards()) {
            cards.add(c.toPBCardName());
        }

        PBMMRequest.GameStateRequest.Builder builder = PBMMRequest.GameStateRequest.newBuilder()
                                                     .setFirstPlayerID(firstp.getID())
                                                     .setPlayerID(player.getID())
                                                     .setPhase(phase != null ? phase.name() : "")
                                                     .setClientState(clientState)
                                                     .setCurrentPlayerID(currentPlayerID)
                                                     .addAllCardName(cards)
                                                     .addAllOrderedIDs(oIDs)
                                                     .addAllPlayers(playerData)
                                                     .setScenario(scenario.toPBScenarioWithoutText());
        
        // The optional contexts are set only when non-null, so the has-checks in the getters can
        // tell an absent value from a present one.
        if (attackContext != null) {
            builder.setAttackContext(attackContext);
        }

        if (cardContext != null) {
            builder.setCardContext(cardContext);
        }
        
        if (lastPlayedCard != null) {
            builder.setLastPlayedCardName(lastPlayedCard.toPBCardName());
        }

        // -1 marks no table; any other value, including 0, is stored.
        if (tableId != -1) {
            builder.setTableId(tableId);
        }
      
        fGameStateRequest = builder.build();

        // prepare reads fGameStateRequest, so it must run after the build above.
        prepare();
        
        
    }
    
    public List<Integer> getOrderedIDs()
    {
        return fGameStateRequest.getOrderedIDsList();
    }

    public int getCurrentPlayerID()
    {
        return fGameStateRequest.getCurrentPlayerID();
    }
    
    public int getFirstPlayerID()
    {
        return fGameStateRequest.getFirstPlayerID();
    }
    
    public int getPlayerID() {
        return fGameStateRequest.getPlayerID();
    }
    
    /**
     * Scans the encoded players linearly and returns the first one with a matching id, or null
     * when none matches. The callers below dereference the result directly, so the id must be in
     * the list.
     */
    private PBGame.Player getEncodedPlayer(int id)
    {   
        PBGame.Player result = null;
        for(PBGame.Player pbPlayer : fGameStateRequest.getPlayersList()) {
            if (pbPlayer.getId() == id) {
                result = pbPlayer;
                break;
            }
        }
        return result;
    }
    
    public Side getSide(int id) {       
        return Side.fromPBSide(getEncodedPlayer(id).getExtension(PBMM.mmPlayer).getSide());     
    }
    
    /**
     * Looks up the scenario's player setup for the given side; if no setup matches, TOP is
     * returned as the default.
     */
    public Protobuf.ScenarioPosition getPosition(Side side) {
    	for (Protobuf.Scenario.PlayerSetup ps : fGameStateRequest.getScenario().getPlayerSetupList()) {
    		if (Side.fromPBSide(ps.getSide()) == side) {
    			return ps.getPosition();
    		}
    	}
    	return Protobuf.ScenarioPosition.TOP;
    }
    
    public int getNbCards(int id)
    {
        return getEncodedPlayer(id).getExtension(PBMM.mmPlayer).getCardCount();
    }
    
    public boolean isAmbushActivated(int id)
    {
        return getEncodedPlayer(id).getExtension(PBMM.mmPlayer).getAmbushActivated();
    }
    
    /**
     * Rebuilds a player's medals against the live board. An entry holding a tag is matched to an
     * object on the board. An entry holding a unit becomes a new unit converted to a medal.
     * Entries with neither are skipped.
     */
    public List<Medal> getMedals(int id, final CoreBoard board)
    {
        PBGame.Player pbPlayer = getEncodedPlayer(id);        
        Protobuf.MMPlayer playerExtension = pbPlayer.getExtension(PBMM.mmPlayer);
        
        
        List<Medal> result = new ArrayList<Medal>(playerExtension.getPlayerMedalCount());   
        
        for(Protobuf.MMPlayer.PlayerMedal pbPlayerMedal : playerExtension.getPlayerMedalList()) {
            if (pbPlayerMedal.hasMedal()) {
                final Protobuf.Tag pbMedal = pbPlayerMedal.getMedal();
                try {
                    // Iterables.find searches the tag's group positions for one where the board
                    // holds a medal for the tag's side (or else a mine that is a Medal) with the
                    // same UUID as the encoded board item. It throws NoSuchElementException when
                    // no position matches, including when the group is empty.
                    PBMMSed.BoardPos position = Iterables.find(pbPlayerMedal.getMedal().getGroupList(), new Predicate<PBMMSed.BoardPos>() {

                        @Override
                        public boolean apply(PBMMSed.BoardPos input) {
                            
                            MedalItem medalItem = board.getMedal(BoardCoord.fromPBBoardPos(input), Side.fromPBSide(pbMedal.getSide()));
                            Medal m = medalItem != null ? medalItem.asMedal() : null;
                            if (m == null) {
                                TagItem mine = board.getMine(BoardCoord.fromPBBoardPos(input));
                                if (mine instanceof Medal) {
                                    m = (Medal)mine;
                                }
                            }

                            return m != null && pbMedal.getBoardItem().getUUID().equals(((MedalItem) m).getUUID());
                        }
                    });

                    // Repeats the lookup at the found position, again preferring the side's medal
                    // over the mine, to get the object that is added.
                    MedalItem found = board.getMedal(BoardCoord.fromPBBoardPos(position), Side.fromPBSide(pbMedal.getSide()));
                    Medal medal = found != null ? found.asMedal() : null;
                    result.add(medal != null ? medal : (Medal) board.getMine(BoardCoord.fromPBBoardPos(position)));
                    
                } catch (NoSuchElementException nse) {
                    // The tag was not found on the board: a new tag is built from the encoded data
                    // and kept only if it is a Medal.
                    TagItem tag = MMFactoryImpl.getFactory().newTag(pbMedal);
                    if (tag instanceof Medal) {
                        result.add((Medal)tag);
                    }
                }
            } else if (pbPlayerMedal.hasUnit()) {
                // Unit entries are recreated from the encoded unit through UnitName.newUnit with
                // null as the second argument, then converted with asMedal.
                result.add(UnitName.newUnit(pbPlayerMedal.getUnit(), null).asMedal());
            }
        }
        return result;
    }
    
    public List<CardName> getCards()
    {
        List<CardName> cards = new ArrayList<CardName>();
        for(PBMMSed.CardName pbCardName : fGameStateRequest.getCardNameList()) {
            cards.add(CardName.fromPBCardName(pbCardName));
        }
        return cards;
    }
    
    public static class Factory implements RequestBuilder
    {
        @Override
        public Request makeRequest(Request proto)
        {
            return new MMGameStateRequest(proto);
        }
    }

    public ScenarioImpl newScenario()
    {
        return (ScenarioImpl) ScenarioImpl.newScenario(fGameStateRequest.getScenario());
    }

    /**
     * Inverse of the phase encoding: an empty string gives null. Any other text must be the name
     * of a RoundPhase constant, or valueOf throws IllegalArgumentException.
     */
    public RoundPhase getPhase()
    {
        return fGameStateRequest.getPhase().length() > 0 ? RoundPhase.valueOf(fGameStateRequest.getPhase()) : null;
    }

    /**
     * Returns the card of the current card context, or null when there is no context or it holds
     * no card. getLastPlayedCard reads the separate lastPlayedCardName field instead.
     */
    public CardName getPlayedCard()
    {
        CardName result = null;
        if (fGameStateRequest.hasCardContext() && fGameStateRequest.getCardContext().hasCard()) {
            result = CardName.fromPBCardName(fGameStateRequest.getCardContext().getCard());
        }
        return result;  
    }
    
    public CardName getLastPlayedCard() {
        CardName result = null;
        if (fGameStateRequest.hasLastPlayedCardName()) {
            result = CardName.fromPBCardName(fGameStateRequest.getLastPlayedCardName());
        }
        return result;  
    }

    public Protobuf.ClientGameState getClientState()
    {
        return fGameStateRequest.getClientState();
    }

    /**
     * Returns the tableId field; when the state was built through newGameRequest, this field is
     * unset and the protobuf default comes back.
     */
    public long getGameID()
    {
        return fGameStateRequest.getTableId();
    }
    
    public Protobuf.AttackContext getAttackContext() {
        return fGameStateRequest.hasAttackContext() ? fGameStateRequest.getAttackContext() : null;
    }
    
    public Protobuf.CardContext getCardContext() {
        
        return fGameStateRequest.hasCardContext() ? fGameStateRequest.getCardContext() : null;
    }
    
    /**
     * The counter-attack operand card and section both live in the card context. Each is null when
     * the context or that field is missing.
     */
    public CardName getCounterAttackCard()
    {
        CardName result = null;
        if (fGameStateRequest.hasCardContext() && fGameStateRequest.getCardContext().hasCounterAttackOperandCard()) {
            result = CardName.fromPBCardName(fGameStateRequest.getCardContext().getCounterAttackOperandCard());
        }
        return result;
    }
    
    public BoardSection getCounterAttackSection()
    {
        BoardSection result = null;
        if (fGameStateRequest.hasCardContext() && fGameStateRequest.getCardContext().hasCounterAttackOperandSection()) {
            result = BoardSection.fromPBBoardSection(fGameStateRequest.getCardContext().getCounterAttackOperandSection());
        }
        return result;
    }
}
