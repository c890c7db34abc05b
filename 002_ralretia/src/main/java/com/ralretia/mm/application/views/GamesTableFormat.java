/*
 * Turns each lobby game table into five display columns: the table name, the scenario name, a
 * side, a player list and an options summary. The scenario column matches the table's scenario id
 * against the scenario list given to the constructor. The options column joins localized tags from
 * fStrings. Column headers, widths and alignments come from parallel static arrays indexed by
 * column number. Column 3 alone is typed and sorted as a PlayerList, while every other column is
 * compared as case-insensitive text.
 */
package com.ralretia.mm.application.views;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.gui.AdvancedTableFormat;

import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.PBStat;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.Side;
import com.ralretia.ui.controls.DOWTableFormat;
import com.ralretia.ui.controls.EventListModel;
import com.ralretia.util.UIProperties;
import com.google.protobuf.ExtensionRegistry;

import java.text.NumberFormat;
import java.util.Comparator;

public class GamesTableFormat implements DOWTableFormat, AdvancedTableFormat<PBGame.Table> {

    /**
     * The three static arrays are parallel and indexed by column; getColumnCount reads only this
     * one, so all three must keep the same length.
     */
    private static final int[] columnWidths = {15, 25, 10, 35, 15};
    private static final String[] header = {"game.header.text.1", "game.header.text.2", "game.header.text.3", "game.header.text.4", "game.header.text.5"};
    private static EventListModel.Orientation[] orientation = {EventListModel.Orientation.LEFT, EventListModel.Orientation.CENTER, EventListModel.Orientation.CENTER, EventListModel.Orientation.LEFT, EventListModel.Orientation.RIGHT};
    private boolean fOpen;
    private UIProperties fStrings;
    private NumberFormat fNumberFormatter = NumberFormat.getInstance();
    private EventList<PBStat.StatScenario> fScenarioList;
    private MMView fView;
    /**
     * Filled once, when the class loads, with the extensions of both generated protobuf classes.
     */
    private static ExtensionRegistry fRegistry = ExtensionRegistry.newInstance();

    static {
        Protobuf.registerAllExtensions(fRegistry);
        PBMM.registerAllExtensions(fRegistry);
    }

    /**
     * The scenario list is kept by reference, so scenario names follow later changes made to that
     * list.
     */
    public GamesTableFormat(final MMView view, final UIProperties strings, final boolean open, EventList<PBStat.StatScenario> list) {
        fView = view;
        fOpen = open;
        fStrings = strings;
        fScenarioList = list;
        fNumberFormatter.setMaximumFractionDigits(2);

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
    public Object getColumnValue(final PBGame.Table table, final int col) {
        // A null row yields null for every column.
        if (table == null)
            return null;
        PBStat.StatScenario s = null;
        switch (col) {
            case 0:
                return table.getName();
            case 1:
                // Linear search for the first scenario whose id equals the scenario id in the
                // table's game data extension; an empty or non-matching list makes the column show
                // "unknown".
                for (PBStat.StatScenario sc : fScenarioList) {
                    if (sc.getScenarioId() == ((PBMM.MMGameData) table.getGameData().getExtension(PBMM.MMGameData.mmGameData)).getScenario()) {
                        s = sc;
                        break;
                    }
                }
                return s == null ? "unknown" : s.getScenario().getText().getEn().getName();
            case 2: {
                Side side = null;
                // Takes the first player's side and shows the next Side constant in declaration
                // order, wrapping past the last; with two constants, a first player on the second
                // constant shows the first. A table with no players shows "unknown".
                if (table.getPlayersCount() > 0) {
                    PBGame.Player player = table.getPlayers(0);
                    side = Side.fromPBSide(((Protobuf.MMPlayer) player.getExtension(PBMM.mmPlayer)).getSide());
                    Side[] sides = Side.values();
                    side = sides[(side.ordinal() + 1) % Side.values().length];
                }
                // The label is looked up under the side's name in lower case.
                return side == null ? "unknown" : fStrings.getString(side.toString().toLowerCase());
            }
            case 3:
                return buildPlayerList(table);
            case 4:
                return buildOptionList(table);
        }
        // Column numbers outside 0 to 4 give an empty string.
        return "";
    }

    /**
     * While the table accepts players, tags are added in a fixed order (private, unrated, not
     * lurkable, karma, expert), and " - " goes before a tag only when an earlier tag was appended,
     * so a private unrated table gives the private label, " - ", then the ranking label. Otherwise
     * the text starts with the maximum score and a percent sign.
     */
    private String buildOptionList(final PBGame.Table tdesc) {
        StringBuffer item = new StringBuffer();
        if (tdesc.getAcceptPlayers()) {
            if (tdesc.getPrivate()) {
                item.append(fStrings.getString("private"));
            }
            if (!tdesc.getRated()) {
                if (tdesc.getPrivate())
                    item.append(" - ");
                item.append(fStrings.getString("ranking"));
            }
            if (!tdesc.getLurkable()) {
                if (tdesc.getPrivate() || !tdesc.getRated())
                    item.append(" - ");
                item.append(fStrings.getString("notlurkable"));
            }
            // A negative minimum karma adds no tag; otherwise the label is for the category of
            // minKarma + 1.
            if (tdesc.getMinKarma() >= 0) {
                if (tdesc.getPrivate() || !tdesc.getRated() || !tdesc.getLurkable())
                    item.append(" - ");
                item.append(MMLobbyView.getKarmaString(MMLobbyView.findKarmaCategory(tdesc.getMinKarma() + 1)));
            }
            if (tdesc.hasGameData()) {
                final PBMM.MMGameData extension = (PBMM.MMGameData) tdesc.getGameData().getExtension(PBMM.MMGameData.mmGameData);
                if (extension.hasExpert()) {
                    // Only an expert value whose number is above zero adds the tag.
                    if (extension.getExpert().getNumber() > 0) {
                        if (tdesc.getPrivate() || !tdesc.getRated() || !tdesc.getLurkable() || tdesc.getMinKarma() >= 0)
                            item.append(" - ");
                        item.append(fStrings.getString("expert"));
                    }
                }
            }

        } else {
            // In this branch each tag brings its own leading separator, so an unrated table with
            // max score 80 reads "80%  - " followed by the ranking label.
            item.append(tdesc.getMaxScore());
            item.append("% ");

            if (!tdesc.getLurkable()) {
                item.append(" - ").append(fStrings.getString("notlurkable"));
            }
            if (!tdesc.getRated()) {
                item.append(" - ").append(fStrings.getString("ranking"));
            }
        }
        return item.toString();
    }

    private PlayerList buildPlayerList(final PBGame.Table tdesc) {
        return new PlayerList(fView, tdesc.getPlayersList(), fStrings, fOpen);

    }

    @Override
    public Class getColumnClass(int col) {
        // Must agree with getColumnValue, which returns a PlayerList only for column 3.
        if (col == 3)
            return PlayerList.class;
        return String.class;
    }

    public Comparator getColumnComparator(int col) {
        if (col == 3) {
            return PlayerList.COMPARATOR;
        }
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
        // Same minimum width for every column.
        return 100;
    }
}
