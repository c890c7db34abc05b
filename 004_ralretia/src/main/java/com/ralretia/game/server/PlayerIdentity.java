/*
 * Bundles a player with its buddy list, ignore list and achievement list. The constructor stores
 * the given references in final fields, and each getter returns that same reference, so changes
 * made through one holder are seen by every other holder.
 */
package com.ralretia.game.server;

import com.ralretia.game.BuddyList;
import com.ralretia.game.Player;
import com.ralretia.game.pb.PBGame;

import java.util.List;

public class PlayerIdentity {
  private final Player player;
  private final BuddyList buddyList;
  private final BuddyList ignoreList;

  private final List<PBGame.PlayerAchievement> achievements;

  public PlayerIdentity(Player player, BuddyList buddyList, BuddyList ignoreList, List<PBGame.PlayerAchievement> achievements) {
    this.player = player;
    this.buddyList = buddyList;
    this.ignoreList = ignoreList;
    this.achievements = achievements;
  }

  public Player getPlayer() {
    return player;
  }

  public BuddyList getBuddyList() {
    return buddyList;
  }

  public BuddyList getIgnoreList() {
    return ignoreList;
  }

  public List<PBGame.PlayerAchievement> getAchievements() {
    return achievements;
  }
}
