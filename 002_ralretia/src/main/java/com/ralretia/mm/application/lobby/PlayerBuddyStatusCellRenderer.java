/*
 * Draws a player's buddy status as an icon. The constructor loads one image for each of the two
 * listed states into an EnumMap. render then replaces the status value with its IconList and
 * passes that to IconListCellRenderer to draw.
 */
package com.ralretia.mm.application.lobby;

import com.ralretia.applet.Control;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.ui.controls.EventListModel;
import com.ralretia.ui.renderers.IconList;
import com.ralretia.ui.renderers.IconListCellRenderer;

import java.awt.Rectangle;
import java.util.EnumMap;

public class PlayerBuddyStatusCellRenderer extends IconListCellRenderer {

  private final EnumMap<PlayerBuddyStatus, IconList> icons = new EnumMap<>(PlayerBuddyStatus.class);

  public PlayerBuddyStatusCellRenderer(final Control parent) {
    super(parent);

    // NONE is stored with a null list, so it produces the same null lookup as a cell that holds no
    // status.
    icons.put(PlayerBuddyStatus.NONE, null);
    icons.put(PlayerBuddyStatus.BUDDY, IconList.of(parent.getView().loadImage("img/buddy.png")));
    icons.put(PlayerBuddyStatus.IGNORED, IconList.of(parent.getView().loadImage("img/ignored.png")));
  }

  @Override
  public void render(GraphicContext g, Object list, Object cell, int row, int column, boolean selected, Rectangle bounds, EventListModel.Orientation orientation) {
    // The cell must hold a PlayerBuddyStatus; any other value, including null, makes the map
    // lookup return null.
    super.render(g, list, icons.get(cell), row, column, selected, bounds, orientation);
  }
}
