/*
 * Draws one MMPlayer list cell: the background and focus colour, then an optional officer-rank
 * icon, then the player's titled name to its right. The caller's colour is restored after drawing.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.Control;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.MMPlayer;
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
	private MMView view;
	
	public PlayerCellRenderer(Control parent, MMView view, UIProperties strings) {
		super(parent);
		this.strings = strings;
		this.view = view;
	}

	/**
	 * data must be an MMPlayer, or the cast fails.
	 */
	public void render(GraphicContext g, Object model, Object data, int index, int count, boolean hasFocus, Rectangle bounds, EventListModel.Orientation orientation) {
		Color old = g.getColor();
		
		fillBackground(g, bounds, index, hasFocus);
		setForeground(g, hasFocus);

		MMPlayer player = (MMPlayer) data;
		
		int x = bounds.x+2;
		int y = bounds.y;
		
		// A null image means no icon, and the name then starts at the cell's left padding.
		Pixmap rank = view.getImage(OfficerRank.image(player, true));
		String name = NationName.titleize(player, strings);
		
		if (rank != null) {
			// Centres the icon vertically: a 20-pixel row with a 12-pixel icon draws it 4 pixels
			// below the top.
			g.drawImage(rank, x, y+(bounds.height-rank.getHeight())/2, null);
			x += 2+rank.getWidth();
		}
		
		// The baseline sits one font height below the top of the cell.
		g.drawString(name, x, y+g.getFontMetrics().getHeight());
		
		g.setColor(old);
	}
}
