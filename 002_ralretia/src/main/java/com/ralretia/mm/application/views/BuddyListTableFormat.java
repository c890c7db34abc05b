/*
 * Supplies the buddy table's columns: login in column 0 and a localized status in column 1, with
 * widths, header keys and alignments read from parallel arrays indexed by column. The column count
 * comes from the width array, so the three arrays must stay the same length. Every column sorts
 * with String.CASE_INSENSITIVE_ORDER.
 */
package com.ralretia.mm.application.views;

import ca.odell.glazedlists.gui.AdvancedTableFormat;

import com.ralretia.game.BuddyList;
import com.ralretia.ui.controls.DOWTableFormat;
import com.ralretia.ui.controls.EventListModel;
import com.ralretia.util.UIProperties;

import java.util.Comparator;

/**
 * Two-column table of buddies: each login, and where the buddy is.
 */
public class BuddyListTableFormat implements DOWTableFormat, AdvancedTableFormat<BuddyList.Buddy> {

    /**
     * Percent shares of the table's width, summing to 100.
     */
    private static final int[] columnWidths = {60, 40};
    private static final String[] header = {"buddy.header", "buddy.header.status"};
    private static EventListModel.Orientation[] orientation = {EventListModel.Orientation.LEFT, EventListModel.Orientation.CENTER};
    private UIProperties fStrings;
    private MMLobbyView fLobbyView;

    public BuddyListTableFormat(MMLobbyView v, final UIProperties strings) {
        fStrings = strings;
        fLobbyView = v;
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
    public Object getColumnValue(final BuddyList.Buddy buddy, final int col) {
        switch (col) {
            case 0:
                return buddy.getLogin();
            case 1:
                return getStatus(buddy.getStatus());
        }
        // Any column past 1 shows as empty text.
        return "";
    }

    /**
     * The status's message, then the table it names, if any: "status.open: 12" shows as the text
     * of status.open followed by 12.
     */
    private String getStatus(BuddyList.Status status) {
        // The split is done at most once, so "status.open: a: b" keeps "a: b" whole as the second
        // part.
        String[] parts = status.toString().split(": ", 2);
        String text = fStrings.getString(parts[0]);
        // A key with no message shows as the key itself.
        if (text == null)
            text = parts[0];
        return parts.length > 1 ? text + " " + parts[1] : text;
    }

    @Override
    public Class<?> getColumnClass(int col) {
        return String.class;
    }

    public Comparator<?> getColumnComparator(int col) {
        return String.CASE_INSENSITIVE_ORDER;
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
        // Each column keeps at least 50 pixels, whatever its percent share works out to.
        return 50;
    }
}
