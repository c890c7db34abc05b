package com.ralretia.mm.server;

import com.ralretia.game.Broadcaster;
import com.ralretia.game.GameClient;
import com.ralretia.game.Player;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.game.pb.PBSed;
import com.ralretia.game.pb.PBStat;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.game.server.CoreTable;
import com.ralretia.game.server.WinnerAnnouncement;
import com.ralretia.mm.ExhaustedException;
import com.ralretia.mm.MMDeck;
import com.ralretia.mm.MMDeckImpl;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.MMGameContextImpl;
import com.ralretia.mm.MMPlayer;
import com.ralretia.mm.MMPlayerImpl;
import com.ralretia.mm.MMPlayerSetup;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.MMRulesEngineImpl;
import com.ralretia.mm.RoundPhase;
import com.ralretia.mm.Scenario;
import com.ralretia.mm.ScenarioImpl;
import com.ralretia.mm.ScenarioLoaderEngineImpl;
import com.ralretia.mm.SedFormat;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.cards.MMServerCard;
import com.ralretia.mm.coord.BoardSection;
import com.ralretia.mm.machine.MMMachine;
import com.ralretia.mm.machine.MMMachineImpl;
import com.ralretia.mm.medal.Medal;
import com.ralretia.mm.req.MMGameStateRequest;
import com.ralretia.mm.req.MMGetNewCardsRequest;
import com.ralretia.mm.req.MMPlayCardActionRequest;
import com.ralretia.mm.req.MMYourTurnRequest;
import com.ralretia.mm.unit.Unit;
import com.ralretia.ranking.GameStatistics;
import com.ralretia.req.GameRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The game of a table: the scenario, the deck, the players' hands and medals, the rules engine and
 * the turn (who plays, in which phase, with which card). The requests of the players are handled
 * by an MMServerRequestDispatcher; the table calls it under its own lock.
 */
public class MMCoreTable extends CoreTable {

	private static final Logger log = LoggerFactory.getLogger(MMCoreTable.class);

	private final MMServerRequestDispatcher fDispatcher = new MMServerRequestDispatcher(this);
	/** Requests the cards queue while a request is handled, handled right after it */
	private final LinkedList<GameRequest> fQueue = new LinkedList<GameRequest>();

	private MMTable fTable;
	private WinnerAnnouncement fAnnouncer;

	private PBGame.GameData fGameData;
	private PBSed.SedScenario fSedScenario;
	private Scenario fScenario;
	private MMDeck fDeck;
	private MMMachine fMachine;
	/** Actions played before the game was resumed from a checkpoint */
	private List<PBMMSed.Action> fPastActions = Collections.emptyList();

	private RoundPhase fPhase = RoundPhase.NONE;
	private MMServerCard fPlayedCard;
	private CardName fPlayedCardName;
	private CardName fLastPlayedCard;
	private CardName fCounterAttackOperandCard;
	private BoardSection fCounterAttackOperandSection;
	/** The section of the played card, taken where its units were ordered (they may move out of it) */
	private BoardSection fPlayedCardSection;
	private int fTurnIndex;
	/** The two cards a recon player chooses from at the end of the turn */
	private List<CardName> fCardsToChoose;
	/** What the game gave since it started (or resumed), for the end of the match */
	private MMGameStatistics fStatistics;

	public MMCoreTable() {
		setStateMachine(new MMStateMachine());
	}

	/**
	 * The table broadcasts the requests, stores the checkpoints and announces the winner.
	 */
	void setTable(MMTable table) {
		fTable = table;
		setBroadcaster(table);
		setCheckpointer(table);
		fAnnouncer = table;
	}

	MMTable getTable() {
		return fTable;
	}

	// ---------------------------------------------------------------------------------------
	// Start and resume
	// ---------------------------------------------------------------------------------------

	/**
	 * Loads the scenario of the game data and sets the game up: secret server information, rules
	 * engine, board, victory and medal conditions, the shuffled deck (the expert deck the options
	 * name, else the scenario's) and the hands dealt to the players, who already hold their sides.
	 * False when the scenario cannot be loaded.
	 */
	boolean setupGame(PBGame.GameData gameData) {
		PBMM.MMGameData data = gameData.getExtension(PBMM.MMGameData.mmGameData);
		int scenarioId = data.getScenario();
		PBSed.SedScenario sedScenario;
		try {
			sedScenario = ScenarioLoaderEngineImpl.newScenarioLoaderEngine().loadPBScenario(scenarioId);
		} catch (RuntimeException e) {
			log.error("scenario " + scenarioId + " does not load", e);
			return false;
		}
		if (sedScenario == null) {
			return false;
		}
		fGameData = gameData;
		fSedScenario = sedScenario;
		fScenario = SedFormat.importScenario(sedScenario);
		Random random = getRandom();
		fScenario.setupSecretServerInfo(random);
		for (Player p : getPlayers()) {
			MMPlayer player = (MMPlayer) p;
			MMPlayerSetup setup = fScenario.getPlayerSetup(player.getSide());
			player.setPlayerSetup(setup);
			player.setPosition(setup.getPosition());
		}
		initMachine(fScenario.firstSide(), Protobuf.CardContext.getDefaultInstance());
		fScenario.getBoard().initialize(rules(), random);
		fScenario.bindVictoryAndMedalConditions(rules());

		Protobuf.GameOptions options = data.getOptions();
		fDeck = MMDeckImpl.newDeck(options.getExpertModeDeck().hasDeckFormat() ? options.getExpertModeDeck()
				.getDeckFormat() : fScenario.deckFormat());
		fDeck.shuffle(random);
		for (Player p : getPlayers()) {
			MMPlayer player = (MMPlayer) p;
			for (int i = 0; i < fScenario.getNbrCards(player.getSide()) && fDeck.hasNext(); i++) {
				CardName card = fDeck.next();
				player.add(card);
				rules().actions().receiveCard(card, player.getSide());
			}
		}
		return true;
	}

	private void initMachine(Side currentSide, Protobuf.CardContext cardContext) {
		MMGameContext context = MMGameContextImpl.newGameContext(currentSide, getPlayer(Side.AXIS),
				getPlayer(Side.ALLIES), cardContext, fScenario);
		fMachine = MMMachineImpl.newMachine(context, fMachine != null ? fMachine.rulesEngine() : MMRulesEngineImpl.newMMRulesEngine());
	}

	/**
	 * Every player receives the state of the game, then the first side starts its turn.
	 */
	void startGame() {
		fStatistics = new MMGameStatistics();
		rules().addAttackEventListener(fStatistics);
		for (GameClient c : getClients()) {
			broadcaster.anycast(c, newGameStateRequest((MMPlayer) c.getPlayer(), Protobuf.ClientGameState.PLAY_STATE));
		}
		sendLurkersState();
		startTurn(fScenario.firstSide());
	}

	/**
	 * A resurrected table's player takes back the side, hand and medals the checkpoint holds for
	 * it (matched by website id).
	 */
	void restorePlayer(MMPlayer player, MMCheckpoint checkpoint) {
		for (PBGame.Player pbPlayer : checkpoint.getPlayers()) {
			if (pbPlayer.getWWWId() == player.getWebsiteID()) {
				MMPlayer saved = new MMPlayerImpl(pbPlayer);
				player.setSide(saved.getSide());
				player.addAll(saved.getCards());
				for (Medal medal : saved.getMedals()) {
					player.addMedal(medal);
				}
				player.setAmbushActivated(saved.isAmbushActivated());
			}
		}
	}

	/**
	 * Rebuilds the game of the checkpoint, once its players are back at the table: the scenario as
	 * it stood, the deck, the turn. Every player receives the state, then the turn goes on.
	 */
	void resume(MMCheckpoint checkpoint) {
		fGameData = checkpoint.getGameData();
		fSedScenario = ScenarioLoaderEngineImpl.newScenarioLoaderEngine().loadPBScenario(
				fTable.getMMGameData().getScenario());
		fScenario = ScenarioImpl.newScenario(checkpoint.getScenario());
		Random random = getRandom();
		fScenario.setupSecretServerInfo(random);
		MMPlayer current = null;
		for (Player p : getPlayers()) {
			MMPlayer player = (MMPlayer) p;
			MMPlayerSetup setup = fScenario.getPlayerSetup(player.getSide());
			player.setPlayerSetup(setup);
			player.setPosition(setup.getPosition());
			if (player.getWebsiteID() == checkpoint.getTurn().getPlayerId()) {
				current = player;
			}
		}
		initMachine(current.getSide(), Protobuf.CardContext.getDefaultInstance());
		fScenario.getBoard().initialize(rules(), random);
		fScenario.bindVictoryAndMedalConditions(rules());
		fDeck = MMDeckImpl.newDeck(checkpoint.getDeck());

		PBRequest.YourTurnRequest turn = checkpoint.getTurn();
		fCounterAttackOperandCard = turn.hasExtension(PBMMRequest.MMYourTurnRequest.counterAttackOperandCard) ? CardName
				.fromPBCardName(turn.getExtension(PBMMRequest.MMYourTurnRequest.counterAttackOperandCard)) : null;
		fCounterAttackOperandSection = turn.hasExtension(PBMMRequest.MMYourTurnRequest.counterAttackInfantryAssaultSection) ? BoardSection
				.fromPBBoardSection(turn.getExtension(PBMMRequest.MMYourTurnRequest.counterAttackInfantryAssaultSection)) : null;
		fPastActions = checkpoint.getActions();
		for (PBMMSed.Action action : fPastActions) {
			if (action.hasPlayCard()) {
				fLastPlayedCard = CardName.fromPBCardName(action.getPlayCard().getCard());
			}
			if (action.hasNewTurn()) {
				fTurnIndex++;
			}
		}
		fPhase = RoundPhase.PLAY_CARD;
		fStatistics = new MMGameStatistics();
		rules().addAttackEventListener(fStatistics);

		for (GameClient c : getClients()) {
			MMPlayer player = (MMPlayer) c.getPlayer();
			broadcaster.anycast(c, newGameStateRequest(player, clientState(player)));
		}
		sendLurkersState();
		fTable.resetActivity();
		broadcaster.broadcastAll(MMYourTurnRequest.newRequest(current, fCounterAttackOperandCard, fCounterAttackOperandSection));
	}

	// ---------------------------------------------------------------------------------------
	// Turns
	// ---------------------------------------------------------------------------------------

	/**
	 * The side starts a turn: its units are fresh, the start of turn events run, the game is
	 * checkpointed and everyone learns whose turn it is.
	 */
	void startTurn(Side side) {
		fMachine.setCurrentSide(side);
		fTurnIndex++;
		fPhase = RoundPhase.PLAY_CARD;
		fPlayedCard = null;
		fPlayedCardName = null;
		rules().unoverload(board());
		for (Unit unit : board().getUnits()) {
			if (unit != null) {
				unit.newTurn();
			}
		}
		rules().actions().newTurn(side, fTurnIndex, fCounterAttackOperandCard, fCounterAttackOperandSection);
		rules().fireStartTurn();
		if (checkVictory()) {
			return;
		}
		checkpoint();
		fTable.resetActivity();
		broadcaster.broadcastAll(MMYourTurnRequest.newRequest(getPlayer(side), fCounterAttackOperandCard, fCounterAttackOperandSection));
	}

	/**
	 * The current player plays a card from the hand; the activation begins.
	 */
	boolean playCard(MMPlayer player, CardName card) {
		MMServerCard playedCard = (MMServerCard) card.newCard(fCounterAttackOperandCard, fCounterAttackOperandSection,
				board().getBoardPosition(player.getSide()));
		if (playedCard == null) {
			return false;
		}
		player.playCard(card);
		fDeck.discard(card);
		fPlayedCard = playedCard;
		fPlayedCardName = card;
		fMachine.setCardName(card);
		rules().actions().playCard(card, false);
		fPhase = RoundPhase.ACTIVATION;
		broadcaster.broadcastAll(MMPlayCardActionRequest.newPlayCardFromServer(card));
		rules().firePlayedCard(card);
		fPlayedCard.registerEvent(rules());
		fPlayedCard.actionPlayCard(context(), broadcaster, getRandom(), rules());
		return true;
	}

	/**
	 * The activated units are final: the card acts on them and overloads them, the moves begin.
	 */
	void commitActivation() {
		fPlayedCard.actionPreActivation(context(), broadcaster, getRandom(), rules());
		fPlayedCard.actionActivation(context(), broadcaster, rules());
		rules().overloadActivated(board(),
				fPlayedCardName == CardName.counter_attack ? fCounterAttackOperandCard : fPlayedCardName);
		rules().actions().commitActivate();
		fPlayedCardSection = fPlayedCard.getCounterAttackSection(board(), fMachine.getCurrentSide());
		fPhase = RoundPhase.MOVE;
	}

	/**
	 * The moves are over, the battles begin; units behind enemy lines get their movement back for
	 * the move after their battle.
	 */
	void commitMove() {
		for (Unit unit : board().getActivatedUnits()) {
			if (unit.isBEL()) {
				unit.resetMovement();
			}
		}
		rules().actions().commitMove();
		fPhase = RoundPhase.ATTACK;
	}

	/**
	 * The played card ends its turn; the player draws (or chooses) a new card and the other side
	 * plays.
	 */
	void endTurn() {
		Side side = fMachine.getCurrentSide();
		MMPlayer player = getPlayer(side);
		fPlayedCard.actionEndTurn(context(), broadcaster);
		fPlayedCard.unregisterEvent(rules());
		fCounterAttackOperandSection = fPlayedCardSection;
		if (fPlayedCardName != CardName.counter_attack) {
			fCounterAttackOperandCard = fPlayedCardName;
		}
		fLastPlayedCard = fPlayedCardName;
		fPhase = RoundPhase.END_TURN;
		if (fPlayedCard.shufflesDeckAtEndofTurn()) {
			fDeck.shuffleWithDiscardPile(getRandom());
		}
		if (fPlayedCard.canChooseCard() == MMServerCard.CanChooseCard.oneOutOfTwo) {
			List<CardName> cards = draw(2);
			if (cards.size() == 2) {
				fCardsToChoose = cards;
				rules().actions().chooseFrom(1, cards);
				broadcaster.anycast(player.getClient(), new MMGetNewCardsRequest(cards, true));
				return;
			}
			give(player, cards);
		} else {
			give(player, draw(1));
		}
		if (!checkVictory()) {
			startTurn(side.opponent());
		}
	}

	/**
	 * The recon player keeps one of the two cards; the other one is discarded.
	 */
	boolean chooseCard(MMPlayer player, CardName card) {
		if (fCardsToChoose == null || !fCardsToChoose.contains(card)) {
			return false;
		}
		List<CardName> others = new ArrayList<CardName>(fCardsToChoose);
		others.remove(card);
		for (CardName other : others) {
			fDeck.discard(other);
		}
		fCardsToChoose = null;
		rules().actions().chooseCardItem(card);
		give(player, Collections.singletonList(card));
		if (!checkVictory()) {
			startTurn(player.getSide().opponent());
		}
		return true;
	}

	/**
	 * Up to nbr cards from the deck, refilled from the discard pile when the scenario allows it.
	 */
	private List<CardName> draw(int nbr) {
		List<CardName> cards = new ArrayList<CardName>(nbr);
		while (cards.size() < nbr) {
			if (!fDeck.hasNext()) {
				try {
					rules().refillDeck(fScenario, fDeck, getRandom());
				} catch (ExhaustedException e) {
					log.info("table {}: the deck is exhausted", fTable.getIDString());
				}
				if (!fDeck.hasNext()) {
					break;
				}
			}
			cards.add(fDeck.next());
		}
		return cards;
	}

	/**
	 * The player, and whoever watches the player, receives the cards; the others only learn how
	 * many.
	 */
	private void give(MMPlayer player, List<CardName> cards) {
		if (cards.isEmpty()) {
			return;
		}
		for (CardName card : cards) {
			player.add(card);
			rules().actions().receiveCard(card, player.getSide());
		}
		broadcaster.anycast(player.getClient(), new MMGetNewCardsRequest(cards, false));
		for (GameClient c : getClients()) {
			if (c != player.getClient()) {
				broadcaster.anycast(c, new MMGetNewCardsRequest(cards, true, false, false));
			}
		}
		Player lurked = fTable.getLurkedPlayer();
		broadcaster.broadcastLurkers(new MMGetNewCardsRequest(cards, lurked == null || lurked.getID() != player.getID(), false, false));
	}

	/**
	 * When a side has won, the table announces the winner and the game is over.
	 */
	boolean checkVictory() {
		List<MMPlayer> players = new ArrayList<MMPlayer>();
		for (Player p : getPlayers()) {
			players.add((MMPlayer) p);
		}
		Side winner = rules().victoryReached(fScenario, players);
		if (winner == null) {
			return false;
		}
		log.info("table {}: {} wins", fTable.getIDString(), winner);
		fPhase = RoundPhase.NONE;
		fAnnouncer.announceWinner(getPlayer(winner));
		return true;
	}

	/**
	 * The state at the start of the current turn, for the table to store.
	 */
	private void checkpoint() {
		MMPlayer current = getCurrentPlayer();
		PBRequest.YourTurnRequest.Builder turn = PBRequest.YourTurnRequest.newBuilder().setPlayerId(current.getWebsiteID());
		if (fCounterAttackOperandCard != null) {
			turn.setExtension(PBMMRequest.MMYourTurnRequest.counterAttackOperandCard, fCounterAttackOperandCard.toPBCardName());
		}
		if (fCounterAttackOperandSection != null) {
			turn.setExtension(PBMMRequest.MMYourTurnRequest.counterAttackInfantryAssaultSection,
					fCounterAttackOperandSection.toPBBoardSection());
		}
		List<PBGame.Player> players = new ArrayList<PBGame.Player>();
		for (Player p : getPlayers()) {
			players.add(p.toPBPlayer());
		}
		checkpointer.store(new MMCheckpoint(fGameData, fScenario.toPBScenario(), turn.build(), fDeck.toPBDeck(), players,
				getActions()));
	}

	// ---------------------------------------------------------------------------------------
	// Requests
	// ---------------------------------------------------------------------------------------

	/**
	 * Handles the request, then the requests the played card queued meanwhile.
	 */
	@Override
	public int gameDispatch(GameRequest action) {
		try {
			fDispatcher.handleRequest(action);
			while (!fQueue.isEmpty()) {
				fDispatcher.handleRequest(fQueue.removeFirst());
			}
		} catch (RuntimeException e) {
			fQueue.clear();
			log.error("table " + fTable.getIDString() + " failed on " + action, e);
		}
		return 0;
	}

	void queue(GameRequest r) {
		fQueue.add(r);
	}

	/**
	 * The state of the game seen by a player, as the game is now.
	 */
	@Override
	public GameRequest newGameStateRequest(int messageId, Player p, Player first, int[] indexes) {
		return newGameStateRequest((MMPlayer) p, clientState((MMPlayer) p));
	}

	GameRequest newGameStateRequest(MMPlayer player, Protobuf.ClientGameState state) {
		return MMGameStateRequest.newGameRequestWithTableId(fTable.getTableID(), player,
				getPlayer(fScenario.firstSide()), getPlayers(), getCurrentPlayer().getID(), fTable.getOrderedIDs(),
				fScenario, fPhase, fPlayedCard != null ? fPlayedCard.getPBCardContext() : null, fLastPlayedCard, state,
				fDispatcher.getAttackContext());
	}

	/**
	 * Where a player's client stands in the turn: the phase of the player on turn, waiting for
	 * the others.
	 */
	private Protobuf.ClientGameState clientState(MMPlayer player) {
		if (player != getCurrentPlayer()) {
			return Protobuf.ClientGameState.WAITING_OTHER_PLAYERS_STATE;
		}
		switch (fPhase) {
		case PLAY_CARD:
			return Protobuf.ClientGameState.PLAYCARD_STATE;
		case ACTIVATION:
			return Protobuf.ClientGameState.ACTIVATEUNIT_STATE;
		case MOVE:
			return Protobuf.ClientGameState.MOVEUNIT_STATE;
		case ATTACK:
			return Protobuf.ClientGameState.ATTACKUNIT_STATE;
		case END_TURN:
			return Protobuf.ClientGameState.CHOOSE_CARD_STATE;
		default:
			return Protobuf.ClientGameState.PLAY_STATE;
		}
	}

	/**
	 * A client back at the table (or watching it) receives the state of the running game.
	 */
	void sendState(GameClient c, Player player) {
		if (fMachine != null && player != null) {
			broadcaster.anycast(c, newGameStateRequest((MMPlayer) player, clientState((MMPlayer) player)));
		}
	}

	/**
	 * A bot that takes the seat of the player on turn before he played a card is given the turn.
	 */
	void sendTurn(GameClient c) {
		if (fMachine != null && fPhase == RoundPhase.PLAY_CARD && c.getPlayer().getID() == getCurrentPlayer().getID()) {
			broadcaster.anycast(c, MMYourTurnRequest.newRequest(getCurrentPlayer(), fCounterAttackOperandCard, fCounterAttackOperandSection));
		}
	}

	private void sendLurkersState() {
		Player lurked = fTable.getLurkedPlayer();
		if (lurked != null && fTable.hasLurkers()) {
			GameRequest state = newGameStateRequest((MMPlayer) lurked, Protobuf.ClientGameState.PLAY_STATE);
			broadcaster.broadcastLurkers(state);
			state.release();
		}
	}

	/**
	 * A seat changed hands (hot swap): the game context follows the players now at the table.
	 */
	void playersChanged() {
		if (fMachine != null) {
			MMGameContext context = fMachine.gameContext();
			initMachine(context.getCurrentSide(), context.pbCardContext());
		}
	}

	// ---------------------------------------------------------------------------------------
	// What the dispatcher reads
	// ---------------------------------------------------------------------------------------

	boolean isPlaying() {
		return getStateMachine().getState() == MMStateMachine.PlayingState.getInstance();
	}

	MMPlayer getPlayer(Side side) {
		for (Player p : getPlayers()) {
			if (((MMPlayer) p).getSide() == side) {
				return (MMPlayer) p;
			}
		}
		return null;
	}

	MMPlayer getCurrentPlayer() {
		return fMachine != null ? getPlayer(fMachine.getCurrentSide()) : null;
	}

	int getCurrentPlayerID() {
		MMPlayer current = getCurrentPlayer();
		return current != null ? current.getID() : -1;
	}

	Side getCurrentSide() {
		return fMachine.getCurrentSide();
	}

	RoundPhase getPhase() {
		return fPhase;
	}

	MMServerCard getPlayedCard() {
		return fPlayedCard;
	}

	MMRulesEngine rules() {
		return fMachine.rulesEngine();
	}

	MMGameContext context() {
		return fMachine.gameContext();
	}

	CoreBoard board() {
		return fScenario.getBoard();
	}

	Broadcaster getBroadcaster() {
		return broadcaster;
	}

	Random random() {
		return getRandom();
	}

	GameStatistics getStatistics() {
		if (fScenario != null && fScenario.getStatistics() != null) {
			return fScenario.getStatistics();
		}
		return fStatistics;
	}

	/**
	 * The outcome of the game that ends now: its turns, and what its battles gave each side.
	 */
	PBStat.MMGameOutcome.Builder getMMGameOutcome() {
		return fStatistics.toPBGameOutcome(fTurnIndex);
	}

	private List<PBMMSed.Action> getActions() {
		List<PBMMSed.Action> actions = new ArrayList<PBMMSed.Action>(fPastActions);
		if (fMachine != null) {
			for (PBMMSed.Action action : rules().actions()) {
				actions.add(action);
			}
		}
		return actions;
	}

	/**
	 * The scenario as shipped and the actions of the game, the form a replay is played from.
	 */
	byte[] getReplayData() {
		if (fSedScenario == null) {
			return new byte[0];
		}
		return PBSed.BotQueryRequest.newBuilder().setScenario(fSedScenario).addAllAction(getActions()).build()
				.toByteArray();
	}
}
