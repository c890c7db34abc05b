package com.ralretia.mm.cards;

//| 
//  | Union of MMClientCard and MMServerCard
//  | 
//  
public interface MMClientServerCard extends MMClientCard, MMServerCard {

}
