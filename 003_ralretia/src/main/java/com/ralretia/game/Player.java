/*
 * Declares a player record: IDs, name, password and seat order; overall and per-game rankings;
 * score with its last checkpointed value; karma, status, colour, time credit, language, time zone
 * and playing hours; and flags such as banned, blocked, active, invisible and bot. Avatar, access
 * rights, preferences and the protobuf form use PBGame types. getClient and setClient mirror
 * GameClient's getPlayer and setPlayer, so each side can reach the other.
 */
package com.ralretia.game;

import com.ralretia.game.pb.PBGame;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Collection;

/**
 * common behaviour of a player
 * 
 */

public interface Player {

	PBGame.Player toPBPlayer();

	int getLang();

	int getNbGames();

	String getTZ();

	boolean isFreelogin();

	String getPlayingHour1();

	String getPlayingHour2();

	void reset();

	int getID();

	int getWebsiteID();

	int getRank();

	double getRankscore();

	/**
	 * These per-game overloads of rank, rank score and game count take a game name. The
	 * no-argument forms carry no game.
	 */
	int getRank(String game);

	double getRankscore(String game);

	int getNbGames(String game);

	String getName();

	String getPass();

	int getScore();

	void addScore(int score);

	int nbCards();

	int getOrderID();

	/**
	 * Karma has three adjusters besides setKarma: increaseKarma, penalizeKarma and
	 * rehabilitizeKarma. None of them takes an amount.
	 */
	void increaseKarma();

	int getKarma();

	BuddyList.Status getStatus();

	int getColor();

	int getTimeCredit();

	void setName(String name);

	void setFreelogin(boolean freelogin);

	void setPlayingHours(String news, String news1);

	void setID(int id);

	void setWebsiteID(int websiteID);

	void setRank(int rank);

	void setRankscore(double rankscore);

	void setScore(int score);

	void setTimeCredit(int timeCredit);

	void setColor(int color);

	void setResumableGame(boolean b);

	/**
	 * There are two checkpoint forms. This one writes to a DataOutput and may throw IOException;
	 * the other takes no target.
	 */
	void checkpoint(DataOutput dstream) throws IOException;

	void checkpoint();

	int getLastCheckpointedScore();

	void setOrderID(int orderID);

	void penalizeKarma();

	void rehabilitizeKarma();

	boolean getResumableGame();

	GameClient getClient();

	/**
	 * restore and copy both take another Player as their source.
	 */
	void restore(Player other);

	void copy(Player p);

	void setClient(GameClient gameClient);

	void setLang(int lang);

	void setNbGames(int nbGames);

	void setPlayingHour1(String playingHours1);

	void setPlayingHour2(String playingHours2);

	void setTZ(String tz);

	void setPass(String pwd);

	void setKarma(int karma);

	void setStatus(BuddyList.Status status);

	void setActive(boolean val);

	boolean isActive();

	boolean isBanned();

	void setBanned(boolean val);

	boolean isBlocked();

	void setBlocked(boolean val);

	PBGame.Avatar getAvatar();

	void setAvatar(PBGame.Avatar avatar);

	/**
	 * Stores a PBGame.Rank under a game slug, beside the int-based setRank. getRanking takes the
	 * same slug.
	 */
	void setRank(String gameSlug, PBGame.Rank ranking);

	PBGame.Rank getRanking(String gameSlug);

	Collection<PBGame.Rank> getAllRankings();

	void setAccessRights(PBGame.AccessRights accessRights);

	PBGame.AccessRights getAccessRights();

	boolean isInvisible();

	void setInvisible(boolean val);

	void setPreferences(PBGame.PlayerPreferences preferences);

	boolean isBot();

	/**
	 * setBot takes no argument, unlike the other flag setters, so this interface offers no way to
	 * clear the flag.
	 */
	void setBot();

}
