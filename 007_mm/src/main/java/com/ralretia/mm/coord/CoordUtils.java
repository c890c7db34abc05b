package com.ralretia.mm.coord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CoordUtils {

  /**
   * Returns true if the given coordinates are connex (all touch each other).
   */
  public static boolean isConnex(Collection<BoardCoord> positions) {
    // An empty collection yields no slices, so it counts as connex, as does a single slice.
    Collection<Collection<BoardCoord>> partition = partitionIntoConnex(positions);
    return partition.size() <= 1;
  }

  /**
   * Partitionnes the given coordinates into connex slices, each of which contains coordinates
   * that all touch each other.
   */
  public static Collection<Collection<BoardCoord>> partitionIntoConnex(Collection<BoardCoord> positions) {
    // Invariant: every slice is connected and no two slices touch. Each position either starts,
    // joins or merges slices to keep it so.
    Collection<Collection<BoardCoord>> partition = new ArrayList<Collection<BoardCoord>>();
    List<BoardCoord> toAssign = new ArrayList<BoardCoord>(positions);

    while (toAssign.size() > 0) {
      // Take one position to assign
      BoardCoord position = toAssign.remove(0);

      // Find all existing slices touching this position
      List<Collection<BoardCoord>> touchingConnex = new ArrayList<Collection<BoardCoord>>();
      for (Collection<BoardCoord> connex : partition) {
        boolean touches = false;
        for (BoardCoord curPos : connex) {
          // Neighbours are coordinates at distance exactly 1. The scan goes on after a hit, but
          // the result is the same.
          if (curPos.distance(position) == 1) {
            touches = true;
          }
        }
        if (touches) {
          touchingConnex.add(connex);
        }
      }

      if (touchingConnex.size() == 0) {
        Collection<BoardCoord> newConnex = new ArrayList<BoardCoord>();
        newConnex.add(position);
        partition.add(newConnex);
      } else if (touchingConnex.size() == 1) {
        Collection<BoardCoord> oldConnex = touchingConnex.get(0);
        oldConnex.add(position);
      } else {
        Collection<BoardCoord> newConnex = new ArrayList<BoardCoord>();
        for (Collection<BoardCoord> connex : touchingConnex) {
          // Merged slices must leave the partition before their union is added, or their positions
          // would be listed twice.
          partition.remove(connex);
          newConnex.addAll(connex);
        }
        newConnex.add(position);
        partition.add(newConnex);
      }
    }
    return partition;
  }

}
