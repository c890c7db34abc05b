package com.ralretia.mm.core;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.Side;

import java.util.List;

/**
 * 
 * <code>IEquipmentPacks<code>
 * 
 * This interface aims describing the equipment packs that can be bought in
 * a standard Memoir'44 game.
 */

public interface IEquipmentPacks {
  
  /**
   * This describes an Equipment. An equipment is a group of units, possibly adjoint
   * with a weapon, that can be bought with the equipment pack.
   */
  interface IEquipment {
    /**
     * Returns a flag certifying if this equipment is compulory
     */
    boolean isCompulsory();
    
    /**
     * Returns the cost of the equipment.
     */ 
    int getCost();

    String getCaption();
    
    String getImageName();
    
    /**
     * Unlike the other getters, this value can change after creation through setBought.
     */
    boolean isBought();
    
    void setBought(boolean flag);
    
    /**
     * Returns the unit name of the equipment.
     */
    public String getUnitName();
    
    public String getBadgeName();
    
    public boolean isWeapon();
    
    public boolean isRobot();
  }


  List<IEquipment> getEquipment(Side side);
  
  int getTotalCost(Side side);

  /**
   * Overload of getTotalCost that also takes the mandatoryOnly flag. The one-argument form has no
   * such flag.
   */
  int getTotalCost(Side side, boolean mandatoryOnly);

  /**
   * Protobuf form of one side's choice. updatePBChoice takes the same message type back.
   */
  Protobuf.EquipmentPackChoice getPBChoice(Side side);

  int getBaseCost();
  
  void updatePBChoice(Protobuf.EquipmentPackChoice pbChoice);
}
