/*
 * Holds a list of unit types, guarded by the instance lock, and tests whether a unit, or any unit
 * in a list, has one of those types. A list is built empty, from one type, from all three types,
 * or by parse from a word.
 */
package com.ralretia.mm.unit;

import com.ralretia.mm.core.UnitType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UnitTypeList {
	private List<UnitType> fList = new ArrayList<UnitType>();

	public UnitTypeList() {}

	/**
	 * A null type stands for every type, so the list gets INFANTRY, ARMOR and ARTILLERY.
	 */
	public UnitTypeList(UnitType actionType) {
		if ( actionType == null ) {
			fList.add(UnitType.INFANTRY);
			fList.add(UnitType.ARMOR);
			fList.add(UnitType.ARTILLERY);
		} else {
			fList.add(actionType);
		}
	}

	public synchronized boolean add(UnitType e) {
		return fList.add(e);
	}

	public synchronized void clear() {
		fList.clear();
	}

	public synchronized boolean contains(Unit unit) {
		for ( UnitType type : fList ) {
			if ( type == unit.getUnitType() ) return true;
		}
		return false;
	}

	/**
	 * The other list is copied under its own lock and compared under this one, so the two locks
	 * are never held at the same time.
	 */
	public boolean equals(Object o) {
		if ( o == this ) return true;
		if ( !(o instanceof UnitTypeList) ) return false;
		List<UnitType> theirs;
		synchronized ( o ) {
			theirs = new ArrayList<UnitType>(((UnitTypeList) o).fList);
		}
		synchronized ( this ) {
			return fList.equals(theirs);
		}
	}

	public synchronized int hashCode() {
		return fList.hashCode();
	}

	public synchronized UnitType get(int index) {
		return fList.get(index);
	}

	public synchronized int indexOf(Object o) {
		return fList.indexOf(o);
	}

	public synchronized boolean isEmpty() {
		return fList.isEmpty();
	}

	public synchronized Iterator<UnitType> iterator() {
		return fList.iterator();
	}

	public synchronized int lastIndexOf(Object o) {
		return fList.lastIndexOf(o);
	}

	public synchronized int size() {
		return fList.size();
	}

	/**
	 * Returns true as soon as any unit's type is in the list. An empty unit list or an empty type
	 * list gives false.
	 */
	public synchronized boolean containsOne(List<Unit> ulist) {
		for ( Unit unit : ulist ) {
			if ( hasOne(fList, unit) ) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasOne(List<UnitType> list, Unit unit) {
		for ( UnitType match : list ) {
			if ( match == unit.getUnitType() ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matching ignores case: "ALL" gives all three types, "Armor" gives ARMOR, and any other word
	 * throws IllegalArgumentException.
	 */
	public static UnitTypeList parse(String value) {
		if ( value.compareToIgnoreCase("all") == 0 ) {
			return new UnitTypeList(null);
		} else if ( value.compareToIgnoreCase("infantery") == 0 ) {
			return new UnitTypeList(UnitType.INFANTRY);
		} else if ( value.compareToIgnoreCase("armor") == 0 ) {
			return new UnitTypeList(UnitType.ARMOR);
		} else if ( value.compareToIgnoreCase("artillery") == 0 ) {
			return new UnitTypeList(UnitType.ARTILLERY);
		} else {
			throw new IllegalArgumentException("unknown unit type: " + value);
		}
	}
}
