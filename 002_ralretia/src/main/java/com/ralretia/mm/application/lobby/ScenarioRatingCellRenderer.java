/*
 * Draws a scenario's rating as a row of star icons, using lists built once in the constructor with
 * zero to three stars.
 */
package com.ralretia.mm.application.lobby;

import com.ralretia.applet.Control;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.ui.controls.EventListModel;
import com.ralretia.ui.renderers.IconList;
import com.ralretia.ui.renderers.IconListCellRenderer;

import java.awt.Rectangle;

public class ScenarioRatingCellRenderer extends IconListCellRenderer {

  // icons[i] holds i rating stars
  private IconList[] icons = new IconList[4];

  public ScenarioRatingCellRenderer(Control parent) {
    super(parent);

    // Each image is loaded anew, so a list holding i stars holds i separate loads.
    for (int i = 0; i < icons.length; i++) {
      icons[i] = new IconList();
      for (int k = 0; k < i; k++) {
        icons[i].add(parent.getView().loadImage("img/rating_star.png"));
      }
    }
  }

  @Override
  public void render(GraphicContext g, Object list, Object cell, int row, int column, boolean selected, Rectangle bounds, EventListModel.Orientation orientation) {
    // Ratings above 3 are clamped, so a rating of 5 uses icons[3] and shows three stars.
    super.render(g, list, icons[Math.min((Integer) cell, icons.length - 1)], row, column, selected, bounds, orientation);
  }
}
