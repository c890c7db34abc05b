/*
 * A point whose integer component is read by axis index.
 */
package com.ralretia.mm.bot.sstack;

public interface SCoord {
    int getCoord(int index);
}
