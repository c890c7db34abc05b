/*
 * Core table for tests. The three-argument constructor stores the broadcaster and checkpointer in
 * fields inherited from CoreTable.
 */
package com.ralretia.test.server;

import com.ralretia.game.Broadcaster;
import com.ralretia.game.server.Checkpointer;
import com.ralretia.game.server.CoreTable;
import com.ralretia.game.server.WinnerAnnouncement;

public class TestCoreTable extends CoreTable {

  public TestCoreTable() {
  }

  public TestCoreTable(Broadcaster broadcaster, Checkpointer checkpointer,
      WinnerAnnouncement announcer) {
    super();
    this.broadcaster = broadcaster;
    this.checkpointer = checkpointer;
  }

}
