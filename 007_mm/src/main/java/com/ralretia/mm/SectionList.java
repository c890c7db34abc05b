/*
 * Mutable set of card sections backed by an EnumSet, so duplicates collapse and iteration follows
 * the enum's declaration order. Lists are made empty, from one to three sections, by copying
 * another list or by parsing comma-separated names; reverse mirrors left and right. add, remove,
 * contains, containsOne and size are synchronized on the instance, while iteration, toString,
 * reverse and equals are not.
 */
package com.ralretia.mm;

import com.ralretia.mm.core.CardSection;

import java.util.EnumSet;
import java.util.Iterator;

public class SectionList implements Iterable<CardSection> {
	private EnumSet<CardSection> fSectionList = EnumSet.noneOf(CardSection.class);

	public SectionList() {
	}

	public SectionList(CardSection s) {
		fSectionList = EnumSet.of(s);
	}

	public SectionList(CardSection s1, CardSection s2) {
		fSectionList = EnumSet.of(s1, s2);
	}
	
	public SectionList(CardSection s1, CardSection s2, CardSection s3) {
		fSectionList = EnumSet.of(s1, s2, s3);
	}
	/**
	 * EnumSet.copyOf of another EnumSet also works when that set is empty, and the copy does not
	 * share state with the source list.
	 */
	public SectionList(SectionList list) {
		fSectionList = EnumSet.copyOf(list.fSectionList);
	}

	public Iterator<CardSection> iterator() {
		return fSectionList.iterator();
	}

	public synchronized void add(CardSection s) {
		fSectionList.add(s);
	}

	public synchronized void remove(CardSection s) {
		fSectionList.remove(s);
	}

	public synchronized boolean contains(CardSection s) {
		return fSectionList.contains(s);
	}

	/**
	 * True when the two lists share at least one section; an empty argument always gives false.
	 */
	public synchronized boolean containsOne(SectionList section) {
		for (CardSection s : section) {
			if (fSectionList.contains(s))
				return true;
		}
		return false;
	}

	/**
	 * Tokens are upper-cased before lookup, so "card_left,card_center" gives CARD_LEFT and
	 * CARD_CENTER, and an empty string gives an empty list. An unknown name makes valueOf throw
	 * IllegalArgumentException, and a space after a comma stays inside its token, so it fails the
	 * same way.
	 */
	public static SectionList parse(String value) {
		java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(value, ",");
		SectionList sl = new SectionList();
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			String utoken = token.toUpperCase();
			if (CardSection.valueOf(utoken) != null)
				sl.add(CardSection.valueOf(utoken));
		}
		return sl;
	}

	public String toString() {
		return fSectionList.toString();
	}

	public synchronized int size() {
		return fSectionList.size();
	}

	/**
	 * Swaps left and right and keeps centre, e.g. {CARD_LEFT, CARD_CENTER} becomes {CARD_CENTER,
	 * CARD_RIGHT}; any other section is dropped.
	 */
	public SectionList reverse() {
		SectionList out = new SectionList();
		if (fSectionList.contains(CardSection.CARD_CENTER))
			out.add(CardSection.CARD_CENTER);
		if (fSectionList.contains(CardSection.CARD_LEFT))
			out.add(CardSection.CARD_RIGHT);
		if (fSectionList.contains(CardSection.CARD_RIGHT))
			out.add(CardSection.CARD_LEFT);
		return out;
	}

	@Override
	public int hashCode() {
		return fSectionList.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof SectionList))
			return false;
		SectionList other = (SectionList) obj;
		// Every section of the other list must be present here and the sizes must match, so
		// equality means both hold the same sections, consistent with hashCode.
		for (CardSection section : other) {
			if (!fSectionList.contains(section))
				return false;
		}
		return other.fSectionList.size() == fSectionList.size();
	}
}
