package com.ralretia.mm.core;

/**
 * 
 * <code>UnitTypeInterface<code>
 * 
 * This interface allows the distinction between the base Unit Type and an interface used to describe
 * a unit.
 */

public interface UnitTypeInterface {
  
  /**
   * Lets a unit description and the base enum be handled alike. UnitType returns itself.
   */
  UnitType unitType();
  
}
