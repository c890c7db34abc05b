/*
 * Draws the scenario name column from the row's LobbyTable, using its localized name. When the row
 * has one or more open tables, the name is drawn in bold green, both when selected and when not.
 * Afterwards the earlier colours and font are put back so that other rows keep the default look.
 */
package com.ralretia.mm.application.lobby;

import com.ralretia.applet.Control;
import com.ralretia.applet.GameHelper;
import com.ralretia.game.pb.PBApi;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.mm.application.ui.ScenarioUtils;
import com.ralretia.ui.controls.EventListModel;
import com.ralretia.ui.renderers.DefaultCellRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

public class ScenarioNameCellRenderer extends DefaultCellRenderer {

  /**
   * Highlight colour for scenarios that have open tables.
   */
  private static Color green = new Color (146, 204, 92);

  public ScenarioNameCellRenderer(Control parent) {
    super(parent);
  }

  @Override
  public void render(GraphicContext g, Object list, Object cell, int row, int column, boolean selected, Rectangle bounds, EventListModel.Orientation orientation) {
    PBApi.LobbyTable table = (PBApi.LobbyTable) cell;

    // Saved first because the settings below change the shared renderer state that later rows also
    // use.
    Color old = getForeground();
    Color oldSelect = getSelectionForeground();
    Font oldFont = getFont();
    // A count of zero leaves the default colours and font.
    if (table.getTableCount() > 0) {
      setForeground(green);
      setSelectionForeground(green);
      setFont(oldFont.deriveFont(Font.BOLD));
    }

    super.render(g, list, ScenarioUtils.getScenarioText(table.getScenario().getScenario(), GameHelper.getLocaleString()).getName(), row, column, selected, bounds, orientation);

    // Restored after every call, including calls that changed nothing.
    setForeground(old);
    setSelectionForeground(oldSelect);
    setFont(oldFont);
  }
}
