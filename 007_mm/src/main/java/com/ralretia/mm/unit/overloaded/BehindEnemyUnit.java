package com.ralretia.mm.unit.overloaded;

import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.unit.Unit;

public class BehindEnemyUnit extends OverloadedUnit {

    public BehindEnemyUnit(Unit u) {
        super(u);

        // An unmoved unit gets one extra action point
        if (!u.hasMovedInTurn()) {
            // Goes through the BoardUnit passed in. For example, a default of 2 gives 3 movement
            // points.
            u.setMovementPoints(u.getDefaultActionPoints() + 1);
        }
    }

    @Override
    public int getNbBattleDice(int distance) {
        return fOriginalUnit.getNbBattleDice(distance) + 1;
    }

    @Override
    public int battleCost() {
        // Battling spends no movement points.
        return 0;
    }

    @Override
    public boolean canAttack() {
        // Having moved does not block an attack. Only a prevented battle or a battle already made
        // this turn does.
        return !battlePrevented() && !fOriginalUnit.hasBattledInTurn();
    }

    @Override
    public boolean ignoreTerrainMovementRestriction() {
        return true;
    }

    // BEL does not detonate mines.
    @Override
    public boolean detonateMines() {
        return false;
    }

    @Override
    public void stopThere() {
        // cannot stop
    }

    @Override
    public boolean stopped() {
        return false;
    }

    @Override
    public boolean isBEL() {
        return true;
    }

    @Override
    public void resetMovement() {
        // Keep the has-moved state when all movement points were used
        int beforeMovementPoints = fOriginalUnit.getMovementPoints();
        // Points are read before the reset. A unit that had spent them all stays marked as moved
        // and loses the road extra move, yet still gets default plus one points back below.
        fOriginalUnit.resetMovement();
        if (beforeMovementPoints == 0) {
            fOriginalUnit.setHasMovedInTurn();
            super.noRoadExtraMove();
        }

        fOriginalUnit.setMovementPoints(fOriginalUnit.getDefaultActionPoints() + 1);
    }

    @Override
    public void entering(CoreBoard board, BoardCoord pos, HexDirection edge) {
        // canBattle runs before the original's own entry handling, so anything that handling
        // decides about battling here still applies. doNotStop runs afterwards and undoes any stop
        // it set.
        canBattle();
        super.entering(board, pos, edge);

        // Enforce its ability to keep on moving
        doNotStop();
    }

    @Override
    public void left(CoreBoard board, BoardCoord pos, HexDirection edge) {
        super.left(board, pos, edge);
        // Enforce its ability to keep on moving
        doNotStop();
    }

}
