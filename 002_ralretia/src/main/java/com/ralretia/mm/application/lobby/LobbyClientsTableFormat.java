/*
 * Describes the five-column lobby player table: player, status, buddy status, games played and
 * karma. The column count comes from the widths array, so the header, orientation and widths
 * arrays must keep the same length and the column order used by getColumnValue, getColumnClass and
 * getColumnComparator. Header keys are resolved through the supplied strings, and status values
 * are derived from the client extension. Enum and number columns sort in natural order, while the
 * player column sorts by name, ignoring case.
 */
package com.ralretia.mm.application.lobby;

import ca.odell.glazedlists.gui.AdvancedTableFormat;
import ca.odell.glazedlists.impl.sort.ComparableComparator;

import com.ralretia.game.pb.PBApi.LobbyClient;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBGame.Client;
import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.PBMM.MMClient;
import com.ralretia.ui.controls.DOWTableFormat;
import com.ralretia.ui.controls.EventListModel.Orientation;
import com.ralretia.util.UIProperties;

import java.util.Comparator;

public class LobbyClientsTableFormat implements DOWTableFormat, AdvancedTableFormat<LobbyClient>{

    private static final int[] columnWidths = new int[] { 50, 10, 8, 14, 18 };
    private static final String[] header =new String[] {
    	"players.col.1", "players.col.2", "players.col.3", "players.col.4", "players.col.5"
    };

    private static final Comparator<Comparable> COMPARATOR = new ComparableComparator();
    private static Orientation[] orientation = new Orientation[] {Orientation.LEFT, Orientation.CENTER, Orientation.CENTER, Orientation.CENTER, Orientation.CENTER};
    private UIProperties fStrings;

    public LobbyClientsTableFormat(UIProperties strings) {
		super();
		this.fStrings = strings;
	}

	@Override
    public int getColumnCount() {
        return columnWidths.length;
    }

	@Override
    public String getColumnName(int col) {
		return fStrings.getString(header[col]);
	}

	@Override
	public Object getColumnValue(LobbyClient c, int col) {
		// A null row yields null for every column.
		if (c == null) return null;
		switch (col) {
		case 0: return c.getClient().getPlayer();
		case 1: return getStatus(c);
		case 2: return getBuddyStatus(c);
		case 3: return c.getClient().getPlayer().getNbGames();
		case 4: return c.getClient().getPlayer().getKarma();
		default: return "";
		}
	}

	private PlayerBuddyStatus getBuddyStatus(LobbyClient c) {
		// Buddy is checked before ignored, so a client with both fields set shows as BUDDY.
		if (c.hasBuddy()) return PlayerBuddyStatus.BUDDY;
		if (c.hasIgnored()) return PlayerBuddyStatus.IGNORED;
		return PlayerBuddyStatus.NONE;
	}

	/**
	 * Flags are checked in priority order: expert, then solo, then multiplayer. For example, a
	 * client with both expert and solo set shows as PLAYING_EXPERT, and a client with no extension
	 * or no flag set shows as LOBBY.
	 */
	private PlayerStatus getStatus(LobbyClient lobbyClient) {
		Client client = lobbyClient.getClient();
		if (client.hasExtension(PBMM.mmClient)) {
			MMClient mmClient = client.getExtension(PBMM.mmClient);
			if (mmClient.getExpert()) {
				return PlayerStatus.PLAYING_EXPERT;
			}
			if (mmClient.getSolo()) return PlayerStatus.PLAYING_SOLO;
			if (mmClient.getMultiplayer()) return PlayerStatus.PLAYING;
		}
		return PlayerStatus.LOBBY;
	}

    @Override
    public Class<?> getColumnClass(int col) {
		switch (col) {
		case 0: return PBGame.Player.class;
		case 1: return PlayerStatus.class;
		case 2: return PlayerBuddyStatus.class;
		case 3: return Integer.class;
		case 4: return Integer.class;
		default: return null;
		}
    }


    @Override
    public Comparator<?> getColumnComparator(int col) {
 		switch (col) {
		// Players are compared by name only, case-insensitively, so "bob" and "Bob" sort as equal.
		case 0: return new Comparator<PBGame.Player>() {
			public int compare(PBGame.Player a, PBGame.Player b) {
				return String.CASE_INSENSITIVE_ORDER.compare(a.getName(), b.getName());
			}
		};
		case 1: 
		case 2: 
		case 3: 
		// Enum columns sort by their constants' declaration order, and number columns sort by
		// numeric value.
		case 4: return COMPARATOR;
		default: return null;
		}
   }

    @Override
	public Orientation getColumnOrientation(int col) {
		// An out-of-range column throws here, as it does in getColumnSize and getColumnName,
		// whereas getColumnValue returns an empty string.
		return orientation[col];
	}

	@Override
	public int getColumnSize(int col) {
		return columnWidths[col];
	}

    @Override
    public int getMinColumnSize(int col) {
        // Every column has the same minimum of 50, regardless of its preferred width.
        return 50;
    }

}
