/*
 * Explores the bot's decision tree one game phase at a time (playing a card, activating units,
 * moving, battles, retreats, taking ground, ignoring a flag) and returns the rated choices as a
 * TopSimNode. Each branch follows the same steps: deepClone the parent Simulation, apply the
 * Outcome through botAction(), ask the clone for its next Income, rate that subtree, and pass the
 * rating with its outcome to a BestRatings collector. The shared recursion is simulateBotFriendly,
 * which takes the maximum over ME branches, the minimum over OTHER branches and an odds-weighted
 * mean over DICE branches, and evaluates the position where no branch type is left. A
 * SimulatorInfo carries the iteration budget and progress: each child gets pushSubInfo with a
 * share of getMaxCount() and is matched by pullSubInfo, while timeouts and small shares cut
 * branches short. Activation choices are reduced beforehand, either by rating units on single-unit
 * moves or by combining the best individually simulated activations.
 */
package com.ralretia.mm.bot;

import com.ralretia.game.pb.PBBot;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBSed;
import com.ralretia.mm.MMPlayer;
import com.ralretia.mm.Scenario;
import com.ralretia.mm.bot.choice.Income;
import com.ralretia.mm.bot.choice.Outcome;
import com.ralretia.mm.bot.choice.StandardAttack;
import com.ralretia.mm.bot.choice.StandardPlayCard;
import com.ralretia.mm.bot.choice.StandardRetreat;
import com.ralretia.mm.bot.choice.StandardTakeGround;
import com.ralretia.mm.bot.choice.activate.ActivateOutcome;
import com.ralretia.mm.bot.choice.activate.ActivationIncome;
import com.ralretia.mm.bot.choice.activate.StandardActivateOutcome;
import com.ralretia.mm.bot.tactic.CombinedMoves;
import com.ralretia.mm.bot.tactic.MoveQuest;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.cards.MMCard;
import com.ralretia.mm.coord.BoardCoord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements TreeNodeLogger so it can pass itself into the static simulateBotFriendly recursion,
 * which then reports each visited child back to logTreeNode.
 */
public class Simulator implements TreeNodeLogger {
	private static final Logger log = LoggerFactory.getLogger(Simulator.class);
	/**
	 * May be null, in which case logTreeNode records nothing; the same logger also goes to the
	 * move income and to the one-unit move rater.
	 */
	private final SimulationLogger fLogger;

	public Simulator(SimulationLogger logger){
		fLogger = logger;
	}

	static class SimContext {
		public Scenario fScenario;
		public MMPlayer fMe;
		public MMCard fPlayedCard;
	}

	/**
	 * Each card outcome is played on its own clone, and an invalid card is dropped before any
	 * progress info is pushed. The rest continue into activation, either through
	 * recursiveSimulateActivate when the clone still asks for an income after the card, or
	 * straight into innerSimulateActivate with the clone's activation income. Budget example:
	 * getMaxCount() 10000 over 4 card outcomes gives 2500 each, invalid cards included in the
	 * divisor.
	 */
	public PBBot.TopSimNode simulatePlayCard(Simulation parentSimulation, Collection<CardName> cards, PBBot.BotConfig botConfig, SimulatorInfo simInfo, BotQuery.BotProgress progress){
		int cardIndex;
		cardIndex = 0;
		Income income = new StandardPlayCard(cards);
		BestRatings bestRatings = new BestRatings();
		List<Outcome> outcomes = parentSimulation.getSubOutcomes(income);
		final int nbrOutcomes = outcomes.size();
		if( nbrOutcomes > 0 ) {
			int subMaxCount = simInfo.getMaxCount() / outcomes.size();
			for( Outcome outcome : outcomes ){
				cardIndex++;
				// The log label stays "P" unless the outcome names its card.
				String logName = "P";
				if( outcome instanceof StandardPlayCard.PlayCardOutcome ) {
					final StandardPlayCard.PlayCardOutcome playCardOutcome = (StandardPlayCard.PlayCardOutcome) outcome;
					final CardName cardName = playCardOutcome.getCardName();
					logName = cardName.name();
				}
				Simulation subSimulation = parentSimulation.deepClone();
				outcome.applyOutcome(subSimulation.botAction());
				if( subSimulation.isInvalidCard() )
					continue;
				Income activateIncome = subSimulation.nextIncome(outcome);
				SimulatorInfoImpl subInfo = simInfo.pushSubInfo(nbrOutcomes, 1.0, logName, subMaxCount);
				PBSed.SimNode subTopSimNode;
				// A non-null income here is resolved by recursiveSimulateActivate, which labels
				// its children "D" and averages them by odds; otherwise the activation income is
				// read from the clone and cast to ActivationIncome.
				if( activateIncome != null ) {
					subTopSimNode = recursiveSimulateActivate(subSimulation, activateIncome, botConfig, subInfo);
				} else {
					activateIncome = subSimulation.getActivationIncome();
					subTopSimNode = innerSimulateActivate((ActivationIncome) activateIncome, subSimulation, botConfig, subInfo).getNode();
				}
				// Each pushSubInfo is paired with pullSubInfo before the next outcome, so the
				// parent info sees every child it handed a share to.
				simInfo.pullSubInfo(subInfo);
				log.debug(subInfo.toString());
				if( botConfig.getLog() ){
					logTreeNode(simInfo, subInfo, PBSed.SimNode.Type.ME, 1.0, activateIncome, outcome, subTopSimNode);
				}
				// The card cost is read from the same clone after its activation subtree was
				// simulated, and BestRatings gets it along with the node.
				int cost = subSimulation.evaluateCard();
				bestRatings.processNodeWithCost(subTopSimNode, outcome, cost);
			}
		}
		return bestRatings.createTopSimNode();
	}

	/**
	 * Walks the outcomes in the order getSubOutcomes returns them and expects at least one, since
	 * the budget is divided by their number. The returned DICE node carries the odds-weighted mean
	 * of the kept outcomes' activation ratings, divided by their summed odds, which is also stored
	 * as the node's odds.
	 */
	private PBSed.SimNode recursiveSimulateActivate(Simulation parentSimulation, Income income, PBBot.BotConfig botConfig, SimulatorInfo simInfo){
		final List<Outcome> outcomes = parentSimulation.getSubOutcomes(income);
		int nbrOutcomes = outcomes.size();
		int subMaxCount = simInfo.getMaxCount() / nbrOutcomes;

		// prune the least probable outcomes
		double totalOdds = 0.0;
		double totalRating = 0.0;
		int index = 0;
		// The first outcome is always kept. An outcome is left out, together with all after it,
		// once the running odds including it exceed 0.8, or exceed 0.4 from the tenth outcome on.
		// Example: odds 0.5, 0.4, 0.1 reach 0.9 at the second outcome, so only the first is kept
		// (maxIndex 1).
		for( Outcome outcome : outcomes ){
			totalOdds += outcome.getOdds();
			if( (totalOdds > 0.8 || index > 8 && totalOdds > 0.4) && index >= 1 ){
				break;
			}
			index++;
		}
		int maxIndex = index;
		index = 0;
		totalOdds = 0;
		// The budget is re-split over the kept outcomes only.
		subMaxCount = simInfo.getMaxCount() / maxIndex;
		for( Outcome outcome : outcomes ){
			double odds = outcome.getOdds();
			if( index >= maxIndex )
				break;
			index++;

			Simulation subSimulation = parentSimulation.deepClone();
			outcome.applyOutcome(subSimulation.botAction());
			// The income that follows each outcome is cast to ActivationIncome, so it must be one.
			ActivationIncome activateIncome = (ActivationIncome) subSimulation.nextIncome(outcome);
			// The progress divisor is still the full outcome count, not maxIndex.
			SimulatorInfoImpl subInfo = simInfo.pushSubInfo(nbrOutcomes, 1.0, "D", subMaxCount);
			PBBot.TopSimNode topSimNode = innerSimulateActivate(activateIncome, subSimulation, botConfig, subInfo);
			PBSed.SimNode subSimNode = topSimNode.getNode();
			simInfo.pullSubInfo(subInfo);
			final double rating = subSimNode.getRating();
			totalRating += rating * odds;
			totalOdds += odds;
		}
		// Example: kept odds 0.3 and 0.2 rated 10 and 20 give (3 + 4) / 0.5 = 14.
		totalRating /= totalOdds;
		final PBSed.SimNode.Builder builder = PBSed.SimNode.newBuilder();
		builder.setRating(totalRating);
		builder.setType(PBSed.SimNode.Type.DICE);
		builder.setOdds(totalOdds);
		builder.setEvaluation(PBSed.Evaluation.newBuilder().setTotal(totalRating).build());
		return builder.build();
	}

	/**
	 * Public entry for an activation phase; the activation income is read from the given
	 * simulation itself.
	 */
	public PBBot.TopSimNode simulateActivate(Simulation parentSimulation, PBBot.BotConfig botConfig, SimulatorInfo simInfo) {
		ActivationIncome income = parentSimulation.getActivationIncome();
		return innerSimulateActivate(income, parentSimulation, botConfig, simInfo);
	}
	/**
	 * Pairs an outcome with its rating so that a list of them can be sorted best first.
	 */
	public static class RatedOutcome implements Comparable<RatedOutcome> {
		public final Outcome fOutcome;
		public final double fRating;
		public RatedOutcome(Outcome outcome, double rating){
			fOutcome = outcome;
			fRating = rating;
		}
		/**
		 * The signum of o's rating minus this one's is 1 when o rates higher, so higher ratings
		 * sort first; e.g. this 5 and o 8 give 1, placing this after o.
		 */
		@Override
		public int compareTo(RatedOutcome o) {
			// reverse
			return (int)Math.signum(o.fRating-fRating);
		}
		@Override
		public String toString(){
			return fOutcome.toString() + " -> " + fRating;
		}
	}
	/**
	 * Simulate each activation, get top nodes, concatenate them and simulate the next move
	 */
	private PBBot.TopSimNode simulateIndividualActivate(Simulation parentSimulation, List<ActivateOutcome> outcomes, int nbrOutcomes, PBBot.BotConfig botConfig) {
		// build list of (outcome,rating)
		List<RatedOutcome> rated = new ArrayList<RatedOutcome>();
		// Each candidate is rated on its own clone; no caller SimulatorInfo is passed here, so
		// each search gets one from SimulatorInfoImpl.newSingle().
		for( ActivateOutcome outcome : outcomes ) {
			Simulation subSimulation = parentSimulation.deepClone();
			outcome.applyOutcome(subSimulation.botAction());
			Income nextIncome = subSimulation.nextIncome(outcome);
			SimulatorInfo subInfo = SimulatorInfoImpl.newSingle();
			PBSed.SimNode subSimNode = simulateBotFriendly(this, subSimulation, nextIncome, botConfig, subInfo);
			double rating = subSimNode.getRating();
			rated.add(new RatedOutcome(outcome, rating));
		}

		// keep only the nbrOutcomes best nodes
		Collections.sort(rated);
		// subList is a view of the sorted list, and Math.min keeps the bound valid when fewer
		// candidates exist than nbrOutcomes.
		final List<RatedOutcome> sorted = rated.subList(0, Math.min(nbrOutcomes, rated.size()));

		// concatenate actions
		final ActivateOutcome stemOutcome = (ActivateOutcome) outcomes.iterator().next();
		List<BoardCoord> activated = new ArrayList<BoardCoord>();
		// Coordinates are appended in best-first order of the kept candidates.
		for( RatedOutcome individualRated : sorted ){
			//noinspection unchecked
			activated.addAll(((ActivateOutcome) individualRated.fOutcome).activated());
		}
		ActivateOutcome concatenatedOutcome = stemOutcome.newActivateOutcome(activated);
		// The combined activation is simulated once more on a fresh clone, and that rating, not
		// the individual ones, goes into the result's only node.
		Simulation concatenatedSimulation = parentSimulation.deepClone();
		concatenatedOutcome.applyOutcome(concatenatedSimulation.botAction());
		Income concatenatedIncome = concatenatedSimulation.nextIncome(concatenatedOutcome);
		SimulatorInfo concatenatedInfo = SimulatorInfoImpl.newSingle();
		PBSed.SimNode concatenatedSimNode = simulateBotFriendly(this, concatenatedSimulation, concatenatedIncome, botConfig, concatenatedInfo);
		BestRatings individualRating = new BestRatings();
		individualRating.processNode(concatenatedSimNode, concatenatedOutcome);
		return individualRating.createTopSimNode();
	}

	// set of units activated by an outcome, rated by the best move of each unit
	private static class ActionRating implements Comparable<ActionRating> {
		/**
		 * An EnumSet makes iteration follow BoardCoord's declared order.
		 */
		private final Set<BoardCoord> fActivated = EnumSet.noneOf(BoardCoord.class);
		private double fRating;
		/**
		 * Applies the outcome to a throwaway BotActions rather than to a simulation and keeps the
		 * unit of every Activate sub-action; the rating stays zero until calcRating.
		 */
		public ActionRating(Outcome outcome){
			BotActions actions = new BotActions();
			outcome.applyOutcome(actions);
			for(PBBot.SubAction pbAction : actions.getSubActions()) {
				if (pbAction.hasActivate()){
					final PBMMSed.UserAction.Activate pbActivate = pbAction.getActivate();
					fActivated.add(BoardCoord.fromPBBoardPos(pbActivate.getUnit()));
				}
			}
			fRating = 0;
		}

		public double getRating() {
			return fRating;
		}
		public Collection<BoardCoord> getActivated() {
			return fActivated;
		}

		/**
		 * The rating is the sum of each activated unit's best single-move rating, e.g. units rated
		 * 3 and -1 give 2. Every activated unit needs an entry in unitRating, since the Double is
		 * unboxed.
		 */
		public void calcRating(Map<BoardCoord, Double> unitRating){
			fRating = 0;
			for( BoardCoord pos : fActivated ){
				fRating += unitRating.get(pos);
			}
		}

		/**
		 * reverse compare on rating -> return -1 if this has greater rating than o
		 * first compare on fRating
		 * compare on [activate units]
		 */
		@Override
		public int compareTo(ActionRating o) {
			// Rating ties go to the outcome activating more units, and with equal rating and size,
			// 0 comes back only when both sets hold the same units.
			double r=getRating(), nr=o.getRating();
			if( nr > r )
				return 1;
			if( nr < r )
				return -1;
			int size = fActivated.size();
			if( o.fActivated.size() > size )
				return 1;
			if( o.fActivated.size() < size )
				return -1;
			for( BoardCoord pos : o.fActivated ){
				if( !fActivated.contains(pos) )
					return 1;
			}
			for( BoardCoord pos : fActivated ){
				if( !o.fActivated.contains(pos) )
					return -1;
			}
			return 0;
		}
	}
	/**
	 * Replaces the contents of outcomes in place with the maxOutcomes best activations, so the
	 * list must be mutable and, because the final loop reads that many ratings, hold at least
	 * maxOutcomes entries. If any outcome is not a StandardActivateOutcome, the method returns
	 * before changing the list. Each activation is scored by summing, over its units, the best
	 * rating any single-unit move quest reached for that unit.
	 */
	private void pruneActivation(Simulation parentSimulation, List<Outcome> outcomes, int maxOutcomes, SimulatorInfo simInfo, PBBot.BotConfig pbBotConfig){
		final int nbrOutcomes = outcomes.size();

		// The union of the units that any outcome activates; only these get combined moves and
		// quest ratings.
		Set<BoardCoord> activatableUnits = new HashSet<BoardCoord>(16);
		List<ActionRating> actionRatingList = new ArrayList<ActionRating>(nbrOutcomes);
		for( Outcome outcome : outcomes ){
			if( !(outcome instanceof StandardActivateOutcome) )
				return;
			ActionRating actionRating = new ActionRating(outcome);
			for( BoardCoord activated : actionRating.getActivated() ){
				activatableUnits.add(activated);
			}
			actionRatingList.add(actionRating);
		}
		CombinedMoves combinedMoves = parentSimulation.initializeCombinedMoves(activatableUnits);
		Map<BoardCoord, Double> unitRating = new EnumMap<BoardCoord, Double>(BoardCoord.class);
		final OneUnitMove oneUnitMove = OneUnitMoveImpl.newOneUnitMove(combinedMoves, activatableUnits, pbBotConfig);
		oneUnitMove.setSimLogger(fLogger);
		final Map<BoardCoord, Map<MoveQuest, Integer>> moveQuestMap = oneUnitMove.individualMoveQuestMap(parentSimulation, simInfo);
		for( Map.Entry<BoardCoord, Map<MoveQuest, Integer>> entry : moveQuestMap.entrySet() ){
			// The first flag lets the best value start from the first quest rating, so quests
			// rated -5 and -2 give -2 rather than 0; a unit with no quests scores 0.
			int bestRating=0;
			boolean first = true;
			final BoardCoord from = entry.getKey();
			for( Map.Entry<MoveQuest, Integer> subEntry : entry.getValue().entrySet()){
				int rating = subEntry.getValue();
				if( first || rating > bestRating ) {
					first = false;
					bestRating = rating;
				}
			}
			unitRating.put(from, (double)bestRating);
		}
		for( ActionRating node : actionRatingList ){
			node.calcRating(unitRating);
		}
		Collections.sort(actionRatingList);
		// The rebuilt entries are new StandardActivateOutcome objects made from the activated
		// sets, not the original instances.
		outcomes.clear();
		for (int index=0; index<maxOutcomes; index++){
			ActionRating node = actionRatingList.get(index);
			StandardActivateOutcome standardActivateOutcome = new StandardActivateOutcome(node.getActivated());
			outcomes.add(standardActivateOutcome);
		}
	}

	/**
	 * Individualizable incomes go to simulateIndividualActivate; otherwise outcomes beyond the
	 * allowed number are pruned, and then either the lone outcome is taken unrated or all are
	 * simulated.
	 */
	private PBBot.TopSimNode innerSimulateActivate(ActivationIncome income, Simulation parentSimulation, PBBot.BotConfig botConfig, SimulatorInfo simInfo) {
		assert income != null;
		if( income.isIndividualizable() ){
			return simulateIndividualActivate(parentSimulation, parentSimulation.getIndividualOutcomes(income), income.nbrIndividualOutcomes(), botConfig);
		}

		final List<Outcome> outcomes = parentSimulation.getSubOutcomes(income);
		int nbrOutcomes = outcomes.size();

		// The allowed number of activations is a hundredth of the budget, capped by the bot config
		// and raised to at least 1: 2500 gives 25, capped to 10 by a config maximum of 10, while
		// 50 gives 0 and then 1.
		int maxOutcomes = simInfo.getMaxCount() / 100;
		if( maxOutcomes > botConfig.getMaxOutcomes() ){
			maxOutcomes = botConfig.getMaxOutcomes();
		}
		if( maxOutcomes < 1 ){
			maxOutcomes = 1;
		}
		if( nbrOutcomes > maxOutcomes ){
			pruneActivation(parentSimulation, outcomes, maxOutcomes, simInfo, botConfig);
		}

		// nbrOutcomes still holds the count from before pruning, so the shortcut below applies
		// only when getSubOutcomes produced a single outcome.
		assert nbrOutcomes > 0;
		PBBot.TopSimNode result = null;
		// do not rate outcomes as it will anyway be rated in next incomes, just pick the first outcome
		if( nbrOutcomes == 1 && simInfo.getQuery() == SimulatorInfoImpl.Query.ACTIVATE) {
			// The lone outcome goes in with a null node, so no simulation runs for it.
			BestRatings noRating = new BestRatings();
			Outcome outcome = outcomes.get(0);
			noRating.processNode(null, outcome);
			result = noRating.createTopSimNode();
		} else {
			result = simulatePrunedActivate(outcomes, parentSimulation, botConfig, simInfo);
		}
		return result;
	}

	/**
	 * Simulates each activation outcome, then the following incomes or the moves
	 */
	private PBBot.TopSimNode simulatePrunedActivate(List<Outcome> outcomes, Simulation parentSimulation, PBBot.BotConfig botConfig, SimulatorInfo simInfo) {
		// The first outcome is always simulated; later ones end the loop on timeout or once the
		// count exceeds gDefaultMaxCount. Each clone commits its activation before its next income
		// is requested, and when no income remains, its moves are simulated and the best move node
		// stands for the activation.
		BestRatings bestRatings = new BestRatings();
		int activationIndex;
		activationIndex=0;
		int finalNbrOutcomes = outcomes.size();
		if( finalNbrOutcomes > 0 ) {
			int subMaxCount = simInfo.getMaxCount() / outcomes.size();
			for( Outcome outcome : outcomes ){
				if( activationIndex >= 1 )
				{
					// avoid early termination at beginning of activation
					if( simInfo.isTimeout() )
						break;
					if( simInfo.getCount() > SimulatorInfoImpl.gDefaultMaxCount ){
						// not possible to have a good result with high countdown of activations within timeout
						log.error("early exit from simulatePrunedActivate {}", simInfo);
						break;
					}
				}
				String logName = "A";
				if( outcome instanceof ActivateOutcome ) {
					ActivateOutcome activateOutcome = (ActivateOutcome) outcome;
					// The label appends the activated units, so log entries name the activation
					// they follow.
					logName = logName + activateOutcome.activated().toString();
				}
				activationIndex++;
				Simulation subSimulation = parentSimulation.deepClone();
				outcome.applyOutcome(subSimulation.botAction());
				subSimulation.commitActivation();
				Income nextIncome = subSimulation.nextIncome(outcome);
				PBSed.SimNode subSimNode = null;
				SimulatorInfoImpl subInfo = simInfo.pushSubInfo(finalNbrOutcomes, 1.0, logName, subMaxCount);
				if( nextIncome != null )
				{
					subSimNode = simulateBotFriendly(this, subSimulation, nextIncome, botConfig, subInfo);
				} else {
					PBBot.TopSimNode topSimNode = simulateMoves(subSimulation, botConfig, subInfo);
					subSimNode = topSimNode.getBestNode();
				}
				simInfo.pullSubInfo(subInfo);
				log.debug(subInfo.toString());
				if( botConfig.getLog() ){
					logTreeNode(simInfo, subInfo, PBSed.SimNode.Type.ME, 1.0, nextIncome, outcome, subSimNode);
				}
				bestRatings.processNode(subSimNode, outcome);
			}
		}
		return bestRatings.createTopSimNode();
	}

	/**
	 * Rates an ActionSimNode by the rating of its inner node.
	 */
	public static class SimNodeRater implements ContainerHelper.Rater<PBBot.ActionSimNode> {
		@Override
		public double rate(PBBot.ActionSimNode element) {
			return element.getNode().getRating();
		}
	}
	/**
	 * Exposes each IndividualMoves entry as one stack, the stack being that unit's move list; the
	 * list is held by reference.
	 */
	public static class SimNodeStackList implements ContainerHelper.StackList<PBBot.ActionSimNode> {
		private final List<IndividualMoves> fNodes;
		public SimNodeStackList(List<IndividualMoves> nodes) {
			fNodes = nodes;
		}
		@Override
		public int getNbrStacks() {
			return fNodes.size();
		}
		@Override
		public Collection<PBBot.ActionSimNode> getStack(int index) {
			return fNodes.get(index).fMoves;
		}
	}
	/**
	 * Commits the pending activation on the given simulation itself, not on a clone, before asking
	 * for the move income. Each move is then either scored statically with evaluateAtCommitMove
	 * when the query is not MOVE, or followed one level deeper into a StandardAttack income
	 * through simulateBotFriendly. The same early exits as in simulatePrunedActivate apply from
	 * the second move on.
	 */
	public PBBot.TopSimNode simulateMoves(Simulation parentSimulation, PBBot.BotConfig botConfig, SimulatorInfo simInfo) {
		BestRatings bestRatings = new BestRatings();
		parentSimulation.commitActivation();
		Income income = parentSimulation.getMoveIncome(simInfo, fLogger);
		List<Outcome> outcomes = parentSimulation.getSubOutcomes(income);

		int nbrMoves = outcomes.size();
		if( nbrMoves > 0 ) {
			int subMaxCount = simInfo.getMaxCount() / outcomes.size();
			int moveIndex = 0;
			for( Outcome outcome : outcomes ){
				if( moveIndex >= 1 )
				{
					// avoid early termination at beginning of Move
					if( simInfo.isTimeout() )
						break;
					if( simInfo.getCount() > SimulatorInfoImpl.gDefaultMaxCount ){
						// not possible to have a good result with high countdown of activations within timeout
						log.error("early exit from simulateMoves {}", simInfo);
						break;
					}
				}
				moveIndex++;
				PBSed.SimNode subSimNode;
				Simulation subSimulation = parentSimulation.deepClone();
				outcome.applyOutcome(subSimulation.botAction());
				final Income next;
				if( simInfo.getQuery() != SimulatorInfoImpl.Query.MOVE ){
					// just evaluate, don't go one level deeper
					final int rating = subSimulation.evaluateAtCommitMove();
					PBSed.Evaluation pbEvaluation = PBSed.Evaluation.newBuilder().setTotal(rating).build();

					// Even without recursion a sub info is pushed and pulled, and the node is a
					// leaf of type ME holding the static rating.
					SimulatorInfoImpl subInfo = simInfo.pushSubInfo(nbrMoves, 1.0, "M", subMaxCount);
					subSimNode = PBSed.SimNode.newBuilder().setRating(rating).setType(PBSed.SimNode.Type.ME).setEvaluation(pbEvaluation).build();
					next = null;
					simInfo.pullSubInfo(subInfo);
					if( botConfig.getLog() ){
						logTreeNode(simInfo, subInfo, PBSed.SimNode.Type.ME, 1.0, next, outcome, subSimNode);
					}
					bestRatings.processNode(subSimNode, outcome);
				} else {
					// go one level deeper
					SimulatorInfoImpl subInfo = simInfo.pushSubInfo(nbrMoves, 1.0, "M", subMaxCount);
					// A StandardAttack income is forced here instead of asking the clone for its
					// next income.
					next = StandardAttack.newStandardAttack();
					subSimNode = simulateBotFriendly(this, subSimulation, next, botConfig, subInfo);
					simInfo.pullSubInfo(subInfo);
					log.debug(subInfo.toString());
					if( botConfig.getLog() ){
						logTreeNode(simInfo, subInfo, PBSed.SimNode.Type.ME, 1.0, next, outcome, subSimNode);
					}
					bestRatings.processNode(subSimNode, outcome);
				}
			}
		}
		return bestRatings.createTopSimNode();
	}

	/**
	 * Each outcome is played on a clone and rated by simulateBotFriendly from the clone's next
	 * income under label "I", and the results are collected in BestRatings. The budget divisor
	 * counts only non-null outcomes.
	 */
	public PBBot.TopSimNode simulateIgnoreFlag(Income income, Simulation parentSimulation, PBBot.BotConfig botConfig, SimulatorInfo simInfo) {
		List<Outcome> outcomes;
		outcomes = parentSimulation.getSubOutcomes(income);
		BestRatings bestRatings = new BestRatings();
		int nbrOutcomes = 0;
		for( Outcome outcome : outcomes ){
			if( null != outcome )
				nbrOutcomes++;
		}
		if( nbrOutcomes > 0 ) {
			int subMaxCount = simInfo.getMaxCount() / nbrOutcomes;
			for( Outcome outcome : outcomes ){
				Simulation subSimulation = parentSimulation.deepClone();
				outcome.applyOutcome(subSimulation.botAction());
				SimulatorInfoImpl subInfo = simInfo.pushSubInfo(nbrOutcomes, 1.0, "I", subMaxCount);
				PBSed.SimNode subSimNode;
				final Income next = subSimulation.nextIncome(outcome);
				subSimNode = simulateBotFriendly(this, subSimulation, next, botConfig, subInfo);
				simInfo.pullSubInfo(subInfo);
				log.debug(subInfo.toString());
				if( botConfig.getLog() ){
					logTreeNode(simInfo, subInfo, PBSed.SimNode.Type.ME, 1.0, next, outcome, subSimNode);
				}
				bestRatings.processNode(subSimNode, outcome);
			}
		}
		return bestRatings.createTopSimNode();
	}

	/**
	 * Same pattern as simulateIgnoreFlag, but the caller supplies the retreat outcomes instead of
	 * the simulation generating them; the progress label is "R".
	 */
	public PBBot.TopSimNode simulateRetreat(Simulation parentSimulation, PBBot.BotConfig botConfig, SimulatorInfo simInfo, Iterable<StandardRetreat.StandardRetreatOutcome> outcomes) {
		BestRatings bestRatings = new BestRatings();
		int nbrOutcomes = 0;
		for( Outcome outcome : outcomes ){
			if( null != outcome )
				nbrOutcomes++;
		}
		if( nbrOutcomes > 0 ) {
			int subMaxCount = simInfo.getMaxCount() / nbrOutcomes;
			for( Outcome outcome : outcomes ){
				Simulation subSimulation = parentSimulation.deepClone();
				outcome.applyOutcome(subSimulation.botAction());
				SimulatorInfoImpl subInfo = simInfo.pushSubInfo(nbrOutcomes, 1.0, "R", subMaxCount);
				PBSed.SimNode subSimNode;
				final Income next = subSimulation.nextIncome(outcome);
				subSimNode = simulateBotFriendly(this, subSimulation, next, botConfig, subInfo);
				simInfo.pullSubInfo(subInfo);
				log.debug(subInfo.toString());
				if( botConfig.getLog() ){
					logTreeNode(simInfo, subInfo, PBSed.SimNode.Type.ME, 1.0, next, outcome, subSimNode);
				}
				bestRatings.processNode(subSimNode, outcome);
			}
		}
		return bestRatings.createTopSimNode();
	}

	/**
	 * Children are labelled "B". With no outcomes the assertion fails when assertions are enabled;
	 * otherwise a result from an empty BestRatings is returned.
	 */
	public PBBot.TopSimNode simulateBattles(Income income, Simulation parentSimulation, PBBot.BotConfig botConfig, SimulatorInfo simInfo) {
		PBBot.TopSimNode topSimNode;
		BestRatings bestRatings = new BestRatings();
		List<Outcome> outcomes;
		outcomes = parentSimulation.getSubOutcomes(income);
		if( outcomes.size() > 0 ) {
			int subMaxCount = simInfo.getMaxCount() / outcomes.size();
			for( Outcome outcome : outcomes ){
				Simulation subSimulation = parentSimulation.deepClone();
				outcome.applyOutcome(subSimulation.botAction());
				SimulatorInfoImpl subInfo = simInfo.pushSubInfo(outcomes.size(), 1.0, "B", subMaxCount);
				PBSed.SimNode subSimNode;
				final Income next = subSimulation.nextIncome(outcome);
				subSimNode = simulateBotFriendly(this, subSimulation, next, botConfig, subInfo);
				simInfo.pullSubInfo(subInfo);
				log.debug(subInfo.toString());
				if( botConfig.getLog() ){
					logTreeNode(simInfo, subInfo, PBSed.SimNode.Type.ME, 1.0, next, outcome, subSimNode);
				}
				bestRatings.processNode(subSimNode, outcome);
			}
		} else {
			assert false;
		}
		topSimNode = bestRatings.createTopSimNode();
		return topSimNode;
	}

	/**
	 * Same per-outcome pattern under label "TG", but child nodes are not sent to the tree logger.
	 */
	public PBBot.TopSimNode simulateTakeGround(StandardTakeGround income, Simulation parentSimulation, PBBot.BotConfig botConfig, SimulatorInfo simInfo){
		BestRatings bestRatings = new BestRatings();
		List<Outcome> outcomes;
		outcomes = parentSimulation.getSubOutcomes(income);
		if( outcomes.size() > 0 ) {
			int subMaxCount = simInfo.getMaxCount() / outcomes.size();
			for( Outcome outcome : outcomes ){
				Simulation subSimulation = parentSimulation.deepClone();
				outcome.applyOutcome(subSimulation.botAction());
				SimulatorInfoImpl subInfo = simInfo.pushSubInfo(outcomes.size(), 1.0, "TG", subMaxCount);
				PBSed.SimNode subSimNode;
				final Income next = subSimulation.nextIncome(outcome);
				subSimNode = simulateBotFriendly(this, subSimulation, next, botConfig, subInfo);
				simInfo.pullSubInfo(subInfo);
				log.debug(subInfo.toString());
				bestRatings.processNode(subSimNode, outcome);
			}
		}
		return bestRatings.createTopSimNode();
	}

	/**
	 * Holds one unit's candidate move nodes together with that unit's position.
	 */
	public static class IndividualMoves {
		public final List<PBBot.ActionSimNode> fMoves;
		public final BoardCoord fIndividualUnitPos;
		public IndividualMoves(List<PBBot.ActionSimNode> moves, BoardCoord individualUnitPos) {
			fMoves = moves;
			fIndividualUnitPos = individualUnitPos;
		}
		public void sortBestToWorse(){
			Comparator<? super PBBot.ActionSimNode> comparator = new Comparator<PBBot.ActionSimNode>() {
				@Override
				public int compare(PBBot.ActionSimNode o1, PBBot.ActionSimNode o2) {
					// The rating difference is truncated to int before negation, so higher ratings
					// come first but ratings less than 1 apart compare equal; e.g. 3.7 and 3.2
					// give 0, and the stable sort keeps their order.
					return -(int)(o1.getNode().getRating()-o2.getNode().getRating());
				}
			};
			Collections.sort(fMoves, comparator);
		}
	}

	/**
	 * Builds one SimLog entry per visited child from the parent and child progress, the branch
	 * type, local odds (DICE only), class names of the next income and outcome, the outcome's
	 * actions, the evaluation if present and the rating. Actions are gathered by applying the
	 * outcome to a fresh BotActions rather than to a simulation.
	 */
	@Override
	public void logTreeNode(SimulatorInfo recursInfo, SimulatorInfo subInfo, PBSed.SimNode.Type uphill, double odds, Income nextIncome, Outcome outcome, PBSed.SimNode simNode) {
		if( fLogger != null ){
			PBSed.Evaluation pbEvaluation = null;
			if( simNode.hasEvaluation() ) {
				pbEvaluation = simNode.getEvaluation();
			}
			double rating = simNode.getRating();

			PBSed.SimLog.Builder logBuilder = PBSed.SimLog.newBuilder();
			recursInfo.fillParentSimLog(logBuilder);
			subInfo.fillChildSimLog(logBuilder);
			logBuilder.setType(uphill);
			if( uphill == PBSed.SimNode.Type.DICE ) {
				logBuilder.setLocalOdds(odds);
			}
			if( nextIncome != null )
				logBuilder.setNextIncome(nextIncome.getClass().getSimpleName());
			logBuilder.setOutcome(outcome.getClass().getSimpleName());
			BotActions actions = new BotActions();
			outcome.applyOutcome(actions);
			for( PBMMSed.Action pbAction : actions) {
				logBuilder.addAction(pbAction);
			}
			if( pbEvaluation != null )
				logBuilder.setEvaluation(pbEvaluation);
			logBuilder.setRating(rating);
			logBuilder.setProgressMessage(subInfo.toString());
			logBuilder.setProgressPercent(subInfo.getPercent());
			fLogger.log(logBuilder.build());
		}
	}

	/**
	 * When there is no income and no outcome, the simulation stops
	 */
	public static PBSed.SimNode simulateBotFriendly(TreeNodeLogger treeNodeLogger, Simulation simulation, Income income, PBBot.BotConfig botConfig, SimulatorInfo recursInfo) {
		// The branch type comes from getUpHill(income), and a null type marks a leaf that is only
		// evaluated and counted. ME keeps the highest child rating, OTHER the lowest, and DICE the
		// odds-weighted sum of the visited children divided by their summed odds. Every node
		// carries its own evaluation, and the rating falls back to the evaluation total when no
		// child was rated.
		final PBSed.SimNode.Builder builder = PBSed.SimNode.newBuilder();
		builder.setOdds(recursInfo.getForwardOdds());
		// A placeholder: whenever no child sets hasRating, it is replaced by the evaluation total.
		double rating = 77777.0;
		boolean hasRating = false;
		PBSed.Evaluation pbEvaluation = null;
		PBSed.SimNode.Type uphill = recursInfo.getUpHill(income);
		// This only logs; the recursion continues.
		if( recursInfo.getLevel() > 100 ){
			log.error("level>100, something is REALLY wrong, out of memory will probably strike soon");
		}
		if( uphill != null ){
			builder.setType(uphill);
			List<Outcome> outcomes = simulation.getSubOutcomes(income);
			assert outcomes != null;
			boolean first = true;
			int nbrOutcomes = outcomes.size();
			if( nbrOutcomes != 0 ) {
				int outcomeIndex=0;
				double totalOdds=0;
				int maxCount = recursInfo.getMaxCount();
				int subMaxCount=maxCount/nbrOutcomes;
				for( Outcome outcome : outcomes ){
					outcomeIndex++;
					// Under timeout, only the first outcome is explored and the rest are skipped
					// without cloning.
					if( recursInfo.isTimeout() && outcomeIndex > 1 ){
						// avoid early termination at beginning of income
						continue;
					}
					final double odds = outcome.getOdds();
					// Dice branches get a share in proportion to odds: with maxCount 1000, odds
					// 0.05 give 50 and are kept, while odds 0.005 give 5 and are skipped, being
					// below 0.01 with at most 100. A share of at most 1 lets only the first two
					// outcomes run. Because the odds test can skip the first outcome too, a dice
					// node may end with no rated child.
					if( uphill == PBSed.SimNode.Type.DICE ) {
						subMaxCount = (int)((double)maxCount * odds);
						if( subMaxCount <= 1 ){
							if( outcomeIndex > 2 )
								continue;
						}
						else if( subMaxCount <= 100 && odds < 0.01 )
							// if more than 100 iterations are alloted to this dice income, then always take dice results
							continue;
					}
					else if( subMaxCount <= 1 ){
						// For other branch types, the share is maxCount / nbrOutcomes, fixed
						// before the loop: at most 1 keeps only the first outcome, at most 128
						// only the first two; e.g. 200 over 4 outcomes gives 50, so two are
						// explored.
						if( outcomeIndex > 1 )
							continue;
					}
					else if( subMaxCount <= 128 ) {
						// todo : parametrize !
						// when only  128 iterations are alloted to this simulation, it is pretty useless to go through all branches
						if( outcomeIndex > 2 )
							continue;
					}
					Simulation newSimulation = simulation.deepClone();
					outcome.applyOutcome(newSimulation.botAction());
					final Income next = newSimulation.nextIncome(outcome);

					// The child info gets the outcome's odds and the income's class name as its
					// label.
					SimulatorInfoImpl subInfo = recursInfo.pushSubInfo(nbrOutcomes, odds, income.getClass().getSimpleName(), subMaxCount);
					PBSed.SimNode subNode = simulateBotFriendly(treeNodeLogger, newSimulation, next, botConfig, subInfo);
					recursInfo.pullSubInfo(subInfo);

					if( treeNodeLogger != null && botConfig.getLog() ){
						treeNodeLogger.logTreeNode(recursInfo, subInfo, uphill, odds, next, outcome, subNode);
					}

					double subRating = subNode.getRating();
					// The first rated child seeds the rating; for DICE it is already weighted by
					// its odds.
					if( first ) {
						first = false;
						rating = subRating;
						hasRating = true;
						if( uphill == PBSed.SimNode.Type.DICE ){
							rating *= odds;
							totalOdds += odds;
						}
					} else switch( uphill ) {
						case ME:
							if( subRating > rating )
								rating = subRating;
							break;
						case OTHER:
							if( subRating < rating )
								rating = subRating;
							break;
						case DICE:
							rating += odds * subRating;
							totalOdds += odds;
							break;
						default:
							assert false;
					}
				}
				// This renormalizes over the visited dice outcomes: odds 0.5 rated 10 and 0.3
				// rated 20 give (5 + 6) / 0.8 = 13.75.
				if( uphill == PBSed.SimNode.Type.DICE ){
					rating /= totalOdds;
				}
			}
		}
		// Evaluated on every node, internal ones included, so the evaluation is always attached.
		pbEvaluation = simulation.evaluate();
		builder.setEvaluation(pbEvaluation);
		// Only leaves increment the count.
		if( uphill == null ){
			recursInfo.incCount();
		}
		if( !hasRating ) {
			rating = pbEvaluation.getTotal();
		}
		builder.setRating(rating);
		return builder.build();
	}
}
