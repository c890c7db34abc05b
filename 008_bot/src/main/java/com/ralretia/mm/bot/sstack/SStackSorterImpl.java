/*
 * Walks the grid of an SStacks outward from the zero point, taking the frontier's highest-value
 * points first, and hands out points in groups of equal value. fParsed holds the points already
 * reached. Each expansion scores every unreached successor into the two maps but moves only the
 * top scorers into fParsed.
 */
package com.ralretia.mm.bot.sstack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SStackSorterImpl implements SStackSorter {

	private static final Logger log = LoggerFactory.getLogger(SStackSorter.class);

	private final SStacks fBaseStacks;
	private final SCoordSystem fCoordSystem;

	private final Set<SStackCoord> fParsed;
	private final Map<SCoord, Integer> fCoordToValue;
	private final SortedMap<Integer, Set<SCoord>> fValueToCoords;
	/**
	 * Value of the group to publish next; Integer.MIN_VALUE once the grid is exhausted.
	 */
	private int fCurValue;

    private Set<SCoord> fResultList;
    private int fResultValue;

	SStackSorterImpl(SStacks baseStacks) {
		fBaseStacks = baseStacks;
		fCoordSystem = fBaseStacks.getCoordSystem();

		fParsed = new HashSet<SStackCoord>();
		fCoordToValue = new HashMap<SCoord, Integer>();
		fValueToCoords = new TreeMap<Integer, Set<SCoord>>();
		SStackCoord zeroCoord = fCoordSystem.newZeroCoord();
		addToMaps(zeroCoord);
		fParsed.add(zeroCoord);
		fCurValue = fBaseStacks.getValue(zeroCoord);
	}

	private void addToMaps(SCoord coord) {
		int value = fBaseStacks.getValue(coord);
		fCoordToValue.put(coord, value);
		Set<SCoord> coords;
		if (!fValueToCoords.containsKey(value)) {
			coords = new HashSet<SCoord>();
			fValueToCoords.put(value, coords);
		} else {
			coords = fValueToCoords.get(value);
		}
		coords.add(coord);
	}

	private int expandFromParsed() {

		Set<SStackCoord> toAdd = new HashSet<SStackCoord>();
		if (fParsed.size() > 100000) {
			log.warn("fParsed.size(): {}", fParsed.size());
		}
		for (SStackCoord coord : fParsed) {
			for (SStackCoord next : coord.getNext()) {
				if (!fParsed.contains(next)) {
					if (!toAdd.contains(next)) {
						toAdd.add(next);
						addToMaps(next);
					}
				}
			}
		}

		// Stays Integer.MIN_VALUE when no unreached successor exists. Otherwise only points tied
		// at the highest new value join fParsed.
		int maxValue = Integer.MIN_VALUE;
		for (SCoord coord : toAdd) {
			int value = fCoordToValue.get(coord).intValue();
			if (value > maxValue) {
				maxValue = value;
			}
		}
		for (SStackCoord coord : toAdd) {
			int value = fCoordToValue.get(coord).intValue();
			if (value == maxValue) {
				fParsed.add(coord);
			}
		}
		return maxValue;
	}

	@Override
	public Iterable<SCoord> getResults() {
		return fResultList;
	}

	@Override
    public int getNbrResults() {
        return fResultList.size();
    }

    @Override
    public int getResultsValue() {
        return fResultValue;
    }

	@Override
	public boolean next() {
		if (fCurValue == Integer.MIN_VALUE) {
			return false;
		}

		// With stacks [5,3] and [4,1], the start is (0,0)=9. The first call expands to (1,0)=7 and
		// (0,1)=6, sees 7 < 9, and returns {(0,0)} at 9. Later calls return {(1,0)} at 7 and then
		// {(0,1)} at 6. The next call reaches (1,1)=4, finds nothing beyond it, and publishes
		// {(1,1)} at 4, so the call after that returns false.
		while (true) {
			int maxValue = expandFromParsed();
			if (maxValue == Integer.MIN_VALUE) {
				break;
			}

			// An equal or higher frontier value keeps the loop expanding, so ties at the current
			// value are gathered before the group is published.
			Set<SCoord> resultList = fValueToCoords.get(fCurValue);
			if (maxValue < fCurValue) {
				fResultList = resultList;
				fResultValue = fCurValue;
				fCurValue = maxValue;
				return true;
			}
		}

		fResultList = fValueToCoords.get(fCurValue);
		fResultValue = fCurValue;
		fCurValue = Integer.MIN_VALUE;
		return true;
	}


}
