package com.ralretia.mm;

/**
 * Declaration order fixes ordinal(); it is not the in-turn order, e.g. PRE_ACTIVATION comes after
 * TAKE_GROUND.
 */
public enum RoundPhase {
	NONE,
	ACTIVATION,
	MOVE,
	ATTACK,
	RETREAT,
	ARMOR_OVERRUN,
	TAKE_GROUND,
	PRE_ACTIVATION,		// Special case for those cards played during activation phase
	END_TURN,
	PLAY_CARD,
	NEXT_BATTLE,
	PLAYER_SETUP,		// before the game starts/2nd battle
    MINE_EXPLOSION,
    AIRDROP,
    NADR,
    STIFF_UPPER_LIP,
    MOVE_AGAIN_BEL;
}
