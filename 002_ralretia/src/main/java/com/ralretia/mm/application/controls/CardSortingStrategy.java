/*
 * Maps a player card slot to an integer weight.
 */
package com.ralretia.mm.application.controls;

public interface CardSortingStrategy {
	
	public int getWeight(PlayerControl.CardSlot card);

}
