/*
 * Loads players from the repositories and refreshes their derived data: ranking, access rights,
 * rank number, playing hours, buddy and ignore lists, karma, scores and achievements.
 * Collaborators are injected through setters and are called without null checks, so they must be
 * set before use; the achievement repository is the exception and may be absent. The createPlayer
 * variants look a player up by login, by login and password, or by partner credentials. The last
 * two then share refreshPlayer to load the per-player data. getPlayerInfo, penalizeKarma and
 * getPlayerScore catch and log repository failures, while the createPlayer variants let them
 * propagate.
 */
package com.ralretia.game.server;

import com.ralretia.dao.AchievementRepository;
import com.ralretia.dao.BuddyListRepository;
import com.ralretia.dao.IgnoreListRepository;
import com.ralretia.dao.PlayerRepository;
import com.ralretia.dao.PlayingHours;
import com.ralretia.dao.TableRepository;
import com.ralretia.game.BuddyList;
import com.ralretia.game.FrameworkGameClient;
import com.ralretia.game.GameClient;
import com.ralretia.game.Player;
import com.ralretia.game.Table;
import com.ralretia.game.pb.PBGame;
import com.ralretia.login.SessionCredentials;
import com.ralretia.util.TimeKeeper;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayerService {
  private final static Logger log = LoggerFactory.getLogger(PlayerService.class);

  /**
   * Indexed by Player.getLang(), so language 0 is English, 1 French and 2 German; any other index
   * throws inside getPlayerInfo and is caught there.
   */
  private final String[] fLocales = new String[] { "en", "fr", "de" };

  private PlayerRepository playerRepository;
  private TableRepository tableRepository;
  private BuddyListRepository buddyListRepository;
  private IgnoreListRepository ignoreListRepository;

  private TimeKeeper timer;
  private String game;
  private PlayerFactory playerFactory;
  private AchievementRepository achievementRepository;

  public PlayerService() {
  }

  /**
   * Returns null when no player has the id or the lookup itself fails. Otherwise it returns the
   * player even if a later refresh throws, carrying whatever fields were filled before the
   * exception. viewer sets the language and time zone of the playing hours.
   */
  public Player getPlayerInfo(int id, Player viewer) {

    Player p = null;
    long tm = timer.getCurrentTime() * 1000L;
    try {
      p = playerRepository.findById(id);
      if (p == null)
        return null;

      playerRepository.refreshRanking(p);
      playerRepository.refreshAccessRights(p);

      boolean freelogin = true;
      // The rank number and playing hours are computed only for players with a positive rank score
      // who have played at least one game.
      if (p.getRankscore() > 0.0 && p.getNbGames() > 0) {

        if (p.isActive())
          playerRepository.refreshRankNumber(p, getGame());
        PlayingHours hours = playerRepository.getPlayingHours(p, getGame());
        if (hours != null) {
          // Both calendars start from the current date in the server's default time zone, so the
          // stored hour is read in that zone and then displayed in the viewer's zone.
          Calendar c1 = Calendar.getInstance();
          Calendar c2 = Calendar.getInstance();

          // Builds a one-hour window around the stored hour, from half past the previous hour to
          // half past that hour: hours 14 gives 13:30 to 14:30.
          int hour1 = hours.getHours() - 1;
          int hour2 = hours.getHours();

          // Wraps around midnight: hours 0 gives hour1 23, so the window runs from 23:30 to 00:30;
          // hours 24 would set hour2 to 0.
          if (hour1 < 0)
            hour1 = 23;
          if (hour2 > 23)
            hour2 = 0;

          c1.set(Calendar.HOUR_OF_DAY, hour1);
          c1.set(Calendar.MINUTE, 30);
          c1.set(Calendar.SECOND, 0);
          Date d1 = c1.getTime();

          c2.set(Calendar.HOUR_OF_DAY, hour2);
          c2.set(Calendar.MINUTE, 30);
          c2.set(Calendar.SECOND, 0);
          Date d2 = c2.getTime();

          // The FULL time style includes the time zone name in the formatted strings.
          DateFormat format = DateFormat.getTimeInstance(DateFormat.FULL, new Locale(fLocales[viewer.getLang()]));
          format.setTimeZone(TimeZone.getTimeZone(viewer.getTZ()));

          String h1 = format.format(d1);
          String h2 = format.format(d2);

          p.setPlayingHours(h1, h2);
        }
      }
    } catch (Exception ex) {
      log.error("Exception while getting player information: " + id, ex);
    }

    return p;
  }

  public void penalizeKarma(Table table, Player p) {
    try {
      // Karma is lowered only when setFirstDisconnectedID returns true. updateKarma runs on every
      // call, so the stored karma is rewritten even when nothing changed.
      if (tableRepository.setFirstDisconnectedID(table, p)) {
        log.info("Penalizing Karma in {} for {}", table.getTableID(), p.getWebsiteID());
        p.penalizeKarma();
        log.info("Karma for {} is now {}", p.getWebsiteID(), p.getKarma());
      }

      playerRepository.updateKarma(p, game);
      log.info("Karma updated:" + p.getWebsiteID() + " at table " + table + " K= " + p.getKarma());
    } catch (Exception ex) {
      log.error("Exception while penalizing Karma for " + p.getWebsiteID(), ex);
    }
  }

  /**
   * Returns 0 when the lookup fails, which callers cannot tell apart from a real score of 0.
   */
  public int getPlayerScore(Table table, Player player) {
    int score = 0;
    try {
      score = playerRepository.getScoreForTable(table, player);
    } catch (Exception e) {
      log.error("Exception while retrieving player score", e);
    }

    return score;
  }

  public Player createPlayer(Player p, GameClient c) {
    return playerFactory.create(p, c);
  }

  public Player createGamePlayer(String name) {
    return playerFactory.create(name);
  }

  /**
   * Looks the player up by login alone, with no password, and refreshes only the ranking, not the
   * lists or access rights; an unknown login gives null.
   */
  public Player createPlayer(String user) {

    Player player = playerRepository.findByLogin(user);
    if (player != null)
      playerRepository.refreshRanking(player);
    return player;
  }

  /**
   * c supplies the lists to refresh and must not be null. The client is attached after
   * refreshPlayer runs, whereas the credentials variant attaches it before.
   */
  public Player createPlayer(String user, String pass, FrameworkGameClient c) {

    Player player = createPlayer(user, pass, c.getBuddyList(), c.getIgnoreList());
    if (player != null)
      player.setClient(c);
    return player;
  }

  public Player createPlayer(String user, String pass, BuddyList b, BuddyList i) {
    Player player = playerRepository.findByLoginAndPassword(user, pass);

    return refreshPlayer(player, b, i);
  }

  /**
   * c must not be null even when no player matches, because its lists are read before
   * refreshPlayer checks the player.
   */
  public Player createPlayer(SessionCredentials credentials, AbstractGameClient c) {
    Player player = playerRepository.findByPartnerId(credentials);
    if (player != null)
      player.setClient(c);

    return refreshPlayer(player, c.getBuddyList(), c.getIgnoreList());
  }

  /**
   * Refreshes ranking, the given buddy and ignore lists for the player's website id, any resumable
   * game, and finally the access rights; a null player is returned as null untouched.
   */
  private Player refreshPlayer(Player player, BuddyList b, BuddyList i) {
    if (player != null) {
      playerRepository.refreshRanking(player);

      buddyListRepository.refreshBuddyList(b, player.getWebsiteID(), timer.getCurrentTime());

      ignoreListRepository.refreshIgnoreList(i, player.getWebsiteID());

      // re-join a resumable game
      playerRepository.refreshResumableGame(player);

      playerRepository.refreshAccessRights(player);
    }
    return player;
  }

  public List<PBGame.PlayerAchievement> getPlayerAchievement(int websiteID) {
    // Without an achievement repository, an empty immutable list is returned.
    if (achievementRepository != null) {
      return achievementRepository.getThinPlayerAchievements(websiteID);
    }
    return Collections.emptyList();
  }

  public PlayerRepository getPlayerRepository() {
    return playerRepository;
  }

  public void setPlayerRepository(PlayerRepository playerRepository) {
    this.playerRepository = playerRepository;
  }

  public TableRepository getTableRepository() {
    return tableRepository;
  }

  public void setTableRepository(TableRepository tableRepository) {
    this.tableRepository = tableRepository;
  }

  public BuddyListRepository getBuddyListRepository() {
    return buddyListRepository;
  }

  public void setBuddyListRepository(BuddyListRepository buddyListRepository) {
    this.buddyListRepository = buddyListRepository;
  }

  public IgnoreListRepository getIgnoreListRepository() {
    return ignoreListRepository;
  }

  public void setIgnoreListRepository(IgnoreListRepository ignoreListRepository) {
    this.ignoreListRepository = ignoreListRepository;
  }

  public TimeKeeper getTimer() {
    return timer;
  }

  public void setTimer(TimeKeeper timer) {
    this.timer = timer;
  }

  public String getGame() {
    return game;
  }

  public void setGame(String game) {
    this.game = game;
  }

  public PlayerFactory getPlayerFactory() {
    return playerFactory;
  }

  public void setPlayerFactory(PlayerFactory playerFactory) {
    this.playerFactory = playerFactory;
  }

  public AchievementRepository getAchievementRepository() {
    return achievementRepository;
  }

  public void setAchievementRepository(AchievementRepository achievementRepository) {
    this.achievementRepository = achievementRepository;
  }

}
