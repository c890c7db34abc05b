/*
 * Steps through groups of grid points that share a summed value; next advances, and the getters
 * read the current group.
 */
package com.ralretia.mm.bot.sstack;

public interface SStackSorter {

    static class Factory {
        public static SStackSorter newDefaultSStackSorter(SStacks baseStacks) {
            return new SStackSorterImpl(baseStacks);
        }
    }

    Iterable<SCoord> getResults();

    int getNbrResults();

    int getResultsValue();

    boolean next();

}
