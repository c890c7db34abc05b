/*
 * Holds the unit placed on the board and forwards every call either to the plain unit or to an
 * overloaded wrapper around it, switching the target with overload and unOverload. Instances come
 * only from the two factories. Each factory builds the plain unit first and then, if a wrapper
 * name is present, creates the wrapper from the new BoardUnit, because OverloadedUnit reads the
 * plain unit back through getOrigUnit.
 */
package com.ralretia.mm.unit.overloaded;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.unit.Unit;
import com.ralretia.mm.unit.UnitName;

public class BoardUnit extends UnitDelegator {

    private final Unit fOrigUnit;
    private OverloadedUnit fOverloadedUnit;

    public static BoardUnit newBoardUnit(Protobuf.Unit pbUnit, PBMMSed.ScenarioOptions options) {
        final Unit u = UnitName.newUnit(pbUnit, options);
        BoardUnit result = new BoardUnit(u);

        // If there is a name of an overloaded unit, create the unit
        if (pbUnit.hasOverloaded()) {
            // valueOf throws IllegalArgumentException when the stored name matches no enum
            // constant.
            OverloadedUnitName name = OverloadedUnitName.valueOf(pbUnit.getOverloaded());
            result.overload(name.newOverloadedUnit(result));
        }

        return result;
    }

    /**
     * Clones a BoardUnit
     *
     * @param boardUnit the BoardUnit to be cloned
     * @return BoardUnit
     */
    public static BoardUnit cloneBoardUnit(BoardUnit boardUnit) {
        final BoardUnit result = new BoardUnit(UnitName.cloneUnit(boardUnit.fOrigUnit));
        // If the boardUnit being cloned is overloaded, overload this as well...
        if (boardUnit.fOverloadedUnit != null) {
            // Recreating the wrapper by name runs its constructor again on the cloned unit, so its
            // movement-point setup is applied again.
            OverloadedUnitName unit = OverloadedUnitName.getOverloadedUnitName(boardUnit.fOverloadedUnit);
            result.overload(unit.newOverloadedUnit(result));
        }
        return result;
    }

    private BoardUnit(Unit unit) {
        fOrigUnit = unit;
        fOverloadedUnit = null;
        setDelegator(fOrigUnit);
    }

    public void overload(OverloadedUnit unit) {
        fOverloadedUnit = unit;
        setDelegator(fOverloadedUnit);
    }

    public void unOverload() {
        fOverloadedUnit = null;
        setDelegator(fOrigUnit);
    }

    public Unit getOrigUnit() {
        return fOrigUnit;
    }

    public boolean isOverloaded() {
        return (fOverloadedUnit != null);
    }
}
