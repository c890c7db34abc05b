package com.ralretia.mm.server;

import com.ralretia.game.GameClient;
import com.ralretia.game.Player;
import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.AbstractServerRequestDispatcher;
import com.ralretia.mm.MMPlayer;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.RoundPhase;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.cards.MMServerCard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.AttackStep;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.DiceResult;
import com.ralretia.mm.core.DiceResultImpl;
import com.ralretia.mm.core.Hits;
import com.ralretia.mm.event.GroupEvent;
import com.ralretia.mm.obstacles.TerrainOrObstacle;
import com.ralretia.mm.req.MMAARAcceptRequest;
import com.ralretia.mm.req.MMAAREntryRequest;
import com.ralretia.mm.req.MMAARUpdateRequest;
import com.ralretia.mm.req.MMActivateAmbushRequest;
import com.ralretia.mm.req.MMActivateUnitRequest;
import com.ralretia.mm.req.MMAirDropTargetRequest;
import com.ralretia.mm.req.MMArmorOverrunRequest;
import com.ralretia.mm.req.MMAttackResultRequest;
import com.ralretia.mm.req.MMAttackUnitRequest;
import com.ralretia.mm.req.MMBooleanQuestionClientResponse;
import com.ralretia.mm.req.MMCardMovementRequest;
import com.ralretia.mm.req.MMChooseCardRequest;
import com.ralretia.mm.req.MMClientStartGameRequest;
import com.ralretia.mm.req.MMCommitRequest;
import com.ralretia.mm.req.MMEquipmentPackChoiceRequest;
import com.ralretia.mm.req.MMExitUnitRequest;
import com.ralretia.mm.req.MMExpertModeActionRequest;
import com.ralretia.mm.req.MMExpertModeCasualtiesRequest;
import com.ralretia.mm.req.MMGameOptionsRequest;
import com.ralretia.mm.req.MMIgnoreFlagRequest;
import com.ralretia.mm.req.MMMoveAgainUnitRequest;
import com.ralretia.mm.req.MMMoveCardToRussianCommissarChipRequest;
import com.ralretia.mm.req.MMMoveUnitRequest;
import com.ralretia.mm.req.MMNextBattleRequest;
import com.ralretia.mm.req.MMPlayCardActionRequest;
import com.ralretia.mm.req.MMRecoveryResponseRequest;
import com.ralretia.mm.req.MMRefreshWarTreasureRequest;
import com.ralretia.mm.req.MMRemoveItemRequest;
import com.ralretia.mm.req.MMRequestError;
import com.ralretia.mm.req.MMRetreatRequest;
import com.ralretia.mm.req.MMSetClientAttackStateRequest;
import com.ralretia.mm.req.MMSideChangeRequest;
import com.ralretia.mm.req.MMTakeGroundRequest;
import com.ralretia.mm.unit.Unit;
import com.ralretia.req.ClientStartGameRequest;
import com.ralretia.req.GameRequest;

import java.util.Collection;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the requests of the players of a table. Before the game: sides, options, equipment
 * packs, war treasure and readiness. During the game, the turn of the player on turn: the card,
 * the activations, the moves, the battles (dice, hits, retreat, take ground, armor overrun) and
 * the end of the turn. A request that comes out of turn or out of phase is answered with an
 * error to its sender and changes nothing.
 */
public class MMServerRequestDispatcher extends AbstractServerRequestDispatcher {

	private static final Logger log = LoggerFactory.getLogger(MMServerRequestDispatcher.class);

	/**
	 * The answer a battle waits for.
	 */
	private enum Awaiting {
		NONE, IGNORE_FLAG, RETREAT, TAKE_GROUND, ARMOR_OVERRUN
	}

	private final MMCoreTable fTable;

	private Awaiting fAwaiting = Awaiting.NONE;
	/** The attacker's commit of the attack phase, sent while the defender chose its retreat */
	private MMCommitRequest fCommitAfterRetreat;
	private Unit fAttacker;
	private Unit fTarget;
	private BoardCoord fAttackerOrigPos;
	private BoardCoord fTargetOrigPos;
	private boolean fArmorOverrun;
	private DiceResult fDiceResult;
	private TerrainOrObstacle.FlagProtection fTerrainProtection;
	private Hits fHits;
	private CoreRules.RetreatTree fRetreatTree;
	private Protobuf.AttackContext fAttackContext;

	public MMServerRequestDispatcher(MMCoreTable table) {
		fTable = table;
	}

	/**
	 * The battle under way, for the state sent to a client that comes back; null between battles.
	 */
	Protobuf.AttackContext getAttackContext() {
		return fAttackContext;
	}

	// ---------------------------------------------------------------------------------------
	// Before the game
	// ---------------------------------------------------------------------------------------

	@Override
	protected void handleStartGame(MMClientStartGameRequest req) {
		if (req.hasEquipmentPackChoice()) {
			fTable.getTable().equipmentPackChoice(req.getFrom(), req.getEquipmentPackChoice());
		}
		fTable.getTable().ready(req.getFrom(), req.isReady());
	}

	@Override
	protected void handleSideChange(MMSideChangeRequest req) {
		fTable.getTable().changeSide(req.getFrom(), req.getSide());
	}

	@Override
	protected void handleGameOptions(MMGameOptionsRequest req) {
		fTable.getTable().changeOptions(req.getFrom(), req.getOptions());
	}

	@Override
	protected void handleEquipmentPackChoice(MMEquipmentPackChoiceRequest req) {
		fTable.getTable().equipmentPackChoice(req.getFrom(), req.getEquipmentPackChoice());
	}

	@Override
	protected void handleRefreshWarTreasure(MMRefreshWarTreasureRequest req) {
		MMPlayer player = (MMPlayer) req.getFrom();
		fTable.getBroadcaster().anycast(player.getClient(), new MMRefreshWarTreasureRequest(player));
	}

	/**
	 * The framework's start request tells readiness like the game's own.
	 */
	@Override
	protected void handleUnknownRequest(GameRequest req) {
		if (req instanceof ClientStartGameRequest) {
			fTable.getTable().ready(req.getFrom(), ((ClientStartGameRequest) req).isReady());
		} else {
			log.warn("unknown request {} from {}", req, req.getFrom());
		}
	}

	// ---------------------------------------------------------------------------------------
	// The turn
	// ---------------------------------------------------------------------------------------

	/**
	 * True when the game runs, the request comes from the player on turn (or from the played card,
	 * which queues requests without a sender) and the turn is in the given phase.
	 */
	private boolean inTurn(GameRequest req, RoundPhase phase) {
		if (!fTable.isPlaying() || fTable.getPhase() != phase) {
			return false;
		}
		Player from = req.getFrom();
		return from == null || ((MMPlayer) from).getSide() == fTable.getCurrentSide();
	}

	private void refuse(GameRequest req, RoundPhase phase) {
		log.info("table {}: refused {} from {} in phase {}", new Object[] { fTable.getTable().getIDString(), req,
				req.getFrom(), fTable.getPhase() });
		Player from = req.getFrom();
		if (from != null && from.getClient() != null) {
			fTable.getBroadcaster().anycast(from.getClient(), MMRequestError.newRequest(phase));
		}
	}

	private CoreBoard board() {
		return fTable.board();
	}

	private MMRulesEngine rules() {
		return fTable.rules();
	}

	private void broadcastAll(GameRequest req) {
		fTable.getBroadcaster().broadcastAll(req);
	}

	@Override
	protected void handlePlayCard(MMPlayCardActionRequest req) {
		if (!inTurn(req, RoundPhase.PLAY_CARD)) {
			refuse(req, RoundPhase.PLAY_CARD);
			return;
		}
		MMPlayer player = fTable.getCurrentPlayer();
		CardName card = req.getPlayedCard();
		if (!card.isPlayable() || !player.contains(card) || !rules().canPlay(player, card)
				|| !fTable.playCard(player, card)) {
			refuse(req, RoundPhase.PLAY_CARD);
		}
	}

	@Override
	protected void handleActivateUnit(MMActivateUnitRequest req) {
		BoardCoord pos = req.getUnitPos();
		Unit unit = board().getUnit(pos);
		if (!inTurn(req, RoundPhase.ACTIVATION) || unit == null) {
			refuse(req, RoundPhase.ACTIVATION);
			return;
		}
		MMServerCard card = fTable.getPlayedCard();
		boolean activate = req.getActivateState();
		boolean done;
		if (activate) {
			done = !unit.activated() && card.canActivate(fTable.context(), pos);
		} else {
			done = unit.activated() && card.canDeactivate(fTable.context(), pos);
		}
		if (done) {
			unit.activate(activate);
			card.activateUnit(unit, activate, fTable.context());
			if (activate) {
				rules().actions().activate(pos);
			}
			board().setOverloadingCard(null);
		}
		broadcastAll(new MMActivateUnitRequest(pos, unit.activated()));
	}

	@Override
	protected void handleCommit(MMCommitRequest req) {
		RoundPhase phase = req.getPhase();
		if (req.getFrom() == null) {
			skipTo(phase);
		}
		// the desktop client may end the attack phase while the defender chooses its retreat: it
		// ends once the defender has retreated
		if (phase == RoundPhase.ATTACK && fAwaiting == Awaiting.RETREAT && inTurn(req, phase)) {
			fCommitAfterRetreat = req;
			return;
		}
		// an offered overrun is declined by ending the attack phase, as the desktop client does
		if (!inTurn(req, phase)
				|| (phase == RoundPhase.ATTACK && fAwaiting != Awaiting.NONE && fAwaiting != Awaiting.ARMOR_OVERRUN)) {
			refuse(req, fTable.getPhase());
			return;
		}
		switch (phase) {
		case ACTIVATION:
			fTable.commitActivation();
			broadcastAll(MMCommitRequest.newCommitActivation());
			break;
		case MOVE:
			fTable.commitMove();
			broadcastAll(MMCommitRequest.newCommitMove());
			nextBattle();
			break;
		case ATTACK:
			resetBattle();
			rules().actions().commitAttack();
			broadcastAll(MMCommitRequest.newCommitAttack());
			fTable.endTurn();
			break;
		default:
			refuse(req, fTable.getPhase());
		}
	}

	/**
	 * A card that queues the commit of a later phase (a barrage without target ends the turn at
	 * its activation) commits the phases in between.
	 */
	private void skipTo(RoundPhase phase) {
		if (phase != RoundPhase.ACTIVATION && fTable.getPhase() == RoundPhase.ACTIVATION) {
			fTable.commitActivation();
			broadcastAll(MMCommitRequest.newCommitActivation());
		}
		if (phase == RoundPhase.ATTACK && fTable.getPhase() == RoundPhase.MOVE) {
			fTable.commitMove();
			broadcastAll(MMCommitRequest.newCommitMove());
		}
	}

	@Override
	protected void handleMoveUnit(MMMoveUnitRequest req) {
		BoardCoord from = req.getUnitPos();
		BoardCoord to = req.getCoord();
		Unit unit = board().getUnit(from);
		if (!inTurn(req, RoundPhase.MOVE) || unit == null || !unit.activated() || !rules().canMove(board(), unit, to)) {
			refuse(req, RoundPhase.MOVE);
			return;
		}
		rules().move(board(), unit, to);
		rules().actions().move(from, to);
		broadcastAll(MMMoveUnitRequest.newServerRequest(from, to, !unit.stopped()));
		fTable.checkVictory();
	}

	@Override
	protected void handleExitUnit(MMExitUnitRequest req) {
		BoardCoord from = req.from();
		Unit unit = board().getUnit(from);
		if (!inTurn(req, RoundPhase.MOVE) || unit == null || !unit.activated()
				|| !rules().canExit(from, GroupEvent.How.EXIT)) {
			refuse(req, RoundPhase.MOVE);
			return;
		}
		rules().exit(from);
		broadcastAll(MMExitUnitRequest.newBroadcast(from));
		fTable.checkVictory();
	}

	/**
	 * Units behind enemy lines move again after their battle; an armor that took ground in the
	 * desert may move once more (no armor retreat).
	 */
	@Override
	protected void handleMoveAgainUnit(MMMoveAgainUnitRequest req) {
		if (!inTurn(req, RoundPhase.ATTACK) || fAwaiting != Awaiting.NONE) {
			refuse(req, RoundPhase.MOVE_AGAIN_BEL);
			return;
		}
		BoardCoord from = req.from();
		BoardCoord to = req.to();
		if (from == null || to == null) {
			nextBattle();
			return;
		}
		Unit unit = board().getUnit(from);
		if (unit == null || !unit.activated()) {
			refuse(req, RoundPhase.MOVE_AGAIN_BEL);
			return;
		}
		if (req.why() == PBMMRequest.MoveAgainUnitRequest.Why.NADR) {
			if (!rules().computeNADRMoves(from).contains(to)) {
				refuse(req, RoundPhase.MOVE_AGAIN_BEL);
				return;
			}
			rules().takeGround(board(), unit, to);
			rules().actions().moveNADR(from, to);
			broadcastAll(MMMoveAgainUnitRequest.newNADR(from, to));
		} else {
			if (!rules().canMove(board(), unit, to)) {
				refuse(req, RoundPhase.MOVE_AGAIN_BEL);
				return;
			}
			GameRequest echo = MMMoveAgainUnitRequest.newBEL(unit, to);
			rules().move(board(), unit, to);
			rules().actions().moveBEL(from, to);
			broadcastAll(echo);
		}
		fTable.checkVictory();
	}

	@Override
	protected void handleRemoveItem(MMRemoveItemRequest req) {
		BoardCoord pos = req.getCoord();
		PBMMRequest.RemoveItemRequest.RemovableItem item = req.removableItem();
		if (!inTurn(req, RoundPhase.ATTACK) || fAwaiting != Awaiting.NONE || !rules().mayRemoveItem(pos, item)) {
			refuse(req, RoundPhase.ATTACK);
			return;
		}
		rules().removeItem(pos, item);
		rules().actions().clipWire(pos);
		broadcastAll(MMRemoveItemRequest.newRemoveItemBroadcast(pos, item, true, DiceResultImpl.noDie()));
	}

	// ---------------------------------------------------------------------------------------
	// Battles
	// ---------------------------------------------------------------------------------------

	@Override
	protected void handleAttack(MMAttackUnitRequest req) {
		Unit attacker = board().getUnit(req.getAttackerPos());
		Unit target = board().getUnit(req.getTargetPos());
		if (!inTurn(req, RoundPhase.ATTACK) || fAwaiting != Awaiting.NONE || attacker == null || target == null
				|| (!attacker.activated() && req.getAttackerPos() != BoardCoord.EXTRA)
				|| !rules().canAttack(board(), attacker, target)) {
			refuse(req, RoundPhase.ATTACK);
			return;
		}
		attack(attacker, target, false);
	}

	@Override
	protected void handleArmorOverrun(MMArmorOverrunRequest req) {
		if (!inTurn(req, RoundPhase.ATTACK) || fAwaiting != Awaiting.ARMOR_OVERRUN) {
			refuse(req, RoundPhase.ATTACK);
			return;
		}
		if (req.getAttackerPos() == null || req.getTargetPos() == null) {
			fAttacker.setArmorOverrunInTurn();
			nextBattle();
			return;
		}
		Unit target = board().getUnit(req.getTargetPos());
		if (req.getAttackerPos() != fAttacker.getCoord() || target == null || !rules().canAttack(board(), fAttacker, target)) {
			refuse(req, RoundPhase.ATTACK);
			return;
		}
		attack(fAttacker, target, true);
	}

	/**
	 * The attacker battles the target: the dice are thrown; when the target's hex lets it ignore a
	 * flag that came up, its side is asked first.
	 */
	private void attack(Unit attacker, Unit target, boolean armorOverrun) {
		fAwaiting = Awaiting.NONE;
		fAttacker = attacker;
		fTarget = target;
		fAttackerOrigPos = attacker.getCoord();
		fTargetOrigPos = target.getCoord();
		fArmorOverrun = armorOverrun;
		fRetreatTree = null;
		fHits = null;
		int nbrDice = rules().computeDiceNb(board(), attacker, target);
		rules().attack(board(), attacker, target, false, armorOverrun);
		rules().actions().attack(fAttackerOrigPos, fTargetOrigPos, false, armorOverrun, false);
		broadcastAll(new MMAttackUnitRequest(attacker, target, false, armorOverrun, false));

		fDiceResult = rules().throwDice(fTable.random(), nbrDice);
		fTerrainProtection = board().getHex(fTargetOrigPos).flagProtection(target.getSide(), target.getUnitType());
		MMServerCard.FlagProtection cardProtection = fTable.getPlayedCard().flagProtection(fTable.context());
		if (fTerrainProtection != TerrainOrObstacle.FlagProtection.noProtection
				&& cardProtection != MMServerCard.FlagProtection.flagsMayNotBeIgnored
				&& rules().computeHit(fDiceResult, attacker, target, CoreRules.IgnoreFirstFlagAnswer.noDoNotIgnoreFirstFlag,
						TerrainOrObstacle.FlagProtection.noProtection, cardProtection).getNbrRetreat() > 0) {
			fAwaiting = Awaiting.IGNORE_FLAG;
			fAttackContext = attackContext(Collections.<BoardCoord> emptyList());
			broadcastAll(MMIgnoreFlagRequest.createQuestionFromServer(fAttackContext, target.getSide(), fDiceResult.getDices()));
			return;
		}
		battleResult(CoreRules.IgnoreFirstFlagAnswer.noDoNotIgnoreFirstFlag);
	}

	/**
	 * The hits of the dice: casualties first (a dead target gives its medal), then the flags the
	 * target has to honour, turned into casualties where it cannot retreat.
	 */
	private void battleResult(CoreRules.IgnoreFirstFlagAnswer ignoreFirstFlag) {
		MMServerCard.FlagProtection cardProtection = fTable.getPlayedCard().flagProtection(fTable.context());
		Hits hits = rules().computeHit(fDiceResult, fAttacker, fTarget, ignoreFirstFlag, fTerrainProtection, cardProtection);
		int before = fTarget.getRemainingUnitMembers();
		if (hits.getNbrRetreat() > 0 && hits.getNbrCasualty() < before) {
			fRetreatTree = rules().computeRetreatTree(board(), fTarget, hits);
			hits = fRetreatTree.hits();
		}
		boolean dead = rules().applyCasualties(fTargetOrigPos, hits.getNbrCasualty());
		if (hits.getNbrCasualty() > 0) {
			rules().fireMemberDeath(fTarget, fAttacker, fDiceResult, hits, dead, before);
		}
		if (dead) {
			rules().fireServerDeath(fTarget, fAttacker, fTarget, fDiceResult, hits, before,
					fArmorOverrun ? AttackStep.ARMOR_OVERRUN : AttackStep.MAIN);
		}
		rules().fireAttackLaunched(fTarget, fAttacker, fDiceResult, hits, dead, before,
				fArmorOverrun ? AttackStep.ARMOR_OVERRUN : AttackStep.MAIN);
		int retreats = dead ? 0 : hits.getNbrRetreat();
		fHits = hits;
		rules().actions().attackResult(fTargetOrigPos, hits.getNbrCasualty(), retreats);
		Collection<BoardCoord> retreatHexes = retreats > 0 ? fRetreatTree.retreats() : Collections.<BoardCoord> emptyList();
		fAttackContext = attackContext(retreatHexes);
		broadcastAll(new MMAttackResultRequest(fAttackContext));
		if (fTable.checkVictory()) {
			return;
		}
		if (retreats > 0) {
			fAwaiting = Awaiting.RETREAT;
			broadcastAll(MMSetClientAttackStateRequest.newRetreat(fAttackContext));
			return;
		}
		afterBattle(dead);
	}

	@Override
	protected void handleRetreat(MMRetreatRequest req) {
		BoardCoord to = req.getRetreatCoord();
		Player from = req.getFrom();
		if (fAwaiting != Awaiting.RETREAT || (from != null && ((MMPlayer) from).getSide() != fTarget.getSide())
				|| !fRetreatTree.retreats().contains(to)) {
			refuse(req, RoundPhase.RETREAT);
			return;
		}
		fAwaiting = Awaiting.NONE;
		BoardCoord origin = fTarget.getCoord();
		rules().retreat(fRetreatTree.retreatPath(to));
		rules().actions().retreat(origin, to);
		broadcastAll(MMRetreatRequest.newRetreatTo(origin, to));
		if (fTable.checkVictory()) {
			return;
		}
		if (fCommitAfterRetreat != null) {
			handleCommit(fCommitAfterRetreat);
			return;
		}
		afterBattle(true);
	}

	/**
	 * When the target's hex is free and the attacker may go there, its side is asked whether it
	 * takes the ground; otherwise the next battle comes.
	 */
	private void afterBattle(boolean targetHexLeft) {
		if (targetHexLeft && fAttacker.onBoard() && rules().canTakeGround(board(), fAttacker, fTargetOrigPos)) {
			fAwaiting = Awaiting.TAKE_GROUND;
			fAttackContext = attackContext(Collections.<BoardCoord> emptyList());
			broadcastAll(MMSetClientAttackStateRequest.newTakeground(fAttackContext));
			return;
		}
		nextBattle();
	}

	@Override
	protected void handleBooleanResponse(MMBooleanQuestionClientResponse req) {
		Player from = req.getFrom();
		Side side = from != null ? ((MMPlayer) from).getSide() : fTable.getCurrentSide();
		switch (req.getQuestion()) {
		case IGNORE_FLAG:
			if (fAwaiting != Awaiting.IGNORE_FLAG || side != fTarget.getSide()) {
				refuse(req, RoundPhase.ATTACK);
				return;
			}
			fAwaiting = Awaiting.NONE;
			rules().actions().respondToFlag(req.getAnswer());
			battleResult(req.getAnswer() ? CoreRules.IgnoreFirstFlagAnswer.yesDoIgnoreFirstFlag
					: CoreRules.IgnoreFirstFlagAnswer.noDoNotIgnoreFirstFlag);
			break;
		case TAKE_GROUND:
			if (fAwaiting != Awaiting.TAKE_GROUND || side != fAttacker.getSide()) {
				refuse(req, RoundPhase.ATTACK);
				return;
			}
			fAwaiting = Awaiting.NONE;
			takeGround(req.getAnswer());
			break;
		default:
			refuse(req, RoundPhase.ATTACK);
		}
	}

	/**
	 * The attacker moves (or not) into the hex its target left. In the desert an armor that did
	 * may move once more (the client then sends its moves and their commit); else it may overrun:
	 * its side is asked for a second battle.
	 */
	private void takeGround(boolean take) {
		if (take) {
			BoardCoord origin = fAttacker.getCoord();
			rules().takeGround(board(), fAttacker, fTargetOrigPos);
			rules().actions().takeGround(origin, fTargetOrigPos);
		}
		fAttackContext = attackContext(Collections.<BoardCoord> emptyList());
		broadcastAll(MMTakeGroundRequest.newResponseToClient(fAttackContext, take));
		if (fTable.checkVictory()) {
			return;
		}
		if (take && rules().mightNADR(fAttacker.getCoord())) {
			broadcastAll(MMSetClientAttackStateRequest.newNADR(fAttackContext));
			return;
		}
		if (take && !fAttacker.hasArmorOverrunInTurn() && rules().canArmorOverrun(fAttacker.getCoord())) {
			fAwaiting = Awaiting.ARMOR_OVERRUN;
			broadcastAll(MMSetClientAttackStateRequest.newOverrun(fAttackContext));
			return;
		}
		nextBattle();
	}

	/**
	 * The battle is over; the played card decides whether the next one is announced (a card may
	 * queue its own battles instead).
	 */
	private void nextBattle() {
		resetBattle();
		MMServerCard card = fTable.getPlayedCard();
		if (card.actionNextBattle(fTable.context(), fTable.getBroadcaster()) == MMServerCard.BroadCastNextBattle.yes) {
			broadcastAll(new MMNextBattleRequest());
		}
	}

	private void resetBattle() {
		fAwaiting = Awaiting.NONE;
		fCommitAfterRetreat = null;
		fAttackContext = null;
		fRetreatTree = null;
		fHits = null;
	}

	/**
	 * The battle as the clients follow it: the positions before and now, the dice, the hits and
	 * the hexes the target may retreat to.
	 */
	private Protobuf.AttackContext attackContext(Collection<BoardCoord> retreats) {
		Protobuf.AttackContext.Builder builder = Protobuf.AttackContext.newBuilder()
				.setAttackerPos((fAttacker.onBoard() ? fAttacker.getCoord() : fAttackerOrigPos).toPBBoardPos())
				.setAttackerOrigPos(fAttackerOrigPos.toPBBoardPos())
				.setAttackerOrigSide(fAttacker.getSide().toPBSide())
				.setTargetPos((fTarget.isDead() ? fTargetOrigPos : fTarget.getCoord()).toPBBoardPos())
				.setTargetOrigPos(fTargetOrigPos.toPBBoardPos())
				.setDiceResult(fDiceResult.toProtocolBuffer())
				.setAmbush(false)
				.setStiffUpperLip(false);
		if (fHits != null) {
			builder.setNbrCasualty(fHits.getNbrCasualty()).setNbrRetreat(fHits.getNbrRetreat());
		}
		for (BoardCoord hex : retreats) {
			builder.addRetreats(hex.toPBBoardPos());
		}
		return builder.build();
	}

	// ---------------------------------------------------------------------------------------
	// End of turn, cards
	// ---------------------------------------------------------------------------------------

	@Override
	protected void handleChooseCard(MMChooseCardRequest req) {
		if (!inTurn(req, RoundPhase.END_TURN) || !fTable.chooseCard(fTable.getCurrentPlayer(), req.getCards())) {
			refuse(req, RoundPhase.END_TURN);
		}
	}

	/**
	 * An ambush card in hand is armed (or disarmed) for the opponent's turns; its owner is told.
	 */
	@Override
	protected void handleActivateAmbush(MMActivateAmbushRequest req) {
		MMPlayer player = (MMPlayer) req.getFrom();
		player.setAmbushActivated(req.state());
		fTable.getBroadcaster().anycast(player.getClient(), new MMActivateAmbushRequest(player.isAmbushActivated()));
	}

	// ---------------------------------------------------------------------------------------
	// After the game: the after action report goes to the other players
	// ---------------------------------------------------------------------------------------

	@Override
	protected void handleAARUpdate(MMAARUpdateRequest req) {
		relay(req, new MMAARUpdateRequest(req.getAAR(), req.isValidated()));
	}

	@Override
	protected void handleAARAccept(MMAARAcceptRequest req) {
		relay(req, new MMAARAcceptRequest(req.isAccept(), req.getAAR()));
	}

	@Override
	protected void handleAAREntry(MMAAREntryRequest req) {
		log.info("table {}: {} rates the scenario {}", new Object[] { fTable.getTable().getIDString(), req.getFrom(),
				req.getRating() });
	}

	private void relay(GameRequest req, GameRequest copy) {
		GameClient sender = req.getFrom() != null ? req.getFrom().getClient() : null;
		fTable.getBroadcaster().broadcastAllExcept(sender, copy);
	}

	// ---------------------------------------------------------------------------------------
	// Rules this table does not offer: their requests are refused
	// ---------------------------------------------------------------------------------------

	@Override
	protected void handleOasisRecoveryResponse(MMRecoveryResponseRequest req) {
		refuse(req, fTable.getPhase());
	}

	@Override
	protected void handleAirDropTarget(MMAirDropTargetRequest req) {
		refuse(req, fTable.getPhase());
	}

	@Override
	protected void handleRussianCommissarMoveCardRequest(MMMoveCardToRussianCommissarChipRequest req) {
		refuse(req, fTable.getPhase());
	}

	@Override
	protected void handleCasualtiesRequest(MMExpertModeCasualtiesRequest req) {
		refuse(req, fTable.getPhase());
	}

	@Override
	protected void handleManualAction(MMExpertModeActionRequest req) {
		refuse(req, fTable.getPhase());
	}

	@Override
	protected void handleCardMovement(MMCardMovementRequest req) {
		refuse(req, fTable.getPhase());
	}
}
