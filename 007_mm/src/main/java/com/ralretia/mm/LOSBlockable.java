/*
 * Line-of-sight blocking for board elements. BlockingStatus maps each status to the set of sides
 * it blocks. concatenate takes the union of two sets and maps it back to a status, e.g. BLOCK_LEFT
 * with BLOCK_RIGHT gives BLOCK, and PASS leaves the other status unchanged.
 */
package com.ralretia.mm;

import com.ralretia.mm.core.UnitType;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public interface LOSBlockable {
	
	public enum BlocksSide {LEFT, RIGHT}
	public enum BlockingStatus {
		PASS,
		BLOCK_LEFT(BlocksSide.LEFT),
		BLOCK_RIGHT(BlocksSide.RIGHT),
		BLOCK(BlocksSide.LEFT, BlocksSide.RIGHT);

		private final Set<BlocksSide> fBlockingSet;
		
		private BlockingStatus(BlocksSide... sides) {
			// Inefficient but we know it's made out of order 1 instances
			Set<BlocksSide> blockingSet = EnumSet.noneOf(BlocksSide.class);
			for(BlocksSide side : sides) {
				blockingSet.add(side);
			}
			fBlockingSet = Collections.unmodifiableSet(blockingSet);
		}
		
		public Set<BlocksSide> blockingSet() {
			return fBlockingSet;
		}
		
		public BlockingStatus concatenate(BlockingStatus other) {
			Set<BlocksSide> result =
				EnumSet.noneOf(BlocksSide.class);
			result.addAll(this.fBlockingSet);
			result.addAll(other.fBlockingSet);
			return fromBlockingSet(result);
		}

		public static BlockingStatus fromBlockingSet(Set<BlocksSide> blockingSet) {
			// The set size chooses the status, and for a single side the element decides which
			// one.
			switch(blockingSet.size()) {
			case 0: return PASS;
			case 1:
				switch(blockingSet.iterator().next()) {
				case LEFT: return BLOCK_LEFT;
				case RIGHT: return BLOCK_RIGHT;
				default:
					assert(false);
					return null;
				}
			case 2: return BLOCK;
			default:
				assert(false);
				return null;
			}
		}
	};

	public boolean isHill();
	public boolean blocksLineOfSight(UnitType unitType); 
}
