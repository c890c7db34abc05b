/*
 * Plays two full games of scenario 6158 between two TablePlayer seats over the shared server.
 * TablePlayer.playUntil advances both seats until a Condition holds. The rated game and its
 * rematch are checked against the requests the seats received, the outcome the server sends, and
 * the rows written to game_table, game_player and game_rank. The unrated game checks a refused
 * move, an attack ended while the defender is still retreating, and the karma it gives. Each seat
 * is closed in finally.
 */
package com.ralretia.mm.server;

import static com.ralretia.mm.server.MMServerTestSupport.query;
import static com.ralretia.mm.server.MMServerTestSupport.update;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBStat;
import com.ralretia.mm.RoundPhase;
import com.ralretia.mm.ScenarioLoaderEngineImpl;
import com.ralretia.mm.SedFormat;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.req.MMActivateUnitRequest;
import com.ralretia.mm.req.MMAttackResultRequest;
import com.ralretia.mm.req.MMCommitRequest;
import com.ralretia.mm.req.MMGameStateRequest;
import com.ralretia.mm.req.MMMoveUnitRequest;
import com.ralretia.mm.req.MMPlayCardActionRequest;
import com.ralretia.mm.req.MMRequestError;
import com.ralretia.mm.req.MMRetreatRequest;
import com.ralretia.mm.req.MMSetClientAttackStateRequest;
import com.ralretia.mm.server.MMServerTestSupport.Condition;
import com.ralretia.mm.unit.Unit;
import com.ralretia.req.ChatRequest;
import com.ralretia.req.ClientTableRequest;
import com.ralretia.req.GameRematchAcceptRequest;
import com.ralretia.req.GameRematchAcceptedRequest;
import com.ralretia.req.GameRematchInvitationRequest;
import com.ralretia.req.GameRequest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class TableGameTest {

	@BeforeAll
	public static void start() throws Exception {
		MMServerTestSupport.startServer();
	}

	/**
	 * True once every given player has received the end of its match.
	 */
	static Condition<Void> over(final TablePlayer... players) {
		return new Condition<Void>() {
			boolean accept(Void v) {
				for (TablePlayer p : players) {
					if (p.fEndMatch == null) {
						return false;
					}
				}
				return true;
			}
		};
	}

	/**
	 * Two players create and join a rated table of the shipped scenario 6158, get ready, chat and
	 * play it to the victory of a side: cards, activations, moves, battles with dice, retreats.
	 * The end gives the score and the end of the match, records the table and its players and
	 * changes the ELO ranks. The outcome carries the game as the players saw it: its turns, its
	 * times, the dice of its battles and the figures each side lost (no more than the battles hit,
	 * no less than its board lost). Both accept a rematch, played to its end: its outcome carries
	 * the first game's.
	 */
	@Test
	public void ratedGameToVictoryThenRematch() throws Exception {
		// Removing the rank rows means the rank checks below see only this game's effect.
		update("DELETE FROM game_rank WHERE playerID IN (1701,1702)");
		final TablePlayer axis = new TablePlayer(1701, "gameAxis", "pa");
		final TablePlayer allies = new TablePlayer(1702, "gameAllies", "pb");
		try {
			ClientTableRequest table = axis.create("a game", "", false, 6158, Side.AXIS);
			allies.join(table.getTableID(), "");
			// In seconds, as the outcome's start stamp is compared with it.
			long started = System.currentTimeMillis() / 1000L;
			axis.ready();
			allies.ready();
			TablePlayer.playUntil(new Condition<Void>() {
				boolean accept(Void v) {
					return axis.fGame.turnIndex() > 2 && allies.fGame.turnIndex() > 2;
				}
			}, TablePlayer.WAIT, axis, allies);
			// The first game state sent to the creator names it as the axis side, as the table was
			// created.
			MMGameStateRequest state = axis.received(MMGameStateRequest.class).get(0);
			assertEquals(Side.AXIS, state.getSide(state.getPlayerID()));

			axis.send(new ChatRequest("gameAxis", "good luck", -1));
			allies.fClient.expect(ChatRequest.class, new Condition<ChatRequest>() {
				boolean accept(ChatRequest r) {
					return r.getChatMsgString().equals("good luck");
				}
			}, TablePlayer.WAIT);

			// The game is played out for up to 180 s; the players keep pinging while they wait,
			// through BotTableTest.pinging.
			TablePlayer.playUntil(BotTableTest.pinging(over(axis, allies), axis, allies), 180000, axis, allies);
			// Each kind of move must have reached the allies, so the game is known to have used
			// cards, activations, moves, battles and retreats.
			assertFalse(allies.received(MMPlayCardActionRequest.class).isEmpty());
			assertFalse(allies.received(MMActivateUnitRequest.class).isEmpty());
			assertFalse(allies.received(MMMoveUnitRequest.class).isEmpty());
			assertFalse(allies.received(MMAttackResultRequest.class).isEmpty());
			assertFalse(allies.received(MMRetreatRequest.class).isEmpty());

			assertNotNull(axis.fScore);
			assertEquals(1, axis.fScore.getMatchWinner().size());
			PBStat.MMGameOutcome outcome = axis.fScore.getMMGameOutcome();
			assertEquals(axis.fGame.turnIndex(), outcome.getGameStat().getRound());
			assertTrue(started <= outcome.getGameStat().getStartStamp());
			assertTrue(outcome.getGameStat().getFinishStamp() <= System.currentTimeMillis() / 1000L);
			CoreBoard board = SedFormat.importScenario(ScenarioLoaderEngineImpl.newScenarioLoaderEngine().loadPBScenario(6158)).getBoard();
			// For each side, dice counts the dice thrown in its own attacks, and hits counts the
			// casualties scored on it by the other side. lost is its starting figures minus those
			// left on the allies' board. For example, 40 figures at the start and 31 left gives
			// lost 9; with 11 hits, the outcome's casualties must lie between 9 and 11.
			for (Side side : Side.values()) {
				int dice = 0;
				int hits = 0;
				for (MMAttackResultRequest r : allies.received(MMAttackResultRequest.class)) {
					if (r.getAttackContext().getAttackerOrigSide() == side.toPBSide()) {
						dice += r.getDiceResult().size();
					} else {
						hits += r.getHits().getNbrCasualty();
					}
				}
				int lost = 0;
				for (Unit u : board.getUnits(side)) {
					lost += u.getRemainingUnitMembers();
				}
				for (Unit u : allies.fGame.getBoard().getUnits(side)) {
					lost -= u.getRemainingUnitMembers();
				}
				PBStat.DiceStat.DiceFace faces = side == Side.AXIS ? outcome.getGameStat().getDiceStat().getAxisDiceThrown()
						: outcome.getGameStat().getDiceStat().getAlliesDiceThrown();
				PBStat.DiceStat.DicePerTarget targets = side == Side.AXIS ? outcome.getGameStat().getDiceStat()
						.getAxisDicePerTarget() : outcome.getGameStat().getDiceStat().getAlliesDicePerTarget();
				PBStat.Units casualties = side == Side.AXIS ? outcome.getCasualties().getAxis() : outcome.getCasualties().getAllies();
				assertTrue(dice > 0);
				// The dice faces and the dice per target must each add up to the dice seen in the
				// attack results.
				assertEquals(dice, faces.getInfantery() + faces.getStar() + faces.getArmor() + faces.getGrenade() + faces.getFlag());
				assertEquals(dice, targets.getInfantry() + targets.getArmor() + targets.getArtillery());
				int figures = casualties.getInfantry() + casualties.getArmor() + casualties.getArtillery();
				assertTrue(lost <= figures && figures <= hits, side + " lost " + lost + ", hit " + hits + ": " + figures);
			}
			int winner = axis.fScore.getMatchWinner().get(0);
			// Only two players sit, so the loser is the one id that is not the winner's.
			int loser = winner == 1701 ? 1702 : 1701;
			long tableID = state.getGameID();
			assertEquals("ended", query("SELECT status FROM game_table WHERE id=?", tableID));
			// The winner's recorded score must be at least 4, and the rank scores must lie on
			// either side of 1500.
			assertTrue(Integer.parseInt(query("SELECT score FROM game_player WHERE tableID=? AND playerID=?", tableID, winner)) >= 4);
			assertTrue(Double.parseDouble(query("SELECT rankscore FROM game_rank WHERE playerID=? AND game='mm'", winner)) > 1500);
			assertTrue(Double.parseDouble(query("SELECT rankscore FROM game_rank WHERE playerID=? AND game='mm'", loser)) < 1500);

			// The first accept invites the other player; the second accept gives both players the
			// same rematch table.
			axis.send(new GameRematchAcceptRequest(PBGame.RematchData.getDefaultInstance()));
			allies.fClient.expect(GameRematchInvitationRequest.class);
			allies.send(new GameRematchAcceptRequest(PBGame.RematchData.getDefaultInstance()));
			GameRematchAcceptedRequest rematch = axis.fClient.expect(GameRematchAcceptedRequest.class);
			assertEquals(rematch.getGame(), allies.fClient.expect(GameRematchAcceptedRequest.class).getGame());
			// Each seat resets its game state before it sits at the new table.
			axis.newGame();
			allies.newGame();
			// the allies, whose accept met the rematch, sit first: the server sends the other
			// player back to the lobby only as it ends that accept
			allies.join(rematch.getGame(), rematch.getPassword());
			axis.join(rematch.getGame(), rematch.getPassword());
			axis.ready();
			allies.ready();
			TablePlayer.playUntil(BotTableTest.pinging(over(axis, allies), axis, allies), 180000, axis, allies);
			// The rematch's outcome must carry the first game's outcome unchanged as its last
			// match.
			assertEquals(outcome, allies.fScore.getGameOutcome().getLastMatchOutcome().getExtension(PBStat.MMGameOutcome.mmOutcome));
		} finally {
			axis.close();
			allies.close();
		}
	}

	/**
	 * A move out of turn is refused; the attacker may end its attacks while the defender chooses
	 * its retreat: they end once it has retreated. An unrated game played to its end raises the
	 * players' karma and counts the game.
	 */
	@Test
	public void unratedGameGivesKarma() throws Exception {
		update("DELETE FROM game_rank WHERE playerID IN (1711,1712)");
		final TablePlayer axis = new TablePlayer(1711, "friendAxis", "pa");
		final TablePlayer allies = new TablePlayer(1712, "friendAllies", "pb");
		try {
			// Unlike the rated game, the table is created with the third argument true.
			ClientTableRequest table = axis.create("a friendly game", "", true, 6158, Side.AXIS);
			allies.join(table.getTableID(), "");
			axis.fAuto = false;
			allies.fAuto = false;
			axis.ready();
			allies.ready();
			// Turn 1 is awaited by both seats before the move out of turn is sent.
			TablePlayer.playUntil(new Condition<Void>() {
				boolean accept(Void v) {
					return allies.fGame.turnIndex() == 1 && axis.fGame.turnIndex() == 1;
				}
			}, TablePlayer.WAIT, axis, allies);
			// allies play first in 6158: axis may not move
			axis.send(MMMoveUnitRequest.newClientRequest(BoardCoord.K3, BoardCoord.k4));
			TablePlayer.playUntil(new Condition<Void>() {
				boolean accept(Void v) {
					return !axis.received(MMRequestError.class).isEmpty();
				}
			}, TablePlayer.WAIT, axis, allies);
			// The error is reported in the MOVE state.
			assertEquals(PBMMRequest.GameErrorRequest.State.MOVE, axis.received(MMRequestError.class).get(0).getState());

			// Both seats get this as their fHold, matching the attack state update that asks for a
			// retreat.
			Condition<GameRequest> retreat = new Condition<GameRequest>() {
				boolean accept(GameRequest r) {
					return r instanceof MMSetClientAttackStateRequest && ((MMSetClientAttackStateRequest) r)
							.getAttackState() == PBMMRequest.SetClientAttackStateRequest.AttackState.RETREAT;
				}
			};
			axis.fHold = retreat;
			allies.fHold = retreat;
			axis.play();
			allies.play();
			// Play runs until both seats are holding, so one battle stands at its retreat.
			TablePlayer.playUntil(TableResumeTest.holding(axis, allies), 180000, axis, allies);
			// The attacker is the seat whose turn it is.
			TablePlayer attacker = axis.fGame.isMyTurn() ? axis : allies;
			TablePlayer defender = attacker == axis ? allies : axis;
			// The attacker ends its attacks before the defender has sent its retreat, which goes
			// to the first spot offered.
			attacker.send(MMCommitRequest.newCommitAttack());
			defender.send(MMRetreatRequest.newRetreatTo(defender.fGame.getRetreats().get(0)));
			GameRequest r;
			// Every request the attacker receives is fed to follow, until the commit of the ATTACK
			// phase shows that its attacks ended; a 5 s gap with nothing received fails the test.
			do {
				r = attacker.fClient.poll(GameRequest.class, Condition.<GameRequest> any(), TablePlayer.WAIT);
				assertNotNull(r, "the attacks end");
				attacker.follow(r);
			} while (!(r instanceof MMCommitRequest && ((MMCommitRequest) r).getPhase() == RoundPhase.ATTACK));

			axis.play();
			allies.play();
			TablePlayer.playUntil(BotTableTest.pinging(over(axis, allies), axis, allies), 180000, axis, allies);
			// Both players' karma is 51 and the game is counted once, from the rows deleted at the
			// start.
			assertEquals("51", query("SELECT karma FROM game_rank WHERE playerID=? AND game='mm'", 1711));
			assertEquals("51", query("SELECT karma FROM game_rank WHERE playerID=? AND game='mm'", 1712));
			assertEquals("1", query("SELECT nbgames FROM game_rank WHERE playerID=? AND game='mm'", 1711));
		} finally {
			axis.close();
			allies.close();
		}
	}
}
