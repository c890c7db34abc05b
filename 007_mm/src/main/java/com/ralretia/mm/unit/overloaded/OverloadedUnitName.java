/*
 * Maps each stored wrapper name to its OverloadedUnit subclass and back. Names saved by toPBUnit
 * are turned back into constants with valueOf, and instances are created by reflection, so
 * renaming a constant stops previously saved names from loading.
 */
package com.ralretia.mm.unit.overloaded;

import com.ralretia.mm.unit.Unit;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum of names of overloaded units - overloaded units are units which have some optional properties overridden (under
 * certain conditions)
 */
public enum OverloadedUnitName {
    armor_assault_unit(ArmorAssaultUnit.class),
    artillery_bombard_unit(ArtilleryBombardUnit.class),
    behind_enemy_unit(BehindEnemyUnit.class),
    close_assault_unit(CloseAssaultUnit.class),
    fire_fight_unit(FireFightUnit.class),
    infantry_assault_unit(InfantryAssaultUnit.class),
    finest_hour_unit(FinestHourUnit.class);

    /**
     * Filled in by the static block once all constants exist. It is keyed by exact class, so a
     * subclass of a listed class maps to null.
     */
    private static Map<Class<? extends OverloadedUnit>, OverloadedUnitName> fNameMap = new HashMap<>();

    static {
        for (OverloadedUnitName name : values()) {
            fNameMap.put(name.fOverloadedClass, name);
        }
    }

    private final Class<? extends OverloadedUnit> fOverloadedClass;

    OverloadedUnitName(Class<? extends OverloadedUnit> overloadedClass) {
        fOverloadedClass = overloadedClass;
    }

    public OverloadedUnit newOverloadedUnit(Unit delegateUnit) {
        OverloadedUnit result = null;

        try {
            // getConstructor finds only a public constructor taking Unit, and the argument must be
            // a BoardUnit because OverloadedUnit casts it. Any reflection failure, including an
            // exception thrown by the constructor, is rethrown as an Error.
            result = fOverloadedClass.getConstructor(Unit.class).newInstance(delegateUnit);
        } catch (Exception e) {
            throw new Error(e);
        }

        return result;
    }

    public static OverloadedUnitName getOverloadedUnitName(OverloadedUnit overloadedUnit) {
        assert overloadedUnit != null;
        return fNameMap.get(overloadedUnit.getClass());
    }
}
