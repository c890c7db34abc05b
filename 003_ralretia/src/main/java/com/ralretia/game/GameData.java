package com.ralretia.game;

/**
 * Game dependent data.
 */
public interface GameData {

}
