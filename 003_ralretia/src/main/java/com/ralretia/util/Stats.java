/*
 * Accumulates samples under the object's lock and reports count, truncated average, minimum and
 * maximum.
 */
package com.ralretia.util;

/**
 * Count, total, minimum and maximum of the samples added.
 */
public class Stats {

	private long fCount;
	private long fTotal;
	private int fMin = Integer.MAX_VALUE;
	private int fMax = Integer.MIN_VALUE;

	public synchronized void addSample(int value) {
		fCount++;
		fTotal += value;
		if (value < fMin)
			fMin = value;
		if (value > fMax)
			fMax = value;
	}

	@Override
	public synchronized String toString() {
		if (fCount == 0)
			return "no sample";
		// Integer division: samples 1 and 2 give total 3, count 2, avg=1.
		return "count=" + fCount + " avg=" + (fTotal / fCount) + " min=" + fMin + " max=" + fMax;
	}
}
