/*
 * Describes each board shape by its width in hexes and height in rows, and derives from those the
 * full rectangular extent, three vertical sections, array indexing, mirror positions and
 * neighbourhood queries over BoardCoord. The full board and each section are sets of constants
 * gathered from rectangles of doubled coordinates. Every neighbour and disk query filters its
 * results through inBoard, which tests membership in the full set. Neighbours, disks and
 * line-of-sight hex lists are built on first request and kept in per-board maps under the instance
 * lock, so repeated queries return the same cached objects.
 */
package com.ralretia.mm.coord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public enum BoardType
{
    /**
     * Width counts the hexes in an uppercase row; lowercase rows hold one fewer, as with columns
     * A..M and a..l on the 13-wide STANDARD board.
     */
    STANDARD(13, 9),
    OVERLORD(26, 9),
    BRKTHRU(13, 17),
    ;
    
    private final int fWidth;
    private final int fHeight;
    private final Map<BoardSection, SectionCoords> fSections;
    private final SectionCoords fAllSections;
    private final Map<BoardCoord, Map<HexDirection, BoardCoord>> fAdjacent;
    private final Map<BoardCoord, Map<Integer, Set<BoardCoord>>> fDiskWithHole;
    /**
     * Keyed by interned Segment objects, which keep identity equality, so each ordered pair of
     * endpoints has exactly one key.
     */
    private final Map<Segment, List<List<BoardCoord>>> fFindHexAlong;
    
    BoardType(int width, int height)
    {
        fWidth = width;
        fHeight = height;
        // The full board spans rectX 0 to 2*(width-1) and rectY 0 to height-1; for STANDARD that
        // is 0..24 by 0..8, ending at column M.
        fAllSections = new SectionCoords(0, 0, 2*(fWidth-1), fHeight-1);
        fAdjacent = new EnumMap<BoardCoord, Map<HexDirection, BoardCoord>>(BoardCoord.class);
        fDiskWithHole = new EnumMap<BoardCoord, Map<Integer, Set<BoardCoord>>>(BoardCoord.class);
        fFindHexAlong = new HashMap<Segment, List<List<BoardCoord>>>();
        // Splits the width into thirds and gives the remainder to the centre (remainder 1) or to
        // each side (remainder 2): 13 gives sides of 4 and a centre of 5, and 26 gives sides of 9
        // and a centre of 8.
        int centerSectionSize = fWidth / 3;
        int sideSectionSize = fWidth / 3;
        switch (fWidth%3){
        case 1:
            centerSectionSize++;
            break;
        case 2:
            sideSectionSize++;
            break;
        default:
            // no need to modify anything
        }
        int lineL = 0;
        // Boundary lines fall on odd rectX values, so the lowercase hexes on them belong to two
        // sections. For width 13 the lines are 7 and 17, which holds the d and i hexes, while
        // uppercase hexes fall on one side only.
        int lineLC = 2*sideSectionSize - 1;
        int lineCR = 2*(sideSectionSize + centerSectionSize) - 1;
        int lineR = 2*(fWidth-1);
        fSections = new EnumMap<BoardSection, SectionCoords>(BoardSection.class);
        fSections.put(BoardSection.BOARD_LEFT, new SectionCoords(lineL, 0, lineLC, fHeight-1));
        fSections.put(BoardSection.BOARD_CENTER, new SectionCoords(lineLC, 0, lineCR, fHeight-1));
        fSections.put(BoardSection.BOARD_RIGHT, new SectionCoords(lineCR, 0, lineR, fHeight-1));
    }
    
    public int getWidth()
    {
        return fWidth;
    }
    
    public int getHeight()
    {
        return fHeight;
    }
    
    public int getArraySize()
    {
        return fWidth*fHeight;
    }
    
    /**
     * Numbers positions row by row from the top of a width*height array. The hex round trip makes
     * ax equal rectX and ay equal height-1-rectY, giving floor(rectX/2) + (height-1-rectY)*width.
     * On STANDARD, A9 gives 0, a8 gives 13, and M1 gives 12 + 8*13 = 116, the last slot. Each
     * lowercase row leaves its final slot unused.
     */
    public int getArrayIndex(BoardCoord bc)
    {
        MMCoord mmCoord = bc.fMMCoord;
        int mx = mmCoord.fRectX;
        int my = mmCoord.fRectY;
        int dy = fHeight - 1;
        int hx = (mx + my - dy)/2;
        int hy = (mx - my + dy)/2;
        int ax = hx+hy;
        if (ax>=0) ax = ax >> 1;
        else ax = (ax-1)/2;
        int ay = hy-hx;
        return ax+ay*fWidth;
    }
    
    /**
     * Rotates a position half a turn about the board centre: on STANDARD, A9 (0,8) maps to M1
     * (24,0) and a8 (1,7) to l2 (23,1). Returns null when the mirrored coordinate has no constant.
     */
    public BoardCoord flip(BoardCoord bc)
    {
        MMCoord mmCoord = bc.fMMCoord;
        int rx = mmCoord.fRectX;
        int ry = mmCoord.fRectY;
        int nx = 2*(fWidth-1) - rx;
        int ny = fHeight - 1 - ry;
        MMCoord nCoord = new MMCoord(nx, ny);
        return BoardCoord.valueOf(nCoord);
    }
    
    /**
     * Collects the on-board positions that Disk yields around center, leaving out center itself,
     * and caches the set per center and range. Every caller gets the same cached set.
     * EnumSet.copyOf needs a non-empty list here, so the disk must reach at least one other
     * on-board hex.
     */
    public synchronized Iterable<BoardCoord> diskWithHole(BoardCoord center, int range)
    {
        Map<Integer, Set<BoardCoord>> rangeMap = fDiskWithHole.get(center);
        if (rangeMap == null) {
            rangeMap = new HashMap<Integer, Set<BoardCoord>>();
            fDiskWithHole.put(center, rangeMap);
        }
        Set<BoardCoord> diskSet = rangeMap.get(range);
        if (diskSet == null) {
            List<BoardCoord> diskArray = new ArrayList<BoardCoord>();
            for (MMCoord mmCoord : Disk.newIterable(center.fMMCoord, range)) {
                BoardCoord bc = BoardCoord.valueOf(mmCoord);
                // An off-board coordinate arrives either as null or as a constant outside this
                // board, and inBoard rejects both.
                if (this.inBoard(bc) && center != bc)
                    diskArray.add(bc);
            }
            diskSet = EnumSet.copyOf(diskArray);
            rangeMap.put(range, diskSet);
        }
        return diskSet;
    }
    
    public boolean inBoard(BoardCoord bc)
    {
        return this.getAllBoardCoord().contains(bc);
    }
    
    /**
     * The first query for a center fills in the neighbour for every direction at once. Neighbours
     * off this board are stored as null, which EnumMap accepts, so the method returns null for
     * them.
     */
    public synchronized BoardCoord adjacent(BoardCoord center, HexDirection dir)
    {
        Map<HexDirection, BoardCoord> map = fAdjacent.get(center);
        if (map == null) {
            map = new EnumMap<HexDirection, BoardCoord>(HexDirection.class);
            MMCoord mmCenter = center.fMMCoord;
            for (HexDirection curDir : HexDirection.values()) {
                MMCoord adjacent = curDir.adjacent(mmCenter);
                BoardCoord bc = BoardCoord.valueOf(adjacent);
                if (!this.inBoard(bc))
                    bc = null;
                map.put(curDir, bc);
            }
            fAdjacent.put(center, map);
        }
        return map.get(dir);
    }
    
    /**
     * Returns the first direction whose neighbour is other, or null when there is none. Off-board
     * neighbours are stored as null, so a null other matches the first off-board direction.
     */
    public HexDirection isAdjacent(BoardCoord center, BoardCoord other)
    {
        for (HexDirection dir : HexDirection.values()) {
            if (other == this.adjacent(center, dir))
                return dir;
        }
        return null;
    }
    
    /**
     * Unlike adjacent, drops off-board neighbours instead of yielding nulls, and returns a set
     * that cannot be modified.
     */
    public Set<BoardCoord> adjacentSet(BoardCoord center)
    {
        Set<BoardCoord> result = EnumSet.<BoardCoord>noneOf(BoardCoord.class);
        for (HexDirection dir : HexDirection.values()) {
            BoardCoord bc = this.adjacent(center, dir);
            if (bc != null) {
                result.add(bc);
            }
        }
        return Collections.unmodifiableSet(result);
    }
    
    /**
     * Row-and-column form in which rows count down from the top of the board and columns keep
     * rectX.
     */
    public static class SedCoord
    {   
        private final int fRow;
        private final int fCol;
        
        private SedCoord(int row, int col)
        {
            fRow = row;
            fCol = col;
        }
    
        public int getRow()
        {
            return fRow;
        }
    
        public int getCol()
        {
            return fCol;
        }
    }
    /**
     * On STANDARD, A9 (0,8) becomes row 0, column 0, and A1 (0,0) becomes row 8, column 0.
     */
    public SedCoord toSedCoord(BoardCoord bc)
    {
        int col = bc.fMMCoord.fRectX;
        int row = this.fHeight - bc.fMMCoord.fRectY - 1;
        return new SedCoord(row, col);
    }
    
    /**
     * Inverse of toSedCoord; returns null when the row and column name no constant, such as row 0,
     * column 1 on STANDARD.
     */
    public BoardCoord sedRowColToBoardCoord(int sedRow, int sedCol)
    {
        MMCoord mmCoord = new MMCoord(sedCol, this.fHeight - sedRow -1);
        return BoardCoord.valueOf(mmCoord);
    }
    
    /**
     * Interned key for an ordered pair of endpoints; (a, b) and (b, a) get different instances.
     */
    private static class Segment
    {
        private static final int fNbrCoords = BoardCoord.values().length;
        private static final Segment[] fSegments = new Segment[fNbrCoords*fNbrCoords]; 
        
        static synchronized Segment getInstance(BoardCoord from, BoardCoord to)
        {
            // One slot per ordered pair of constants, EXTRA included, so the array has n*n entries
            // for n constants.
            int index = from.ordinal()+fNbrCoords*to.ordinal();
            Segment result = fSegments[index];
            if (result == null) {
                result = new Segment();
                fSegments[index] = result;
            }
            return result;
        }
    }
    
    /**
     * Walks the line of sight between the two positions and records, for each step, either the
     * single hex it crosses or the left and right hexes it runs between. Results are cached per
     * ordered pair, and every caller gets the cached list. An entry is null where a step's
     * coordinate has no constant.
     */
    public synchronized List<List<BoardCoord>> findHexAlong(BoardCoord boardFrom, BoardCoord boardTo)
    {
        Segment seg = Segment.getInstance(boardFrom, boardTo);
        List<List<BoardCoord>> result = fFindHexAlong.get(seg);
        if (result == null) {
            result = new ArrayList<List<BoardCoord>>();
            Iterable<LineOfSight.LoSStep> los = LineOfSight.newIterable(boardFrom.fMMCoord, boardTo.fMMCoord);
            for (LineOfSight.LoSStep step : los) {
                if (step.getCenter() == null) {
                    List<BoardCoord> subList = new ArrayList<BoardCoord>(2);
                    BoardCoord boardLeft = BoardCoord.valueOf(step.getLeft());
                    BoardCoord boardRight = BoardCoord.valueOf(step.getRight());
                    subList.add(boardLeft);
                    subList.add(boardRight);
                    result.add(subList);
                } else {
                    List<BoardCoord> subList = new ArrayList<BoardCoord>(1);
                    BoardCoord boardCenter = BoardCoord.valueOf(step.getCenter());            
                    subList.add(boardCenter);
                    result.add(subList);
                }
            }
            fFindHexAlong.put(seg, result);
        }
        return result;
    }
    
    public boolean isLeft(BoardCoord bc)
    {
        return this.fSections.get(BoardSection.BOARD_LEFT).getSection().contains(bc);
    }
    
    public boolean isCenter(BoardCoord bc)
    {
        return this.fSections.get(BoardSection.BOARD_CENTER).getSection().contains(bc);
    }
    
    public boolean isRight(BoardCoord bc)
    {
        return this.fSections.get(BoardSection.BOARD_RIGHT).getSection().contains(bc);
    }
    
    /**
     * True only for hexes on a boundary line shared by the centre and a side section, such as the
     * d hexes at rectX 7 on STANDARD.
     */
    public boolean isBetweenSections(BoardCoord bc)
    {
        return this.isCenter(bc) && (this.isLeft(bc) ||	this.isRight(bc));
    }
    
    /**
     * Gives two sections for a boundary hex, one for any other position inside a section, and none
     * for a position outside every section.
     */
    public Set<BoardSection> getSectionList(BoardCoord bc)
    {
        Set<BoardSection> result = EnumSet.<BoardSection>noneOf(BoardSection.class);
        if (isLeft(bc)) {
            result.add(BoardSection.BOARD_LEFT);
        }
        if (isCenter(bc)) {
            result.add(BoardSection.BOARD_CENTER);
        }
        if (isRight(bc)) {
            result.add(BoardSection.BOARD_RIGHT);
        }
        return result;
    }
    
    public Set<BoardCoord> getAllBoardCoord()
    {
        return this.fAllSections.getSection();
    }
    
    public Set<BoardCoord> getSection(BoardSection section) 
    {
        return fSections.get(section).getSection();
    }
    
    /**
     * Gathers the constants whose coordinates fall in the rectangle spanned by the two corners,
     * skipping points with no constant, such as those of mixed parity. The list must not be empty,
     * because EnumSet.copyOf needs an element to learn the enum type.
     */
    private static class SectionCoords
    {
        private final Set<BoardCoord> fSection;
        public SectionCoords(int rectAX, int rectAY, int rectBX, int rectBY) 
        {
            MMCoord mmCoordA = new MMCoord(rectAX, rectAY);
            MMCoord mmCoordB = new MMCoord(rectBX, rectBY);
            Collection<BoardCoord> section = new ArrayList<BoardCoord>();

            for (MMCoord mmCoord : Rectangle.newIterable(mmCoordA, mmCoordB)) {
                BoardCoord boardCoord = BoardCoord.valueOf(mmCoord);
                if (boardCoord != null) {
                    section.add(boardCoord);
                }
            }
            fSection = Collections.unmodifiableSet(EnumSet.copyOf(section));
        }
        public Set<BoardCoord> getSection()
        {
            return fSection;
        }
    }
}
