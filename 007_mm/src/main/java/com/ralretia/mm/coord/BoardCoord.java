/*
 * Names hex positions as enum constants, each tied to a doubled rectangular coordinate in which
 * horizontal neighbours are two columns apart and alternate rows sit on even or odd columns. A
 * static cache maps each coordinate back to its constant. A second cache, indexed by protobuf
 * ordinal, converts from the wire position enum. Converting to and from hex coordinates depends on
 * board height, so those methods take a BoardType. Pixel positions and hex distance come from the
 * rectangular coordinate alone.
 */
package com.ralretia.mm.coord;

import com.ralretia.game.pb.PBMMSed;

import java.util.HashMap;
import java.util.Map;

public enum BoardCoord {
    /**
     * Uppercase rows sit on even rectY with even rectX, and lowercase rows on odd rectY with odd
     * rectX, so both parts of a coordinate share parity. Rows 9 and below run on to column Z.
     */
    A17( 0, 16), B17( 2, 16), C17( 4, 16), D17( 6, 16), E17( 8, 16), F17( 10, 16), G17( 12, 16), H17( 14, 16), I17( 16, 16), J17( 18, 16), K17( 20, 16), L17( 22, 16), M17( 24, 16),
     a16( 1, 15), b16( 3, 15), c16( 5, 15), d16( 7, 15), e16( 9, 15), f16( 11, 15), g16( 13, 15), h16( 15, 15), i16( 17, 15), j16( 19, 15), k16( 21, 15), l16( 23, 15),
    A15( 0, 14), B15( 2, 14), C15( 4, 14), D15( 6, 14), E15( 8, 14), F15( 10, 14), G15( 12, 14), H15( 14, 14), I15( 16, 14), J15( 18, 14), K15( 20, 14), L15( 22, 14), M15( 24, 14),
     a14( 1, 13), b14( 3, 13), c14( 5, 13), d14( 7, 13), e14( 9, 13), f14( 11, 13), g14( 13, 13), h14( 15, 13), i14( 17, 13), j14( 19, 13), k14( 21, 13), l14( 23, 13),
    A13( 0, 12), B13( 2, 12), C13( 4, 12), D13( 6, 12), E13( 8, 12), F13( 10, 12), G13( 12, 12), H13( 14, 12), I13( 16, 12), J13( 18, 12), K13( 20, 12), L13( 22, 12), M13( 24, 12),
     a12( 1, 11), b12( 3, 11), c12( 5, 11), d12( 7, 11), e12( 9, 11), f12( 11, 11), g12( 13, 11), h12( 15, 11), i12( 17, 11), j12( 19, 11), k12( 21, 11), l12( 23, 11),
    A11( 0, 10), B11( 2, 10), C11( 4, 10), D11( 6, 10), E11( 8, 10), F11( 10, 10), G11( 12, 10), H11( 14, 10), I11( 16, 10), J11( 18, 10), K11( 20, 10), L11( 22, 10), M11( 24, 10),
     a10( 1,  9), b10( 3,  9), c10( 5,  9), d10( 7,  9), e10( 9,  9), f10( 11,  9), g10( 13,  9), h10( 15,  9), i10( 17,  9), j10( 19,  9), k10( 21,  9), l10( 23,  9),
     A9(  0,  8), B9(  2,  8), C9(  4,  8), D9(  6,  8), E9(  8,  8), F9(  10,  8), G9(  12,  8), H9(  14,  8), I9(  16,  8), J9(  18,  8), K9(  20,  8), L9(  22,  8), M9(  24,  8), N9(  26,  8), O9(  28,  8), P9(  30,  8), Q9(  32,  8), R9(  34,  8), S9(  36,  8), T9(  38,  8), U9(  40,  8), V9(  42,  8), W9(  44,  8), X9(  46,  8), Y9(  48,  8), Z9(  50,  8),
      a8( 1,  7),  b8( 3,  7),  c8( 5,  7),  d8( 7,  7),  e8( 9,  7),  f8( 11,  7),  g8( 13,  7),  h8( 15,  7),  i8( 17,  7),  j8( 19,  7),  k8( 21,  7),  l8( 23,  7),  m8( 25,  7),  n8( 27,  7),  o8( 29,  7),  p8( 31,  7),  q8( 33,  7),  r8( 35,  7),  s8( 37,  7),  t8( 39,  7),  u8( 41,  7),  v8( 43,  7),  w8( 45,  7),  x8( 47,  7),  y8( 49,  7),
     A7(  0,  6), B7(  2,  6), C7(  4,  6), D7(  6,  6), E7(  8,  6), F7(  10,  6), G7(  12,  6), H7(  14,  6), I7(  16,  6), J7(  18,  6), K7(  20,  6), L7(  22,  6), M7(  24,  6), N7(  26,  6), O7(  28,  6), P7(  30,  6), Q7(  32,  6), R7(  34,  6), S7(  36,  6), T7(  38,  6), U7(  40,  6), V7(  42,  6), W7(  44,  6), X7(  46,  6), Y7(  48,  6), Z7(  50,  6),
      a6( 1,  5),  b6( 3,  5),  c6( 5,  5),  d6( 7,  5),  e6( 9,  5),  f6( 11,  5),  g6( 13,  5),  h6( 15,  5),  i6( 17,  5),  j6( 19,  5),  k6( 21,  5),  l6( 23,  5),  m6( 25,  5),  n6( 27,  5),  o6( 29,  5),  p6( 31,  5),  q6( 33,  5),  r6( 35,  5),  s6( 37,  5),  t6( 39,  5),  u6( 41,  5),  v6( 43,  5),  w6( 45,  5),  x6( 47,  5),  y6( 49,  5),
     A5(  0,  4), B5(  2,  4), C5(  4,  4), D5(  6,  4), E5(  8,  4), F5(  10,  4), G5(  12,  4), H5(  14,  4), I5(  16,  4), J5(  18,  4), K5(  20,  4), L5(  22,  4), M5(  24,  4), N5(  26,  4), O5(  28,  4), P5(  30,  4), Q5(  32,  4), R5(  34,  4), S5(  36,  4), T5(  38,  4), U5(  40,  4), V5(  42,  4), W5(  44,  4), X5(  46,  4), Y5(  48,  4), Z5(  50,  4),
      a4( 1,  3),  b4( 3,  3),  c4( 5,  3),  d4( 7,  3),  e4( 9,  3),  f4( 11,  3),  g4( 13,  3),  h4( 15,  3),  i4( 17,  3),  j4( 19,  3),  k4( 21,  3),  l4( 23,  3),  m4( 25,  3),  n4( 27,  3),  o4( 29,  3),  p4( 31,  3),  q4( 33,  3),  r4( 35,  3),  s4( 37,  3),  t4( 39,  3),  u4( 41,  3),  v4( 43,  3),  w4( 45,  3),  x4( 47,  3),  y4( 49,  3),
     A3(  0,  2), B3(  2,  2), C3(  4,  2), D3(  6,  2), E3(  8,  2), F3(  10,  2), G3(  12,  2), H3(  14,  2), I3(  16,  2), J3(  18,  2), K3(  20,  2), L3(  22,  2), M3(  24,  2), N3(  26,  2), O3(  28,  2), P3(  30,  2), Q3(  32,  2), R3(  34,  2), S3(  36,  2), T3(  38,  2), U3(  40,  2), V3(  42,  2), W3(  44,  2), X3(  46,  2), Y3(  48,  2), Z3(  50,  2),
      a2( 1,  1),  b2( 3,  1),  c2( 5,  1),  d2( 7,  1),  e2( 9,  1),  f2( 11,  1),  g2( 13,  1),  h2( 15,  1),  i2( 17,  1),  j2( 19,  1),  k2( 21,  1),  l2( 23,  1),  m2( 25,  1),  n2( 27,  1),  o2( 29,  1),  p2( 31,  1),  q2( 33,  1),  r2( 35,  1),  s2( 37,  1),  t2( 39,  1),  u2( 41,  1),  v2( 43,  1),  w2( 45,  1),  x2( 47,  1),  y2( 49,  1),
     A1(  0,  0), B1(  2,  0), C1(  4,  0), D1(  6,  0), E1(  8,  0), F1(  10,  0), G1(  12,  0), H1(  14,  0), I1(  16,  0), J1(  18,  0), K1(  20,  0), L1(  22,  0), M1(  24,  0), N1(  26,  0), O1(  28,  0), P1(  30,  0), Q1(  32,  0), R1(  34,  0), S1(  36,  0), T1(  38,  0), U1(  40,  0), V1(  42,  0), W1(  44,  0), X1(  46,  0), Y1(  48,  0), Z1(  50,  0),

    
    /**
     * Lies outside every board rectangle, so BoardType never counts it as on the board.
     */
    EXTRA(99, 99);
        
    /**
     * Turn the rectangular coordinate into a centre point for unit-size hexes: neighbours in a row
     * end up sqrt(3) apart, and rows 1.5 apart.
     */
    private static final double deltaX = Math.sqrt(3) / 2;
    private static final double deltaY = 1.5;
    
    final MMCoord fMMCoord;
    public final PBMMSed.BoardPos fPBBoardPos;
    
    /**
     * Lookups with a newly built MMCoord depend on MMCoord's equals and hashCode.
     */
    private static final Map<MMCoord, BoardCoord> gCache;
    private static final BoardCoord[] gPBCache;
    
    BoardCoord(int rectX, int rectY)
    {
        fMMCoord = new MMCoord(rectX, rectY);
        // Protobuf valueOf throws when the name is absent, so a constant with no wire counterpart
        // keeps a null position.
        PBMMSed.BoardPos aPBBoardPos = null;
        try {
            aPBBoardPos = PBMMSed.BoardPos.valueOf(this.name());
        } catch (IllegalArgumentException e) {
            aPBBoardPos = null;
        }
        fPBBoardPos = aPBBoardPos;
    }
        
    public double getX() {
        return deltaX * fMMCoord.fRectX;
    }

    public double getY() {
        return deltaY * fMMCoord.fRectY;
    }
    
    /**
     * Returns null for a coordinate that has no constant, such as (1, 0), whose parts differ in
     * parity.
     */
    public static BoardCoord valueOf(MMCoord mmCoord) {
        return gCache.get(mmCoord);
    }
    
    /**
     * On STANDARD (height 9, dy 8), hex (0, 0) gives (0, 8), which is A9, and hex (1, 0) gives (1,
     * 9), which is a10. The result is null when no constant matches.
     */
    public static BoardCoord valueOf(BoardType boardType, HexCoord hexCoord)
    {
        int hx = hexCoord.getX();
        int hy = hexCoord.getY();
        int dy = boardType.getHeight() - 1;
        int mx = hx + hy;
        int my = dy + hx - hy;
        return valueOf(new MMCoord(mx, my));
    }
    
    /**
     * Inverse of valueOf(BoardType, HexCoord): A9 at (0, 8) on a height-9 board gives ((0+8-8)/2,
     * (0-8+8)/2) = (0, 0). The halvings are exact because rectX and rectY share parity and dy is
     * even for heights 9 and 17.
     */
    public HexCoord getHexCoord(BoardType boardType)
    {
        int mx = fMMCoord.fRectX;
        int my = fMMCoord.fRectY;
        int dy = boardType.getHeight() - 1;
        int hx = (mx + my - dy)/2;
        int hy = (mx - my + dy)/2;
        return HexCoord.newH(hx, hy);
    }
    
    static {
        // Runs only after every constant constructor, which is why the constructor cannot use
        // these caches. Every protobuf BoardPos name must match a constant, or valueOf(String)
        // throws and class initialization fails.
        BoardCoord[] values = BoardCoord.values();
        gCache = new HashMap<MMCoord, BoardCoord>(values.length);
        for (int i=0; i<values.length; i++) {
            BoardCoord value = values[i];
            gCache.put(value.fMMCoord, value);
        }
        PBMMSed.BoardPos[] pbValues = PBMMSed.BoardPos.values();
        gPBCache = new BoardCoord[pbValues.length];
        for (int i=0; i<pbValues.length; i++) {
            PBMMSed.BoardPos value = pbValues[i];
            gPBCache[value.ordinal()] = BoardCoord.valueOf(value.name());
        }
    }
    
    /**
     * Counts hex steps in doubled coordinates. When the row difference dominates, each row step
     * also covers one column. Otherwise the columns cost two per step, minus what the row steps
     * already cover. A1 (0,0) to E1 (8,0) gives 4, A1 to b2 (3,1) gives (3+1)/2 = 2, and A1 to a2
     * (1,1) gives 1.
     */
    public final int distance(BoardCoord other) {
        assert(other != null);
        int dx = other.fMMCoord.fRectX - this.fMMCoord.fRectX;
        int dy = other.fMMCoord.fRectY - this.fMMCoord.fRectY;
        if (dx<0) dx = -dx;
        if (dy<0) dy = -dy;
        if (dy >= dx) {
            return dy;
        } else {
            return (dx+dy)/2;
        }
    }
    
    public final PBMMSed.BoardPos toPBBoardPos()
    {
        return fPBBoardPos;
    }
    
    /**
     * Never returns null for a non-null argument, because class initialization succeeds only when
     * every protobuf name has a constant; a null argument fails on ordinal().
     */
    public static BoardCoord fromPBBoardPos(PBMMSed.BoardPos pbPos)
    {
        return gPBCache[pbPos.ordinal()];
    }
    
}
