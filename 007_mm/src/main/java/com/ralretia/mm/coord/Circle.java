/*
 * Iterates the ring of hexes at a given radius around a centre. The walk starts radius steps to
 * the right, takes radius steps in one direction per side, turns clockwise at each corner, and
 * ends once the bottom-right side is done.
 */
package com.ralretia.mm.coord;

import java.util.Iterator;
import java.util.NoSuchElementException;

final public class Circle implements Iterable<MMCoord>
{
    private final int fRadius;
    private final MMCoord fCenter;

    private Circle(MMCoord center, int radius)
    {
        fCenter = center;
        fRadius = radius;
    }

    public Iterator<MMCoord> iterator()
    {
        return new CircleIterator();
    }

    static Iterable<MMCoord> newIterable(MMCoord center, int radius)
    {
        if (radius<=0) throw new IllegalArgumentException();
        return new Circle(center, radius);
    }

    private class CircleIterator implements Iterator<MMCoord>
    {
        private HexDirection fTangentDirection = HexDirection.BOTTOM_LEFT;
        private int fOffset = 1;
        private MMCoord fNext;

        public CircleIterator()
        {
            fNext = HexDirection.RIGHT.alongDirection(fCenter, fRadius);
        }

        public boolean hasNext()
        {
            return fNext != null;
        }

        /**
         * Returns the current hex, then advances; fOffset counts the steps taken on the current
         * side. With radius 2, the start and the hex one step bottom-left come out before the
         * first turn. The step computed after the last hex is discarded.
         */
        public MMCoord next()
        {
            MMCoord result = fNext;
            if (result == null) throw new NoSuchElementException();
            fNext = fTangentDirection.adjacent(fNext);
            if (fOffset >= fRadius) {
                if (fTangentDirection == HexDirection.BOTTOM_RIGHT) {
                    fNext = null;
                } else {
                    fTangentDirection = fTangentDirection.clockwise();
                    fOffset = 1;
                }
            } else {
                fOffset++;
            }
            return result;
        }

        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }
}
