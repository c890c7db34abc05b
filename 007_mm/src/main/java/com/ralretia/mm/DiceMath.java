/*
 * Computes dice-roll probabilities where each six-sided die hits on a given number of faces.
 * ThreeFaceOdds and getDiceOdds recurse on the number of dice, splitting each die's outcome over
 * its face groups. The kill and damage queries go through fDamageTableCache, one DamageTable per
 * side count 0..6. Each table lazily builds a DamageDistribution per die count, and each
 * distribution is built from the one for one fewer die. getComplexKillOdds convolves distributions
 * for mixed dice and stores the result in fComplexCache, keyed by the dice list.
 */
package com.ralretia.mm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DiceMath {
	/**
	 * Binomial distribution for multiple discrete random variables.
	 */
	public static class ThreeFaceOdds {
		/**
		 * Per-die probabilities of each of the three face groups and of the remaining faces; the
		 * four always sum to 1, so the three counts passed in must not exceed 6 in total.
		 */
		final double fOdds1, fOdds2, fOdds3, fOtherOdds;
		
		public ThreeFaceOdds(int odds1, int odds2, int odds3) {
			fOdds1 = (double) odds1 / 6.0;
			fOdds2 = (double) odds2 / 6.0;
			fOdds3 = (double) odds3 / 6.0;
			fOtherOdds = 1.0 - fOdds1 - fOdds2 - fOdds3;
		}

		/**
		 * Returns the probability of getting exactly (nbrFace1, nbrFace2, nbrFace3) with nbrDice throws.
		 * nbrFace1 + nbrFace2 + nbrFace3 cannot be greater than nbrDice.
		 */
		public double get3FaceOdds(int nbrDice, int nbrFace1, int nbrFace2, int nbrFace3) {
			// Recurses on the last die, which shows face 1, 2, 3 or another face, so each call
			// branches up to four ways with no memoisation. Example with odds (1,1,1): fOdds = 1/6
			// each and fOtherOdds = 1/2, so get3FaceOdds(2,1,0,0) = 1/6*1/2 + 1/2*1/6 = 1/6.
			double result = 0;
			assert(nbrDice > 0);
			// With one die left, any request for more than one face hit falls through all four
			// tests and stays 0.
			if (nbrDice == 1) {
				if (nbrFace1 == 1 && nbrFace2 == 0 && nbrFace3 == 0) result = fOdds1; else
				if (nbrFace1 == 0 && nbrFace2 == 1 && nbrFace3 == 0) result = fOdds2; else
				if (nbrFace1 == 0 && nbrFace2 == 0 && nbrFace3 == 1) result = fOdds3; else 
				if (nbrFace1 == 0 && nbrFace2 == 0 && nbrFace3 == 0) result = fOtherOdds; 
			} else {
				if (nbrFace1 > 0) result += fOdds1 * get3FaceOdds(nbrDice - 1, nbrFace1 - 1, nbrFace2, nbrFace3);
				if (nbrFace2 > 0) result += fOdds2 * get3FaceOdds(nbrDice - 1, nbrFace1, nbrFace2 - 1, nbrFace3);
				if (nbrFace3 > 0) result += fOdds3 * get3FaceOdds(nbrDice - 1, nbrFace1, nbrFace2, nbrFace3 - 1);
				// The remaining faces leave all counts unchanged, so this term is always added,
				// even when every count is already zero.
				result += fOtherOdds * get3FaceOdds(nbrDice - 1, nbrFace1, nbrFace2, nbrFace3);
			}
			return result;
		}
	}
	
	/***
	 * A number of dice and the number of casualty and retreat results.
	 *
	 */
	private static class DiceResultCombo {
		public final int fNbrDice, fNbrC, fNbrR;
		public DiceResultCombo(int nbrDice, int nbrCasualty, int nbrRetreat) {
			fNbrDice = nbrDice;
			fNbrC = nbrCasualty;
			fNbrR = nbrRetreat;
		}
		@Override
		public String toString() {
			return "(C:" + fNbrC + ",R:" + fNbrR + "/" + fNbrDice + ")";
		}
		
		@Override
		public boolean equals(Object obj) {
			if (obj == null) return false;
			if (obj.getClass() != DiceResultCombo.class) return false;
			DiceResultCombo other = (DiceResultCombo) obj;
			if (other.fNbrDice != fNbrDice) return false;
			if (other.fNbrR != fNbrR) return false;
			if (other.fNbrC != fNbrC) return false;
			
			return true;
		}
		
		@Override
		public int hashCode() {
			// Spreads dice, casualty and retreat counts over decimal digit groups, e.g. (3 dice, C
			// 2, R 1) gives 30201. Counts of 100 or more can collide, and equals then tells the
			// keys apart.
			return fNbrDice * 10000 + fNbrC * 100 + fNbrR;
		}
	}

	/**
	 * Adds newOdds to the probability already stored for combo, because several paths through
	 * getDiceOdds reach the same (C, R) pair.
	 */
	private static void appendToDist(
			Map<DiceResultCombo, Double> distribution,
			DiceResultCombo combo,
			double newOdds) {
		Double odds = distribution.get(combo);
		if (odds == null) {
			odds = newOdds;
		} else {
			odds += newOdds;
		}
		distribution.put(combo, odds);
	}
	
	public static class DiceThrowOdd implements Comparable<DiceThrowOdd> {
		public final int fNbrC, fNbrR;
		public final double fOdds;
		public DiceThrowOdd(int nbrC, int nbrR, double odds) {
			fNbrC = nbrC;
			fNbrR = nbrR;
			fOdds = odds;
		}

		/**
		 * Reversed on purpose: higher odds sort first, so Collections.sort gives most likely
		 * results at the front.
		 */
		public int compareTo(DiceThrowOdd o) {
			if (this.fOdds < o.fOdds)
				return 1; 
			else if (this.fOdds > o.fOdds)
				return -1;
			else
				return 0;
		}

		@Override
		public String toString() {
			return "(odd:" + fOdds + ",C:" + fNbrC + ",R:" + fNbrR + ")";
		}
	}
	
	/**
	 * Every key from getDiceOdds has the same die count, so the list holds one entry per
	 * (casualty, retreat) pair. It is in HashMap iteration order, not sorted.
	 */
	public static List<DiceThrowOdd> getDiceThrowOdds(int nbrDice, int nbrRetreatFace, int nbrCasualtyFace) {
		final Map<DiceResultCombo, Double> comboMap = getDiceOdds(nbrDice, nbrRetreatFace, nbrCasualtyFace);
		final Set<DiceResultCombo> keySet = comboMap.keySet();
		final List<DiceThrowOdd> result = new ArrayList<DiceThrowOdd>(keySet.size());
		for(final DiceResultCombo combo : keySet) {
			result.add(new DiceThrowOdd(combo.fNbrC, combo.fNbrR, comboMap.get(combo)));
		}
		return result;
	}
	
	/**
	 * Each die lands in one of three groups: neutral, casualty or retreat. The map for n dice is
	 * built from the map for n-1 dice by adding each outcome of one more die.
	 */
	private static Map<DiceResultCombo, Double> getDiceOdds(int nbrDice, int nbrRetreatFace, int nbrCasualtyFace) {
		final Map<DiceResultCombo, Double> dist = new HashMap<DiceResultCombo, Double>();
		assert(nbrDice >= 0);
		final double rOdds = (double) nbrRetreatFace / 6.;
		final double cOdds = (double) nbrCasualtyFace / 6.;
		// Leftover faces count as neutral, so the casualty and retreat face counts together must
		// not exceed 6.
		final double nOdds = (double) (6 - nbrCasualtyFace - nbrRetreatFace) / 6.;
		if (nbrDice == 0) {
			dist.put(new DiceResultCombo(nbrDice, 0, 0), 1.0);
		} else if (nbrDice == 1) {
			dist.put(new DiceResultCombo(nbrDice, 0, 0), nOdds);
			dist.put(new DiceResultCombo(nbrDice, 1, 0), cOdds);
			dist.put(new DiceResultCombo(nbrDice, 0, 1), rOdds);
		} else {
			// Each prior combo spreads into three new keys, and merging goes through appendToDist.
			// Example with 1 retreat and 1 casualty face: (C1,R1) on 2 dice is reached twice,
			// giving 2*(1/6)(1/6) = 1/18.
			final Map<DiceResultCombo, Double> lDistribution = getDiceOdds(
					nbrDice - 1, nbrRetreatFace, nbrCasualtyFace);
			for(DiceResultCombo lCombo : lDistribution.keySet()) {
				double lOdds = lDistribution.get(lCombo);
				DiceResultCombo newCombo;
				newCombo = new DiceResultCombo(nbrDice, lCombo.fNbrC + 0, lCombo.fNbrR + 0);
				appendToDist(dist, newCombo, lOdds * nOdds);
				newCombo = new DiceResultCombo(nbrDice, lCombo.fNbrC + 1, lCombo.fNbrR + 0);
				appendToDist(dist, newCombo, lOdds * cOdds);
				newCombo = new DiceResultCombo(nbrDice, lCombo.fNbrC + 0, lCombo.fNbrR + 1);
				appendToDist(dist, newCombo, lOdds * rOdds);
			}
		}
		return dist;
	}
	
	/**
	 * Returns the chance of at least nbrDamage hits when each die hits on nbrSides faces.
	 */
	public static double getKillOdds(int nbrSides, int nbrDice, int nbrDamage) {
		// Edge cases are settled before the table lookup. With no hitting faces nothing can hit.
		// With 6 faces every die hits, so the answer is 1 exactly when there are at least as many
		// dice as damage.
		if (nbrSides <= 0) return nbrDamage > 0 ? 0 : 1;
		if (nbrSides >= 6) return nbrDice >= nbrDamage ? 1 : 0;
		if (nbrDice <= 0) return nbrDamage > 0 ? 0 : 1;
		return fDamageTableCache.get(nbrSides).getKillOdds(nbrDice, nbrDamage);
	}
	
	public static double getDamageOdds(int nbrSides, int nbrDice, int nbrDamage) {
		assert(nbrSides >= 1);
		assert(nbrSides <= 5);
		assert(nbrDice > 0);
		return fDamageTableCache.get(nbrSides).getDamageOdds(nbrDice, nbrDamage);
	}
	
	/**
	 * Returns the odds of killing nbrDamage with the list of dice (where nbrDice = List[nbrSides/6]).
	 * For instance, killOdds({0,1,2}, 1) returns the odds of killing with one dice up to 1 side AND two dice up to 2 sides.
	 * @param nbrDiceList
	 * @param nbrDamage
	 * @return
	 */
	public static double getComplexKillOdds(List<Integer> nbrDiceList, int nbrDamage) {
		// A stored null means the list held no positive die count, and containsKey tells that
		// apart from a list never seen before.
		DamageDistribution complexDist = fComplexCache .get(nbrDiceList);
		if (complexDist == null) {
			// Cached without a distribution (no dice)
			if (fComplexCache.containsKey(nbrDiceList)) return 0;
			// Index 0 is skipped, so the list index is the number of hitting faces and the value
			// is how many such dice there are. Each index used is also an index into
			// fDamageTableCache.
			for(int nbrSide=1;nbrSide<nbrDiceList.size();nbrSide++) {
				int nbrDice = nbrDiceList.get(nbrSide);
				if (nbrDice > 0) {
					DamageDistribution dist = fDamageTableCache.get(nbrSide).getDamageDistribution(nbrDice);
					if (complexDist == null) {
						complexDist = dist;
					} else {
						// Convolving adds the hit counts of independent dice groups.
						complexDist = new DamageDistribution(complexDist, dist);
					}
				}
			}
			// The list object itself becomes the key, so its hash and equality at storage time
			// decide later lookups.
			fComplexCache.put(nbrDiceList, complexDist);
			// With no dice this returns 0 even when nbrDamage is 0 or less, unlike getKillOdds,
			// which returns 1 for that case.
			if (complexDist == null) return 0;
		}
		return complexDist.getKillOdds(nbrDamage);
	}

	/**
	 * Indexed directly by face count, which relies on the static initialiser adding tables for 0
	 * through 6 in order.
	 */
	private static List<DamageTable> fDamageTableCache;
	private static Map<List<Integer>, DamageDistribution> fComplexCache;
	
	private static class DamageTable {
		private final int fNbrSides;
		/**
		 * Element i holds the distribution for i+1 dice.
		 */
		private final List<DamageDistribution> fDistributionCache;
		
		private DamageTable(int nbrSides) {
			fNbrSides = nbrSides;
			fDistributionCache = new ArrayList<DamageDistribution>(4);
		}
		
		private void fillCache(int upToNbrDice) {
			// Builds every missing die count in increasing order. Each new distribution reads the
			// one for one fewer die back through this table, and that one is already in the list
			// by then.
			for(int ii = fDistributionCache.size() + 1;ii <= upToNbrDice; ii++) {
				DamageDistribution distribution = new DamageDistribution(fNbrSides, ii);
				fDistributionCache.add(distribution);
			}
		}
		
		private DamageDistribution getDamageDistribution(int nbrDice) {
			if (nbrDice > fDistributionCache.size()) {
				fillCache(nbrDice);
			}
			// nbrDice must be at least 1, otherwise the index is -1.
			return fDistributionCache.get(nbrDice - 1);
		}

		private double getKillOdds(int nbrDice, int nbrDamage) {
			return getDamageDistribution(nbrDice).getKillOdds(nbrDamage);
		}

		private double getDamageOdds(int nbrDice, int nbrDamage) {
			return getDamageDistribution(nbrDice).getDamageOdds(nbrDamage);
		}
	}
	
	private static class DamageDistribution {
		/**
		 * Element k is the probability of exactly k hits, so the size is the die count plus one.
		 */
		private final List<Double> fDamageCache;
		private List<Double> fKillCache;
		
		private DamageDistribution(int nbrSides, int nbrDice) {
			// Binomial recurrence: the newest die misses with pBar, keeping k, or hits with p,
			// moving from k-1. For 3 faces (p = 0.5) and 2 dice this gives [0.25, 0.5, 0.25].
			double p = nbrSides / 6.0;
			double pBar = 1 - p;
			fDamageCache = new ArrayList<Double>(Collections.nCopies(nbrDice + 1, 0.0));
			if (nbrDice == 1) {
				fDamageCache.set(0, pBar);
				fDamageCache.set(1, p);
			} else {
				DamageTable table = fDamageTableCache.get(nbrSides);
				DamageDistribution prior = table.getDamageDistribution(nbrDice - 1);
				for(int ii=0;ii<=nbrDice;ii++) {
					// getDamageOdds returns 0 outside the prior's range, which covers k = 0 and k
					// = nbrDice without special cases.
					fDamageCache.set(ii, pBar * prior.getDamageOdds(ii) + p * prior.getDamageOdds(ii-1));
				}
			}
		}
		
		/**
		 * Fills fKillCache with suffix sums, so entry k is the chance of at least k hits. From
		 * [0.25, 0.5, 0.25] it gives [1.0, 0.75, 0.25].
		 */
		private void calcKillCache() {
			int nbrDice = fDamageCache.size() - 1;
			fKillCache = new ArrayList<Double>(Collections.nCopies(nbrDice + 1, 0.0));
			double totalOdds = getDamageOdds(nbrDice);
			fKillCache.set(nbrDice, totalOdds);
			for(int jj=nbrDice - 1;jj>=0; jj--) {
				totalOdds += getDamageOdds(jj);
				fKillCache.set(jj, totalOdds);
			}
		}
		
		private DamageDistribution(
				DamageDistribution dist1, DamageDistribution dist2) {
			// Convolution: entry i sums d1[j]*d2[i-j] over j. Indices out of range read as 0, so
			// the loop can run j over the whole combined range.
			int nbrDice1 = dist1.fDamageCache.size() - 1;
			int nbrDice2 = dist2.fDamageCache.size() - 1;
			int nbrDice = nbrDice1 + nbrDice2;
			fDamageCache = new ArrayList<Double>(Collections.nCopies(nbrDice + 1, 0.0));
			for(int ii=0;ii<=nbrDice;ii++) {
				double odds = 0.0;
				for(int jj=0;jj<=nbrDice;jj++) {
					double odds1 = dist1.getDamageOdds(jj);
					double odds2 = dist2.getDamageOdds(ii - jj);
					odds += odds1 * odds2;
				}
				fDamageCache.set(ii, odds);
			}
		}
		
		private double getDamageOdds(int nbrDamage) {
			if (nbrDamage < 0) return 0;
			if (nbrDamage >= fDamageCache.size()) return 0;
			return fDamageCache.get(nbrDamage);
		}
		
		private double getKillOdds(int nbrDamage) {
			// The kill table is built lazily, on the first kill query only.
			if (fKillCache == null) calcKillCache();
			
			// A negative damage is always reached, and more damage than dice is never reached.
			if (nbrDamage < 0) return 1;
			if (nbrDamage >= fKillCache.size()) return 0;
			return fKillCache.get(nbrDamage);
		}

		@Override
		public String toString() {
			StringBuffer buffer = new StringBuffer();
			buffer.append("odds(");
			for(int ii=0;ii<fDamageCache.size();ii++) {
				buffer.append(fDamageCache.get(ii));
				buffer.append(",");
			}
			buffer.append(")");
			return buffer.toString();
		}
	}
	
	// Static initialiser
	static {
		// Must run before any DamageDistribution is built, since its constructor reads this list.
		fDamageTableCache = new ArrayList<DamageTable>(7);
		for(int ii=0;ii<=6;ii++) {
			fDamageTableCache.add(new DamageTable(ii));
		}
		fComplexCache = new HashMap<List<Integer>, DamageDistribution>();
	}
}
