/*
 * Base for wrappers that change a few Unit rules. It wraps the plain unit behind a BoardUnit,
 * forwards all other calls to it, and writes the wrapper's name into the protobuf so newBoardUnit
 * can rebuild it. The protected helpers reach the plain unit only when it is a ProtectedUnit and
 * do nothing otherwise.
 */
package com.ralretia.mm.unit.overloaded;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.unit.ProtectedUnit;
import com.ralretia.mm.unit.Unit;

public abstract class OverloadedUnit extends UnitDelegator {

    protected final Unit fOriginalUnit;
    private ProtectedUnit fProtectedDelegator;

    public OverloadedUnit(Unit unit) {
        // Only a BoardUnit is accepted; with assertions off, any other Unit fails at the cast with
        // ClassCastException.
        assert (unit instanceof BoardUnit);
        final Unit origUnit = ((BoardUnit) unit).getOrigUnit();
        fOriginalUnit = origUnit;
        setDelegator(origUnit);

        // If the delegate is a ProtectedUnit (class) then keep a typed reference to it.
        if (fOriginalUnit instanceof ProtectedUnit) {
            fProtectedDelegator = (ProtectedUnit) fOriginalUnit;
        } else {
            fProtectedDelegator = null;
        }
    }

    @Override
    public Protobuf.Unit toPBUnit() {
        final Protobuf.Unit.Builder builder = Protobuf.Unit.newBuilder(fOriginalUnit.toPBUnit());
        // The lookup is by exact class, so each concrete subclass must be listed in
        // OverloadedUnitName.
        final OverloadedUnitName unitName = OverloadedUnitName.getOverloadedUnitName(this);
        builder.setOverloaded(unitName.name());

        return builder.build();
    }

    protected void canBattle() {
        if (fProtectedDelegator != null) {
            fProtectedDelegator.canBattle();
        }
    }

    protected void doNotStop() {
        if (fProtectedDelegator != null) {
            fProtectedDelegator.doNotStop();
        }
    }

    protected void noRoadExtraMove() {
        if (fProtectedDelegator != null) {
            fProtectedDelegator.noRoadExtraMove();
        }
    }
}
