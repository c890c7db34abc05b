/*
 * Plays a game as a test client. step, drain and playUntil pull requests from the socket and pass
 * them to follow, which records them in fReceived and feeds them to an MMRequestDispatcherImpl;
 * the dispatcher calls back the handle methods here. When the player is on turn and fAuto is set,
 * each callback sends the next action, so a turn advances card, activations, moves, battles and
 * commits one server reply at a time. fTried, fMoved, fPath, fMoving and fAttacks carry that
 * progress between callbacks within a turn. Nothing moves unless the caller keeps stepping the
 * players.
 */
package com.ralretia.mm.server;

import static com.ralretia.mm.server.MMServerTestSupport.addPlayer;
import static org.junit.jupiter.api.Assertions.fail;

import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.AbstractMMRequestHandler;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.MMRequestDispatcherImpl;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.RoundPhase;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.cards.MMCard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.req.MMActivateUnitRequest;
import com.ralretia.mm.req.MMArmorOverrunRequest;
import com.ralretia.mm.req.MMAttackUnitRequest;
import com.ralretia.mm.req.MMBooleanQuestionClientResponse;
import com.ralretia.mm.req.MMChooseCardRequest;
import com.ralretia.mm.req.MMClientStartGameRequest;
import com.ralretia.mm.req.MMCommitRequest;
import com.ralretia.mm.req.MMGameScoreRequest;
import com.ralretia.mm.req.MMGetNewCardsRequest;
import com.ralretia.mm.req.MMIgnoreFlagRequest;
import com.ralretia.mm.req.MMMoveUnitRequest;
import com.ralretia.mm.req.MMNextBattleRequest;
import com.ralretia.mm.req.MMPlayCardActionRequest;
import com.ralretia.mm.req.MMRequestError;
import com.ralretia.mm.req.MMRetreatRequest;
import com.ralretia.mm.req.MMYourTurnRequest;
import com.ralretia.mm.server.MMServerTestSupport.Condition;
import com.ralretia.mm.server.MMServerTestSupport.TestClient;
import com.ralretia.mm.unit.Unit;
import com.ralretia.req.ClientTableRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.ProtobufRequest;
import com.ralretia.req.Request;
import com.ralretia.req.ServerEndMatch;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A player at a table of the started server, on its own socket: it follows the game with the
 * client's state tracker (MMRequestDispatcherImpl) and, on its turns, plays as a plain player
 * would: the section card that orders the most units, every unit it may order, moves towards the
 * nearest enemy, attacks while it can, retreats, takes ground and overruns when asked.
 */
final class TablePlayer extends AbstractMMRequestHandler implements Closeable {

	/**
	 * Milliseconds the tests give playUntil for short waits.
	 */
	static final long WAIT = 5000;
	/** Battles a turn of this player tries at most */
	private static final int MAX_ATTACKS = 8;

	/**
	 * The player's own socket to the server; all sends and reads go through it.
	 */
	final TestClient fClient;
	final int fWebsiteID;
	/**
	 * Game tracker, replaced by newGame with this player as its delegate, so its callbacks land on
	 * the handle methods here.
	 */
	MMRequestDispatcherImpl fGame;
	/** Every request the player received and followed, in order */
	final List<GameRequest> fReceived = new ArrayList<GameRequest>();
	/** False: the player follows the game but plays nothing */
	boolean fAuto = true;
	/** The request on which the player stops playing, before it follows it */
	Condition<GameRequest> fHold;
	/**
	 * Last score and end-of-match notice received; they stay null until they arrive and are reset
	 * by newGame.
	 */
	MMGameScoreRequest fScore;
	ServerEndMatch fEndMatch;

	/**
	 * Coordinates for which an activation was already sent during the current card, so that each
	 * unit is asked for at most once; cleared when a card is played.
	 */
	private final Set<BoardCoord> fTried = EnumSet.noneOf(BoardCoord.class);
	/**
	 * Units already given their move in this move phase, compared by identity; put returns null
	 * only the first time a unit is seen.
	 */
	private final Map<Unit, Boolean> fMoved = new IdentityHashMap<Unit, Boolean>();
	/**
	 * Steps still to send for the unit now at fMoving; fMoving advances to each hex as it is sent,
	 * so the next step starts from there.
	 */
	private final LinkedList<BoardCoord> fPath = new LinkedList<BoardCoord>();
	private BoardCoord fMoving;
	/**
	 * Battles and overruns started this turn; reset by playCard and capped by MAX_ATTACKS.
	 */
	private int fAttacks;

	/**
	 * Registers the account on the server, enters the lobby on a new socket, and prepares a fresh
	 * tracker.
	 */
	TablePlayer(int websiteID, String login, String password) throws Exception {
		addPlayer(websiteID, login, password);
		fWebsiteID = websiteID;
		fClient = new TestClient();
		fClient.enterLobby(login, password);
		newGame();
	}

	/**
	 * Forgets the game followed so far, before sitting at another table.
	 */
	void newGame() {
		fClient.clear();
		fGame = new MMRequestDispatcherImpl();
		fGame.setDelegate(this);
		fReceived.clear();
		fScore = null;
		fEndMatch = null;
		// Play is turned back on here, so a test that wants a player who only watches must clear
		// fAuto after each newGame.
		fAuto = true;
	}

	/**
	 * The scenario and the side's enum name go into the MM extension, with STANDARD as the game
	 * type.
	 */
	static PBGame.GameData gameData(int scenario, Side side) {
		return PBGame.GameData.newBuilder().setExtension(PBMM.MMGameData.mmGameData, PBMM.MMGameData.newBuilder()
				.setScenario(scenario).setSide(side.name()).setExpert(PBMM.GameType.STANDARD).build()).build();
	}

	/**
	 * Details for a new table: lurkable, no bots, and a minimum karma of zero.
	 */
	static PBRequest.TableRequest.GameDetail details(String name, String pass, boolean unrated) {
		return PBRequest.TableRequest.GameDetail.newBuilder().setCreate(true).setName(name).setPass(pass)
				.setUnrated(unrated).setLurkable(true).setBotNb(0).setMinKarma(0).build();
	}

	void send(ProtobufRequest r) {
		try {
			// An IOException is rethrown unchecked, so callers need not declare it.
			fClient.send(r);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Creates a table and sits at it; the reply is the table.
	 */
	ClientTableRequest create(String name, String pass, boolean unrated, int scenario, Side side) throws Exception {
		// The form of ClientTableRequest that carries details creates a table; join uses the form
		// that carries a table id and password.
		send(new ClientTableRequest(details(name, pass, unrated), gameData(scenario, side),
				PBGame.PlayerPreferences.getDefaultInstance()));
		return sit();
	}

	ClientTableRequest join(int tableID, String pass) throws Exception {
		send(new ClientTableRequest("", pass, tableID, PBGame.PlayerPreferences.getDefaultInstance()));
		return sit();
	}

	/**
	 * The table reply: the player follows the table from now on.
	 */
	ClientTableRequest sit() throws Exception {
		ClientTableRequest table = fClient.expect(ClientTableRequest.class);
		// Following the table reply lets the tracker know the table before any game request
		// arrives.
		follow(table);
		return table;
	}

	void ready() {
		send(new MMClientStartGameRequest(true, null, null));
	}

	/**
	 * Follows one received request, if one comes within ms; false if none came.
	 */
	boolean step(long ms) throws Exception {
		// Takes any request within ms. Lobby requests that are not GameRequests are consumed
		// without being followed, yet still count as something received, so drain keeps going past
		// them.
		Request r = fClient.poll(Request.class, Condition.<Request> any(), ms);
		if (r instanceof GameRequest) {
			follow((GameRequest) r);
		}
		return r != null;
	}

	/**
	 * Follows what was received until nothing comes for a while.
	 */
	void drain() throws Exception {
		// Stops after 200 ms with nothing received.
		while (step(200)) {
		}
	}

	void follow(GameRequest r) throws Exception {
		// The hold is checked before the tracker handles the request. fAuto is therefore already
		// off when the dispatcher calls handleYourTurn for that request, and the player does not
		// act on it; the hold then clears, so it fires only once.
		if (fHold != null && fHold.accept(r)) {
			fAuto = false;
			fHold = null;
		}
		fReceived.add(r);
		fGame.handleRequest(r);
	}

	/**
	 * The players follow the game until the condition holds.
	 */
	static void playUntil(Condition<Void> done, long ms, TablePlayer... players) throws Exception {
		// fail throws, which ends the loop once the deadline has passed without the condition
		// holding.
		long end = System.currentTimeMillis() + ms;
		while (!done.accept(null)) {
			if (System.currentTimeMillis() > end) {
				fail("the game did not get there in " + ms + " ms");
			}
			boolean any = false;
			for (TablePlayer p : players) {
				// Each player takes everything already waiting before the loop moves on, so one
				// player's actions reach the others within the same pass.
				while (p.step(0)) {
					any = true;
				}
			}
			if (!any) {
				// When no player had anything, the loop waits 2 ms on the first player, rather
				// than checking the condition again at once.
				players[0].step(2);
			}
		}
	}

	<T extends GameRequest> List<T> received(Class<T> type) {
		// Keeps the order in which the requests were received.
		List<T> result = new ArrayList<T>();
		for (GameRequest r : fReceived) {
			if (type.isInstance(r)) {
				result.add(type.cast(r));
			}
		}
		return result;
	}

	@Override
	public void close() throws IOException {
		fClient.close();
	}

	// ---------------------------------------------------------------------------------------
	// Playing
	// ---------------------------------------------------------------------------------------

	private boolean myTurn() {
		// The player acts only when play is on and the tracker says it is this player's turn.
		return fAuto && fGame.isMyTurn();
	}

	private MMRulesEngine rules() {
		return fGame.getRE();
	}

	private CoreBoard board() {
		return fGame.getBoard();
	}

	private MMGameContext context() {
		return rules().getGameContext();
	}

	/**
	 * Coordinates of this side's units that are not yet activated and that the card may order.
	 */
	private List<BoardCoord> orderable(MMCard card) {
		List<BoardCoord> result = new ArrayList<BoardCoord>();
		for (Unit u : board().getUnits(fGame.getMySide())) {
			if (!u.activated() && card.canActivate(context(), u.getCoord())) {
				result.add(u.getCoord());
			}
		}
		return result;
	}

	/**
	 * The player plays again; on its turn it plays a card.
	 */
	void play() {
		// If the turn has already passed PLAY_CARD, the player acts on its next handleYourTurn.
		fAuto = true;
		if (myTurn() && fGame.getPhase() == RoundPhase.PLAY_CARD) {
			playCard();
		}
	}

	/**
	 * Stops playing when the turn of the given side begins, the turn index being at least
	 * turnIndex.
	 */
	void holdAtTurnOf(final Side side, final int turnIndex) {
		fHold = new Condition<GameRequest>() {
			boolean accept(GameRequest r) {
				// Checked before the tracker handles the request, so turnIndex() still holds the
				// turns before this one. With turnIndex 4, the hold fires on the first turn of the
				// side that begins while turnIndex() is 3 or more.
				return r instanceof MMYourTurnRequest && fGame.turnIndex() + 1 >= turnIndex
						&& fGame.getPlayer(side).getID() == ((MMYourTurnRequest) r).getPlayerID();
			}
		};
	}

	@Override
	public void handleYourTurn(MMYourTurnRequest request) {
		if (myTurn()) {
			playCard();
		}
	}

	private void playCard() {
		// The player chooses the non-tactic playable card that orders the most units. The strict
		// comparison keeps the earlier card on a tie, and most starts at -1, so a card that orders
		// no unit is still chosen. For example, with cards ordering 2, 3 and 3 units, the first
		// card ordering 3 wins.
		fAttacks = 0;
		CardName best = null;
		int most = -1;
		for (CardName name : fGame.getMyPlayer().getCards()) {
			if (!name.isPlayable() || !rules().canPlay(fGame.getMyPlayer(), name)) {
				continue;
			}
			// The card is built at the current board position only to count the units it could
			// order; a null card is skipped.
			MMCard card = name.newCard(null, null, fGame.getCurrentBoardPosition());
			if (card == null || card.isTacticCard()) {
				continue;
			}
			int units = orderable(card).size();
			if (units > most) {
				best = name;
				most = units;
			}
		}
		if (best == null) {
			// If only tactic cards are playable, the first of them in hand is sent.
			for (CardName name : fGame.getMyPlayer().getCards()) {
				if (best == null && name.isPlayable() && rules().canPlay(fGame.getMyPlayer(), name)) {
					best = name;
				}
			}
		}
		send(MMPlayCardActionRequest.newPlayCardFromClient(best));
	}

	@Override
	public void handlePlayCard(MMPlayCardActionRequest request) {
		if (myTurn()) {
			// A new card starts with no activation tried.
			fTried.clear();
			activateNext();
		}
	}

	@Override
	public void handleActivateUnit(MMActivateUnitRequest request) {
		if (myTurn() && fGame.getPhase() == RoundPhase.ACTIVATION) {
			activateNext();
		}
	}

	private void activateNext() {
		// The list is computed again on each call, so activated units drop out, and fTried skips
		// coordinates already sent. One activation is sent per call, and each handled activation
		// brings the next; when none is left, the activation is committed.
		for (BoardCoord pos : orderable(fGame.getPlayedCard())) {
			if (fTried.add(pos)) {
				send(new MMActivateUnitRequest(pos, true));
				return;
			}
		}
		send(MMCommitRequest.newCommitActivation());
	}

	@Override
	public void handleCommitActivation(MMCommitRequest request) {
		if (myTurn()) {
			// Each move phase starts with no unit moved and no path.
			fMoved.clear();
			fPath.clear();
			if (fGame.shouldSkipMove()) {
				send(MMCommitRequest.newCommitMove());
			} else {
				moveNext();
			}
		}
	}

	@Override
	public void handleMoveUnit(MMMoveUnitRequest request) {
		if (myTurn() && fGame.getPhase() == RoundPhase.MOVE) {
			// When the reply says no further step is to be sent, the rest of the path is dropped
			// and the next unit is taken.
			if (!request.shouldSendNextMove()) {
				fPath.clear();
			}
			moveNext();
		}
	}

	private void moveNext() {
		if (!fPath.isEmpty()) {
			BoardCoord to = fPath.removeFirst();
			send(MMMoveUnitRequest.newClientRequest(fMoving, to));
			fMoving = to;
			return;
		}
		for (Unit u : board().getActivatedUnits()) {
			// A unit with no hex nearer the enemy is still marked as moved, so it is not tried
			// again in this phase.
			if (u.getSide() == fGame.getMySide() && fMoved.put(u, Boolean.TRUE) == null) {
				fPath.addAll(towardsEnemy(u));
				if (!fPath.isEmpty()) {
					fMoving = u.getCoord();
					moveNext();
					return;
				}
			}
		}
		send(MMCommitRequest.newCommitMove());
	}

	/**
	 * The hexes to the reachable hex nearest to an enemy, whether the unit may battle from there
	 * or not (else units that may not battle after a long move never close in, and a game may go on
	 * for hundreds of turns); none when it stands as near already.
	 */
	private List<BoardCoord> towardsEnemy(Unit u) {
		// computeMovement maps each reachable hex to a move that records its previous hex. nearest
		// starts at the unit's current distance, so only a strictly nearer hex is chosen. The path
		// is rebuilt backwards from that hex until a previous coordinate has no entry in the map.
		// For example, from distance 4, with A reachable at distance 3 and B reached through A at
		// distance 2, the path is A, B.
		Map<BoardCoord, CoreRules.Move> moves = rules().computeMovement(board(), u);
		BoardCoord best = null;
		int nearest = distanceToEnemy(u.getCoord());
		for (CoreRules.Move move : moves.values()) {
			int distance = distanceToEnemy(move.getCoord());
			if (distance < nearest) {
				best = move.getCoord();
				nearest = distance;
			}
		}
		LinkedList<BoardCoord> path = new LinkedList<BoardCoord>();
		for (CoreRules.Move move = best != null ? moves.get(best) : null; move != null; move = moves.get(move.getPreviousCoord())) {
			path.addFirst(move.getCoord());
		}
		return path;
	}

	private int distanceToEnemy(BoardCoord pos) {
		// With no enemy on the board the result is Integer.MAX_VALUE, so towardsEnemy finds no
		// nearer hex and returns no path.
		int nearest = Integer.MAX_VALUE;
		for (Unit enemy : board().getUnits(fGame.getMySide().opponent())) {
			if (enemy.onBoard()) {
				nearest = Math.min(nearest, pos.distance(enemy.getCoord()));
			}
		}
		return nearest;
	}

	@Override
	public void handleCommitMove(MMCommitRequest request) {
		// When no battle is possible, the attack phase is committed at once; otherwise nothing is
		// sent here, and battles start from handleNextBattle.
		if (myTurn() && fGame.shouldSkipBattle()) {
			send(MMCommitRequest.newCommitAttack());
		}
	}

	@Override
	public void handleNextBattle(MMNextBattleRequest request) {
		if (myTurn()) {
			attackNext();
		}
	}

	private void attackNext() {
		if (fGame.shouldSkipBattle()) {
			return;
		}
		// Each call sends one battle: the first activated unit of this side that has a target
		// attacks its first target. After MAX_ATTACKS battles and overruns, the phase is committed
		// instead.
		if (fAttacks < MAX_ATTACKS) {
			List<Unit> targets = new ArrayList<Unit>();
			for (Unit u : board().getActivatedUnits()) {
				if (u.getSide() == fGame.getMySide()) {
					rules().computeTargetList(board(), u, targets);
					if (!targets.isEmpty()) {
						fAttacks++;
						send(new MMAttackUnitRequest(u.getCoord(), targets.get(0).getCoord()));
						return;
					}
				}
			}
		}
		send(MMCommitRequest.newCommitAttack());
	}

	@Override
	public void handleIgnoreFlag(MMIgnoreFlagRequest request) {
		// This uses fAuto rather than myTurn, because the answering side may be the one not on
		// turn.
		if (fAuto && request.getAnsweringSide() == fGame.getMySide()) {
			send(MMBooleanQuestionClientResponse.newIgnoreFlag(true));
		}
	}

	@Override
	public void handleSetClientAttackStateRetreat(Protobuf.AttackContext attackContext) {
		// Only the defending side answers, with the first retreat offered.
		if (fAuto && fGame.getMySide() != fGame.getAttackerSide() && !fGame.getRetreats().isEmpty()) {
			send(MMRetreatRequest.newRetreatTo(fGame.getRetreats().get(0)));
		}
	}

	@Override
	public void handleSetClientAttackStateTakeground(BoardCoord from, BoardCoord to) {
		// As attacker the player always takes ground.
		if (fAuto && fGame.getMySide() == fGame.getAttackerSide()) {
			send(MMBooleanQuestionClientResponse.newTakeGround(true));
		}
	}

	@Override
	public void handleSetClientAttackStateOverrun(Unit from, List<Unit> targets) {
		if (myTurn()) {
			// An overrun counts against the same cap as battles; after the cap, or with no target,
			// the overrun is committed.
			if (!targets.isEmpty() && fAttacks < MAX_ATTACKS) {
				fAttacks++;
				send(MMArmorOverrunRequest.newResponseToServer(from.getCoord(), targets.get(0).getCoord()));
			} else {
				send(MMArmorOverrunRequest.commitOverrun());
			}
		}
	}

	@Override
	public void handleGetNewCards(MMGetNewCardsRequest request) {
		// When a choice is asked for, the first card offered is taken.
		if (myTurn() && request.isChose()) {
			send(new MMChooseCardRequest(request.getCards().get(0)));
		}
	}

	@Override
	public void handleGameScore(MMGameScoreRequest score) {
		fScore = score;
	}

	@Override
	public void handleEndMatch(ServerEndMatch endMatch) {
		fEndMatch = endMatch;
	}

	/**
	 * A refused step of the turn ends the phase, as a player would.
	 */
	@Override
	public void handleUnknownRequest(GameRequest request) {
		// Each refused phase is ended. A refused move drops the rest of the path and goes on with
		// the next unit; the refused unit stays in fMoved and is not retried.
		if (request instanceof MMRequestError && myTurn()) {
			PBMMRequest.GameErrorRequest.State state = ((MMRequestError) request).getState();
			if (state == PBMMRequest.GameErrorRequest.State.ACTIVATE) {
				send(MMCommitRequest.newCommitActivation());
			} else if (state == PBMMRequest.GameErrorRequest.State.MOVE) {
				fPath.clear();
				moveNext();
			} else if (state == PBMMRequest.GameErrorRequest.State.ATTACK) {
				send(MMCommitRequest.newCommitAttack());
			}
		}
	}
}
