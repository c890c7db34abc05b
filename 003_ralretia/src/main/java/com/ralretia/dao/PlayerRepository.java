/*
 * Declares player persistence: lookup by id, login, login plus password, or partner
 * SessionCredentials, and per-game ranking reads and updates in several combinations of rank,
 * karma and game count. It also covers resumable-game, access-right and playing-hour queries, chat
 * logging per GameClient, and block, unblock and ban. Most refresh and update methods return void
 * and take the Player itself, plus a game name for the ranking ones.
 */
package com.ralretia.dao;

import com.ralretia.game.GameClient;
import com.ralretia.game.Player;
import com.ralretia.game.Table;
import com.ralretia.login.SessionCredentials;

import java.util.Set;

public interface PlayerRepository {

	Player findById(int playerId);

	Player findByLogin(String login);

	Player findByLoginAndPassword(String login, String password);

   Player findByPartnerId(SessionCredentials sessionCredentials);

	int getScoreForTable(Table table, Player player);

	void refreshRanking(Player player);

	void refreshRankingNoKarma(Player player);

	void refreshResumableGame(Player player);

	void refreshResumableGame(Player player, Set<String> ongoingTables);

	void addGamePlayer(Table table, Player player);

	RankingDTO getRanking(Player player, String game);

	void updateRankKarmaAndNbGames(Player player, String game);

	void updateRankKarma(Player player, String game);

	void updateKarma(Player player, String game);

	void updateRankAndNbGames(Player player, String game);

	void updateRank(Player player, String game);

	void refreshRankNumber(Player player, String game);

	PlayingHours getPlayingHours(Player player, String game);

	void logChat(GameClient client, String message);

	void refreshAccessRights(Player player);

	void block(Player player);

	void unblock(Player player);

	void ban(Player player);


}
