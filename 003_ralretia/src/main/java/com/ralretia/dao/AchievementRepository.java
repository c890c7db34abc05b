/*
 * Declares achievement storage: listing all achievements, with or without test ones, and reading a
 * player's PlayerAchievement list by id in full, thin or since-timestamp form. It also covers
 * awarding with an optional unlock count, and removing by Player or by id.
 */
package com.ralretia.dao;

import com.ralretia.game.Player;
import com.ralretia.game.pb.PBGame;

import java.util.List;

public interface AchievementRepository {

	List<PBGame.Achievement> getAllAchievements();

	List<PBGame.Achievement> getAllAndTestAchievements();

	List<PBGame.PlayerAchievement> getPlayerAchievements(int id);

	List<PBGame.PlayerAchievement> getThinPlayerAchievements(int id);

	List<PBGame.PlayerAchievement> getPlayerAchievements(int id, long timestamp);

	void award(Player player, PBGame.Achievement achievement);

	void award(Player player, PBGame.Achievement achievement, Integer unlockCount);

	void remove(PBGame.Achievement achievement, Player player);

	void remove(PBGame.Achievement achievement, int playerId);

	int findPreviousPlayer(PBGame.Achievement achievement);


}
