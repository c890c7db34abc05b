/*
 * Describes a one-column, left-aligned table that lists buddy logins under a localized header and
 * sorts them as case-insensitive text.
 */
package com.ralretia.mm.application.views;

import ca.odell.glazedlists.gui.AdvancedTableFormat;

import com.ralretia.game.BuddyList;
import com.ralretia.ui.controls.DOWTableFormat;
import com.ralretia.ui.controls.EventListModel;
import com.ralretia.util.UIProperties;

import java.util.Comparator;

public class IgnoreListTableFormat implements DOWTableFormat, AdvancedTableFormat<BuddyList.Buddy> {

    /**
     * Parallel per-column arrays; the single entry in each belongs to column 0.
     */
    private static final int[] columnWidths = {100};
    private static final String[] header = {"ignore.header"};
    private static EventListModel.Orientation[] orientation = {EventListModel.Orientation.LEFT};
    private UIProperties fStrings;
    private MMLobbyView fLobbyView;

    public IgnoreListTableFormat(MMLobbyView v, final UIProperties strings) {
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
        // Only column 0 has a value, the buddy's login, which is read directly, so the buddy must
        // not be null; any other column gives an empty string.
        switch (col) {
            case 0:
                return buddy.getLogin();
        }
        return "";
    }

    @Override
    public Class<?> getColumnClass(int col) {
        return String.class;
    }

    public Comparator<?> getColumnComparator(int col) {
        // Every column compares as case-insensitive text, matching the String class reported by
        // getColumnClass.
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
        // Fixed minimum width regardless of column.
        return 100;
    }
}
