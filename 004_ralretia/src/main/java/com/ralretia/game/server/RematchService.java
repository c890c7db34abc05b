/*
 * Coordinates rematches once a table's game has ended. A client's requests are routed to its
 * table, except rematch acceptances on a finished game. Those are collected in a Context held
 * under the original table id. When enough distinct players have accepted, a new table is created
 * from the old table's rematch data, and the original players are each sent a
 * GameRematchAcceptedRequest for it. Contexts live in a concurrent map, and each acceptance is
 * handled while holding the table's monitor, so concurrent acceptances for one table run one at a
 * time.
 */
package com.ralretia.game.server;

import com.ralretia.game.GameClient;
import com.ralretia.game.Player;
import com.ralretia.game.Table;
import com.ralretia.game.pb.PBGame;
import com.ralretia.req.GameRematchAcceptRequest;
import com.ralretia.req.GameRematchAcceptedRequest;
import com.ralretia.req.GameRematchInvitationRequest;
import com.ralretia.req.GameRequest;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RematchService {

  private final static Logger log = LoggerFactory.getLogger(RematchService.class);

  private static final SecureRandom RANDOM = new SecureRandom();

  private TableFactory factory;

  // la clÃ© est le table id de la table d'origine
  // encore un problÃ¨me si la table est dÃ©truite entre alors le rematch reste forÃ©ver
  private Map<Long, Context> rematch = Maps.newConcurrentMap();

  /**
   * Returns the table's dispatch result, 0 for a client without a table, or playerAccept's -1 or
   * 0.
   */
  public int dispatch(GameClient client, GameRequest req) {
    Table t = client.getTable();

    if (t != null) {
      if (!t.gameFinished())
        return t.dispatch(req);
      else if (req instanceof GameRematchAcceptRequest) {
        synchronized (t) {
          return playerAccept(t, client, (GameRematchAcceptRequest) req);
        }
      } else
        return t.dispatch(req);
    }
    return 0;
  }

  private int playerAccept(Table t, GameClient client, GameRematchAcceptRequest req) {
    // if this is the first player
    Context context = rematch.get(t.getTableID());
    if (context == null) {
      // Players and game outcome are captured from the table here, at the first acceptance, and
      // later acceptances reuse that snapshot.
      context = new Context(t, System.currentTimeMillis());
      rematch.put(t.getTableID(), context);
    }
    try {
      t.proposeRematch(client, req.getData());
    } catch (Exception e) {
      log.error("impossible to propose rematch: ", e);
    }
    // Joins are keyed by Player, so the same player accepting twice counts once.
    context.join(client.getPlayer());

    // The rendezvous is met once the number of distinct accepting players equals the table's
    // maximum player number; on a 4-seat table, the fourth different player completes it.
    if (context.isMet()) {

      Table rematchGame = createTable(t, t.getRematchData());
      rematchGame.setLastMatchOutcome(context.outcome);

      // notify all players connected to the first table
      GameRematchAcceptedRequest rematchReq = new GameRematchAcceptedRequest(rematchGame);
      // Each player receives its own duplicate, and the original is released after the loop; the
      // invitation below follows the same pattern.
      for (Player p : context.getPlayers())
        p.getClient().writeRequest(rematchReq.duplicate());
      rematchReq.release();

      // cleanup
      rematch.remove(t.getTableID());

      // -1 marks that a rematch table was created; 0 below means acceptances are still pending.
      return -1;
    }

    // Notify the players that a rematch has been requested so that they can "decide really"
    GameRematchInvitationRequest invitationReq = new GameRematchInvitationRequest(client.getPlayer());

    // for each other player in the rematch context send a GameRematchInvitationRequest
    for (Player p : context.getPlayers())
      if (p != client.getPlayer())
        p.getClient().writeRequest(invitationReq.duplicate());
    invitationReq.release();

    return 0;
  }

  /**
   * Drops the pending context for the client's table, so acceptances already collected are
   * forgotten and the next accept starts a new context.
   */
  public void aborts(GameClient client) {
    Table t = client.getTable();

    if (t != null)
      rematch.remove(t.getTableID());
  }

  private Table createTable(Table t, PBGame.GameData forcedData) {
    // The new table's name is the old name prefixed with "rematch of" without a separating space,
    // and it gets a random password.
    return factory.create("rematch of" + t.getName(), buildPassword(), false, true, 0, 0, forcedData);
  }

  private String buildPassword() {
    // Six random characters drawn with SecureRandom.
    return RandomStringUtils.random(6, 0, 0, false, false, null, RANDOM);
  }

  public boolean exists(GameClient client) {
    Table t = client.getTable();
    if (t == null)
      return false;
    return rematch.containsKey(t.getTableID());
  }

  public TableFactory getTableFactory() {
    return factory;
  }

  public void setTableFactory(TableFactory factory) {
    this.factory = factory;
  }

  /**
   * Pending rematch state for one table. The rendezvous has no condition, so only the count of
   * joined players matters; the timestamp records when the context was created.
   */
  private static class Context {
    private PlayerRendezVous<Void> rendezvous;
    private ImmutableList<Player> players;
    private PBGame.GameOutcome outcome;
    private long timestamp;

    public Context(Table t, long timestamp) {
      this.rendezvous = new PlayerRendezVous<Void>(t.getMaxPlayerNumber());
      this.players = ImmutableList.copyOf(t.getPlayers());
      this.outcome = t.getGameOutcome();
      this.timestamp = timestamp;
    }

    public List<Player> getPlayers() {
      return players;
    }

    public boolean isMet() {
      return rendezvous.isMet();
    }

    public void join(Player player) {
      rendezvous.join(player, null);
    }
  }

  /**
   * Shares the field with getTableFactory and setTableFactory, so either setter configures the
   * factory used by createTable.
   */
  public TableFactory getFactory() {
    return factory;
  }

  public void setFactory(TableFactory factory) {
    this.factory = factory;
  }

}
