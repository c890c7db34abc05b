/*
 * Declares a GameItem that sits on the board, with a settable root Hex, a BoardCoord, and
 * onBoard/offBoard hooks that receive the rules engine.
 */
package com.ralretia.mm;

import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.terrain.Hex;

import java.util.Random;

public interface BoardItem extends GameItem {

    Hex getRootHex();

    void setRootHex(Hex hex);

    void onBoard(MMRulesEngine rulesEngine, Random random);

    void offBoard(MMRulesEngine rulesEngine);

    BoardCoord getCoord();
}
