/*
 * Marks a player as not listed, as a buddy, or as ignored.
 */
package com.ralretia.mm.application.lobby;

public enum PlayerBuddyStatus {
  NONE,
  BUDDY,
  IGNORED
}
