/*
 * Models a mine field whose power stays hidden until an enemy unit triggers it. onBoard stores the
 * random source and registers for unit moves. setupSecretServerInfo picks a still unchosen power
 * from the scenario's mine deck or, without one, at random in 0..3. A move onto the root hex by a
 * unit of another side either removes the mine or has the rules engine resolve an explosion. Power
 * and revealed state round-trip through the tag's mine data.
 */
package com.ralretia.mm.tags;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.DynamicItem;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.CoreScenario;
import com.ralretia.mm.core.Deck;
import com.ralretia.mm.event.UnitMoveEvent;
import com.ralretia.mm.event.UnitMoveListener;
import com.ralretia.mm.unit.Unit;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class MineField extends AbstractTag implements InspectorElement, UnitMoveListener, DynamicItem {
	
	private int power;
	private boolean revealed;
	private Random fRandom;

	protected MineField(Protobuf.Tag tag) {
		super(tag);
		if (tag.hasMine())
		{
			power = tag.getMine().getPower();
			revealed = tag.getMine().getRevealed();
		}
		else
		{
			power = -1;
			revealed = false;
		}
	}
	
	public static TagItem newTagItem(Protobuf.Tag tag)
	{
		return new MineField(tag);
	}

	public String getImageID() {
		// A revealed mine of power 2 shows "terrain/mine_2.png", while every hidden mine shows the
		// same image whatever its power.
		return revealed? "terrain/mine_" + power + ".png" : "terrain/t_tag3.png";
	}
	
	//InspectorElement
	public List<String> getInspectorItems() {
		return Collections.nCopies(1, "inspector/terrain/mine_field-%s.png");
	}

	@Override
	public void onBoard(MMRulesEngine re, Random random) {
		super.onBoard(re, random);
		fRandom = random;
		re.addMoveListener(this);
	}
	
	@Override
	public void offBoard(MMRulesEngine re)
	{
		re.removeMoveListener(this);
	}
	
	@Override
	public void setupSecretServerInfo(CoreScenario scenario) {
		Deck<Integer> deck = scenario.getMineDeck();
		// -1 means the power has not been chosen yet
		if (power == -1)
		{
			// Without a mine deck this needs the fRandom set by onBoard.
			power = deck != null? deck.get() : fRandom.nextInt(4); 
		}
	}
	
	@Override
	public Protobuf.Tag toPBTagInfo() {
		Protobuf.Tag info = super.toPBTagInfo();
		info = Protobuf.Tag.newBuilder(info).setMine(Protobuf.MineData.newBuilder().setPower(power).setRevealed(revealed)).build();
		return info;
	}

	@Override
	public void entering(Unit unit) {
		// Stops the unit and blocks taking ground unless the mine is revealed with power 0.
		if (!revealed || (revealed && power != 0)) {
			unit.stopThere();
			unit.preventTakeGround();
		}
	}
	
	//UnitMoveListener
	@Override
	public void unitMoved(UnitMoveEvent e) {
		if (e.isDuringRetreat()) return;
		if (e.getPos() == getRootHex().getCoord()) {
			Unit unit = e.board().getUnit(e.getPos());
			if (unit.getSide() != getSide()) {
				// Units that do not detonate mines pass on untouched. Units that must remove mines
				// clear this one without an explosion.
				if (!unit.detonateMines()) return;
				if (unit.mustRemoveMine()) {
					e.rulesEngine().removeItem(getCoord(),
							PBMMRequest.RemoveItemRequest.RemovableItem.MINE);
					return;
				}
				boolean revealing = !revealed;
				// Only an instance given a random source in onBoard reveals here. The explosion is
				// still told whether the mine was hidden before this move.
				if (revealing && isServerSide()) {
					revealAndSetPower(e.rulesEngine(), power);
				}
				e.rulesEngine().mineExplosion(fRandom, this, unit, power, revealing);
			}
		}
}

	private boolean isServerSide() {
		return fRandom != null;
	}
	
	public void revealAndSetPower(CoreRules re, int power)
	{
		revealed = true;
		setPower(power);
		// Power 0 is a decoy. The hook does nothing here, but subclasses can react to it.
		if (power == 0)
		{
			revealedDecoy(re);
		}
	}

	public void setPower(int power) {
		this.power = power;
	}
	
	protected void revealedDecoy(CoreRules re)
	{
	}
	
	public int getPower() {
		return power;
	}

	@Override
	public List<String> getAllImages() {
		return Arrays.asList("terrain/mine_0.png", "terrain/mine_1.png", "terrain/mine_2.png", "terrain/mine_3.png", "terrain/mine_4.png",
													"terrain/t_tag3.png");
	}

}
