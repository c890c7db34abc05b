/*
 * Base rules engine that concrete rule sets extend: subclasses supply the die type and face count,
 * and this class rolls dice, works out how many dice an attack gets from range and the terrain of
 * both hexes, and takes dead units off the board. It keeps one listener field per event kind,
 * built up through EventMulticaster, and a fire method for each that builds the event and
 * dispatches it only when that field is non-null. The block flag silences only the move, death,
 * member-death, phase and group notifications. Medal gains and losses go to the listener first,
 * then update the player held by the game context, and are then recorded in the Actions object.
 */
package com.ralretia.mm;

import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.Actions;
import com.ralretia.mm.core.AttackStep;
import com.ralretia.mm.core.CoreAction;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.core.DiceResult;
import com.ralretia.mm.core.DiceResultImpl;
import com.ralretia.mm.core.Hits;
import com.ralretia.mm.event.AdjustNbrCardsEvent;
import com.ralretia.mm.event.AdjustNbrCardsListener;
import com.ralretia.mm.event.AttackEvent;
import com.ralretia.mm.event.AttackEventListener;
import com.ralretia.mm.event.DeckEvent;
import com.ralretia.mm.event.DeckEventListener;
import com.ralretia.mm.event.EventMulticaster;
import com.ralretia.mm.event.FrozenRiverEvent;
import com.ralretia.mm.event.FrozenRiverListener;
import com.ralretia.mm.event.GroupEvent;
import com.ralretia.mm.event.GroupEventListener;
import com.ralretia.mm.event.MedalAwardEventListener;
import com.ralretia.mm.event.MedalEvent;
import com.ralretia.mm.event.MineExplosionEvent;
import com.ralretia.mm.event.MineExplosionListener;
import com.ralretia.mm.event.PhaseChangeEvent;
import com.ralretia.mm.event.PhaseChangeListener;
import com.ralretia.mm.event.PlayedCardEvent;
import com.ralretia.mm.event.PlayedCardEventListener;
import com.ralretia.mm.event.RecoveryEvent;
import com.ralretia.mm.event.RecoveryListener;
import com.ralretia.mm.event.StartTurnEvent;
import com.ralretia.mm.event.StartTurnListener;
import com.ralretia.mm.event.UnitDeathEvent;
import com.ralretia.mm.event.UnitDeathListener;
import com.ralretia.mm.event.UnitExitEvent;
import com.ralretia.mm.event.UnitExitListener;
import com.ralretia.mm.event.UnitMemberDeathEvent;
import com.ralretia.mm.event.UnitMemberDeathListener;
import com.ralretia.mm.event.UnitMoveEvent;
import com.ralretia.mm.event.UnitMoveListener;
import com.ralretia.mm.medal.DecoyMedalMineField;
import com.ralretia.mm.medal.Medal;
import com.ralretia.mm.medal.MedalItem;
import com.ralretia.mm.tags.MineField;
import com.ralretia.mm.terrain.Hex;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class AbstractRulesEngine implements MMRulesEngine {

	private UnitDeathListener fDeathListener;
	private UnitMemberDeathListener fMemberDeathListener;
	private UnitMoveListener fMoveListener;
	private PhaseChangeListener fPhaseChangeListener;
	private GroupEventListener fGroupEventListener;
	private MedalAwardEventListener fMedalEventListener;
	private PlayedCardEventListener fPlayedCardEventListener;
	private AttackEventListener fAttackEventListener;
	private DeckEventListener fDeckEventListener;
	private MineExplosionListener fMineExplosionListener;

	/**
	 * Checked by fireMove, fireMoveRetreat, fireServerDeath, fireClientDeath, fireMemberDeath,
	 * firePhaseChanged, fireGroupExit and fireGroupEnter; every other fire method dispatches
	 * regardless of it.
	 */
	private boolean fBlockNotifications;

	/**
	 * Only stored and returned through the two forbidRemove methods; removeUnit in this class does
	 * not read it.
	 */
	private boolean fForbidRemove;

	/**
	 * Filled by addGroupEventListener, one entry per call, so registering the same group twice
	 * makes it appear twice in getGroups results.
	 */
	private List<HexGroup> fGroups = new ArrayList<HexGroup>();
	
	protected AbstractRulesEngine() {
		super();
	}

	protected final Actions fActions = new Actions();
	
    public Actions actions() {
    	return fActions;
    }
    
	/**
	 * Initialised from fActions, which must stay declared above this line because instance
	 * initialisers run in text order; moved below, this would start as null.
	 */
	protected CoreAction.RulesAction fRulesActions = fActions;

	private MMGameContext fGameContext;

    abstract public int getDiceNbFace();
    
	public  abstract Dice createDice(Random rnd);
    
    /**
     * Builds dicenb independent dice from the subclass's createDice, all drawing on the same
     * Random, and wraps them as one throw; a count of 0 yields a throw over an empty list.
     */
    public DiceResult throwDice(Random rnd, int dicenb) {
    	List<Dice> dr = new ArrayList<Dice>(dicenb);
    	for (int i=0; i<dicenb; i++) {
    		Dice d = createDice(rnd);
    		dr.add(d);
    	}
    	return DiceResultImpl.newThrow(dr);
    }

	/**
	 * Close assault means the two units stand on adjacent hexes (distance exactly 1); an attacker
	 * with no coordinate is treated as off board and is never a close assault.
	 */
	public static boolean isCloseAssault(Unit attacker, Unit target) {
		BoardCoord attackerPos = attacker.getCoord();
		BoardCoord targetPos = target.getCoord();
		
		if (attackerPos == null) {
			// Off board attacks are never close assault attacks
			return false;
		}
		
		return attackerPos.distance(targetPos) == 1;
	}
	
    
	/**
	 * Starts from the attacker's dice for the board distance, subtracts the target hex's defence
	 * reduction unless the attacker's restriction says to ignore it, then lets the attacker's own
	 * hex adjust the count, clamping to 0 after each step.
	 */
	public int computeDiceNb(CoreBoard board, Unit attacker, Unit target) {
		int distance = board.distance(attacker, target);
		int dicenb = attacker.getNbBattleDice(distance);
		boolean isCloseAssault = isCloseAssault(attacker, target);

		Unit.DiceReductionRestriction restriction;
		
		// The restriction can depend on whether the attack is a close assault, so that is decided
		// before the target's terrain is consulted.
		restriction = attacker.restrictTargetTerrainReduction(isCloseAssault);
		
		
		// An off-board target has no hex, so it gets no terrain reduction at all.
		if (target.onBoard() && (restriction != Unit.DiceReductionRestriction.ignore)) {
			Hex targetHex = board.getHex(target);
	    	int diceReduction = targetHex.getTargetAttackModifiers(board, attacker, target);
	    	if (restriction == Unit.DiceReductionRestriction.maximumOne) {
	    		// With maximumOne, a reduction of 2 to 99 is cut to 1: 3 dice against a reduction
	    		// of 2 gives 2 dice, not 1. A reduction of 100 or more is left untouched, so 3
	    		// dice minus 100 clamps to 0 below.
	    		if ((diceReduction > 1) && (diceReduction < 100)) {
	    			diceReduction = 1;
	    		}
	    	}
	    	dicenb -= diceReduction;
			if (dicenb < 0) {
				dicenb = 0;
			}

		}

		// Runs after the target reduction, so the source hex sees the already reduced count and
		// may raise or lower it.
		if (attacker.onBoard() && !attacker.ignoreSourceTerrainReduction()) {
			Hex sourceHex = board.getHex(attacker);
			dicenb = sourceHex.applySourceAttackModifiers(attacker, target, dicenb);
			
			if (dicenb < 0) {
				dicenb = 0;
			}
		}
		
		return dicenb;
	}
    
    /**
     * Does nothing for a living unit. The coordinate is read once and used both to clear the board
     * square and to tell the unit it left that square.
     */
    public void removeUnit(CoreBoard b, Unit target) {
		if (target.isDead()) {
			BoardCoord pos = target.getCoord();
			b.removeUnit(pos);
			target.left(b,pos,null);
		}
	}
   
    @Override
    public void addMemberDeathListener(UnitMemberDeathListener listener) {
        // Every add and remove below replaces the field with the combined listener returned by
        // EventMulticaster; the fire methods treat a null field as no listeners.
        fMemberDeathListener = EventMulticaster.add(listener, fMemberDeathListener);
    }
   
    @Override
	public void addDeathListener(UnitDeathListener listener) {
        fDeathListener = EventMulticaster.add(listener, fDeathListener);
	}

    @Override
	public void addMoveListener(UnitMoveListener listener) {
        fMoveListener = EventMulticaster.add(listener, fMoveListener);
	}

    @Override
	public void removeDeathListener(UnitDeathListener listener) {
        fDeathListener = EventMulticaster.remove(fDeathListener, listener);
	}

    @Override
    public void removeMemberDeathListener(UnitMemberDeathListener listener) {
        fMemberDeathListener = EventMulticaster.remove(fMemberDeathListener, listener);
    }

    @Override
	public void removeMoveListener(UnitMoveListener listener) {
        fMoveListener = EventMulticaster.remove(fMoveListener, listener);
	}

	/**
	 * The destination is read from the unit itself, so this must be called after the unit's
	 * coordinate has been updated.
	 */
	protected void fireMove(Unit unit, BoardCoord from) {
		if (!fBlockNotifications) {
	        if (fMoveListener != null)  {
	        	fMoveListener.unitMoved(new UnitMoveEvent(this, from, unit.getCoord()));
	        }
		}
	}

	/**
	 * Unlike fireMove, both ends are passed in and the event is flagged as a retreat.
	 */
	protected void fireMoveRetreat(BoardCoord from, BoardCoord to) {
		if (!fBlockNotifications) {
	        if (fMoveListener != null)  {
	        	fMoveListener.unitMoved(new UnitMoveEvent(this, from, to, true));
	        }
		}
	}

	
    /**
     * The server event carries the full attack context (dice, hits, first target, member count
     * before the attack, step), while fireClientDeath below reports only the dead unit.
     */
    public void fireServerDeath(Unit target, Unit attacker, Unit firstTarget, DiceResult r, Hits h, int beforeMembers, AttackStep step) {
		if (!fBlockNotifications) {
	        if (fDeathListener != null)  {
	        	fDeathListener.unitDied(UnitDeathEvent.newServerEvent(this, target, attacker, firstTarget, r, h, beforeMembers, step));
	        }
		}
	}

    public void fireClientDeath(Unit target) {
		if (!fBlockNotifications) {
	        if (fDeathListener != null)  {
	        	fDeathListener.unitDied(UnitDeathEvent.newClientEvent(this, target));
	        }
		}
	}

    public void fireMemberDeath(Unit target, Unit attacker, DiceResult r, Hits h, boolean death, int beforeMembers) {
		if (!fBlockNotifications) {
	        if (fMemberDeathListener != null)  {
	        	fMemberDeathListener.unitMemberDied(new UnitMemberDeathEvent(this, target, attacker, r, h, death, beforeMembers));
	        }
		}
	}

    
    synchronized public MMGameContext getGameContext() {
        return fGameContext;
    }

    synchronized public void setGameContext(MMGameContext ctx) {
        fGameContext = ctx;
    }

	public void addPhaseChangeListener(PhaseChangeListener listener) {
        fPhaseChangeListener = EventMulticaster.add(listener, fPhaseChangeListener);
	}

	public void removePhaseChangeListener(PhaseChangeListener listener) {
        fPhaseChangeListener = EventMulticaster.remove(fPhaseChangeListener, listener);
	}

	public void firePhaseChanged(RoundPhase phase) {
		if (!fBlockNotifications) {
	        if (fPhaseChangeListener != null)  {
	        	fPhaseChangeListener.phaseChanged(new PhaseChangeEvent(this, phase));
	        }
		}
	}
	
	/**
	 * Linear scan over every registered group; returns a fresh list, empty when no group contains
	 * the coordinate.
	 */
	public List<HexGroup> getGroups(BoardCoord pos) {
		List<HexGroup> result = new ArrayList<HexGroup>();
		for (HexGroup group : fGroups) {
			if (group.contains(pos)) {
				result.add(group);
			}
		}
		return result;
	}

	@Override
	public void addGroupEventListener(GroupEventListener listener, HexGroup group) {
		// The group is kept even after the listener is removed, since removeGroupEventListener
		// leaves fGroups unchanged.
		fGroups.add(group);
        fGroupEventListener = EventMulticaster.add(listener, fGroupEventListener);
	}

	@Override
	public void removeGroupEventListener(GroupEventListener listener) {
        fGroupEventListener = EventMulticaster.remove(fGroupEventListener, listener);
	}

	public void fireGroupExit(Unit u, HexGroup hexGroup, GroupEvent.How how) {
		if (!fBlockNotifications) {
	        if (fGroupEventListener != null)  {
	        	fGroupEventListener.groupExited(new GroupEvent(this, u, hexGroup, how));
	        }
		}
	}

	public void fireGroupEnter(Unit u, HexGroup hexGroup, GroupEvent.How how) {
		if (!fBlockNotifications) {
	        if (fGroupEventListener != null)  {
	        	fGroupEventListener.groupEntered(new GroupEvent(this, u, hexGroup, how));
	        }
		}
	}

	@Override
	public void addMedalEventListener(MedalAwardEventListener listener) {
		fMedalEventListener = EventMulticaster.add(listener, fMedalEventListener);
	}

	public void removeMedalEventListener(MedalAwardEventListener listener) {
		fMedalEventListener = EventMulticaster.remove(fMedalEventListener, listener);
	}

	// Player has collected a medal
	@Override
	public void fireMedalAwarded(Side playerSide, Medal medal) {
		// The listener runs before the player is credited and can consume the event to stop the
		// credit; this method ignores the block flag.
		MedalEvent medalEvent = new MedalEvent(this, medal, playerSide);
		if (fMedalEventListener != null) {
			fMedalEventListener.medalAwarded(medalEvent);
		}
		if (!medalEvent.isConsumed()) {
			// A decoy medal goes to the opponent
			if (medal instanceof DecoyMedalMineField) {
				// The side is swapped only when the event was not consumed, so a consumed decoy is
				// still recorded below under the original side.
				playerSide = playerSide.opponent();
			}
            // Needs the game context set beforehand whenever the event is not consumed.
            CorePlayer player = fGameContext.getPlayer(playerSide);
			assert medal != null;
			if (medal != null) {
				player.addMedal(medal);
			}
		}
		BoardCoord medalPos = null;
		if (medal instanceof MedalItem) {
			medalPos = ((MedalItem) medal).getCoord();
		}
		// Recorded whether or not the event was consumed; the position is filled only for medals
		// that are MedalItem, otherwise null.
		fRulesActions.addMedal(playerSide, medalPos);
	}

	// Player has lost a medal
	@Override
	public void fireMedalUnawarded(Side playerSide, Medal medal) {
		// Mirror of fireMedalAwarded, except that no decoy redirection happens, so the loss always
		// stays with the given side.
		MedalEvent medalEvent = new MedalEvent(this, medal, playerSide);
		if (fMedalEventListener != null) {
			fMedalEventListener.medalUnawarded(medalEvent);
		}
		if (!medalEvent.isConsumed()) {
            CorePlayer player = fGameContext.getPlayer(playerSide);
			assert medal != null;
			player.removeMedal(medal);
		}
		BoardCoord medalPos = null;
		if (medal instanceof MedalItem) {
			medalPos = ((MedalItem) medal).getCoord();
		}
		fRulesActions.removeMedal(playerSide, medalPos);
	}

	@Override
	public synchronized void blockNotifications(boolean b) {
		// Synchronized writes, but the fire methods read the flag without locking.
		fBlockNotifications = b;
	}

	public synchronized void forbidRemove(boolean b) {
		fForbidRemove = b;
	}

	public synchronized boolean forbidRemove() {
		return fForbidRemove;
	}

	@Override
	public void addPlayedCardEventListener(PlayedCardEventListener listener) {
		fPlayedCardEventListener = EventMulticaster.add(listener, fPlayedCardEventListener);
	}

	@Override
	public void removePlayedCardEventListener(PlayedCardEventListener listener) {
		fPlayedCardEventListener = EventMulticaster.remove(fPlayedCardEventListener, listener);
	}

	@Override
	public void firePlayedCard(CardName c) {
		if (fPlayedCardEventListener != null) {
			fPlayedCardEventListener.cardPlayed(new PlayedCardEvent(this, c));
		}
	}

	@Override
	public void addAttackEventListener(AttackEventListener listener) {
		fAttackEventListener = EventMulticaster.add(listener, fAttackEventListener);
	}

	@Override
	public void removeAttackEventListener(AttackEventListener listener) {
		fAttackEventListener = EventMulticaster.remove(fAttackEventListener, listener);
	}

	@Override
	public void fireAttackLaunched(Unit target, Unit attacker, DiceResult r,
			Hits h, boolean death, int beforeMembers, AttackStep step) {
		if (fAttackEventListener != null) {
			fAttackEventListener.attackLaunched(new AttackEvent(this, target, attacker, r, h, death, beforeMembers, step));
		}
	}

	@Override
	public void addDeckEventListener(DeckEventListener listener) {
		fDeckEventListener = EventMulticaster.add(listener, fDeckEventListener);
	}

	@Override
	public void removeDeckEventListener(DeckEventListener listener) {
		fDeckEventListener = EventMulticaster.remove(fDeckEventListener, listener);
	}

	public void fireDeckEvent(boolean exhausted, boolean reshuffled) {
		if (fDeckEventListener != null) {
			fDeckEventListener.deckChanged(new DeckEvent(this, exhausted, reshuffled));
		}
	}
	
	@Override
	public void addMineExplosionListener(MineExplosionListener listener) {
		fMineExplosionListener = EventMulticaster.add(listener, fMineExplosionListener);
	}

	public void removeMineExplosionListener(MineExplosionListener listener) {
		fMineExplosionListener = EventMulticaster.remove(fMineExplosionListener, listener);
	}

	public void fireMineExplosion(MineField mine, Unit target, DiceResult dr, Hits hits, boolean revealing) {
		if (fMineExplosionListener != null) {
			fMineExplosionListener.mineExplosed(new MineExplosionEvent(this, target, mine, dr, hits, revealing));
		}
	}

	private UnitExitListener unitExitListener;

	@Override
	public void addUnitExitListener(UnitExitListener listener) {
		unitExitListener = EventMulticaster.add(listener, unitExitListener);
	}

	public void removeUnitExitListener(UnitExitListener listener) {
		unitExitListener = EventMulticaster.remove(unitExitListener, listener);
	}

	@Override
	public void fireUnitMayExit(BoardCoord from) {
		if (unitExitListener != null) {
			unitExitListener.unitExit(new UnitExitEvent(this, from));
		}
	}

	private StartTurnListener startTurnListener;

	public void addStartTurnListener(StartTurnListener listener) {
		startTurnListener = EventMulticaster.add(listener, startTurnListener);
	}

	public void removeStartTurnListener(StartTurnListener listener) {
		startTurnListener = EventMulticaster.remove(startTurnListener, listener);
	}

	public void fireStartTurn() {
		if (startTurnListener != null) {
			startTurnListener.turnStarted(new StartTurnEvent(this));
		}
	}
	
	private AdjustNbrCardsListener adjustNbrCardsListener;
	public void addAdjustNbrCardsListener(AdjustNbrCardsListener listener) {
		// Single listener, not multicast: the assert rejects a second registration only when
		// assertions are enabled, otherwise the new listener replaces the old one.
		assert (adjustNbrCardsListener == null);
		adjustNbrCardsListener = listener;
	}

	public void fireAdjustNbrCards(Side side, int deltaCards) {
		if (adjustNbrCardsListener != null) {
			adjustNbrCardsListener.nbrCardsAdjusted(new AdjustNbrCardsEvent(this, side, deltaCards));
		}
	}

	private RecoveryListener recoveryListener;

	/**
	 * One listener serves both oasis and hospital recovery, told apart by the event factory used;
	 * like the card-adjust listener, a second registration is caught only by the assert.
	 */
	public void addOasisRecoveryListener(RecoveryListener listener) {
		assert (recoveryListener == null);
		recoveryListener = listener;
	}

	public void fireOasisRecovery(BoardCoord pos) {
		if (recoveryListener != null) {
			recoveryListener.recover(RecoveryEvent.newOasisEvent(this, pos));
		}
	}

	/**
	 * Same listener and null check as fireOasisRecovery, only the event kind differs.
	 */
	public void fireHospitalRecovery(BoardCoord pos) {
		if (recoveryListener != null) {
			recoveryListener.recover(RecoveryEvent.newHospitalEvent(this, pos));
		}
	}

	private FrozenRiverListener frozenRiverListener;
	
	public void addFrozenRiverListener(FrozenRiverListener listener) {
		assert (frozenRiverListener == null);
		frozenRiverListener = listener;
	}

	public void fireFrozenRiver(BoardCoord pos) {
		if (frozenRiverListener != null) {
			frozenRiverListener.riskingFrozenRiver(new FrozenRiverEvent(this, pos));
		}
	}


}
