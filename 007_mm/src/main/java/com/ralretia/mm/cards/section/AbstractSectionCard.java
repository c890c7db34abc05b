/*
 * Decides, for cards that order units in named board sections, which of the current side's units
 * may be activated and where a counter-attack applies. Each card maps its card sections to board
 * sections through the side's board position. canActivate then checks type, side, section and
 * count for one more unit against the units the board already reports as activated. For cards
 * covering several sections, counts run through a five-zone histogram and a greedy capacity match,
 * so units in the overlap between two sections can count against either one. activationHelper
 * builds a list of candidate coordinates from per-section unit lists, and a unit number of -1
 * lifts every count limit.
 */
package com.ralretia.mm.cards.section;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.SectionList;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.MMAbstractCard;
import com.ralretia.mm.cards.MMServerCard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardSection;
import com.ralretia.mm.coord.BoardType;
import com.ralretia.mm.core.CardSection;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.unit.Unit;
import com.ralretia.mm.unit.UnitTypeList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractSectionCard extends MMAbstractCard {
	
	/**
	 * Card sections the card covers; a section listed twice adds its unit number twice to that
	 * side's capacity in canActivate.
	 */
	private final SectionList fSections;
	/**
	 * Unit types a unit must belong to, tested with contains in canActivate.
	 */
	private final UnitTypeList fUnitList;
	/**
	 * Maximum units per covered section, or -1 for no limit; in single-section cards it caps the
	 * total activated count.
	 */
	private final int fUnitNumber;

	/**
	 * Shares the source card's section list and unit-type list objects rather than building new
	 * ones.
	 */
	protected AbstractSectionCard(AbstractSectionCard sectionCard) {
		fSections = sectionCard.fSections;
		fUnitList = sectionCard.fUnitList;
		fUnitNumber = sectionCard.fUnitNumber;
	}

	public AbstractSectionCard(String name, SectionList sections,
									 UnitTypeList list, int number) {
		fSections = sections;
		fUnitList = list;
		fUnitNumber = number;
	}

	/**
	 * Returns the one board section this card covers for the side, or null when it covers several
	 * or only the center; PincerMove maps to two sections, so it yields null.
	 */
	@Override
	public BoardSection getCounterAttackSection(CoreBoard board, Side side) {
		BoardSection result = null;

		Set<BoardSection> sections = getBoardSections(board.getBoardPosition(side));
		if (sections.size() == 1) {
			result = sections.iterator().next();
			// No card that can counter-attack from center section
			if (result == BoardSection.BOARD_CENTER) {
				result = null;
			}
		}

		return result;
	}
	
	/**
	 * Translates each card section for the given position; the EnumSet drops duplicates and keeps
	 * enum order, which activationHelper relies on to line up its per-section index.
	 */
	private Set<BoardSection> getBoardSections(CardSection.BoardPosition position) {
		Set<BoardSection> boardSections = EnumSet.noneOf(BoardSection.class);
		for (CardSection section : fSections) {
			boardSections.add(section.toBoardSection(position));
		}
		return boardSections;
	}
	
	/**
	 * Counts positions in five zones: left only, left and center overlap, center outside both side
	 * sections, right and center overlap, right only.
	 */
	private static class SectionHistogram {
		public final int fL;
		public final int fLC;
		public final int fC;
		public final int fCR;
		public final int fR;
		
		private SectionHistogram(int l, int lc, int c, int cr, int r) {
			fL = l;
			fLC = lc;
			fC = c;
			fCR = cr;
			fR = r;
		}
		
		/**
		 * Zones come from set differences and intersections of the board type's three sections,
		 * then each is cut down to the given positions; two units on left-only hexes and one on a
		 * left-center hex give (2, 1, 0, 0, 0).
		 */
		public static SectionHistogram newHistogram(Set<BoardCoord> positions, BoardType boardType) {
			Set<BoardCoord> left = boardType.getSection(BoardSection.BOARD_LEFT);
			Set<BoardCoord> center = boardType.getSection(BoardSection.BOARD_CENTER);
			Set<BoardCoord> right = boardType.getSection(BoardSection.BOARD_RIGHT);
			
			Set<BoardCoord> l = EnumSet.noneOf(BoardCoord.class);
			l.addAll(left);
			l.removeAll(center);
			
			Set<BoardCoord> lc = EnumSet.noneOf(BoardCoord.class);
			lc.addAll(left); lc.retainAll(center);
			
			Set<BoardCoord> c = EnumSet.noneOf(BoardCoord.class);
			c.addAll(center);
			c.removeAll(left);
			c.removeAll(right);

			Set<BoardCoord> cr = EnumSet.noneOf(BoardCoord.class);
			cr.addAll(right);
			cr.retainAll(center);
			
			Set<BoardCoord> r = EnumSet.noneOf(BoardCoord.class);
			r.addAll(right);
			r.removeAll(center);
			
			l.retainAll(positions);
			lc.retainAll(positions);
			c.retainAll(positions);
			cr.retainAll(positions);
			r.retainAll(positions);
			
			return new SectionHistogram(l.size(), lc.size(), c.size(), cr.size(), r.size());
		}
	}
	
	/**
	 * Cancels as much of source against target as both allow, lowering each by their minimum;
	 * source 3 and target 2 leave 1 and 0.
	 */
	static void assign(AtomicInteger source, AtomicInteger target) {
		int toTransfer = Math.min(source.intValue(), target.intValue());
		source.set(source.intValue()-toTransfer);
		target.set(target.intValue()-toTransfer);
	}
	
	/**
	 * Greedy match of units to section capacity: zone-exclusive units go first since they have one
	 * choice, then left-center units fill left before center and center-right units fill right
	 * before center. With 2 per section and l=2, c=1, lc=1: left drops to 0, center to 1, the
	 * border unit takes center's last slot, nothing remains, so the result is true.
	 */
	private static boolean multiSectionActivation(SectionHistogram histogram, int maxLeft, int maxCenter, int maxRight, boolean isGungHo) {
		AtomicInteger maxL = new AtomicInteger(maxLeft);
		AtomicInteger maxC = new AtomicInteger(maxCenter);
		AtomicInteger maxR = new AtomicInteger(maxRight);
		AtomicInteger l = new AtomicInteger(histogram.fL);
		AtomicInteger c = new AtomicInteger(histogram.fC);
		AtomicInteger r = new AtomicInteger(histogram.fR);
		AtomicInteger lc = new AtomicInteger(histogram.fLC);
		AtomicInteger cr = new AtomicInteger(histogram.fCR);

		assign(l, maxL);
		assign(c, maxC);
		assign(r, maxR);

		assign(lc, maxL);
		assign(lc, maxC);

		assign(cr, maxR);
		assign(cr, maxC);

		int nbrNotAssigned = l.intValue() + lc.intValue() + c.intValue() + cr.intValue() + r.intValue();
		
		// Gung-ho lets one unit go beyond the capacity.
		int maxAllowedNotAssigned = isGungHo ? 1 : 0;
		return nbrNotAssigned <= maxAllowedNotAssigned;
	}
	
	/**
	 * Checks one more unit at pos against the card's type list, the current side, the card's board
	 * sections and, unless the unit number is -1, the count limit.
	 */
	@Override
	public boolean canActivate(MMGameContext ctx, BoardCoord pos) {
		CoreBoard board = ctx.getBoard();
		CorePlayer currentPlayer = ctx.getPlayer(ctx.getCurrentSide());

		Unit u = board.getUnit(pos);

		if (!fUnitList.contains(u))
			return false;

		Side side = currentPlayer.getSide();
		if (u.getSide() != side)
			return false;

		Set<BoardSection> sections = getBoardSections(board.getBoardPosition(side));
		Set<BoardSection> unitBoardSections = board.getSection(u.getCoord());

		// Keeps only sections the unit shares with the card; a unit outside all of them cannot be
		// ordered.
		unitBoardSections.retainAll(sections);
		if (unitBoardSections.size() == 0)
			return false;

		if (fUnitNumber != -1) {
			boolean isGungHo = isGungHo(ctx);

			// With several sections, the candidate joins the already activated coordinates in the
			// histogram. With one section, the total activated count plus this unit must fit, with
			// one extra under gung-ho: ProbeCenter with 2 activated gives 3 <= 2, false, or 3 <= 3
			// under gung-ho.
			if (sections.size() > 1) {
				Set<BoardCoord> positions = EnumSet.noneOf(BoardCoord.class);
				positions.addAll(board.activatedUnitCoordinates());
				positions.add(u.getCoord());
				
				SectionHistogram histogram = SectionHistogram.newHistogram(positions, board.getBoardType());

				int maxL = 0;
				int maxC = 0;
				int maxR = 0;
				// Capacity per side is the unit number times how often that card section appears;
				// GeneralAdvance gives 2, 2, 2.
				for (CardSection section : fSections) {
					switch (section) {
					case CARD_LEFT: maxL += fUnitNumber; break;
					case CARD_CENTER: maxC += fUnitNumber; break;
					case CARD_RIGHT: maxR += fUnitNumber; break;
					}
				}

				return multiSectionActivation(histogram, maxL, maxC, maxR, isGungHo);
			} else
				return board.getActivatedUnitNb() + 1 <= fUnitNumber + (isGungHo ? 1 : 0);
		}

		return true;
	}

	/**
	 * Joins the enum name, unit number and section list with dashes, such as attack_center-3-
	 * followed by the list's text.
	 */
	@Override
	public String toString() {
		return cardName().name() + "-" + fUnitNumber + "-" + fSections;
	}

	// Collects the coordinates of the current side's units this card may activate
	public Collection<BoardCoord> activationHelper(MMGameContext ctx) {
		CoreBoard board = ctx.getBoard();
		Side side = ctx.getCurrentSide();
		ctx.getPlayer(ctx.getCurrentSide());
		
		List<BoardCoord> units = new ArrayList<BoardCoord>();
		
		Set<BoardSection> sections = getBoardSections(board.getBoardPosition(side));

		units.clear();
		if (fUnitNumber == -1) {
			for (BoardSection section : sections) {
				List<Unit> ulist = board.getUnitsBySection(section, side);
				for (Unit unit : ulist)
					units.add(unit.getCoord());
			}
		} else {
			// Holds, per section in EnumSet order, the unit count taken in the first pass, or 0
			// when the section had too many units or none.
			int[] unitsBySection = new int[sections.size()];

			// First pass, add all units that could be eligible
			int i = 0;
			// Identity map used as a set, so a unit seen from two sections is added once.
			Map<Unit, Void> allUnits = new IdentityHashMap<Unit, Void>();
			for (BoardSection section : sections) {
				List<Unit> ulist = board.getUnitsBySection(section, side);
				// A section is taken whole only when all its units fit under the limit.
				if (ulist.size() <= fUnitNumber) {
					unitsBySection[i] = ulist.size();
					for (Unit unit : ulist) {
						if (!allUnits.containsKey(unit)) {
							units.add(unit.getCoord());
							allUnits.put(unit, null);
						}
					}
				}
				i++;
			}

			// Per section, the units that also count for another section.
			Map<BoardSection, List<Unit>> sharedBySections = new EnumMap<BoardSection, List<Unit>>(BoardSection.class);
			for (BoardSection section : sections)
				sharedBySections.put(section, new ArrayList<Unit>());
			// Second pass, collect per section the units that are shared with another section
			for (BoardSection section : sections) {
				List<Unit> ulistUnshare = board.getUnitsBySection(section, side, true/*exclude those who counts multiple card*/);
				List<Unit> all = board.getUnitsBySection(section, side);
				// When the section has no unshared units, every unit there is treated as shared.
				if (ulistUnshare.size() == 0) {
					List<Unit> ulist = sharedBySections.get(section);
					ulist.addAll(all);
					sharedBySections.put(section, ulist);
				} else {
					for (Unit u : all) {
						boolean found = false;
						for (Unit c : ulistUnshare) {
							if (c == u) {
								found = true;
								break;
							}
						}
						if (!found) {
							List<Unit> ulist = sharedBySections.get(section);
							ulist.add(u);
							sharedBySections.put(section, ulist);
						}
					}
				}
			}

			// Sums shared units over all sections; a unit shared by two sections counts twice.
			int sharedNb = 0;
			for (BoardSection section : sections)
				sharedNb += sharedBySections.get(section).size();

			i = 0;
			Map<Unit, Void> newShared = new IdentityHashMap<Unit, Void>();
			for (BoardSection section : sections) {
				// Now add the unique units of sections not taken in the first pass
				if (unitsBySection[i] == 0) {
					List<Unit> ulistUnshare = board.getUnitsBySection(section, side, true/*exclude those who counts multiple card*/);

					List<Unit> shared = sharedBySections.get(section);
					// Section must not have more uniques & shared units than allowed
					if (ulistUnshare.size() + shared.size() <= fUnitNumber) {
						for (Unit unit : ulistUnshare) {
							// Adds unique units not yet listed and lowers the shared count for
							// each; with limit 3, 2 unique and 1 shared units add the 2 unique
							// ones, while 2 and 2 add none.
							if (!allUnits.containsKey(unit) && !newShared.containsKey(unit)) {
								units.add(unit.getCoord());
								newShared.put(unit, null);
								sharedNb--;
							}
						}
					}
				}
				i++;
			}

			// Only add shared units if not needing them for unique units
			if (sharedNb == 0)
				allUnits.putAll(newShared);
		}

		return units;
	}
	
	/**
	 * Maps units to their coordinates in the same order.
	 */
	public static List<BoardCoord> unitListToPosList(List<Unit> units) {
		List<BoardCoord> result = new ArrayList<>(units.size());
		for (Unit unit : units)
			result.add(unit.getCoord());
		return result;
	}

	// Used for ReconLeft, ReconCenter & ReconRight
	public static abstract class AbstractReconCard extends AbstractSectionCard {
		
		public AbstractReconCard(String name, SectionList sections, UnitTypeList list, int number) {
			super(name, sections, list, number);
		}

		/**
		 * Recon subclasses answer oneOutOfTwo here; ReconInForce extends AbstractSectionCard
		 * directly and does not get this override.
		 */
		@Override
		public MMServerCard.CanChooseCard canChooseCard() {
			return MMServerCard.CanChooseCard.oneOutOfTwo;
		}
	}
}
