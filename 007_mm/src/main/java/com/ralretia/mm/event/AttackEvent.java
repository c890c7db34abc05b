package com.ralretia.mm.event;

import com.ralretia.mm.core.AttackStep;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.DiceResult;
import com.ralretia.mm.core.Hits;
import com.ralretia.mm.unit.Unit;

/**
 * Immutable record of one attack: target, attacker, dice, resulting hits, the death flag and
 * fBeforeMember.
 */
public class AttackEvent extends MMEvent {
  private final Unit fTarget;
  private final Unit fAttacker;
  private final DiceResult fDiceResult;
  private final Hits fHits;
  private final boolean fDeath;
  private final boolean fAmbush;
  private final int fBeforeMember;

    /**
     * Instantiate a new event.
     * The event is an ambush when the step is AttackStep.AMBUSH.
     */
    public AttackEvent(CoreRules rules, Unit target, Unit attacker, DiceResult diceResult, Hits hits, boolean death, int beforeMember, AttackStep step) {
    super(rules);
    fTarget = target;
    fAttacker = attacker;
    fDiceResult = diceResult;
    fHits = hits;
    fDeath = death;
    // Only the ambush flag is derived from the step. The step itself is not kept, so listeners
    // cannot tell the other steps apart.
    fAmbush = (step == AttackStep.AMBUSH);
    fBeforeMember = beforeMember;
  }

  /**
   * @return the attacker
   */
  public Unit getAttacker() {
    return fAttacker;
  }

  /**
   * @return the diceResult
   */
  public DiceResult getDiceResult() {
    return fDiceResult;
  }

  /**
   * @return the hits
   */
  public Hits getHits() {
    return fHits;
  }

  /**
   * @return the death
   */
  public boolean isDeath() {
    return fDeath;
  }

  /**
   * @return the beforeMember
   */
  public int getBeforeMember() {
    return fBeforeMember;
  }

  /**
   * @return the target
   */
  public Unit getTarget() {
    return fTarget;
  }

  /**
   * @return the ambush
   */
  public boolean isAmbush() {
    return fAmbush;
  }
  
}
