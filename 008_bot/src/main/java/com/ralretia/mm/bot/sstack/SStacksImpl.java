/*
 * Combines the stacks gathered by the nested builder into one grid with an axis per stack, each
 * axis as long as its stack. A point scores the sum, axis by axis, of the stack entry at the
 * point's index on that axis. With stacks [5,3] and [4,1], point (1,0) scores 3 + 4 = 7.
 */
package com.ralretia.mm.bot.sstack;

import java.util.ArrayList;
import java.util.List;

public class SStacksImpl implements SStacks {

    private final SStack[] fStacks;
    private final SCoordSystem fCoordSystem;

    /**
     * Reads the builder's list directly. Because addStack copies its array into a new SStack,
     * later edits to that array do not change the stacks built here.
     */
    public SStacksImpl(SStacksBuilder builder) {
        fStacks = new SStack[builder.fStacks.size()];
        int[] dims = new int[fStacks.length];
        for (int index = 0; index < fStacks.length; index++) {
            SStack stack = builder.fStacks.get(index);
            fStacks[index] = stack;
            dims[index] = stack.getSize();
        }
        fCoordSystem = new SCoordSystem(dims);
    }

    @Override
    public SCoordSystem getCoordSystem() {
        return fCoordSystem;
    }

    @Override
    public int getValue(SCoord coord) {
        int result = 0;
        for (int index = 0; index < fStacks.length; index++) {
            result += fStacks[index].getValue(coord.getCoord(index));
        }
        return result;
    }

    @Override
    public String toString() {
        // Stacks are appended back to back with no separator between them.
        StringBuffer buffer = new StringBuffer();
        buffer.append("stacks[\n");
        for (int index = 0; index < fStacks.length; index++) {
            buffer.append(fStacks[index].toString());
        }
        buffer.append("]\n");
        return buffer.toString();
    }

    public static class SStacksBuilder {

        private final List<SStack> fStacks;

        public SStacksBuilder() {
            fStacks = new ArrayList<SStack>();
        }

        public void addStack(int[] stack) {
            fStacks.add(new SStack(stack));
        }
    }
}
