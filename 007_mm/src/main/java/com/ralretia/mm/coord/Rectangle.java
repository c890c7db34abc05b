/*
 * Enumerates the grid cells inside the axis-aligned box spanned by two corners, which may be given
 * in either order. Cells come row by row from the lowest Y, and left to right within a row. Only
 * cells with even x+y are yielded, so a row steps X by 2 after its first cell. The iterator keeps
 * the next cell in fNext and sets it to null once Y passes fMaxY.
 */
package com.ralretia.mm.coord;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class Rectangle implements Iterable<MMCoord> {
    
    private final int fMinX;
    private final int fMinY;
    
    private final int fMaxX;
    private final int fMaxY;

    private Rectangle(MMCoord cornerA, MMCoord cornerB)
    {
        fMinX = Math.min(cornerA.fRectX, cornerB.fRectX);
        fMinY = Math.min(cornerA.fRectY, cornerB.fRectY);
        
        fMaxX = Math.max(cornerA.fRectX, cornerB.fRectX);
        fMaxY = Math.max(cornerA.fRectY, cornerB.fRectY);
    }

    @Override
    public Iterator<MMCoord> iterator()
    {
        return new RectangleIterator();
    }

    public static Iterable<MMCoord> newIterable(MMCoord cornerA, MMCoord cornerB)
    {
        return new Rectangle(cornerA, cornerB);
    }


    private class RectangleIterator implements Iterator<MMCoord>
    {

        private int fX;
        private int fY;
        private MMCoord fNext;

        public RectangleIterator()
        {
            fX = fMinX;
            fY = fMinY;

            skipIfInvalid();
            
            // A one-column box whose column has odd parity on its only row ends with fY past
            // fMaxY. For example, box (1,0)-(1,0) yields nothing.
            if (fY > fMaxY)
            {
                fNext = null;
            }
            else
            {
                fNext = new MMCoord(fX, fY);
            }
        }

        @Override
        public boolean hasNext()
        {
            return fNext != null;
        }

        /**
         * Moves the start of a row onto even parity. If the row's first X gives an odd x+y, it
         * moves one column right; if that leaves the box, it recurses into the next row. For
         * example, minX=0 and minY=1 start at (1,1).
         */
        private void skipIfInvalid()
        {
            if ((fX + fY) % 2 != 0)
            {
                fX++;
                
                if (fX > fMaxX)
                {
                    fY++;
                    fX = fMinX;
                    skipIfInvalid();
                }
            }
        }

        @Override
        public MMCoord next()
        {
            MMCoord result = fNext;

            if (result == null)
            {
                throw new NoSuchElementException();
            }

            // Stepping by 2 keeps x+y even within a row, and skipIfInvalid realigns the next row's
            // first cell. For example, box (0,0)-(2,1) yields (0,0), (2,0), (1,1).
            fX += 2;
            if (fX > fMaxX)
            {
                fY++;
                fX = fMinX;
                skipIfInvalid();

                if (fY > fMaxY)
                {
                    fNext = null;
                    return result;
                }
            }

            fNext = new MMCoord(fX, fY);

            return result;
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }

    }

}
