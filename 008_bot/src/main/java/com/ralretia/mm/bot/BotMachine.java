/*
 * Builds a self-contained rules machine for the bot to simulate play. From a scenario, a current
 * side, two players and a card context it makes its own scenario and player objects through their
 * factories, a game context holding them, and a BotRules engine wired to that context. The
 * accessors then expose that context and engine.
 */
package com.ralretia.mm.bot;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.MMGameContextImpl;
import com.ralretia.mm.MMRulesEngineImpl;
import com.ralretia.mm.Scenario;
import com.ralretia.mm.Side;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.core.CoreAction;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.core.CorePlayerImpl;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.CoreScenario;
import com.ralretia.mm.machine.AbstractCoreMachine;

public class BotMachine extends AbstractCoreMachine {
    private final MMGameContext fGameContext;
    private final CoreRules fRulesEngine;

    /**
     * Takes scenario, side, players and card context from a live context; botCallback is handed to
     * BotRules.
     */
    public static BotMachine newCopy(MMGameContext gameContext, CoreAction.RulesAction botCallback) {
        return new BotMachine(gameContext.getScenario(), gameContext.getCurrentSide(), gameContext.getPlayer(Side.AXIS), gameContext.getPlayer(Side.ALLIES),
                gameContext.pbCardContext(), botCallback);
    }

    private BotMachine(CoreScenario scenario, Side currentSide, CorePlayer axisPlayer, CorePlayer alliesPlayer,
            Protobuf.CardContext pbCardContext, CoreAction.RulesAction botCallback) {
        CoreScenario scenarioCopy= BotScenario.newScenario(scenario);
        CorePlayer axisPlayerCopy= CorePlayerImpl.newPlayer(axisPlayer);
        CorePlayer alliesPlayerCopy= CorePlayerImpl.newPlayer(alliesPlayer);

        // The card context is passed on as given, while scenario and players are the objects built
        // just above.
        fGameContext = MMGameContextImpl.newGameContext(currentSide, axisPlayerCopy, alliesPlayerCopy, pbCardContext, scenarioCopy);

        MMRulesEngineImpl rulesEngine= new BotRules(botCallback);
        // Both following steps receive this engine, so it is tied to the context before the
        // scenario binds its victory and medal conditions and the board initializes.
        rulesEngine.setGameContext(fGameContext);

        fGameContext.getScenario().bindVictoryAndMedalConditions(rulesEngine);
        fGameContext.getBoard().initialize(rulesEngine, null);

        fRulesEngine= rulesEngine;
    }

    /**
     * Same setup with no bot callback; BotRules receives null.
     */
    public static BotMachine newWithParams(Scenario scenario, Side currentSide, CorePlayer axisPlayer, CorePlayer alliesPlayer,
            Protobuf.CardContext pbCardContext) {
        return new BotMachine(scenario, currentSide, axisPlayer, alliesPlayer, pbCardContext, null);
    }

    public CoreRules rules() {
        return fRulesEngine;
    }

    public MMGameContext gameContext() {
        return fGameContext;
    }

    public CorePlayer getPlayer(Side side) {
        return fGameContext.getPlayer(side);
    }

    public int getCurrentNbrCards() {
        return fGameContext.getCurrentNbrCards();
    }

    public CoreScenario getScenario() {
        return fGameContext.getScenario();
    }

    /**
     * Has an effect only when the context is an MMGameContextImpl; otherwise the card name is
     * ignored.
     */
    public void setCardName(CardName cardName) {
        if (fGameContext instanceof MMGameContextImpl) {
            ((MMGameContextImpl) fGameContext).setCardName(cardName);
        }
    }
}
