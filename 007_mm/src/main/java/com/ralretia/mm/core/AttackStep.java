package com.ralretia.mm.core;

/**
 * Specifies the attack step.
 */
public enum AttackStep {
    /** Indicates the main attack phase. */
    MAIN,

    /** Indicates the defender is in an ambush position. */
    AMBUSH,

    /** Indicates the armor overrun step. */
    ARMOR_OVERRUN,
    
    /** Indicates the stiff upper lip step. */
    STIFF_UPPER_LIP,

    /** A mine is exploding. */
    MINE;
    
    /**
     * The priority is ambush, then stiff upper lip, then armor overrun, so several true flags
     * yield the highest one. For example, ambush and armorOverrun both true yields AMBUSH. MINE is
     * never returned. The argument order differs from Actions.attack.
     */
    public static AttackStep  valueOf(boolean armorOverrun, boolean ambush, boolean stiffUpperLip) {
        if ( ambush )
            return AMBUSH;
        else if ( stiffUpperLip )
            return STIFF_UPPER_LIP;
        else if ( armorOverrun )
            return ARMOR_OVERRUN;
        else
            return MAIN;
    }

}
