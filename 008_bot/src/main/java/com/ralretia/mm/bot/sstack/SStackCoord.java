/*
 * A grid point that can also list its immediate successor points.
 */
package com.ralretia.mm.bot.sstack;

import java.util.Collection;

public interface SStackCoord extends SCoord {
    Collection<SStackCoord> getNext();
}
