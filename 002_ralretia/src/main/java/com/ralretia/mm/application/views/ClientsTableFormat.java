/*
 * Describes a two-column table of PBGame.Client rows for a glazed-lists table. Column 0 returns
 * the client object itself and column 1 a localized status string. The column count comes from the
 * widths array, so the header, orientation and width arrays are all indexed by the same column
 * number and must stay the same length.
 */
package com.ralretia.mm.application.views;

import ca.odell.glazedlists.gui.AdvancedTableFormat;

import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBMM;
import com.ralretia.ui.controls.DOWTableFormat;
import com.ralretia.ui.controls.EventListModel;
import com.ralretia.util.UIProperties;

import java.util.Comparator;

public class ClientsTableFormat implements DOWTableFormat, AdvancedTableFormat<PBGame.Client> {
    /**
     * Two widths, so getColumnCount returns 2; a column index above 1 throws
     * ArrayIndexOutOfBoundsException in the name, orientation and size getters.
     */
    private static final int[] columnWidths = { 60, 40 };
	/**
	 * Keys looked up in fStrings when the header is built, not the display text itself.
	 */
	private static final String[] header = {"players.header", "players.header.status"};
    private static EventListModel.Orientation[] orientation = {EventListModel.Orientation.LEFT, EventListModel.Orientation.CENTER };
    private UIProperties fStrings;
    private String fLurking;

    public ClientsTableFormat(UIProperties uiStrings) {
        fStrings = uiStrings;
        fLurking = " " + fStrings.getString("lurking");
    }
    
    @Override
    public int getColumnCount() {
        return columnWidths.length;
    }

    @Override
    public String getColumnName(int column) {
        return fStrings.getString(header[column]);
    }

    @Override
    public Object getColumnValue(PBGame.Client baseObject, int col) {
        // A null row yields null for every column.
        if (baseObject == null) return null;
        switch(col) {
            // Returns the whole client, which matches the PBGame.Client class that getColumnClass
            // reports for column 0.
            case 0: return baseObject;
            case 1: return getStatus(baseObject);
            default: return "";
        }
    }

    /**
     * Flags are checked in the order expert, solo, multiplayer, so a client with both expert and
     * solo set shows "status.in_expert". A client without the mmClient extension, or with none of
     * the three flags set, falls through to the lobby string.
     */
    private String getStatus(PBGame.Client client) {
        if (client.hasExtension(PBMM.mmClient)) {
            PBMM.MMClient mmClient = client.getExtension(PBMM.mmClient);
            if (mmClient.getExpert()) {
                return fStrings.getString("status.in_expert");
            } else if (mmClient.getSolo()) {
                return fStrings.getString("status.in_solo");
            } else if (mmClient.getMultiplayer()) {
                return fStrings.getString("status.in_multiplayer");
            }
        } 
        return fStrings.getString("status.in_lobby");
    }
    
    @Override
    public Class<?> getColumnClass(int col) {
        return col == 0 ? PBGame.Client.class : String.class;
    }

    @Override
    public Comparator<?> getColumnComparator(int col) {
        // The status column gets a case-insensitive string comparator; the client column holds
        // client objects rather than strings, so it has no comparator and is not sortable.
        return col == 0 ? null : String.CASE_INSENSITIVE_ORDER;
    }

    @Override
    public EventListModel.Orientation getColumnOrientation(int col) {
        return orientation[col];
    }

    @Override
    public int getColumnSize(int col) {
        return columnWidths[col];
    }

    @Override
    public int getMinColumnSize(int col) {
        // The same minimum applies to each column, so column 1 can never shrink to its preferred
        // width of 40.
        return 50;
    }
    
}
