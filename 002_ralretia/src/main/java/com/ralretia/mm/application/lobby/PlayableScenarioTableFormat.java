/*
 * Describes the lobby's five-column scenario table: for each lobby table row it supplies the cell
 * value, the declared column class, a sort comparator, the alignment, the preferred width and a
 * fixed minimum width. Column 0 returns the whole row object, which is then rendered and sorted by
 * its localized scenario name. Column 4 yields a Calendar built from the scenario's begin date, or
 * its end date when the begin date does not parse. Column headers are resource keys that are
 * resolved through the UIProperties given to the constructor.
 */
package com.ralretia.mm.application.lobby;

import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.gui.AdvancedTableFormat;

import com.ralretia.applet.GameHelper;
import com.ralretia.game.pb.PBApi;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.mm.application.ui.ScenarioUtils;
import com.ralretia.mm.application.views.AbstractTableFormat;
import com.ralretia.ui.controls.DOWTableFormat;
import com.ralretia.ui.controls.EventListModel;
import com.ralretia.util.UIProperties;

import java.text.Collator;
import java.util.Calendar;
import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayableScenarioTableFormat extends AbstractTableFormat implements DOWTableFormat, AdvancedTableFormat<PBApi.LobbyTable> {
  private static Logger log = LoggerFactory.getLogger(PlayableScenarioTableFormat.class);
  /**
   * Each array here is indexed by column number and must keep the same length as header, since
   * getColumnCount is taken from header alone.
   */
  private static final int[]columnWidths = { 32, 17, 17, 17, 17 };

  /**
   * Resource keys rather than display text; getColumnName looks each one up in fStrings.
   */
  private static final String[] header = { "scenario.col.1", "scenario.col.2", "scenario.col.3", "scenario.col.4", "scenario.col.5" };

  private static EventListModel.Orientation[] orientation = {
    EventListModel.Orientation.LEFT, EventListModel.Orientation.CENTER, EventListModel.Orientation.CENTER, EventListModel.Orientation.CENTER, EventListModel.Orientation.CENTER
  };

  private UIProperties fStrings;

  /**
   * Shared by all instances; each constructor call replaces it with a Collator for the current
   * default locale, which the name comparator then uses.
   */
  private static Collator collator;

  public PlayableScenarioTableFormat(UIProperties props) {
    fStrings = props;
    collator = Collator.getInstance();
  }

  @Override
  public int getColumnCount() {
    return header.length;
  }

  @Override
  public String getColumnName(int column) {
    return fStrings.getString(header[column]);
  }

  @Override
  public Object getColumnValue(PBApi.LobbyTable value, int column) {
    switch (column) {
      // The whole row is returned so that the name renderer can read both the scenario text and
      // the table count.
      case 0: return value;
      case 1: return ScenarioUtils.getRating(value.getScenario());
      case 2: return ScenarioUtils.getSideWinPercent(PBMMSed.Side.ALLIES, value.getScenario());
      // The front value becomes part of a resource key, so a front "X" is looked up as "short.X".
      case 3: return fStrings.getString("short." + value.getScenario().getScenario().getGameInfo().getFront());
      case 4:

        // If neither date parses, the cell is null and the date renderer shows "-".
        Calendar d = parseDate(value.getScenario().getScenario().getGameInfo().getDateBegin());

        if (d == null) {
          d = parseDate(value.getScenario().getScenario().getGameInfo().getDateEnd());
        }

        return d;
    }

    // Any column outside 0 to 4 yields null.
    return null;
  }

  @Override
  public Class getColumnClass(int column) {
    switch (column) {
      case 0: return String.class;
      case 1: return Integer.class;
      case 2: return Double.class;
      case 3: return String.class;
      case 4: return Calendar.class;
    }

    return  String.class;
  }

  @Override
  public Comparator getColumnComparator(int column) {
    switch (column) {
      case 0:
        // Rows are ordered by their localized scenario names through the Collator, so the order
        // follows the locale's rules rather than raw character codes.
        return new Comparator<PBApi.LobbyTable>() {
          @Override
          public int compare(PBApi.LobbyTable first, PBApi.LobbyTable second) {
            String sa = ScenarioUtils.getScenarioText(first.getScenario().getScenario(), GameHelper.getLocaleString()).getName();
            String sb = ScenarioUtils.getScenarioText(second.getScenario().getScenario(), GameHelper.getLocaleString()).getName();
            return collator.compare(sa, sb);
          }
        };
      case 1: return GlazedLists.comparableComparator();
      case 2: return GlazedLists.comparableComparator();
      // The short front labels are compared without regard to case.
      case 3: return String.CASE_INSENSITIVE_ORDER;
      case 4: return GlazedLists.comparableComparator();

    }

    return String.CASE_INSENSITIVE_ORDER;
  }

  @Override
  public EventListModel.Orientation getColumnOrientation(int col) {
    // Columns outside 0 to 4 throw ArrayIndexOutOfBoundsException here and in getColumnSize.
    return orientation[col];
  }

  @Override
  public int getColumnSize(int col) {
    return columnWidths[col];
  }

  @Override
  public int getMinColumnSize(int col) {
    // Every column has the same minimum of 50, whatever its preferred width.
    return 50;
  }

}
