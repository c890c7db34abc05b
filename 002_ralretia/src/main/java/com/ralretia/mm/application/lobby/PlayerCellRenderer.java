/*
 * Draws a player cell as an optional rank image followed by the player's titled name. The
 * background and foreground come from DefaultCellRenderer for the row's selection state. The image
 * is loaded through the parent's View using the path given by OfficerRank. The graphics colour is
 * restored afterwards, so cells drawn later are not affected.
 */
package com.ralretia.mm.application.lobby;

import com.ralretia.applet.Control;
import com.ralretia.applet.View;
import com.ralretia.game.pb.PBGame;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.application.ui.NationName;
import com.ralretia.mm.application.ui.OfficerRank;
import com.ralretia.ui.controls.EventListModel;
import com.ralretia.ui.renderers.CellRenderer;
import com.ralretia.ui.renderers.DefaultCellRenderer;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.Rectangle;

public class PlayerCellRenderer extends DefaultCellRenderer implements CellRenderer {

  private UIProperties strings;

  private View view;

  public PlayerCellRenderer(Control parent, UIProperties strings) {
    super(parent);
    this.strings = strings;

    view = parent.getView();
  }

  /**
   * Gives the same text as rankOf: the name from NationName.titleize.
   */
  public String playerString(PBGame.Player player) {
    StringBuffer buf = new StringBuffer();

    buf.append(NationName.titleize(player, strings));

    return buf.toString();
  }

  public Pixmap rankImageOf(PBGame.Player player) {
    return view.loadImage(OfficerRank.image(player, true));
  }


  public String rankOf(PBGame.Player player) {
    return NationName.titleize(player, strings);
  }

  @Override
  public void render(GraphicContext g, Object list, Object value, int row, int column,
                     boolean selected, Rectangle bounds, EventListModel.Orientation orientation) {
    Color old = g.getColor();

    // Fill and colour are set before drawing so the image and text sit on the row's background.
    fillBackground(g, bounds, row, selected);
    setForeground(g, selected);

    PBGame.Player player = (PBGame.Player) value;

    // x starts 2 pixels inside the cell and moves right past the rank image when there is one.
    int x = bounds.x + 2;
    int y = bounds.y;

    String name = playerString(player);
    Pixmap rank = rankImageOf(player);
    if (rank != null) {
      // The image is centred vertically: a 20-pixel cell with a 12-pixel image puts it at bounds.y
      // + 4.
      g.drawImage(rank,
                  x,
                  y + (bounds.height - rank.getHeight()) / 2,
          null);
      // Leaves a 2-pixel gap between the image and the name.
      x += 2 + rank.getWidth();
    }

    // The baseline is placed one font height below the top of the cell.
    g.drawString(name,
                 x,
                 y + g.getFontMetrics().getHeight());

    g.setColor(old);

  }


}
