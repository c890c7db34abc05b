/*
 * Records a mine going off under a unit: the target, the mine field, the dice result, the hits
 * scored, and whether the explosion reveals the mine. Every value is fixed at construction and
 * only read afterwards through the getters.
 */
package com.ralretia.mm.event;

import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.DiceResult;
import com.ralretia.mm.core.Hits;
import com.ralretia.mm.tags.MineField;
import com.ralretia.mm.unit.Unit;

public class MineExplosionEvent extends MMEvent {


	private final Unit target;
	private final MineField mine;
	private final DiceResult dr;
	private final Hits hit;
	private final boolean revealing;
	
	

	public MineExplosionEvent(CoreRules rules, Unit target, MineField mine, DiceResult dr, Hits hit, boolean revealing) {
		super(rules);
		this.target = target;
		this.mine = mine;
		this.dr = dr;
		this.hit = hit;
		this.revealing = revealing;
	}

	public Unit getTarget(){ return target; }
	public MineField getMine(){ return mine;}
	public DiceResult getDr(){ return dr;}
	public Hits getHit(){ return hit;}
	public boolean isRevealing(){ return revealing;}

}
