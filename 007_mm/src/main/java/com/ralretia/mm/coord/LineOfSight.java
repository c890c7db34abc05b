/*
 * Walks the hexes crossed by a straight line between the centres of two MMCoord cells, yielding
 * one LoSStep per step: either a single centre hex, or a left/right pair when the line runs
 * exactly along the edge between two hexes. The iterator works in LOSCoord space, which is
 * rectangle coordinates with Y tripled so that hex vertices fall on integer points, taken relative
 * to the start. appendNextDirections fixes three candidate neighbour directions once, from the
 * line's direction. nexthexagon then tests those neighbours' edges and vertices against the line
 * with cross-product signs at each step, until the current position equals the offset to the stop.
 */
package com.ralretia.mm.coord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LineOfSight implements Iterable<LineOfSight.LoSStep>
{
    private static final Logger log = LoggerFactory.getLogger(LineOfSight.class);
    
    private final LOSCoord fStart;
    private final LOSCoord fStop;

    private LineOfSight(MMCoord start, MMCoord stop)
    {
        fStart = new LOSCoord(start);
        fStop = new LOSCoord(stop);
    }

    /**
     * Each iterator() call starts a fresh walk. When start equals stop, the walk yields exactly
     * one step, the start cell.
     */
    static Iterable<LoSStep> newIterable(MMCoord start, MMCoord stop)
    {
        return new LineOfSight(start, stop);
    }
    
    /**
     * Either fCenter alone is set, or fLeft and fRight are set when the line runs along the edge
     * those two cells share; the unused fields stay null.
     */
    static class LoSStep
    {        
        private MMCoord fLeft;
        private MMCoord fRight;
        private MMCoord fCenter;
          
        private LoSStep(MMCoord center)
        {
            fCenter = center;
        }   
          
        private LoSStep(MMCoord left, MMCoord right)
        {
            fLeft = left;
            fRight = right;
        }

        public final MMCoord getCenter()
        {
            return fCenter;
        }

        public final MMCoord getLeft()
        {
            return fLeft;
        }

        public final MMCoord getRight()
        {
            return fRight;
        }

    }

    private static class LOSCoord {
        
        private int fX;
         
        private int fY;
         
        public LOSCoord(int x, int y) {
            fX = x;
            fY = y;
        }
         
        public LOSCoord(MMCoord mmCoord) {
            // Vertical axis scaled by 3 so hexagon vertices fall on integer points
            fX = mmCoord.fRectX;
            fY = mmCoord.fRectY*3;
        }
         
        /**
         * Exact for hex centres, whose scaled Y is a multiple of 3, e.g. los(1,3) becomes mm(1,1).
         * next converts only such centres, because every position it reaches is a sum of
         * LOSAdjascent deltas.
         */
        public final MMCoord toMMCoord() {
            return new MMCoord(fX, fY/3);
        }
         
        public final int getX() {
            return fX;
        }
         
        public final int getY() {
            return fY;
        }
         
        public final LOSCoord add(LOSCoord operand) {
            return new LOSCoord(fX + operand.fX,  fY + operand.fY);
        }
         
        public final LOSCoord substract(LOSCoord operand) {
            return new LOSCoord(fX - operand.fX,  fY - operand.fY);
        }
         
        /**
         * Sign of the cross product of this and operand: +1 when operand lies counter-clockwise of
         * this as seen from the origin. For example, (1,0) against (0,1) gives 1*1 - 0*0 > 0, so
         * the result is +1.
         */
        public final int determinantSign(LOSCoord operand) {
            long a = fX * operand.fY;
            long b = fY * operand.fX;
            
            if (a  > b ){
                return 1;
            }
            else if (a < b) {
                return -1;
            }
            else{
                return 0;
            }
        }
         
        /**
         * Sign of the dot product, found by comparing x*ox with -(y*oy) instead of adding the two
         * products.
         */
        public final int dotProductSign(LOSCoord operand) {
            long a = fX * operand.fX;
            long b = -fY * operand.fY;
            
            if (a  > b ){
                return 1;
            }
            else if (a < b) {
                return -1;
            }
            else{
                return 0;
            }
        }
         
        public final boolean LOSEquals(LOSCoord operand) {
            return fX == operand.fX
                && fY == operand.fY;
        }
         
        public boolean equals(Object obj)
        {
            if (obj ==  this)
            {
                return true;
            }
             
            if (!(obj instanceof LOSCoord))
            {
                return false;
            }
            
            return this.LOSEquals((LOSCoord) obj);
        }
         
        public String toString() {
            return "los(" + fX + "," + fY + ")";
        }
    }

    /**
     * How the line meets a hexagon or an edge: SURFACE when hex vertices lie on both sides of it,
     * SEGMENT when it crosses an edge strictly or passes through two vertices, and POINT when it
     * touches a single vertex.
     */
    private enum LOSIntersects {
        SURFACE,
        SEGMENT,
        POINT,
        NONE
    }

    /**
     * Vertex offsets of a hexagon from its centre in scaled coordinates, listed clockwise from the
     * top. Because Y is tripled, points such as T at (0,2) and TR at (1,1) are integers.
     */
    private enum LOSVertex {
     
        T  (0,  2),
        TR (1,  1),
        BR (1, -1),
        B  (0, -2),
        BL (-1,-1),
        TL (-1, 1);

        private LOSCoord fPos;

        LOSVertex(int x, int y) {
            fPos = new LOSCoord(x, y);
        }

        public LOSCoord getPos() {
            return fPos;
        }
    }

    /**
     * Each neighbour is identified by the edge it shares with the current hexagon, given by that
     * edge's counter-clockwise and clockwise end vertices.
     */
    private enum LOSAdjascent {

        TR (LOSVertex.T,  LOSVertex.TR),
        R  (LOSVertex.TR, LOSVertex.BR),
        BR (LOSVertex.BR, LOSVertex.B),
        BL (LOSVertex.B,  LOSVertex.BL),
        L  (LOSVertex.BL, LOSVertex.TL),
        TL (LOSVertex.TL, LOSVertex.T);

        private LOSVertex fCW;
        private LOSVertex fCCW;

        LOSAdjascent(LOSVertex cww, LOSVertex cw)
        {
            fCCW = cww;
            fCW = cw;
        }

        public LOSVertex getCCW()
        {
            return fCCW;
        }

        public LOSVertex getCW()
        {
            return fCW;
        }

        /**
         * The sum of the two edge vertices equals the neighbour's centre offset. For TR,
         * (0,2)+(1,1) = (1,3), which toMMCoord turns into the TOP_RIGHT step mm(1,1); R gives
         * (2,0).
         */
        public LOSCoord getDelta()
        {
            return fCCW.getPos().add(fCW.getPos());
        }
    }
    
    private class LoSIterator implements Iterator<LoSStep> {

        private LOSCoord fDelta;
        private LOSCoord fCurrent;
        private List<LOSAdjascent> fNextDirections;
        
        private LOSCoord fLeft;
        private LOSCoord fRight;
        private LOSCoord fCenter;

        public LoSIterator()
        {
            // Every position inside the iterator is relative to the start, so the line passes
            // through the origin and a determinant sign against fDelta tells which side of the
            // line a point is on.
            fDelta = fStop.substract(fStart);
            fNextDirections = new ArrayList<LOSAdjascent>(3);
            appendNextDirections();
        }

        /**
         * Picks the three neighbours that can advance along fDelta, choosing by which sector
         * bounded by x=0 and y=±x the delta falls in. For example, a stop at mm(1,1) has delta
         * los(1,3), where y > x, so it gets TL, TR, R. The list is filled once, and its order is
         * the order in which nexthexagon tries the neighbours.
         */
        private void appendNextDirections()
        {
            if (fDelta.getX() >= 0)
            {
                if (fDelta.getY() > fDelta.getX())
                {
                    fNextDirections.add(LOSAdjascent.TL);
                    fNextDirections.add(LOSAdjascent.TR);
                    fNextDirections.add(LOSAdjascent.R);
                }
                else  if (fDelta.getY() < -fDelta.getX()) {
                    fNextDirections.add(LOSAdjascent.R);
                    fNextDirections.add(LOSAdjascent.BR);
                    fNextDirections.add(LOSAdjascent.BL);
                }
                else {
                    // fDelta.getY() >= -fDelta.getX() && fDelta.getY() <= fDelta.getX()
                    fNextDirections.add(LOSAdjascent.TR);
                    fNextDirections.add(LOSAdjascent.R);
                    fNextDirections.add(LOSAdjascent.BR);
                }
            }
            else {
                // fDelta.getX() negative
                if (fDelta.getY() > -fDelta.getX()) {
                    fNextDirections.add(LOSAdjascent.L);
                    fNextDirections.add(LOSAdjascent.TL);
                    fNextDirections.add(LOSAdjascent.TR);
                }
                else if (fDelta.getY() < fDelta.getX())
                {
                    fNextDirections.add(LOSAdjascent.BR);
                    fNextDirections.add(LOSAdjascent.BL);
                    fNextDirections.add(LOSAdjascent.L);
                }
                else
                {
                    fNextDirections.add(LOSAdjascent.BL);
                    fNextDirections.add(LOSAdjascent.L);
                    fNextDirections.add(LOSAdjascent.TL);
                }
            }
        }
        
        @Override
        public boolean hasNext()
        {
            // Before the first next there is always one step to give, the start cell itself.
            if (fCurrent == null)
            {
                return true;
            }
            else if (fCurrent.LOSEquals(fDelta))
            {
                return false;
            }
            else
            {
                return true;
            }
        }

        @Override
        public LoSStep next()
        {
            // The first call returns the start hexagon without moving.
            if (fCurrent == null)
            {
                fCurrent = new LOSCoord(0, 0);
                fCenter = fCurrent;
            }
            else
            {
                nexthexagon(fCurrent);
                if (fCenter != null)
                {
                    fCurrent = fCenter;
                }
                else if (fLeft != null
                    && fRight != null)
                {
                    // On a boundary step both cells are reported, and the walk continues from the
                    // left one.
                    fCurrent = fLeft;
                }
                else
                {
                    log.error("CANNOT Find next hexagon after {}", fCurrent);
                }
            }
            
            LoSStep result = null;
            if (fCenter != null)
            {
                result = new LoSStep(fStart.add(fCenter).toMMCoord());
            }
            else
            {
                result = new LoSStep(fStart.add(fLeft).toMMCoord(), fStart.add(fRight).toMMCoord());
            }
                
            return result;
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }

        /**
         * Clears the previous result, then tries the candidates in order. A neighbour whose shared
         * edge the line crosses strictly becomes the centre at once. When the line only touches an
         * end of that edge, the neighbour becomes the centre if the line cuts through its
         * interior. If the line instead passes through two of the neighbour's vertices, the
         * neighbour is stored as left or right by side, and both may be set over the loop.
         */
        private void nexthexagon(LOSCoord current) 
        {
            fCenter = null;
            fLeft = null;
            fRight = null;

            for (LOSAdjascent adjascent : fNextDirections ) 
            {
                LOSIntersects doesIntersect = intersectsSegment(adjascent);
                
                log.trace("adjascent: {} -> {}", adjascent, doesIntersect);
                
                LOSCoord nextPos = current.add(adjascent.getDelta());
                if (doesIntersect == LOSIntersects.SEGMENT) 
                {
                    fCenter = nextPos;
                    return;
                }
                else if (doesIntersect == LOSIntersects.POINT) 
                {
                    doesIntersect = intersects(nextPos);
                    if (doesIntersect == LOSIntersects.SURFACE) 
                    {
                        fCenter = nextPos;
                        return;
                    }
                    else if (doesIntersect == LOSIntersects.SEGMENT) 
                    {
                        // Positive when nextPos lies counter-clockwise of the line direction, i.e.
                        // on its left side.
                        int sign = fDelta.determinantSign(nextPos);
                        if (sign > 0) 
                        {
                            fLeft = nextPos;
                        }
                        else if (sign < 0)
                        {
                            fRight = nextPos;
                        }
                        else
                        {
                            log.error("determinant is ZERO");
                        }
                    }
                }
            }
        }

        /**
         * Tests the edge shared with the neighbour, using the current position. Opposite signs at
         * its two ends mean the line crosses the edge strictly, and a zero means the line passes
         * through an end vertex.
         */
        private LOSIntersects intersectsSegment(LOSAdjascent adjascent) 
        {
            LOSCoord ccwVertex = adjascent.getCCW().getPos().add(fCurrent);
            LOSCoord cwVertex = adjascent.getCW().getPos().add(fCurrent);

            int ccwSign = ccwVertex.determinantSign(fDelta);
            int cwSign = cwVertex.determinantSign(fDelta);

            int product = ccwSign * cwSign;
            if (product < 0)
            {
                return LOSIntersects.SEGMENT;
            }
            else if (product == 0)
            {
                return LOSIntersects.POINT;
            }
            else {
                return LOSIntersects.NONE;
            }
        }

        /**
         * Classifies the hexagon centred at current by the side of the line each of its six
         * vertices falls on. Vertices on both sides are checked first and mean SURFACE; otherwise
         * exactly two vertices on the line mean SEGMENT, and exactly one means POINT.
         */
        private LOSIntersects intersects(LOSCoord current) {
             
            boolean hasMinus = false;
            boolean hasPlus = false;
            int nbrZero = 0;
             
            for (LOSVertex curVertex: LOSVertex.values()) 
            {
                LOSCoord vertexPoint = curVertex.getPos().add(current);
                int curSign = vertexPoint.determinantSign(fDelta);
                
                if (curSign > 0) {
                    hasPlus = true;
                }

                if (curSign < 0) {
                    hasMinus = true;
                }

                if (curSign == 0) {
                    nbrZero++;
                }
            }

            if (hasPlus && hasMinus) {
                return LOSIntersects.SURFACE;
            }
            else if (nbrZero == 2) {
                return LOSIntersects.SEGMENT;
            }
            if (nbrZero == 1) 
            {
                return LOSIntersects.POINT;
            }
            else 
            {
                return LOSIntersects.NONE;
            }
        }

    }

    @Override
    public Iterator<LoSStep> iterator()
    {
        return new LoSIterator();    
    }



}
