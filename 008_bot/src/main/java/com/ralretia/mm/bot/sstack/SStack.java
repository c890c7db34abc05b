/*
 * Holds a private copy of an integer array read by position. SStacksImpl uses one per axis: its
 * length sizes that axis and its entries score each index.
 */
package com.ralretia.mm.bot.sstack;

public class SStack {

    private final int[] fStack;

    public SStack(int[] stack) {
        int length = stack.length;
        fStack = new int[length];
        for (int ii = 0; ii < length; ii++) {
            fStack[ii] = stack[ii];
        }
    }

    public int getValue(int pos) {
        return fStack[pos];
    }

    public int getSize() {
        return fStack.length;
    }

    /**
     * Prints entries as [5,3,1], separated by commas without spaces.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        for (int ii = 0; ii < fStack.length; ii++) {
            buffer.append(fStack[ii]);
            if (ii+1 < fStack.length) {
                buffer.append(",");
            }
        }
        buffer.append("]");
        return buffer.toString();
    }

}
