/*
 * Scores each player's chat, keyed by website id, to decide when their messages are blocked. add
 * raises the score for profane messages and lowers it for normal ones, and blocked compares the
 * score with the limit. prune, called with the current time, decays idle scores and drops entries
 * that reach zero. Every method that touches the map is synchronized or delegates to one, so one
 * instance can be shared across client threads.
 */
package com.ralretia.game.server;

import com.ralretia.game.GameClient;
import com.google.common.collect.ImmutableList;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProfanityBlocking {

  private final static Logger log = LoggerFactory.getLogger(ProfanityBlocking.class);

  /**
   * An insult adds 5 and a normal message subtracts 1; a score of 10 or more blocks, so two
   * insults block a player.
   */
  private static final int PROFANITY_INSULT_SCORE = 5;
  private static final int PROFANITY_NORMAL_SCORE = -1;
  private static final int PROFANITY_TIME_SCORE = -1;
  private static final int PROFANITY_DECAY_TIME = 120000; // 2 minutes
  private static final int PROFANITY_BLOCKED_LIMIT = 10;

  public static class ClientStat {

    private long fWhen;
    private int fScore;

    public ClientStat(long when, int score) {
      fWhen = when;
      fScore = score;
    }

    public long getWhen() {
      return fWhen;
    }

    public void setWhen(long when) {
      fWhen = when;
    }

    public int getScore() {
      return fScore;
    }

    public void setScore(int score) {
      fScore = score;
    }
  }

  private Map<Integer, ClientStat> fInsanityBlacklist = new LinkedHashMap<Integer, ClientStat>();

  public synchronized boolean add(GameClient client, boolean profanity) {
    return add(client.getPlayer().getWebsiteID(), profanity);
  }

  /**
   * Returns whether the player is blocked after this message. Two insults give 5 then 10, which
   * blocks; a normal message then gives 9, which unblocks. Above 10, normal messages subtract
   * nothing, so only prune lowers the score. add never updates fWhen.
   */
  public synchronized boolean add(int pid, boolean profanity) {
    Integer key = Integer.valueOf(pid);
    ClientStat stats = fInsanityBlacklist.get(key);
    // A player with no entry gets one only on a profane message; a normal message from an
    // untracked player stores nothing and returns false.
    if (stats == null && profanity)
      stats = new ClientStat(System.currentTimeMillis(), PROFANITY_INSULT_SCORE);
    else if (stats != null) {
      // above the blocking limit, normal messages no longer lower the score
      int decrease = stats.getScore() > PROFANITY_BLOCKED_LIMIT ? 0 : PROFANITY_NORMAL_SCORE;
      int score = stats.getScore() + (profanity ? PROFANITY_INSULT_SCORE : decrease);
      if (score < 0)
        score = 0;
      stats.setScore(score);
    }
    if (stats != null) {
      fInsanityBlacklist.put(key, stats);
      return stats.getScore() >= PROFANITY_BLOCKED_LIMIT;
    }
    return false;
  }

  public synchronized boolean blocked(GameClient client) {
    return blocked(client.getPlayer().getWebsiteID());
  }

  public synchronized boolean blocked(int pid) {
    ClientStat stat = fInsanityBlacklist.get(pid);
    if (stat != null)
      return stat.getScore() >= PROFANITY_BLOCKED_LIMIT;
    else
      return false;
  }

  public synchronized void prune(long now) {
    Iterator<Map.Entry<Integer, ProfanityBlocking.ClientStat>> it = fInsanityBlacklist.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<Integer, ClientStat> e = it.next();
      // An entry whose time is over two minutes old loses one point, and its time restarts. A
      // score therefore falls by at most one point per two minutes: 12 needs at least 24 minutes
      // to reach 0.
      if (e.getValue().getWhen() < (now - PROFANITY_DECAY_TIME)) {
        int score = e.getValue().getScore() - 1;
        if (score < 0)
          score = 0;
        e.getValue().setScore(score);
        e.getValue().setWhen(now);
        log.debug("chatblock: " + e.getKey() + " -> " + score);
      }

      // Zero-score entries are removed here, including those that reached zero through add.
      if (e.getValue().getScore() == 0) {
        log.debug("chatblock: " + e.getKey() + " is removed");
        it.remove();
      }
    }
  }

  public synchronized void remove(GameClient client) {
    remove(client.getPlayer().getWebsiteID());
  }

  public synchronized void remove(int id) {
    Integer key = Integer.valueOf(id);
    if (fInsanityBlacklist.containsKey(key))
      fInsanityBlacklist.remove(key);
  }

  public ClientStat get(GameClient client) {
    return get(client.getPlayer().getWebsiteID());
  }

  public synchronized ClientStat get(int pid) {
    Integer key = Integer.valueOf(pid);
    return fInsanityBlacklist.get(key);
  }

  /**
   * Lists every tracked player, including those below the blocking limit.
   */
  public synchronized List<Map.Entry<Integer, ClientStat>> getBlockedClients() {
    return ImmutableList.copyOf(fInsanityBlacklist.entrySet());
  }
}
