package com.ralretia.mm.bot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.MMGameContextImpl;
import com.ralretia.mm.MMPlayerImpl;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.MMRulesEngineImpl;
import com.ralretia.mm.Scenario;
import com.ralretia.mm.ScenarioLoaderEngineImpl;
import com.ralretia.mm.SedFormat;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.cards.MMCard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.Actions;
import com.ralretia.mm.machine.MMMachineImpl;
import com.ralretia.mm.unit.Unit;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

/**
 * The stateless bot query service on the shipped scenario 6158, whose allies play first: the
 * request holds the scenario and the actions of the game so far, the answer the bot's actions.
 */
public class BotServiceTest {

	private static final List<CardName> AXIS_HAND = Arrays.asList(CardName.attack_left, CardName.recon_right,
			CardName.pincer_move, CardName.armor_assault);
	private static final List<CardName> ALLIES_HAND = Arrays.asList(CardName.probe_center, CardName.attack_left,
			CardName.recon_right, CardName.probe_left, CardName.armor_assault);

	private final PBSed.SedScenario fScenario = ScenarioLoaderEngineImpl.newScenarioLoaderEngine().loadPBScenario(6158);
	private final BotService fService = new BotService(new SimulationLoggerImpl());
	/** The game so far: the hands dealt, the first allied turn */
	private final Actions fActions = new Actions();

	public BotServiceTest() {
		for (CardName card : AXIS_HAND) {
			fActions.receiveCard(card, Side.AXIS);
		}
		for (CardName card : ALLIES_HAND) {
			fActions.receiveCard(card, Side.ALLIES);
		}
		fActions.newTurn(Side.ALLIES, 1, null, null);
	}

	private List<PBMMSed.Action> query() {
		return fService.query(PBSed.BotQueryRequest.newBuilder().setScenario(fScenario).addAllAction(fActions).build())
				.getActionList();
	}

	/**
	 * The bot plays a card of its hand, orders units that card may order, and moves them where
	 * the rules let them go.
	 */
	@Test
	public void answersWithLegalActions() {
		List<PBMMSed.Action> play = query();
		assertEquals(1, play.size());
		CardName card = CardName.fromPBCardName(play.get(0).getPlayCard().getCard());
		assertTrue(ALLIES_HAND.contains(card), card + " is not in the hand");
		fActions.playCard(card, false);

		// the referee: the same game, on the rules engine
		Scenario scenario = SedFormat.importScenario(fScenario);
		MMPlayerImpl axis = new MMPlayerImpl("axis");
		MMPlayerImpl allies = new MMPlayerImpl("allies");
		axis.setSide(Side.AXIS);
		allies.setSide(Side.ALLIES);
		MMGameContext context = MMGameContextImpl.newGameContext(Side.ALLIES, axis, allies,
				Protobuf.CardContext.getDefaultInstance(), scenario);
		MMRulesEngine rules = MMRulesEngineImpl.newMMRulesEngine();
		MMMachineImpl.newMachine(context, rules).setCardName(card);
		CoreBoard board = scenario.getBoard();
		board.initialize(rules, new Random(44));
		scenario.bindVictoryAndMedalConditions(rules);
		MMCard played = card.newCard(null, null, board.getBoardPosition(Side.ALLIES));

		List<PBMMSed.Action> activations = query();
		assertFalse(activations.isEmpty());
		for (PBMMSed.Action action : activations) {
			BoardCoord pos = BoardCoord.fromPBBoardPos(action.getActivate().getUnit());
			Unit unit = board.getUnit(pos);
			assertEquals(Side.ALLIES, unit.getSide());
			assertTrue(played.canActivate(context, pos), card + " may not order " + pos);
			unit.newTurn();
			unit.activate(true);
			played.activateUnit(unit, true, null);
			fActions.activate(pos);
		}
		fActions.commitActivate();

		for (PBMMSed.Action action : query()) {
			BoardCoord from = BoardCoord.fromPBBoardPos(action.getMove().getFrom());
			BoardCoord to = BoardCoord.fromPBBoardPos(action.getMove().getTo());
			Unit unit = board.getUnit(from);
			assertTrue(unit.activated(), from + " was not ordered");
			assertTrue(rules.computeMovement(board, unit).containsKey(to), from + " may not move to " + to);
			rules.move(board, unit, to);
		}
	}

	/**
	 * An allied tank battles the axis infantry of K7, which has to retreat one hex: the bot
	 * retreats it to a hex the retreat may reach (j8 or k8). At the end of the turn the bot keeps
	 * one of the two cards it is offered.
	 */
	@Test
	public void retreatsWhereItMayAndChoosesAnOfferedCard() {
		fActions.playCard(CardName.armor_assault, false);
		fActions.activate(BoardCoord.L3);
		fActions.commitActivate();
		fActions.move(BoardCoord.L3, BoardCoord.k4);
		fActions.move(BoardCoord.k4, BoardCoord.L5);
		fActions.move(BoardCoord.L5, BoardCoord.k6);
		fActions.commitMove();
		fActions.attack(BoardCoord.k6, BoardCoord.K7, false, false, false);
		fActions.attackResult(BoardCoord.K7, 2, 1);
		List<PBMMSed.Action> retreat = query();
		assertEquals(1, retreat.size());
		assertEquals(BoardCoord.K7, BoardCoord.fromPBBoardPos(retreat.get(0).getRetreat().getFrom()));
		BoardCoord to = BoardCoord.fromPBBoardPos(retreat.get(0).getRetreat().getTo());
		assertTrue(to == BoardCoord.j8 || to == BoardCoord.k8, "no retreat to " + to);

		fActions.retreat(BoardCoord.K7, to);
		fActions.chooseFrom(1, Arrays.asList(CardName.probe_left, CardName.armor_assault));
		List<PBMMSed.Action> choice = query();
		assertEquals(1, choice.size());
		CardName chosen = CardName.fromPBCardName(choice.get(0).getChooseCard().getCard());
		assertTrue(chosen == CardName.probe_left || chosen == CardName.armor_assault, chosen + " was not offered");
	}
}
