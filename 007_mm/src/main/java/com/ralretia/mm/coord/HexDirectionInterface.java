/*
 * Lets a type expose the HexDirection it stands for.
 */
package com.ralretia.mm.coord;

public interface HexDirectionInterface {

    HexDirection hexDirection();
}
