/*
 * A medal with no board position, built from just a side and a score. It wraps a synthetic tag so
 * it can satisfy MedalItem, reports a fixed weight of one and has no images.
 */
package com.ralretia.mm.medal;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.Side;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.tags.AbstractTag;

public class DummyMedal extends AbstractTag implements MedalItem, Medal {
	private final Side dummySide;
	private final int dummyScore;

	public DummyMedal(Side side, int score) {
		// We need a tag to support the MedalItem interface
		super(Protobuf.Tag.newBuilder()
				.setSide(side.toPBSide())
				.setBoardItem(Protobuf.BoardItem.newBuilder().setUUID("dummy_medal_"+side+"_"+score))
				.build());
		dummySide = side;
		dummyScore = score;
	}
	
	public boolean awarded(CorePlayer p) {
		// contains compares list entries using this object's equals, which DummyMedal inherits
		// from AbstractTag.
		return p.getMedals().contains(this);
	}
	
	public boolean isTemporary() {
		return false;
	}
	
	public BoardCoord getCoord() {
		// Reports the EXTRA coordinate because this medal has no hex on the board.
		return BoardCoord.EXTRA;
	}

	public Side getSide() {
		return dummySide;
	}

	public String getMedalImage() {
		return null;
	}

	public int countsFor() {
		return 1;
	}

	public String getMedalAnimationImage() {
		return null;
	}
	
	public Medal asMedal() {
		return this;
	}
	
	public UnitType unitKilledType() {
		return null;
	}
	
	public Protobuf.MMPlayer.PlayerMedal toPBPlayerMedal() {
		return Protobuf.MMPlayer.PlayerMedal.newBuilder().setMedal(toPBTagInfo()).build();
	}
}
