package com.ralretia.game.server;

import com.ralretia.game.Player;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

// Generic "rendez-vous" : Waits until all players has set an object or has the right status, then go ahead

public class PlayerRendezVous<T> implements Iterable<Map.Entry<Player, T>> {
  
  /**
   * With the default limit isMet is in practice never true, because the map cannot reach
   * Integer.MAX_VALUE entries.
   */
  private int limit = Integer.MAX_VALUE;
  /**
   * Keeps join order for iteration. Joining again replaces the payload without adding to the
   * count.
   */
  private Map<Player, T> rendezVous = new LinkedHashMap<Player, T>();
  private Condition<T> condition;
  
  public PlayerRendezVous() {
  }
  
  public PlayerRendezVous(int limit, Condition<T> condition) {
    this.limit = limit;
    this.condition = condition;
  }
  
  public PlayerRendezVous(int limit) {
    this(limit, null);
  }
  
  /**
   * True only when every payload passes the condition, if one is set, and exactly limit players
   * have joined. More than limit also fails.
   */
  public boolean isMet() {
    boolean met = true;
    if (condition != null) {
      // if a condition is specified for the payload, check it
      for (T payload : rendezVous.values())
        met &= condition.isMet(payload);
    }
    
    // Then check size to make sure that all players have joined
    return met && rendezVous.size() == limit;
  }
  
  public void join(Player player, T payload) {
    rendezVous.put(player, payload);
  }
  
  public void unjoin(Player player) {
    rendezVous.remove(player);
  }
  
  public static class BooleanCondition implements PlayerRendezVous.Condition<Boolean> {
    public boolean isMet(Boolean payload) {
      // A null payload throws NullPointerException on unboxing.
      return payload;
    }
  }
  
  public static interface Condition<T> {
    public boolean isMet(T payload);
  }
  
  public int size() {
    return rendezVous.size();
  }
  
  @Override
  public Iterator<Map.Entry<Player, T>> iterator() {
    // Read-only view over the live map: iterator remove throws, and a join during iteration breaks
    // the iteration.
    return Collections.unmodifiableCollection(rendezVous.entrySet()).iterator();
  }

  public boolean contains(Player from) {
    return rendezVous.containsKey(from);
  }
  
}
