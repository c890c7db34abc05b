/*
 * A medal a player can hold: images, count, id, protobuf form, and whether it can be revoked.
 */
package com.ralretia.mm.medal;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.core.UnitType;

public interface Medal {
	public String getMedalImage();
	public int countsFor();
	public String getMedalAnimationImage();
	public UnitType unitKilledType();
	public String getUUID();
	public Protobuf.MMPlayer.PlayerMedal toPBPlayerMedal();
	public boolean isTemporary();
}
