/*
 * Draws a player's activity status as an icon. The constructor loads one image each for PLAYING,
 * PLAYING_SOLO and PLAYING_EXPERT into an EnumMap. render swaps the status value for its IconList
 * before delegating to IconListCellRenderer.
 */
package com.ralretia.mm.application.lobby;

import com.ralretia.applet.Control;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.ui.controls.EventListModel;
import com.ralretia.ui.renderers.IconList;
import com.ralretia.ui.renderers.IconListCellRenderer;

import java.awt.Rectangle;
import java.util.EnumMap;

public class PlayerStatusCellRenderer extends IconListCellRenderer {

  private final EnumMap<PlayerStatus, IconList> icons = new EnumMap<>(PlayerStatus.class);

  public PlayerStatusCellRenderer(final Control parent) {
    super(parent);

    // LOBBY maps to a null list, the same lookup result as a cell that holds no status.
    icons.put(PlayerStatus.LOBBY, null);
    icons.put(PlayerStatus.PLAYING, IconList.of(parent.getView().loadImage("img/multiplayer.png")));
    icons.put(PlayerStatus.PLAYING_SOLO, IconList.of(parent.getView().loadImage("img/solo.png")));
    icons.put(PlayerStatus.PLAYING_EXPERT, IconList.of(parent.getView().loadImage("img/ex.png")));
  }

  @Override
  public void render(GraphicContext g, Object list, Object cell, int row, int column, boolean selected, Rectangle bounds, EventListModel.Orientation orientation) {
    // A cell that is not a PlayerStatus, including null, gives a null lookup.
    super.render(g, list, icons.get(cell), row, column, selected, bounds, orientation);
  }
}
