/*
 * Registration interface through which observers subscribe to rules notifications. It has one
 * add/remove pair per listener kind: moves, unit deaths, member deaths, phase changes, deck
 * events, group events, played cards, attacks and turn starts.
 */
package com.ralretia.mm.event;

import com.ralretia.mm.HexGroup;

public interface RulesListener {

	public void addMoveListener(UnitMoveListener handler);

	public void removeMoveListener(UnitMoveListener handler);

	public void addDeathListener(UnitDeathListener handler);

	public void removeDeathListener(UnitDeathListener handler);

	public void addMemberDeathListener(UnitMemberDeathListener handler);

	public void removeMemberDeathListener(UnitMemberDeathListener handler);
	
	public void addPhaseChangeListener(PhaseChangeListener handler);

	public void removePhaseChangeListener(PhaseChangeListener handler);
	
	public void addDeckEventListener(DeckEventListener handler);

	public void removeDeckEventListener(DeckEventListener handler);

	/**
	 * A group listener is registered against one specific hex group, but removal takes only the
	 * handler, so unregistering does not name the group.
	 */
	public void addGroupEventListener(GroupEventListener handler, HexGroup group);

	public void removeGroupEventListener(GroupEventListener handler);
	
	public void addPlayedCardEventListener(PlayedCardEventListener handler);

	public void removePlayedCardEventListener(PlayedCardEventListener handler);
	
	public void addAttackEventListener(AttackEventListener handler);

	public void removeAttackEventListener(AttackEventListener handler);
	
	public void addStartTurnListener(StartTurnListener handler);

	public void removeStartTurnListener(StartTurnListener handler);
	
}
