/*
 * A medal that follows who holds a group of hexes. On entering the board it registers for unit
 * deaths and group enter and exit events, and each of these events runs the same control check.
 * The check counts the units of each side on the group's coordinates. The medal's side gains the
 * medal when it holds a strict majority and loses it when it no longer does, and both changes are
 * reported through the rules engine.
 */
package com.ralretia.mm.medal;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.event.GroupEvent;
import com.ralretia.mm.event.GroupEventListener;
import com.ralretia.mm.event.UnitDeathEvent;
import com.ralretia.mm.event.UnitDeathListener;
import com.ralretia.mm.unit.Unit;

import java.util.Collection;
import java.util.Random;

public class ControlMedal extends AbstractMedal implements UnitDeathListener, GroupEventListener {
	
	private ControlMedal(Protobuf.Tag pbTag) {
		super(pbTag);
	}

	public static MedalItem newMedalItem(Protobuf.Tag pbTag) {
		return new ControlMedal(pbTag);
	}

	public void onBoard(MMRulesEngine re, Random random) {
		re.addDeathListener(this);
		re.addGroupEventListener(this, group());
		
		// Run once at placement, so a group that is already held when the medal appears is awarded
		// at once.
		checkControl(re);
	}
	
	public String getImageID() {
		return null;
	}
	
	/**
	 * Ties return null, so neither side has control. For example, two axis and two allied units
	 * give null, three axis and two allied give AXIS, and an empty group gives null.
	 */
	private static Side sideThatHasControl(CoreBoard board, Collection<BoardCoord> group) {
		int nbrAllies = 0;
		int nbrAxis = 0;
		for (BoardCoord pos : group) {
			Unit unit = board.getUnit(pos);
			if (unit != null) {
				switch(unit.getSide()) {
				case AXIS:
					nbrAxis++;
					break;
				case ALLIES:
					nbrAllies++;
					break;
				default:
				}
			}
		}
		if (nbrAxis > nbrAllies) {
			return Side.AXIS;
		}
		if (nbrAllies > nbrAxis) {
			return Side.ALLIES;
		}
		return null;
	}
	
	protected boolean hasControl(CoreBoard board) {
		Side controlingSide = sideThatHasControl(board, getGroup());
		return controlingSide == getSide();
	}

	private void looseMedal(CoreRules re) {
		re.fireMedalUnawarded(getSide(), this);
	}
	
	private void gainMedal(CoreRules re) {
		re.fireMedalAwarded(getSide(), this);
	}
	
	/**
	 * Compares the current award state with current control and fires only when they differ, so
	 * repeated events with no change fire nothing.
	 */
	private void checkControl(CoreRules re) {
		MMGameContext gameContext = re.getGameContext();
		CorePlayer myPlayer = gameContext.getPlayer(getSide());
		boolean hasMedal = hasMedal(myPlayer);
		boolean hasControl = hasControl(gameContext.getBoard());
		if (hasMedal && !hasControl) {
			looseMedal(re);
		} else if (!hasMedal && hasControl) {
			gainMedal(re);
		}		
		
	}
	public void unitDied(UnitDeathEvent e) {
		checkControl(e.rulesEngine());
	}

	public void groupEntered(GroupEvent e) {
		checkControl(e.rulesEngine());
	}

	public void groupExited(GroupEvent e) {
		checkControl(e.rulesEngine());
	}

	/**
	 * Always worth two, whatever countsFor value was read from the tag data.
	 */
	@Override
	public int countsFor() {
		return 2;
	}

	/**
	 * Returns false whatever the player's medal list holds, unlike the UUID lookup in the base
	 * class.
	 */
	@Override
	public boolean awarded(CorePlayer p) {
		return false;
	}

	@Override
	public boolean isTemporary() {
		return false;
	}
}
