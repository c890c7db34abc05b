/*
 * Keeps one value per board position in an EnumMap, and build hands out read-only copies of it. A
 * position with no entry reads as 0. The transforms rewrite the stored values in place and only
 * touch positions that already have a value. The map-taking methods read a Boardmap's values
 * straight from the nested implementation.
 */
package com.ralretia.mm.bot.boardmap;

import com.ralretia.game.pb.PBSed;
import com.ralretia.mm.coord.BoardCoord;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class BoardmapBuilderImpl implements BoardmapBuilder {

	private final Map<BoardCoord, Integer> fValues;

	private BoardmapBuilderImpl() {
		fValues = new EnumMap<BoardCoord, Integer>(BoardCoord.class);
	}

	public static BoardmapBuilder newBuilder() {
		return new BoardmapBuilderImpl();
	}

	/**
	 * A builder that starts with the values of the map.
	 */
	public static BoardmapBuilder newBuilder(Boardmap map) {
		BoardmapBuilderImpl result = new BoardmapBuilderImpl();
		result.fValues.putAll(values(map));
		return result;
	}

	/**
	 * Every Boardmap comes from build() below.
	 */
	private static Map<BoardCoord, Integer> values(Boardmap map) {
		// A Boardmap from anywhere but build() fails this cast with ClassCastException.
		return ((BoardmapImpl) map).fValues;
	}

	private int getValue(BoardCoord pos) {
		Integer value = fValues.get(pos);
		return value == null ? 0 : value;
	}

	@Override
	public void setValue(BoardCoord pos, int value) {
		fValues.put(pos, value);
	}

	@Override
	public void maxValue(BoardCoord pos, int value) {
		Integer current = fValues.get(pos);
		// A missing position takes the value even when it is negative, unlike the 0 that getValue
		// would read for it.
		if (current == null || value > current) {
			fValues.put(pos, value);
		}
	}

	@Override
	public boolean hasValue(BoardCoord pos) {
		return fValues.containsKey(pos);
	}

	@Override
	public Set<BoardCoord> positionsWithValues() {
		Set<BoardCoord> result = EnumSet.noneOf(BoardCoord.class);
		result.addAll(fValues.keySet());
		return result;
	}

	@Override
	public void addMap(Boardmap map, int factor) {
		for (Map.Entry<BoardCoord, Integer> entry : values(map).entrySet()) {
			BoardCoord pos = entry.getKey();
			// A position missing from this builder starts from 0, and positions missing from the
			// map stay as they are. Example: stored 5, map 3, factor 2 gives 11.
			fValues.put(pos, getValue(pos) + factor * entry.getValue());
		}
	}

	@Override
	public void maxMap(Boardmap map) {
		for (Map.Entry<BoardCoord, Integer> entry : values(map).entrySet()) {
			maxValue(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public void scaleTranform(int factor) {
		for (Map.Entry<BoardCoord, Integer> entry : fValues.entrySet()) {
			int distance = entry.getValue();
			// Replacing an entry's value is not a structural change, so writing through the entry
			// while iterating is allowed.
			entry.setValue(distance < 0 ? 0 : distance * factor);
		}
	}

	@Override
	public void exponentialTranform(int decayPercent, int originValue) {
		for (Map.Entry<BoardCoord, Integer> entry : fValues.entrySet()) {
			int distance = entry.getValue();
			int value = 0;
			if (distance >= 0) {
				// With decay 40 and origin 1000, distance 2 gives 1000 × 0.6² = 360. The cast
				// drops any fraction toward zero.
				value = (int) (originValue * Math.pow((100 - decayPercent) / 100.0, distance));
			}
			entry.setValue(value);
		}
	}

	@Override
	public Boardmap build() {
		// The map gets its own copy, so the builder can go on changing.
		return new BoardmapImpl(new EnumMap<BoardCoord, Integer>(fValues));
	}

	private static class BoardmapImpl implements Boardmap {
		private final Map<BoardCoord, Integer> fValues;

		private BoardmapImpl(Map<BoardCoord, Integer> values) {
			fValues = values;
		}

		@Override
		public int getValue(BoardCoord pos) {
			Integer value = fValues.get(pos);
			return value == null ? 0 : value;
		}

		@Override
		public PBSed.SedMap toPBSedMap(String name) {
			PBSed.SedMap.Builder builder = PBSed.SedMap.newBuilder().setName(name);
			// EnumMap iterates in BoardCoord declaration order, so the values come out in that
			// order.
			for (Map.Entry<BoardCoord, Integer> entry : fValues.entrySet()) {
				builder.addValue(PBSed.SedMap.Value.newBuilder()
						.setWhere(entry.getKey().toPBBoardPos())
						.setValue(entry.getValue()));
			}
			return builder.build();
		}
	}
}
