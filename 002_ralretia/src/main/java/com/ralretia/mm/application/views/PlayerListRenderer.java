/*
 * Draws a whole PlayerList on one row, left to right. Each player gets an optional rank icon, then
 * its name text, with a two-pixel gap between items.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.Control;
import com.ralretia.game.pb.PBGame;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.ui.controls.EventListModel;
import com.ralretia.ui.renderers.CellRenderer;
import com.ralretia.ui.renderers.DefaultCellRenderer;

import java.awt.Color;
import java.awt.Rectangle;

public class PlayerListRenderer extends DefaultCellRenderer implements CellRenderer {
	private static final int SEPARATOR = 2;
	
	public PlayerListRenderer(Control parent) {
		super(parent);
	}

	public void render(GraphicContext g, Object model, Object data, int index, int count, boolean hasFocus, Rectangle bounds, EventListModel.Orientation orientation) {
		
		Color old = g.getColor();
		
		fillBackground(g, bounds, index, hasFocus);
		setForeground(g, hasFocus);

		// data must be a PlayerList; its open flag decides whether scores appear in each name.
		PlayerList players = (PlayerList) data;
		
		int x = bounds.x+SEPARATOR;
		int y = bounds.y;
		
		for (PBGame.Player player: players) {
			
			String name = players.playerString(player);
		
			Pixmap rank = players.rankImageOf(player);
		
			if (rank != null) {
				g.drawImage(rank, x, y+(bounds.height-rank.getHeight())/2, null);
				// With a 16-pixel icon starting at x, the name begins at x + 18.
				x += SEPARATOR+rank.getWidth();
			}
			
			g.drawString(name, x, y+g.getFontMetrics().getHeight());
			// x moves past the name and the gap so the next player follows on the same row;
			// nothing wraps when the row runs out.
			x += g.getFontMetrics().stringWidth(name);
			x += SEPARATOR;
		}
		
		g.setColor(old);
	}
}
