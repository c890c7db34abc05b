/*
 * Implements Broadcaster with every method left empty: each request, client or player passed in is
 * ignored, and nothing is sent, queued or signalled.
 */
package com.ralretia.game.server;

import com.ralretia.game.Broadcaster;
import com.ralretia.game.GameClient;
import com.ralretia.game.Player;
import com.ralretia.req.GameRequest;

public class NullBroadcaster implements Broadcaster {

  @Override
  public void broadcastAll(GameRequest req) {
    
  }

  @Override
  public void broadcastAllExcept(GameClient except, GameRequest req) {
    
  }

  @Override
  public void broadcastEither(GameRequest all, GameClient except, GameRequest exceptReq) {
    
  }

  @Override
  public void broadcastLurkers(GameRequest req) {
    
  }

  @Override
  public void anycast(GameClient dst, GameRequest req) {
    
  }

  /**
   * Queued requests are dropped as well, so nothing is ever flushed later.
   */
  @Override
  public void queue(GameRequest r) {
    
  }

  @Override
  public void broadcastNewTurn(GameRequest r) {
    
  }

  @Override
  public void broadcastState(Player firstPlayer) {
    
  }

  @Override
  public void tableChanged() {
    
  }

}
