/*
 * Enumerates the cells of a disk lazily: the center first, then each coordinate produced by
 * Circle.newIterable for radius 1, 2 and so on up to the disk radius. The iterator keeps one cell
 * of look-ahead in fNext, so hasNext only checks it for null. next hands out that cell and then
 * advances, opening the next ring's iterator whenever the current ring's iterator has run dry.
 */
package com.ralretia.mm.coord;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class Disk implements Iterable<MMCoord> {
    
    private final int fRadius;
    private final MMCoord fCenter;

    private Disk(MMCoord center, int radius)
    {
        fCenter = center;
        fRadius = radius;
    }

    @Override
    public Iterator<MMCoord> iterator()
    {
        return new DiskIterator();
    }

    /**
     * Rejects negative radii; a radius of 0 gives an iterable that yields only the center.
     */
    static Iterable<MMCoord> newIterable(MMCoord center, int radius)
    {
        if (radius < 0)
        {
            throw new IllegalArgumentException();
        }
        
        return new Disk(center, radius);
    }
    
    private class DiskIterator implements Iterator<MMCoord>
    {
        private int fCircleRadius = 0;
        private Iterator<MMCoord> fCircleIterator = null;
        private MMCoord fNext;

        public DiskIterator()
        {
            fNext = fCenter;
        }

        @Override
        public boolean hasNext()
        {
            return fNext != null;
        }

        @Override
        public MMCoord next()
        {
            MMCoord result = fNext;

            if (result == null)
            {
                throw new NoSuchElementException();
            }
            else if (fCircleIterator == null
                || !fCircleIterator.hasNext())
            {
                // The first call always lands here because fCircleIterator starts null, so ring 1
                // begins right after the center. With radius 0, fCircleRadius becomes 1, which
                // exceeds fRadius, so iteration ends after the center.
                fCircleRadius++;
                
                if (fCircleRadius <= fRadius)
                {
                    fCircleIterator = Circle.newIterable(fCenter, fCircleRadius).iterator();
                    fNext = fCircleIterator.next();    
                }
                else
                {
                    fNext = null;
                }
            }
            else
            {
                fNext= fCircleIterator.next();
            }

            return result;
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }

    }

}
