package com.ralretia.util;

/**
 * Combines the answers of the items stacked on a hexagon. An item that allows outright (a bridge over a
 * river) wins over one that forbids, and an item that forbids wins over those that have no say.
 */
public class BooleanAggregator {

	public enum Aggregation {
		forceTrue, forceFalse, noEffect;

		/**
		 * @return the forced answer, or the given default when nothing was forced
		 */
		public boolean toBoolean(boolean defaultValue) {
			switch (this) {
			case forceTrue:
				return true;
			case forceFalse:
				return false;
			default:
				return defaultValue;
			}
		}
	}

	private Aggregation fAggregation = Aggregation.noEffect;

	public void aggregate(Aggregation aggregation) {
		if (aggregation == Aggregation.forceTrue || fAggregation == Aggregation.noEffect) {
			if (fAggregation != Aggregation.forceTrue) fAggregation = aggregation;
		}
	}

	public Aggregation getAggregation() {
		return fAggregation;
	}
}
