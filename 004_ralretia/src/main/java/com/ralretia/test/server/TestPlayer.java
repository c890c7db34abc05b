package com.ralretia.test.server;

import com.ralretia.game.AbstractPlayer;
import com.ralretia.game.pb.PBGame;

public class TestPlayer extends AbstractPlayer {

  /**
   * Fields come from the protobuf player.
   */
  public TestPlayer(PBGame.Player player) {
    initFromPBPlayer(player);
  }

  /**
   * Authentication stub:
   *  Name will be set to login
   */
  public TestPlayer(String login) {
    fName = login;
  }

  /**
   * Test players never hold cards.
   */
  public int nbCards() {
    return 0;
  }

}
