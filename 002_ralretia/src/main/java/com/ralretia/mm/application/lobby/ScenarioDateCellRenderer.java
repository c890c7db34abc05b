/*
 * Shows the scenario date column as an abbreviated month and two-digit year, formatted with one
 * SimpleDateFormat per renderer.
 */
package com.ralretia.mm.application.lobby;

import com.ralretia.applet.Control;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.ui.controls.EventListModel;
import com.ralretia.ui.renderers.DefaultCellRenderer;

import java.awt.Rectangle;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ScenarioDateCellRenderer extends DefaultCellRenderer {

  /**
   * For example, March 1944 becomes "Mar. 44" in an English locale.
   */
  private final SimpleDateFormat format = new SimpleDateFormat("MMM. yy");

  public ScenarioDateCellRenderer(Control parent) {
    super(parent);
  }

  @Override
  public void render(GraphicContext g, Object list, Object cell, int row, int column, boolean selected, Rectangle bounds, EventListModel.Orientation orientation) {
    // A scenario whose dates do not parse has a null cell, shown as "-".
    Calendar d = (Calendar) cell;
    super.render(g, list, d != null ? format.format(d.getTime()) : "-", row, column, selected, bounds, orientation);
  }
}
