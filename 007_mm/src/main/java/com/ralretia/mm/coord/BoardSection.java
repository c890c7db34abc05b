/*
 * Pairs each board section with its protobuf counterpart and converts between the two.
 */
package com.ralretia.mm.coord;

import com.ralretia.game.pb.PBMMSed;

/**
 *
 * One of the board sections, mapped to its protobuf counterpart.
 *
 */
public enum BoardSection
{
    BOARD_LEFT(PBMMSed.BoardSection.BOARD_LEFT),
    BOARD_CENTER(PBMMSed.BoardSection.BOARD_CENTER),
    BOARD_RIGHT(PBMMSed.BoardSection.BOARD_RIGHT);
    
    private final PBMMSed.BoardSection fPBBoardSection;
    
    BoardSection(PBMMSed.BoardSection pbBoardSection){
        fPBBoardSection = pbBoardSection;
    }
    
    public PBMMSed.BoardSection toPBBoardSection()
    {
        return fPBBoardSection;
    }
    
    /**
     * Scans the constants in order and returns null when none maps to the argument, including when
     * the argument is null.
     */
    public static BoardSection fromPBBoardSection(PBMMSed.BoardSection pbBoardSection)
    {
        BoardSection result = null;
        for (BoardSection boardSection : BoardSection.values()) {
            if (boardSection.toPBBoardSection() == pbBoardSection) {
                result = boardSection;
                break;
            }
        }
        return result;
    }
}
