/*
 * Defines the six neighbour steps of a hex grid held in MMCoord rectangle coordinates. A
 * horizontal neighbour lies 2 columns away and a diagonal one lies 1 column and 1 row away, so
 * every step keeps x+y at the same parity. Each constant stores its step as an MMCoord, which
 * adjacent adds once and alongDirection adds distance times. Rotation and opposite lookups read
 * EnumMaps filled in the static block, which runs after all constants have been constructed.
 */
package com.ralretia.mm.coord;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;

public enum HexDirection implements HexDirectionInterface {
    
    /**
     * Positive Y points toward the TOP_* steps. The constants are declared in clockwise order, so
     * values() also runs clockwise starting from RIGHT.
     */
    RIGHT(2, 0),
    BOTTOM_RIGHT(1, -1),
    BOTTOM_LEFT(-1, -1),
    LEFT(-2, 0),
    TOP_LEFT(-1, 1),
    TOP_RIGHT(1, 1);

    private final MMCoord fDelta;

    private static EnumMap<HexDirection, HexDirection> fClockwise;
    private static EnumMap<HexDirection, HexDirection> fCounterClockwise;
    private static EnumMap<HexDirection, HexDirection> fOpposite;


    private static List<HexDirection> topwards;
    private static List<HexDirection> bottomwards;
    
    static {
        
        fClockwise = new EnumMap<HexDirection, HexDirection>(HexDirection.class);
        fClockwise.put(RIGHT, BOTTOM_RIGHT);
        fClockwise.put(BOTTOM_RIGHT, BOTTOM_LEFT);
        fClockwise.put(BOTTOM_LEFT, LEFT);
        fClockwise.put(LEFT, TOP_LEFT);
        fClockwise.put(TOP_LEFT, TOP_RIGHT);
        fClockwise.put(TOP_RIGHT, RIGHT);
    
        fCounterClockwise = new EnumMap<HexDirection, HexDirection>(HexDirection.class);
        fCounterClockwise.put(RIGHT, TOP_RIGHT);
        fCounterClockwise.put(TOP_RIGHT, TOP_LEFT);
        fCounterClockwise.put(TOP_LEFT, LEFT);
        fCounterClockwise.put(LEFT, BOTTOM_LEFT);
        fCounterClockwise.put(BOTTOM_LEFT, BOTTOM_RIGHT);
        fCounterClockwise.put(BOTTOM_RIGHT, RIGHT);

        fOpposite = new EnumMap<HexDirection, HexDirection>(HexDirection.class);
        fOpposite.put(RIGHT, LEFT);
        fOpposite.put(TOP_RIGHT, BOTTOM_LEFT);
        fOpposite.put(TOP_LEFT, BOTTOM_RIGHT);
        fOpposite.put(LEFT, RIGHT);
        fOpposite.put(BOTTOM_LEFT, TOP_RIGHT);
        fOpposite.put(BOTTOM_RIGHT, TOP_LEFT);
         
         // The lists are unmodifiable, so callers that share the returned list cannot alter it.
         topwards = Collections.unmodifiableList(Arrays.asList(HexDirection.TOP_LEFT, HexDirection.TOP_RIGHT));
         bottomwards = Collections.unmodifiableList(Arrays.asList(HexDirection.BOTTOM_LEFT, HexDirection.BOTTOM_RIGHT));
     }

     private HexDirection(int rectX, int rectY) {
        fDelta = new MMCoord(rectX, rectY);
    }

    /**
     * Package-private single step, giving the same result as alongDirection(mmCoord, 1).
     */
    MMCoord adjacent(MMCoord mmCoord) {
        return new MMCoord(mmCoord.fRectX + fDelta.fRectX, mmCoord.fRectY + fDelta.fRectY);
    }

    /**
     * Scales the step, e.g. TOP_RIGHT with distance 3 from (0,0) gives (3,3). A negative distance
     * walks the opposite way, and 0 returns a coordinate equal to the input.
     */
    public MMCoord alongDirection(MMCoord mmCoord, int distance) {
        return new MMCoord(mmCoord.fRectX + (distance * fDelta.fRectX), mmCoord.fRectY + (distance * fDelta.fRectY));
    }

    /**
     * Follows the declaration order, wrapping from TOP_RIGHT back to RIGHT; counterClockwise and
     * opposite are filled so that they agree with it.
     */
    public HexDirection clockwise() {
        return fClockwise.get(this);
    }
    
    
    public HexDirection counterClockwise() {
        return fCounterClockwise.get(this);
    }
    
    public HexDirection opposite() {
        return fOpposite.get(this);
    }

    public static List<HexDirection> topwards() {
        return topwards;
    }

    public static List<HexDirection> bottomwards() {
        return bottomwards;
    }

    /**
     * Lets a constant serve wherever a HexDirectionInterface is expected by returning itself.
     */
    public HexDirection hexDirection() {
        return this;
    }

}
