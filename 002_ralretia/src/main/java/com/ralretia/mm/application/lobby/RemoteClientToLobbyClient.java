/*
 * Turns each remote client into a LobbyClient, attaching the matching buddy or ignored entry, for
 * use as a FunctionList function. Two maps keyed by buddy id are kept in step with the given buddy
 * and ignore lists, so lookups show their current contents. dispose must be called once the
 * function is no longer used, to detach those maps from the lists.
 */
package com.ralretia.mm.application.lobby;

import ca.odell.glazedlists.DisposableMap;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FunctionList;
import ca.odell.glazedlists.GlazedLists;

import com.ralretia.game.BuddyList;
import com.ralretia.game.pb.PBApi;
import com.ralretia.game.pb.PBGame;

public class RemoteClientToLobbyClient implements FunctionList.Function<PBGame.Client, PBApi.LobbyClient> {

  private DisposableMap<Integer, BuddyList.Buddy> buddies;
  private DisposableMap<Integer, BuddyList.Buddy> ignored;

  public RemoteClientToLobbyClient(EventList<BuddyList.Buddy> buddies, EventList<BuddyList.Buddy> ignored) {
    // Glazed Lists keeps each map updated through listeners on its source list, keyed by
    // BuddyIdKeyMaker.
    this.buddies = GlazedLists.syncEventListToMap(buddies, new BuddyIdKeyMaker());
    this.ignored = GlazedLists.syncEventListToMap(ignored, new BuddyIdKeyMaker());
  }

  @Override
  public PBApi.LobbyClient evaluate(PBGame.Client client) {
    PBApi.LobbyClient.Builder builder = PBApi.LobbyClient.newBuilder();
    builder.setClient(client);
    BuddyList.Buddy b = null;
    // The buddy map is checked first, so a client id found in both lists is only marked as a
    // buddy.
    if ((b = buddies.get(client.getId())) != null) {
      builder.setBuddy(b.toProtocolBuffer());
    } else if ((b = ignored.get(client.getId())) != null) {
      builder.setIgnored(b.toProtocolBuffer());
    }
    return builder.build();
  }

  /**
   * Detaches both synced maps from their source lists; lookups after this should not be relied on.
   */
  public void dispose() {
    buddies.dispose();
    ignored.dispose();
  }

  /**
   * Keys each entry by buddy id, which evaluate matches against the client id.
   */
  public class BuddyIdKeyMaker implements FunctionList.Function<BuddyList.Buddy, Integer> {
    @Override
    public Integer evaluate(BuddyList.Buddy buddy) {
      return buddy.getBuddyId();
    }
  }
}
