/*
 * Holds one cell position as two interchangeable integer pairs, (X, Y) and (AX, AY), and computes
 * whichever pair the factory did not receive so both are set. newH takes (X, Y) and newA takes
 * (AX, AY), and the two conversions invert each other. For example, X=1, Y=2 gives AX=floor(3/2)=1
 * and AY=1, and converting back gives X=1-floor(1/2)=1 and Y=1+ceil(1/2)=2.
 */
package com.ralretia.mm.coord;

public final class HexCoord {
    
    private final int fX;
    private final int fY;
    
    private final int fAX;
    private final int fAY;

    public static HexCoord newA(int ax, int ay) {
        return new HexCoord(ax, ay, false);
    }

    public static HexCoord newH(int hx, int hy) {
        return new HexCoord(hx, hy, true);
    }

    private HexCoord(int x, int y, boolean isHex)  {
        if (isHex) {
            fX = x;
            fY = y;
            
            fAX = FLOOR2(fX + fY);
            fAY = fY - fX;
        }
        else {
            fAX = x;
            fAY = y;
            
            fX = fAX - FLOOR2(fAY);
            fY = fAX + CEIL2(fAY);
        }
    }

    public int getX() {
        return fX;
    }

    public int getY() {
        return fY;
    }

    public int getAX() {
        return fAX;
    }

    public int getAY() {
        return fAY;
    }

    /**
     * Floor of x/2. Java division truncates toward zero, so negatives are lowered by one first: -3
     * gives (-4)/2 = -2, and -4 gives -5/2 = -2.
     */
    private static int FLOOR2(int x) {
        return x >= 0 ? x >> 1 : (x - 1) / 2;
    }

    /**
     * Ceiling of x/2. For negatives, truncation already rounds up, e.g. -3/2 = -1, while 3 gives
     * (3+1)>>1 = 2.
     */
    private static int CEIL2(int x) {
        return x >= 0 ? (x + 1) >> 1 : x / 2;
    }
 
    public String toString() {
        return BoardCoord.valueOf(BoardType.STANDARD, this) + "(" + fAX + "," + fAY + ")";
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        
        if (! (obj instanceof HexCoord))
        {
            return false;
        }
        
        HexCoord b = (HexCoord) obj;
        
        // Comparing X and Y is enough because AX and AY are derived from them.
        return fX == b.fX
            && fY == b.fY;
    }
    
    @Override
    public int hashCode()
    {
        int hcode = 17;
        hcode = 37 * hcode + fX;
        hcode = 37 * hcode + fY;
        return hcode;
    }
}
