/*
 * Presents the source clients as a read-only live view of LobbyClient messages. Each message is
 * built on demand from the source client plus any buddy or ignored entry looked up by client id.
 * Source changes are forwarded as they are, so indexes match the source one to one. The buddy and
 * ignored lists are mirrored into maps kept in sync, and dispose releases these along with the
 * list.
 */
package com.ralretia.mm.application.lobby;

import ca.odell.glazedlists.DisposableMap;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FunctionList.Function;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.GroupingList;
import ca.odell.glazedlists.TransformedList;
import ca.odell.glazedlists.event.ListEvent;

import com.ralretia.game.BuddyList.Buddy;
import com.ralretia.game.pb.PBApi;
import com.ralretia.game.pb.PBApi.LobbyClient;
import com.ralretia.game.pb.PBGame.Client;
import com.ralretia.game.pb.PBGame.Table;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LobbyClientList extends TransformedList<Client, LobbyClient> {

	private final static Logger log = LoggerFactory.getLogger(PlayableScenarioList.class);
	private GroupingList<Table> tables;
	private DisposableMap<Integer, Buddy> buddies;
	private DisposableMap<Integer, Buddy> ignored;

	public LobbyClientList(EventList<Client> clients, EventList<Buddy> buddies, EventList<Buddy> ignored) {
		super(clients);
		// Registers this list so that listChanged receives the source's changes.
		clients.addListEventListener(this);
		this.buddies = GlazedLists.syncEventListToMap(buddies, new BuddyIdKeyMaker());
		this.ignored = GlazedLists.syncEventListToMap(ignored, new BuddyIdKeyMaker());
	}

	/**
	 * Builds a new message on every call with nothing cached, so a buddy change shows up on the
	 * next get.
	 */
	public LobbyClient get(int index) {
		LobbyClient.Builder builder = PBApi.LobbyClient.newBuilder();
		Client client = source.get(index);
		builder.setClient(client);
		Buddy b = null;
		// Buddy takes precedence: a client found in both maps only gets the buddy field set.
		if ((b=buddies.get(client.getId())) != null) {
			builder.setBuddy(b.toProtocolBuffer());
		} else if ((b=ignored.get(client.getId())) != null) {
			builder.setIgnored(b.toProtocolBuffer());
		}
		return builder.build();
	}

	public void listChanged(ListEvent<Client> listChanges) {
		// The transform keeps element count and order, so the source event can be forwarded
		// unchanged.
		updates.forwardEvent(listChanges);
	}

	@Override
	protected boolean isWritable() {
		return false;
	}

	@Override
	public void dispose() {
		buddies.dispose();
		ignored.dispose();
		super.dispose();
	}

    /**
     * Keys both maps by buddy id, which get looks up with the client id.
     */
    public class BuddyIdKeyMaker implements Function<Buddy, Integer> {
        public Integer evaluate(Buddy buddy) {
            return buddy.getBuddyId();
        }
    }
}
