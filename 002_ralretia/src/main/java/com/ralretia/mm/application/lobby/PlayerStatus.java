/*
 * Shows whether a player is in the lobby or playing, and how.
 */
package com.ralretia.mm.application.lobby;

public enum PlayerStatus {
  LOBBY,
  PLAYING,
  PLAYING_SOLO,
  PLAYING_EXPERT
}
