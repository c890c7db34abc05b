/*
 * Combinatorial helpers that enumerate picks from collections: ordered picks (permutations),
 * unordered subsets of a fixed or bounded size, a lazy permutation iterator built from nested
 * index iterators, and the Cartesian product of a list of collections. The eager methods recurse
 * and copy the growing prefix at each step, so no two results share a list.
 */
package com.ralretia.mm.bot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContainerHelper {
	private static final Logger log = LoggerFactory.getLogger(ContainerHelper.class);

	public static interface StackList<E> {
		public int getNbrStacks();
		public Collection<E> getStack(int ii);
	}
	
	public static interface Rater<E> {
		public double rate(E element);
	}
	
	public static interface VectorIterator {
		public int getNbrStacks();
		public int getIndex(int ii);
		public int getMax(int ii);
		public String getInfo();
		public boolean next();
	}
	
	public static interface StackListIterator<E> extends VectorIterator {
		public E getElement(int ii);
	}
	
	/**
	 * Appends each element to a copy of the prefix and recurses on the remaining elements, so
	 * order matters: {a,b,c} with pick 2 gives ab, ac, ba, bc, ca, cb. A pick of 1 or less records
	 * one-element lists.
	 */
	private static <E> void allPossibleOrderedPickNElements(Collection<E> set, Collection<List<E>> result, int pick, List<E> array) {
		for (E elem : set) {
			List<E> newArray = new ArrayList<E>(array);
			newArray.add(elem);
			Collection<E> newSet = new ArrayList<E>(set.size() - 1);
			for (E subElem : set) {
				// Elements are removed by identity, not equals, so equal but distinct objects stay
				// available as separate picks.
				if (subElem != elem) {
					newSet.add(subElem);
				}
			}
			if (pick > 1) {
				allPossibleOrderedPickNElements(newSet, result, pick-1, newArray);
			} else {
				result.add(newArray);
			}
		}
	}
	
	/**
	 * Recurses only on the elements after the chosen index, so each subset appears once, in list
	 * order: [a,b,c] with pick 2 gives ab, ac, bc. A branch with too few elements left adds
	 * nothing.
	 */
	private static <E> void allPossiblePickNElements(List<E> list, Collection<List<E>> result, int pick, List<E> array) {
		int size = list.size();
		for (int ii = 0; ii < size; ii++) {
			E elem = list.get(ii);
			List<E> newArray = new ArrayList<E>(array);
			newArray.add(elem);
			if (pick == 1) {
				result.add(newArray);
			} else if (pick > 1) {
				int sizeLeft = size-ii-1;
				if (sizeLeft >= 1) {
					List<E> newSet = new ArrayList<E>(sizeLeft);
					for (int jj = ii+1; jj < size; jj++) {
						newSet.add(list.get(jj));
					}
					allPossiblePickNElements(newSet, result, pick-1, newArray);
				}
			}
		}
	}	
	
	/**
	 * Covers sizes 1 through maxSize inclusive, grouped by size in ascending order. The empty
	 * subset is never included.
	 */
	public static <E> Collection<List<E>> allPossibleSubsetOfSizeSmallerThan(int maxSize, Collection<E> set) {
		Collection<List<E>> result = new ArrayList<List<E>>();
		for (int exactSize = 1; exactSize <= maxSize; exactSize++) {
			Collection<List<E>> subResult = allPossibleSubset(exactSize, set);
			for (List<E> subList : subResult) {
				result.add(subList);
			}
		}
		
		return result;
	}

	public static <E> Collection<List<E>> allPossibleSubset(int size, Collection<E> set) {
		Collection<List<E>> result = new ArrayList<List<E>>();
		List<E> array = new ArrayList<E>();
		// Copied into a List because the recursion works by index.
		List<E> list = new ArrayList<E>(set);
		allPossiblePickNElements(list, result, size, array);
		return result;
	}
	
	/**
	 * Yields n! orderings. An empty set yields no lists at all.
	 */
	public static <E> Collection<List<E>> allPossibleSetOrdering(Collection<E> set) {
		int size = set.size();
		Collection<List<E>> result = new ArrayList<List<E>>();
		List<E> array = new ArrayList<E>();
		allPossibleOrderedPickNElements(set, result, size, array);
		return result;
	}
	
	// Walks all permutations of the indices 0..setSize-1: the first position is
	// fCurIndex, the remaining positions come from a nested iterator over the rest.
	static class PermutationIterator {
		
		/**
		 * Maps the sub-iterator's indices 0..n-2 onto the real indices, skipping fCurIndex.
		 */
		private final int[] fSubSet;
		private final PermutationIterator fSubIterator;
		private final int fSetSize;
		 
		private int fCurIndex;
		
		/**
		 * Builds a chain of nested iterators down to size 1. Size 0 has no next at all, and size 1
		 * yields the single ordering [0].
		 */
		public PermutationIterator(int setSize) {
			fSetSize = setSize;
			
			if (setSize > 1) {
				fSubIterator = new PermutationIterator(setSize-1);
			} else {
				fSubIterator = null;
			}
			if (setSize > 0) {
				fSubSet = new int[setSize-1];
			} else {
				fSubSet = null;
			}
			reset();
		}

		private void reset() {
			if (fSubIterator != null) {
				fSubIterator.reset();
			}
			
			fCurIndex = 0;
			resetSubset();
		}

		/**
		 * Fills fSubSet with 0..n-1 minus fCurIndex; for n=3 and fCurIndex=1 it holds [0,2].
		 */
		private void resetSubset() {
			int index = 0;
			for (int ii = 0; ii < fSetSize-1; ii++ ) {
				if (index == fCurIndex) {
					index++;
				}
				fSubSet[ii] = index++;
			}
		}
		 
		/**
		 * Position 0 is this level's index. Deeper positions are translated through fSubSet one
		 * level at a time.
		 */
		public int getIndex(int pos) {
			if (pos == 0) {
				return fCurIndex;
			} else {
				return fSubSet[fSubIterator.getIndex(pos-1)];
			}
		}

		public boolean hasNext() {
			return fCurIndex < fSetSize;
		}
		
		/**
		 * The innermost level advances first, and a level moves its own index on only when its
		 * sub-iterator is exhausted, so n=3 gives 012, 021, 102, 120, 201, 210.
		 */
		public void next() {
			if (fSubIterator!= null) {
				fSubIterator.next();
			}
			if (fSubIterator == null || ! fSubIterator.hasNext()) {
				fCurIndex ++;
				resetSubset();
				if (fSubIterator != null) {
					fSubIterator.reset();
				}
			}
		}
	}

	/**
	 * The lazy form of allPossibleSetOrdering, producing the same order. The elements are copied
	 * into a list when the iterator is created.
	 */
	public static <E> Iterator<List<E>> allPossibleSetOrderingIterator(Collection<E> set) {
		final class SetOrderingIterator implements Iterator<List<E>>  {
			private final int fDepth;
			private final List<E> fSet;
			private final PermutationIterator fIterator;
			
			SetOrderingIterator(Collection<E> set) {
				fDepth = set.size();
				fSet = new ArrayList<E>(fDepth);
				for (E elem : set) {
					fSet.add(elem);
				}
				
				fIterator = new PermutationIterator(fDepth);
			}

			@Override
			public boolean hasNext() {
				return fIterator.hasNext();
			}

			@Override
			public List<E> next() {
				// Reads the current indices before advancing, so the first call returns the
				// identity ordering.
				List<E> result = new ArrayList<E>(fDepth);
				for (int ii = 0; ii < fDepth; ii++) {
					int index = fIterator.getIndex(ii);
					result.add(fSet.get(index));
				}
				fIterator.next();
				return result;
			}

			@Override
			public void remove() {
			}
		}
		
		return new SetOrderingIterator(set);
	}


	/**
	 * Takes one element from each collection in turn: [{a,b},{x}] gives ax and bx. If any
	 * collection is empty, no lists are produced.
	 */
	private static <E> void allPossiblePickForIndex(List<Collection<E>> listOfSet, Collection<List<E>> result, int index, int size, List<E> array) {
		for (E elem : listOfSet.get(index)) {
			List<E> newArray = new ArrayList<E>(array);
			newArray.add(elem);
			if (index < size-1) {
				allPossiblePickForIndex(listOfSet, result, index+1, size, newArray);
			} else {
				result.add(newArray);
			}
		}
	}

	/**
	 * An empty listOfSet gives an empty result, not a single empty list.
	 */
	public static <E> Collection<List<E>> allPossibleLists(List<Collection<E>> listOfSet) {
		int size = listOfSet.size();
		Collection<List<E>> result = new ArrayList<List<E>>();
		List<E> array = new ArrayList<E>();
		if (size > 0) {
			allPossiblePickForIndex(listOfSet, result, 0, size, array);
		}
		return result;
	}

}
