/*
 * Tank unit with 3 members and 3 action points unless the scenario record overrides them; it
 * attacks up to 3 hexes with 3 dice at no point cost, kills on armor or grenade faces, and must
 * remove wire.
 */
package com.ralretia.mm.unit;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.RemoveOption;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.core.DiceFace;
import com.ralretia.mm.core.UnitType;

import java.util.List;

public class Armor extends AbstractUnit implements InspectorElement {

	protected Armor(Protobuf.OrigUnit origUnit) {
		super(origUnit);
		setDefaultActionPoints(3);
	}

	@Override
	protected int defaultOriginalMembers() {
		return 3;
	}

	@Override
	public int getMaxAttackRange() {
		return 3;
	}

	@Override
	public int battleCost() {
		return 0;
	}

	@Override
	public int getNbBattleDice(int distance) {
		// The same 3 dice at every distance up to 3, and 0 beyond.
		return distance <= 3 ? 3 : 0;
	}

	@Override
	public boolean isLethal(Dice dice) {
		return dice.getFaceUp() == DiceFace.ARMOR 
				|| dice.getFaceUp() == DiceFace.GRENADE;
	}

	@Override
	public UnitType getUnitType() {
		return UnitType.ARMOR;
	}

	@Override
	public RemoveOption canRemoveWire() {
		return RemoveOption.MUST_REMOVE;
	}

	@Override
	public List<String> getInspectorItems() {
		// Gives only the base units pattern, without the extra British image of the inherited
		// version.
		return getInspectorItems("units");
	}
}
