/*
 * Callback that receives the new protobuf EquipmentPackChoice when it changes.
 */
package com.ralretia.mm.application;

import com.ralretia.game.pb.Protobuf;

public interface EquipmentPackChoiceListener {
	public void equipmentPackChanged(Protobuf.EquipmentPackChoice choice);
}
