/*
 * Terrain and obstacles share permissive defaults here: units may enter, leave, retreat and take
 * ground, and there are no attack or defense modifiers, no flag protection, no line-of-sight
 * blocking and unknown water status. Subclasses narrow movement mainly by overriding impassableTo,
 * which canEnter, enter, canRetreatInto and canTakeGround all consult. They change defense by
 * overriding getDefenseBonus, which getTargetAttackModifiers reads. The class also keeps the
 * optional original owner from the protobuf and registers with a rules engine as whichever
 * listener interfaces the concrete class implements.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.AbstractBoardItem;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.event.RulesListener;
import com.ralretia.mm.event.UnitDeathListener;
import com.ralretia.mm.event.UnitMoveListener;
import com.ralretia.mm.obstacles.TerrainOrObstacle;
import com.ralretia.mm.obstacles.Trilean;
import com.ralretia.mm.unit.Unit;
import com.ralretia.util.BooleanAggregator;

public abstract class AbstractTerrainOrObstacle extends AbstractBoardItem implements TerrainOrObstacle {
    /**
     * This is null when the message had no owner, and it is set only through
     * initFromPBTerrainOrObstacle.
     */
    private Side fOriginalOwner;

	protected AbstractTerrainOrObstacle(Protobuf.BoardItem pbBoardItem) {
		super(pbBoardItem);
	}

	protected Side originalOwner() {
		return fOriginalOwner;
	}
	
	@Override
    public int applySourceAttackModifiers(Unit attacker, Unit target, int dicenb) {
    	return dicenb;
    }

    /**
     * The attacker's type and side are passed, so the bonus depends on who attacks rather than on
     * the unit standing here.
     */
    public int getTargetAttackModifiers(CoreBoard board, Unit attacker, Unit target) {
        return getDefenseBonus(attacker.getUnitType(), attacker.getSide());
    }
    
    /**
     * This single hook feeds several checks. Returning true for a type makes canEnter force false,
     * enter and canRetreatInto return false, and canTakeGround return FALSE.
     */
    protected boolean impassableTo(UnitType unitType) {
        return false;
    }
    
	@Override
    public BooleanAggregator.Aggregation canEnter(Unit u, Hex source, HexDirection edge) {
		if(impassableTo(u.getUnitType()))
			return BooleanAggregator.Aggregation.forceFalse;
		
        return BooleanAggregator.Aggregation.noEffect;
    }

	@Override
	public BooleanAggregator.Aggregation canEnterForTakeGround(Unit u, Hex source, HexDirection edge) {
	    // Taking ground follows the normal entry rule unless a subclass overrides it; Beach, for
	    // example, never vetoes it.
	    return canEnter(u, source, edge);
	}
	
	@Override
    public BooleanAggregator.Aggregation canLeave(Unit u, Hex dest, HexDirection edge) {
        return BooleanAggregator.Aggregation.noEffect;
    }
	
	@Override
    public boolean canRetreatFrom(UnitType retreater, BoardCoord to) {
        return true;
    }
	
	@Override
    public BooleanAggregator.Aggregation canLeaveForTakeGround(Unit u, Hex dest, HexDirection edge) {
        return BooleanAggregator.Aggregation.noEffect;
    }

    @Override
    public boolean canRetreatInto(UnitType retreater, BoardCoord from) {
    	if(impassableTo(retreater)) return false;
		
		return true;
    }

    @Override
    public Trilean canTakeGround(Unit attacker, Hex hex) {
    	if(impassableTo(attacker.getUnitType()))
			return Trilean.FALSE;
		
		return Trilean.TRUE;
    }

    @Override
    public boolean enter(Unit u, HexDirection edge) {
    	if(impassableTo(u.getUnitType()))
    	{
    		return false;
    	}
        return true;
    }

    @Override
    public TerrainOrObstacle.FlagProtection flagProtection(Side targetSide, UnitType targetUnitType) {
        return TerrainOrObstacle.FlagProtection.noProtection;
    }
    
    @Override
    public void justEntered(Unit unit, CoreBoard board) {
    }

    @Override
    public void justLeft(Unit unit, CoreBoard board) {
    }

    @Override
    public boolean leave(Unit u, HexDirection edge) {
        return true;
    }
    
    public int getDefenseBonus(UnitType type, Side side){
    	return 0;
    }
    
    @Override
    public boolean canRetreat(UnitType target) {
        return true;
    }
    
    /**
     * By default the terrain is neither water nor dry; rivers and frozen rivers return TRUE.
     */
    @Override
    public Trilean isWater() {
        return Trilean.DUNNO;
    }

    /**
     * The listener interfaces are detected at runtime, so a subclass only needs to implement
     * UnitMoveListener or UnitDeathListener to be wired in. unregisterAsListener mirrors this on
     * the same engine.
     */
    public void registerAsListener(RulesListener re) {
        if (this instanceof UnitMoveListener) {
            re.addMoveListener((UnitMoveListener)this);
        }
        if (this instanceof UnitDeathListener) {
            re.addDeathListener((UnitDeathListener)this);
        }
    }

    public void unregisterAsListener(RulesListener re) {
        if (this instanceof UnitMoveListener) {
            re.removeMoveListener((UnitMoveListener)this);
        }
        if (this instanceof UnitDeathListener) {
            re.removeDeathListener((UnitDeathListener)this);
        }
    }

    /**
     * An absent owner resets the field to null, so reloading from a message without an owner
     * clears any earlier value.
     */
    public void initFromPBTerrainOrObstacle(Protobuf.TerrainOrObstacle pbTerrainOrObstable) {
        if (pbTerrainOrObstable.hasOrigOwner()) {
            fOriginalOwner = Side.fromPBSide(pbTerrainOrObstable.getOrigOwner());
        } else {
            fOriginalOwner = null;
        }
    }
    
    /**
     * The owner field is omitted when null, which reads back as null through
     * initFromPBTerrainOrObstacle.
     */
    public Protobuf.TerrainOrObstacle toPBTerrinOrObstacle() {
        Protobuf.TerrainOrObstacle.Builder builder = Protobuf.TerrainOrObstacle.newBuilder();
        if (fOriginalOwner!=null) {
            builder.setOrigOwner(fOriginalOwner.toPBSide());
        }
        return builder.build();
    }

    @Override
    public boolean isHill() {
        return false;
    }
    
    @Override
    public boolean blocksLineOfSight(UnitType unitType) {
        return false;
    }
    
}
