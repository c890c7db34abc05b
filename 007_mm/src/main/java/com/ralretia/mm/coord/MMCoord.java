/*
 * Immutable cell coordinate in rectangle form, with package-visible fields that HexDirection,
 * Rectangle and LineOfSight read directly. Rectangle yields only cells whose x+y is even, and
 * HexDirection steps keep that parity.
 */
package com.ralretia.mm.coord;

public final class MMCoord {
    
    final int fRectX;
    final int fRectY;
 
    MMCoord(int rectX, int rectY) {
        fRectX = rectX;
        fRectY = rectY;
    }

    public boolean equals(Object obj) 
    {
        if (obj == this)
        {
            return true;
        }
        
        if (!(obj instanceof MMCoord))
        {
            return false;
        }
        
        MMCoord other = (MMCoord) obj;
        
        if (fRectX != other.fRectX)
        {
            return false;
        }

        if (fRectY != other.fRectY)
        {
            return false;
        }
        
        return true;
    }
    
    public int hashCode() 
    {
        return fRectX + (fRectY * 10001);
    }
    
    public String toString() {
        return "mm(" + fRectX + "," + fRectY + ")";
    }
}
