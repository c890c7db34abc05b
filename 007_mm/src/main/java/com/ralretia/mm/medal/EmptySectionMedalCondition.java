/*
 * Awards a medal to one side while the opposing side has no units in a given board section, and
 * takes it back once one of its units is there again. The constructor reads side and section from
 * a protobuf message, builds an id from them and fills a hex group with that section's
 * coordinates. Binding registers the object for unit deaths and for group events on that group.
 * Each event reruns checkCondition, which compares whether the player holds the medal, looked up
 * by id, with whether the section is empty of opposing units. toPBMedalCondition writes side and
 * section back to protobuf.
 */
package com.ralretia.mm.medal;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.HexGroup;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.Side;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardSection;
import com.ralretia.mm.coord.BoardType;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.event.GroupEvent;
import com.ralretia.mm.event.GroupEventListener;
import com.ralretia.mm.event.RulesListener;
import com.ralretia.mm.event.UnitDeathEvent;
import com.ralretia.mm.event.UnitDeathListener;

public class EmptySectionMedalCondition implements MedalCondition, UnitDeathListener, GroupEventListener,
        Medal {
	private final Side medalSide;
	private final BoardSection section;
	private final HexGroup group;
	private final Side unitSide;
	
	private final String uuid;
	
	private EmptySectionMedalCondition(PBMMSed.MedalConditions.EmptySectionMedalCondition pbEmptySection) {
		this.medalSide = Side.fromPBSide(pbEmptySection.getSide());
		this.section = BoardSection.fromPBBoardSection(pbEmptySection.getSection());
		// The id depends only on side and section, so two conditions with the same pair share an
		// id. It also names the hex group and is the key checkCondition looks up on the player.
		this.uuid = "EmptySectionMedalCondition_"+medalSide+"_"+section;
		this.group = new HexGroup(uuid);
		// The units watched are the opponent's: the medal goes to medalSide once unitSide has no
		// units left in the section.
		this.unitSide = medalSide.opponent();
		fillGroup(group, section);
	}
	
	public static MedalCondition newMedalCondition(
			PBMMSed.MedalConditions.EmptySectionMedalCondition pbEmptySection) {
		return new EmptySectionMedalCondition(pbEmptySection);
	}

	private static void fillGroup(HexGroup group, BoardSection section) {
		// Coordinates come from BoardType.STANDARD, not from the board of the running game.
		for (BoardCoord pos : BoardType.STANDARD.getSection(section)) {
			group.add(pos);
		}
	}

	@Override
	public String getMedalImage() {
		// Any side other than ALLIES or AXIS yields no image.
		switch (medalSide) {
		case ALLIES:
			return "img/medal-allied.png";
		case AXIS:
			return "img/medal-axis.png";
		default:
			return null;
		}
	}

	@Override
	public int countsFor() {
		return 1;
	}

	@Override
	public String getMedalAnimationImage() {
		switch (medalSide) {
		case ALLIES:
			return "img/medal_allies_anim.png";
		case AXIS:
			return "img/medal_axis_anim.png";
		default:
			return null;
		}
	}
	
	/**
	 * Fires only on a mismatch between the board and the player. An empty section with the medal
	 * not held awards it, and an occupied section with the medal held takes it back. Every other
	 * case does nothing, so repeated events never fire twice.
	 */
	private void checkCondition(CoreRules coreRules) {
		MMGameContext gameContext = coreRules.getGameContext();
		boolean playerHasMe = gameContext.getPlayer(medalSide).hasMedal(getUUID());
		boolean playerShouldHaveMe = gameContext.getBoard().getUnitsBySection(section, unitSide).size() == 0;
		if (playerShouldHaveMe && !playerHasMe) {
			coreRules.fireMedalAwarded(medalSide, asMedal());
		} else if (!playerShouldHaveMe && playerHasMe) {
			coreRules.fireMedalUnawarded(medalSide, asMedal());
		}
	}

	public void groupEntered(GroupEvent e) {
		checkCondition(e.rulesEngine());
	}

	public void groupExited(GroupEvent e) {
		checkCondition(e.rulesEngine());
	}

	/**
	 * A death can empty the section without any group exit, so deaths trigger a recheck too.
	 */
	public void unitDied(UnitDeathEvent e) {
		checkCondition(e.rulesEngine());
		
	}

	public void bindToRulesListener(RulesListener listener) {
		listener.addDeathListener(this);
		listener.addGroupEventListener(this, group);
	}

	public void unbindToRulesListener(RulesListener listener) {
		listener.removeDeathListener(this);
		listener.removeGroupEventListener(this);
	}

	/**
	 * Only side and section are written, because the constructor rebuilds the id and the group
	 * from these two values.
	 */
	public PBMMSed.MedalConditions.MedalCondition toPBMedalCondition() {
		PBMMSed.MedalConditions.EmptySectionMedalCondition.Builder builder = PBMMSed.MedalConditions.EmptySectionMedalCondition.newBuilder();
		builder.setSide(medalSide.toPBSide());
		builder.setSection(section.toPBBoardSection());
		return PBMMSed.MedalConditions.MedalCondition.newBuilder()
				.setEmptySection(builder)
				.build();
	}
	
	public UnitType unitKilledType() {
		return null;
	}

	public String getUUID() {
		return uuid;
	}

	public Protobuf.MMPlayer.PlayerMedal toPBPlayerMedal() {
		return Protobuf.MMPlayer.PlayerMedal.newBuilder()
				.setMedalCondition(toPBMedalCondition()).build();
	}

	public Medal asMedal() {
		return this;
	}

	/**
	 * Always temporary, which matches checkCondition being able to take the medal back.
	 */
	public boolean isTemporary() {
		return true;
	}
}
