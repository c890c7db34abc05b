/*
 * A mine field that also acts as a medal when it is revealed as a decoy. It reuses MineField and
 * overrides only the decoy-reveal hook. The medal goes to the tag's own side and is skipped when
 * the opposing player already holds a medal showing the decoy image.
 */
package com.ralretia.mm.medal;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.Side;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.tags.MineField;

public class DecoyMedalMineField extends MineField implements MedalItem, Medal {
	public static final String decoyMedalImage = "img/mine_decoy.png";
	
	private DecoyMedalMineField(Protobuf.Tag pbTag) {
		super(pbTag);
	}

	public static MedalItem newMedalItem(Protobuf.Tag pbTag) {
		return new DecoyMedalMineField(pbTag);
	}

	@Override
	protected void revealedDecoy(CoreRules re) {
		MMGameContext gameContext = re.getGameContext();
		
		Side side = getSide();
		// The check looks at the opponent of the tag's side, while the award below goes to the
		// tag's side itself.
		CorePlayer medalPlayer = gameContext.getPlayer(side.opponent());
		boolean hasDecoyMedal = false;
		for (Medal medal : medalPlayer.getMedals()) {
			// Decoy medals are recognised only by their image string, so any medal returning
			// decoyMedalImage counts.
			String medalImage = medal.getMedalImage();
			if (decoyMedalImage.equals(medalImage)) {
				hasDecoyMedal = true;
			}
		}
		
		// No other decoy medals for that side, award a decoy medal
		if (!hasDecoyMedal) {
			re.fireMedalAwarded(side, this);
		}
	}
	
	public String getMedalImage() {
		return decoyMedalImage;
	}

	/**
	 * Fixed at one and not read from tag data.
	 */
	public int countsFor() {
		return 1;
	}

	public String getMedalAnimationImage() {
		// Use the same image
		return getMedalImage();
	}
	
	public boolean awarded(CorePlayer p) {
		return false;
	}
	
	public boolean isTemporary() {
		return false;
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
