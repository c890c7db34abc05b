/*
 * Describes a bounded integer grid with one axis per entry of the dimension array, and creates
 * points in it. Points are inner-class instances, so their bounds checks, hash and printed form
 * read the enclosing grid's sizes. A point's getNext steps one unit up along each axis that still
 * has room, which lets a search spread out from the zero point to the far corner. The dimension
 * array and point arrays are copied on construction, so later changes to the caller's arrays do
 * not reach them.
 */
package com.ralretia.mm.bot.sstack;

import java.util.ArrayList;
import java.util.Collection;

class SCoordSystem {

    /**
     * Size of each axis; indices on axis i run from 0 to fDims[i]-1.
     */
    private final int[] fDims;

    public SCoordSystem(int[] dims) {
        fDims = new int[dims.length];
        for (int ii = 0; ii < dims.length; ii++) {
            fDims[ii] = dims[ii];
        }
    }

    public int getNbrDims() {
        return fDims.length;
    }

    public SStackCoord newCoord(int[] coords) {
        return new SCoordImpl(coords);
    }

    public SStackCoord newZeroCoord() {
        int[] coords = new int[fDims.length];
        for (int ii = 0; ii < fDims.length; ii++) {
            coords[ii] = 0;
        }
        return new SCoordImpl(coords);
    }

    private class SCoordImpl implements SStackCoord {

        private final int[] fCoord;

        public SCoordImpl(int[] coords) {
            fCoord = new int[coords.length];
            for (int ii = 0; ii < coords.length; ii++) {
                fCoord[ii] = coords[ii];
            }
        }

        @Override
        public int getCoord(int index) {
            return fCoord[index];
        }

        /**
         * Returns a copy moved one step up on the given axis, or null once that step would reach
         * the axis size. With sizes {3,2}, point (2,0) gives null on axis 0 and (2,1) on axis 1.
         */
        private SStackCoord getUp(int index) {
            int[] coords = new int[fCoord.length];
            for (int ii = 0; ii < fCoord.length; ii++) {
                coords[ii] = fCoord[ii];
            }
            int increased = coords[index] + 1;
            if (increased >= fDims[index]) {
                return null;
            }
            coords[index] = increased;
            return new SCoordImpl(coords);
        }

        @Override
        public Collection<SStackCoord> getNext() {
            Collection<SStackCoord> result = new ArrayList<SStackCoord>();
            for (int ii = 0; ii < fCoord.length; ii++) {
                SStackCoord up = getUp(ii);
                if (up != null) {
                    result.add(up);
                }
            }
            return result;
        }

        /**
         * Compares component values only, which matches hashCode below.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof SCoordSystem.SCoordImpl)) {
                return false;
            }
            SCoordImpl other = (SCoordImpl) obj;
            if (fCoord.length != other.fCoord.length) {
                return false;
            }
            boolean result = true;
            for (int ii = 0; ii < fCoord.length; ii++) {
                if (fCoord[ii] != other.fCoord[ii]) {
                    result = false;
                    break;
                }
            }

            return result;
        }

        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("(");
            for (int ii = 0; ii < fDims.length; ii++) {
                buffer.append(fCoord[ii]);
                if (ii + 1 != fDims.length) {
                    buffer.append(",");
                }
            }
            buffer.append(")");
            return buffer.toString();
        }

        /**
         * Builds a mixed-radix index in which each component is weighted by the product of the
         * earlier axis sizes. With sizes {3,2}, (2,1) hashes to 2 + 1*3 = 5, and every in-range
         * point gets a distinct value.
         */
        @Override
        public int hashCode() {
            int result = 0;
            int coef = 1;
            for (int ii = 0; ii < fDims.length; ii++) {
                result += fCoord[ii] * coef;
                coef = coef * fDims[ii];
            }
            return result;
        }

    }

}
