/*
 * Holds a scenario's board, victory condition, options, medal conditions and mine deck, and turns
 * them back into a protobuf Scenario. One constructor builds only the medal conditions from their
 * protobuf form through the factory and leaves board, victory condition and options for a subclass
 * to assign; the other takes every part directly. bindVictoryAndMedalConditions hooks the victory
 * condition and each medal condition into a rules listener. setupSecretServerInfo draws the mine
 * deck from the options before asking the board to prepare its own hidden state. Medal conditions
 * may be null, and reading, binding and serialization all allow for that.
 */
package com.ralretia.mm.core;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBMMSed.BoardPos;
import com.ralretia.game.pb.PBMMSed.MedalConditions;
import com.ralretia.game.pb.PBMMSed.MineDeckName;
import com.ralretia.game.pb.PBMMSed.ScenarioOptions;
import com.ralretia.game.pb.Protobuf.Scenario;
import com.ralretia.game.pb.Protobuf.Scenario.Builder;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.event.RulesListener;
import com.ralretia.mm.factory.MMFactory;
import com.ralretia.mm.factory.MMFactoryImpl;
import com.ralretia.mm.medal.MedalCondition;
import com.ralretia.mm.victory.VictoryCondition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Random;
import java.util.Set;

/**
 * Base implementation of the {@link CoreScenario} interface.
 */
public abstract class AbstractCoreScenario implements CoreScenario {
    protected CoreBoard fBoard;
    protected VictoryCondition fVictoryCondition;
    protected ScenarioOptions fOptions;
    private Deck<Integer> mineDeck;
    private Collection<MedalCondition> medalConditions;


    /**
     * A null protobuf message leaves medalConditions null rather than empty; fBoard,
     * fVictoryCondition and fOptions are not assigned here.
     */
    protected AbstractCoreScenario(MedalConditions pbMedalConditions) {
        if(pbMedalConditions != null) {
            medalConditions = new ArrayList<MedalCondition>();
            MMFactory medalFactory = MMFactoryImpl.getFactory();

            for(PBMMSed.MedalConditions.MedalCondition pbMedalCondition : pbMedalConditions.getMedalContitionList())
                medalConditions.add(medalFactory.newMedalCondition(pbMedalCondition));
        }
    }

    protected AbstractCoreScenario(CoreBoard board, VictoryCondition victoryCondition, ScenarioOptions options, Collection<MedalCondition> medalConditions) {
        this.medalConditions = medalConditions;
        fVictoryCondition = victoryCondition;
        fOptions = options;
        fBoard = board;
    }

    @Override
    public Collection<MedalCondition> getMedalConditions() {
        // A null collection gives an empty list; otherwise callers get a read-only view and cannot
        // add or remove conditions.
        return medalConditions != null ? Collections.unmodifiableCollection(medalConditions) : Collections.<MedalCondition>emptyList();
    }

    public CoreBoard getBoard() {
        return fBoard;
    }

    @Override
    public VictoryCondition getVictoryCondition() {
        return fVictoryCondition;
    }

    /**
     * fVictoryCondition is dereferenced without a check, so it must be assigned before this is
     * called; medal conditions are bound only when present.
     */
    public void bindVictoryAndMedalConditions(RulesListener listener) {
        fVictoryCondition.setup(listener);

        if(medalConditions != null)
            for(MedalCondition medalCondition : medalConditions)
                medalCondition.bindToRulesListener(listener);
    }
    
    public ScenarioOptions options() {
        return fOptions;
    }

    public Side getRussianCommissarSide() {
        // Returns null when the options carry no commissar rule.
        return fOptions.hasRussianCommissarRule() ? Side.fromPBSide(fOptions.getRussianCommissarRule()) : null;
    }

    /**
     * @return Returns the set of board coordinates of hills that have the same identification name as 317.  If none, an empty set is returned.
     */
    public Set<BoardCoord> hill317() {
        // Each protobuf position is converted, and duplicates collapse into one set entry; no
        // positions give an empty set.
        Set<BoardCoord>    result = EnumSet.noneOf(BoardCoord.class);
        
        for ( BoardPos pbPos : fOptions.getHill317List() )
            result.add(BoardCoord.fromPBBoardPos(pbPos));
        
        return Collections.unmodifiableSet(result);
    }

    public Deck<Integer> getMineDeck() {
        return mineDeck;
    }

    @Override
    public void setupSecretServerInfo(Random random) {
        // No deck is drawn when the options name none, so getMineDeck then keeps its earlier
        // value, which is null if no deck was ever drawn.
        assert random != null;

        if(options().hasMineDeckName()) {
            MineDeckName pbMineDeckName = options().getMineDeckName();
            MinePack minePack = MinePack.fromPBMineDeckName(pbMineDeckName);

            mineDeck = minePack.makeDeck(random);
        }

        // Runs after the deck is drawn, so a board that reads getMineDeck through this scenario
        // sees the new deck.
        getBoard().setupSecretServerInfo(this);
    }

    @Override    
    public Scenario toPBScenarioWithoutText() {
        return toPBScenarioInner(false);
    }

    @Override
    public Scenario toPBScenario() {
        return toPBScenarioInner(true);
    }

    /**
     * serializeText is not read here, so toPBScenario and toPBScenarioWithoutText build the same
     * message unless a subclass overrides this.
     */
    protected Scenario toPBScenarioInner(boolean serializeText) {
        Builder builder = Scenario.newBuilder();

        builder.setBoard(fBoard.toPBBoard());
        builder.setVictoryCondition(fVictoryCondition.toPBVictoryCondition());
        builder.setOptions(fOptions);

        // A null collection leaves the medal field out, while an empty collection writes an empty
        // MedalConditions message, so the two cases stay distinct.
        if(medalConditions != null) {
            MedalConditions.Builder medalsBuilder = MedalConditions.newBuilder();

            for(MedalCondition medalCondition : medalConditions)
                medalsBuilder.addMedalContition(medalCondition.toPBMedalCondition());

            builder.setMedalContitions(medalsBuilder);
        }

        return builder.build();
    }
}
