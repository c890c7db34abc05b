/*
 * Test implementation of the cluster factory that builds TestPlayer, TestCoreTable and TestTable
 * objects, turns protobuf messages into requests through the shared extension registry, and stubs
 * out authentication, join matching, repositories and bots. boot must run first, because it
 * registers the request extensions that the parsing in newTable and toRequest relies on.
 */
package com.ralretia.test.server;

import com.ralretia.cluster.ClusterRobotQuery;
import com.ralretia.game.Broadcaster;
import com.ralretia.game.BuddyList;
import com.ralretia.game.Player;
import com.ralretia.game.Table;
import com.ralretia.game.bot.BotProcessor;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.game.server.Checkpointer;
import com.ralretia.game.server.ClusterFactory;
import com.ralretia.game.server.CoreTable;
import com.ralretia.game.server.PlayerIdentity;
import com.ralretia.game.server.ServerTableContext;
import com.ralretia.game.server.WinnerAnnouncement;
import com.ralretia.req.ProtobufRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestFactory;
import com.ralretia.util.SanityCheckHelper;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Collections;
import java.util.List;

import org.springframework.context.ApplicationContext;

public class TESTClusterFactory implements ClusterFactory {

  public void boot(ApplicationContext context) {
    // Called only for its effect; the return value is dropped.
    RequestFactory.getTypes();
    PBRequest.registerAllExtensions(ProtobufRequest.getRegistry());
  }

  public Player newPlayer(PBGame.Player player) {
    return new TestPlayer(player);
  }

  public CoreTable newCoreTable(
      Broadcaster broadcaster, Checkpointer checkpointer,
      WinnerAnnouncement announcer) {
    return new TestCoreTable(broadcaster, checkpointer, announcer);
  }

  public Table newTable(
      int id, ServerTableContext context, PBRequest.TableRequest tablereq) {
    try {
      // Serializing and then reparsing with the extension registry makes extension fields readable
      // on req; a parse without the registry would keep them only as unknown fields.
      PBRequest.TableRequest req =
          PBRequest.TableRequest.parseFrom(
              tablereq.toByteString(), ProtobufRequest.getRegistry());
      String tname = SanityCheckHelper.check(req.getGameDetails().getName());
      return new TestTable(
          id, context, tname, req.getGameDetails(), req.getGameData());
    } catch (InvalidProtocolBufferException e) {
      // A reparse failure becomes an unchecked exception, so callers need no catch.
      throw new RuntimeException("Invalid protobuf: ", e);
    }
  }

  public Request toRequest(PBRequest.Message message) {
    try {
      PBRequest.Message nm =
          PBRequest.Message.parseFrom(
              message.toByteString(), ProtobufRequest.getRegistry());
      return ProtobufRequest.newFromPBMessage(nm);
    } catch (InvalidProtocolBufferException e) {
      throw new RuntimeException("Invalid protobuf when converting", e);
    }
  }

  /**
   * Accepts any login. The password is never checked, and the player is named after the login,
   * with new BuddyList objects and no achievements.
   */
  public PlayerIdentity authPlayer(String login, String password) {
    List<PBGame.PlayerAchievement> empty = Collections.emptyList();
    return new PlayerIdentity(
        new TestPlayer(login), new BuddyList(), new BuddyList(), empty);
  }

  public void close() {
  }

  /**
   * Any player may join any table.
   */
  public boolean matchForJoin(
      PBGame.Table table, PBGame.GameData data, PBGame.Player joiner) {
    return true;
  }

  /**
   * This factory has no repositories or bots, so these lookups return null.
   */
  public <T> T getRepository(Class<T> clazz) {
    return null;
  }

  public ClusterRobotQuery createClusterRobotQuery(String botName) {
    return null;
  }

  public BotProcessor createBotProcessor(
      String botName, ClusterRobotQuery query) {
    return null;
  }

}
