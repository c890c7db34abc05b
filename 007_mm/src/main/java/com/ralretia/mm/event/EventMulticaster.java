/*
 * Chains listeners into an immutable binary tree, in the manner of java.awt.AWTEventMulticaster.
 * The static add and remove pairs, one pair per listener interface, never change an existing node;
 * they return a new head listener, which the caller must store in place of the old one. Each
 * dispatch method forwards the event to first and then to second, and a nested multicaster in
 * either slot repeats this. With add(chain, newListener), listeners therefore run in the order
 * they were added. Removal is decided by listener identity, not by equals.
 */
package com.ralretia.mm.event;

import java.util.EventListener;

/**
 * <code>EventMulticaster<code>
 * <p>
 * This class is responsible of multicasting events between different listeners.
 */
public class EventMulticaster implements UnitDeathListener, UnitMoveListener, PhaseChangeListener, DeckEventListener, GroupEventListener, MedalAwardEventListener, PlayedCardEventListener, AttackEventListener, UnitExitListener, StartTurnListener, UnitMemberDeathListener, MineExplosionListener {
  /**
   * Both slots must hold listeners of one interface, because dispatch casts them to that
   * interface, and mixing types would throw ClassCastException.
   */
  protected final EventListener first;
  protected final EventListener second;

  /**
   * Creates an event multicaster instance which chains listener-a with
   * listener-b.
   * 
   * @param a
   *          listener-a
   * @param b
   *          listener-b
   */
  protected EventMulticaster(EventListener a, EventListener b) {
    // addInternal creates nodes only after ruling out null arguments, so both slots are non-null.
    first = a;
    second = b;
  }

  /**
   * Removes the old listener from this multicaster and returns the resulting
   * multicast listener.
   * 
   * @param oldl
   *          the listener to be removed
   * 
   * @return resulting multicast listener from this listener minus oldl
   */
  protected EventListener remove(EventListener oldl) {
    // When a direct child matches, the other child is returned and this node is dropped; only one
    // of the two slots is removed at this level.
    if (oldl == first)
      return second;
    if (oldl == second)
      return first;
    // Otherwise both subtrees are searched: for M(M(l1,l2),l3) minus l2, the left side yields l1,
    // the right side stays l3, and the result is M(l1,l3).
    EventListener a = removeInternal(first, oldl);
    EventListener b = removeInternal(second, oldl);
    // Returning this when nothing changed avoids building a new node for a listener that is
    // absent.
    if (a == first && b == second) {
      return this; // it's not here
    }
    // addInternal collapses a subtree that became null, so no node keeps an empty slot.
    return addInternal(a, b);
  }

  /**
   * Returns the resulting multicast listener from merging listener-a with
   * listener-b.
   * 
   * @param a
   *          event listener a
   * @param b
   *          event listener b
   * @return merged result of listener a and b
   */
  protected static EventListener addInternal(EventListener a, EventListener b) {
    // Null acts as the empty listener: add(null, l1) gives l1, add(l1, l2) gives M(l1,l2), and
    // adding l3 then gives M(M(l1,l2),l3).
    if (a == null)
      return b;
    if (b == null)
      return a;
    return new EventMulticaster(a, b);
  }

  /**
   * Returns the resulting multicast listener after removing the old listener
   * from listener-l.
   * 
   * @param l
   *          original listener
   * @param oldl
   *          the listener being removed
   * @return resulting listener
   */
  protected static EventListener removeInternal(EventListener l, EventListener oldl) {
    // A null chain and an exact identity match both become null, which the caller treats as empty.
    if (l == oldl || l == null) {
      return null;
    } else if (l instanceof EventMulticaster) {
      // Nested multicasters recurse, so the listener is found at any depth.
      return ((EventMulticaster) l).remove(oldl);
    } else {
      return l; // it's not here
    }
  }

  /**
   * Dispatch runs first and then second; an exception thrown by first keeps second from being
   * called.
   */
  @Override
  public void unitDied(UnitDeathEvent e) {
    ((UnitDeathListener) first).unitDied(e);
    ((UnitDeathListener) second).unitDied(e);
  }

  /**
   * Callers keep the result, as in chain = add(chain, listener); a null chain starts a new one.
   */
  public static UnitDeathListener add(UnitDeathListener a, UnitDeathListener b) {
    return (UnitDeathListener) addInternal(a, b);
  }

  /**
   * Returns null once the last listener is removed, so callers must check for null before
   * dispatching.
   */
  public static UnitDeathListener remove(UnitDeathListener l, UnitDeathListener oldl) {
    return (UnitDeathListener) removeInternal(l, oldl);
  }

  @Override
  public void unitMoved(UnitMoveEvent e) {
    ((UnitMoveListener) first).unitMoved(e);
    ((UnitMoveListener) second).unitMoved(e);
  }

  public static UnitMoveListener add(UnitMoveListener a, UnitMoveListener b) {
    return (UnitMoveListener) addInternal(a, b);
  }

  public static UnitMoveListener remove(UnitMoveListener l, UnitMoveListener oldl) {
    return (UnitMoveListener) removeInternal(l, oldl);
  }

  public static PhaseChangeListener add(PhaseChangeListener a, PhaseChangeListener b) {
    return (PhaseChangeListener) addInternal(a, b);
  }

  public static PhaseChangeListener remove(PhaseChangeListener l, PhaseChangeListener oldl) {
    return (PhaseChangeListener) removeInternal(l, oldl);
  }

  @Override
  public void phaseChanged(PhaseChangeEvent e) {
    ((PhaseChangeListener) first).phaseChanged(e);
    ((PhaseChangeListener) second).phaseChanged(e);
  }

  public static DeckEventListener add(DeckEventListener a, DeckEventListener b) {
    return (DeckEventListener) addInternal(a, b);
  }

  public static DeckEventListener remove(DeckEventListener l, DeckEventListener oldl) {
    return (DeckEventListener) removeInternal(l, oldl);
  }

  @Override
  public void deckChanged(DeckEvent e) {
    ((DeckEventListener) first).deckChanged(e);
    ((DeckEventListener) second).deckChanged(e);
  }

  public static GroupEventListener add(GroupEventListener a, GroupEventListener b) {
    return (GroupEventListener) addInternal(a, b);
  }

  public static GroupEventListener remove(GroupEventListener l, GroupEventListener oldl) {
    return (GroupEventListener) removeInternal(l, oldl);
  }

  /**
   * GroupEventListener has two callbacks, for entries and exits, and both forward through the same
   * pair of slots.
   */
  @Override
  public void groupEntered(GroupEvent e) {
    ((GroupEventListener) first).groupEntered(e);
    ((GroupEventListener) second).groupEntered(e);
  }

  @Override
  public void groupExited(GroupEvent e) {
    ((GroupEventListener) first).groupExited(e);
    ((GroupEventListener) second).groupExited(e);
  }

  public void unitMemberDied(UnitMemberDeathEvent e) {
    ((UnitMemberDeathListener) first).unitMemberDied(e);
    ((UnitMemberDeathListener) second).unitMemberDied(e);
  }

  public static UnitMemberDeathListener add(UnitMemberDeathListener a, UnitMemberDeathListener b) {
    return (UnitMemberDeathListener) addInternal(a, b);
  }

  public static UnitMemberDeathListener remove(UnitMemberDeathListener l, UnitMemberDeathListener oldl) {
    return (UnitMemberDeathListener) removeInternal(l, oldl);
  }

  /**
   * Medal awards and withdrawals follow the same first-then-second order.
   */
  @Override
  public void medalAwarded(MedalEvent e) {
    ((MedalAwardEventListener) first).medalAwarded(e);
    ((MedalAwardEventListener) second).medalAwarded(e);
  }

  @Override
  public void medalUnawarded(MedalEvent e) {
    ((MedalAwardEventListener) first).medalUnawarded(e);
    ((MedalAwardEventListener) second).medalUnawarded(e);
  }

  public static MedalAwardEventListener add(MedalAwardEventListener a, MedalAwardEventListener b) {
    return (MedalAwardEventListener) addInternal(a, b);
  }

  public static MedalAwardEventListener remove(MedalAwardEventListener l, MedalAwardEventListener oldl) {
    return (MedalAwardEventListener) removeInternal(l, oldl);
  }

  @Override
  public void cardPlayed(PlayedCardEvent e) {
    ((PlayedCardEventListener) first).cardPlayed(e);
    ((PlayedCardEventListener) second).cardPlayed(e);
  }

  public static PlayedCardEventListener add(PlayedCardEventListener a, PlayedCardEventListener b) {
    return (PlayedCardEventListener) addInternal(a, b);
  }

  public static PlayedCardEventListener remove(PlayedCardEventListener l, PlayedCardEventListener oldl) {
    return (PlayedCardEventListener) removeInternal(l, oldl);
  }

  @Override
  public void attackLaunched(AttackEvent e) {
    ((AttackEventListener) first).attackLaunched(e);
    ((AttackEventListener) second).attackLaunched(e);
  }

  public static AttackEventListener add(AttackEventListener a, AttackEventListener b) {
    return (AttackEventListener) addInternal(a, b);
  }

  public static AttackEventListener remove(AttackEventListener l, AttackEventListener oldl) {
    return (AttackEventListener) removeInternal(l, oldl);
  }

	/**
	 * Mine explosion events reach listeners in add order, like every other event type here.
	 */
	public void mineExplosed(MineExplosionEvent e) {
		((MineExplosionListener) first).mineExplosed(e);
		((MineExplosionListener) second).mineExplosed(e);
	}
	
	public static MineExplosionListener add(MineExplosionListener a, MineExplosionListener b) {
		return (MineExplosionListener) addInternal(a, b);
	}

	public static MineExplosionListener remove(MineExplosionListener l, MineExplosionListener oldl) {
		return (MineExplosionListener) removeInternal(l, oldl);
	}

    /**
     * Unit exit listeners combine through the same addInternal and removeInternal helpers.
     */
    public static UnitExitListener add(UnitExitListener a, UnitExitListener b) {
    	return (UnitExitListener) addInternal(a, b);
    }

    public static UnitExitListener remove(UnitExitListener l, UnitExitListener oldl) {
    	return (UnitExitListener) removeInternal(l, oldl);
    }

	@Override
	public void unitExit(UnitExitEvent event) {
		((UnitExitListener) first).unitExit(event);
		((UnitExitListener) second).unitExit(event);		
	}
	
    public static StartTurnListener add(StartTurnListener a, StartTurnListener b) {
    	return (StartTurnListener) addInternal(a, b);
    }

    public static StartTurnListener remove(StartTurnListener l, StartTurnListener oldl) {
    	return (StartTurnListener) removeInternal(l, oldl);
    }

	/**
	 * Adding an event type takes an interface on the class, an add and remove pair, and a dispatch
	 * method, as with turn start events here.
	 */
	@Override
	public void turnStarted(StartTurnEvent startTurnEvent) {
		((StartTurnListener) first).turnStarted(startTurnEvent);
		((StartTurnListener) second).turnStarted(startTurnEvent);		
	}

}
