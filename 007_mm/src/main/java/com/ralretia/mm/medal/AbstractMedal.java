/*
 * Base for medal tags that read optional medal data (permanence, hex count, medal weight) from the
 * protobuf tag and write it back in the same shape. Identity is the UUID: equals, hashCode and
 * hasMedal all compare getUUID values, so two instances built from the same tag count as one
 * medal. When the tag carries no side, the side is derived from the piece image, and getMedalImage
 * and getMedalAnimationImage then choose their paths from that side.
 */
package com.ralretia.mm.medal;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.Side;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.tags.AbstractTag;

public abstract class AbstractMedal extends AbstractTag implements MedalItem, Medal {
	private final boolean permanent;
	private final int nbrHex;
	private final int countsFor;

	protected AbstractMedal(Protobuf.Tag pbTag) {
		super(pbTag);
		
		PBMMSed.MedalData medalData;
		if (pbTag.hasMedal()) {
			medalData = pbTag.getMedal();
		} else {
			// Tags without medal data use the protobuf default instance, so each field takes its
			// protobuf default value instead of failing.
			medalData = PBMMSed.MedalData.getDefaultInstance();
		}
		this.permanent = medalData.getPermanent();
		this.nbrHex = medalData.getNbrHex();
		this.countsFor = medalData.getCountsFor();
	}
	
	public boolean isTemporary() {
		return !permanent;
	}
	
	public Medal asMedal() {
		return this;
	}
	
	protected int nbrHex() {
		return nbrHex;
	}

	public int countsFor() {
		return countsFor;
	}
	
	/**
	 * By default a medal is awarded once a medal with the same UUID is in the player's list;
	 * subclasses such as ControlMedal override this.
	 */
	public boolean awarded(CorePlayer p) {
		return hasMedal(p);
	}
	
	/**
	 * Linear scan of the player's medals. Entries that are not MedalItems are skipped because only
	 * MedalItems are compared by UUID here.
	 */
	protected boolean hasMedal(CorePlayer myPlayer) {
		for (Medal medal : myPlayer.getMedals()) {
			if (medal instanceof MedalItem) {
				if (((MedalItem)medal).getUUID().equals(getUUID())) {
					return true;
				}
			}
		}
		return false;
	}

	public Side getSide() {
		Side side = super.getSide();
		if (side == null) {
			// MEDAL1, MEDAL4 and MEDAL6 give ALLIES, and MEDAL2, MEDAL5 and MEDAL7 give AXIS. Any
			// other image leaves the side null.
			switch(getPieceImage()) {
				case MEDAL1:
					side = Side.ALLIES;
					break;
				case MEDAL2:
					side = Side.AXIS;
					break;
				case MEDAL4:
					side = Side.ALLIES;
					break;
				case MEDAL5:
					side = Side.AXIS;
					break;
				case MEDAL6:
					side = Side.ALLIES;
					break;
				case MEDAL7:
					side = Side.AXIS;
					break;
				default:
			}
		}
		
		// With assertions disabled a null side is returned, and a switch on it, as in
		// getMedalImage, throws NullPointerException.
		assert(side != null);
		return side;
	}
	
	public String getMedalImage() {
		switch(getSide()) {
		case ALLIES:
			return "img/medal-allied.png";
		case AXIS:
			return "img/medal-axis.png";
		default:
			return null;
		}
	}

	public String getMedalAnimationImage() {
		switch(getSide()) {
		case ALLIES:
			return "img/medal_allies_anim.png";
		case AXIS:
			return "img/medal_axis_anim.png";
		default:
			return null;
		}
	}
	
	public BoardCoord getCoord() {
		return getRootHex().getCoord();
	}
	
	public String getImageID() {
		switch(getPieceImage()) {
		case MEDAL1:
			return "base/m_medal-allied.png";
		case MEDAL2:
			return "base/m_medal-axis.png";
		case MEDAL4:
			return "base/m_medal-gb.png";
		case MEDAL5:
			return "base/m_medal-it.png";
		case MEDAL6:
			return "base/m_medal-ru.png";
		case MEDAL7:
			return "base/m_medal-jp.png";
		default:
			return null;
		}
	}
	
	/**
	 * Equality works across classes: any MedalItem with the same UUID matches, which is consistent
	 * with hashCode below.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MedalItem)) {
			return false;
		}
		MedalItem otherMedal = (MedalItem)obj;
		return getUUID().equals(otherMedal.getUUID());
	}
	
	@Override
	public int hashCode() {
		return getUUID().hashCode();
	}

	@Override
	public Protobuf.Tag toPBTagInfo() {
		Protobuf.Tag.Builder builder = super.toPBTagInfo().toBuilder();
		PBMMSed.MedalData.Builder medalBuilder = PBMMSed.MedalData.newBuilder();
		// Only values that differ from the usual ones are written: permanent only when true, and
		// nbrHex and countsFor only when not 1. A medal with false, 1 and 1 therefore serialises
		// an empty MedalData.
		if (permanent) {
			medalBuilder.setPermanent(true);
		}
		if (nbrHex != 1) {
			medalBuilder.setNbrHex(nbrHex);
		}
		if (countsFor != 1) {
			medalBuilder.setCountsFor(countsFor);
		}
		// MedalData is attached even when empty, so a tag rebuilt from this message takes the
		// hasMedal branch in the constructor.
		builder.setMedal(medalBuilder);
		return builder.build();
	}
	
	public UnitType unitKilledType() {
		return null;
	}
	
	public Protobuf.MMPlayer.PlayerMedal toPBPlayerMedal() {
		return Protobuf.MMPlayer.PlayerMedal.newBuilder().setMedal(toPBTagInfo()).build();
	}
}
