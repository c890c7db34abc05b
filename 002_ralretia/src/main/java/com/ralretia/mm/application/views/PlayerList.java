/*
 * Wraps the players of one game so a list cell can draw them all and the list can sort by their
 * combined text. The open flag decides whether scores are shown next to names.
 */
package com.ralretia.mm.application.views;

import com.ralretia.game.pb.PBGame;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.application.ui.NationName;
import com.ralretia.mm.application.ui.OfficerRank;
import com.ralretia.util.UIProperties;

import java.text.NumberFormat;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class PlayerList implements Iterable<PBGame.Player> {
	
	/**
	 * Sorts lists case-insensitively by toString, so ordering follows the first player's titled
	 * name, then the following ones.
	 */
	public final static Comparator<PlayerList> COMPARATOR = new Comparator<PlayerList> () {
		public int compare(PlayerList o1, PlayerList o2) {
			return String.CASE_INSENSITIVE_ORDER.compare(o1.toString(), o2.toString());
       	}
	};
	
	private List<PBGame.Player> players;
	private UIProperties strings;
	private boolean open;
	private NumberFormat numberFormatter = NumberFormat.getIntegerInstance();
	private MMView view;
	
	public PlayerList(MMView view, List<PBGame.Player> players, UIProperties strings, boolean open) {
		this.view = view;
		this.players = players;
		this.strings = strings;
		this.open = open;
	}
	
	/**
	 * Every name, including the last, is followed by " - ". When not open, each name carries its
	 * score, for example "Name (12) - ".
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		
		for (PBGame.Player player: players) {
			buf.append(NationName.titleize(player, strings));
			if (! open) {
				buf.append(" (").append(player.getScore());
				buf.append(")");
			}
			buf.append(" - ");
			
		}
		return buf.toString();
	}
	
	/**
	 * Single-player form of toString, without the separator, as drawn by PlayerListRenderer.
	 */
	public String playerString(PBGame.Player player) {
		StringBuffer buf = new StringBuffer();
		buf.append(NationName.titleize(player, strings));
		if (! open) {
			buf.append(" (").append(player.getScore());
			buf.append(")");
		}
		return buf.toString();
	}

	/**
	 * Iterates the list passed to the constructor, which is kept by reference.
	 */
	public Iterator<PBGame.Player> iterator() {
		return players.iterator();
	}
	
	public Pixmap rankImageOf(PBGame.Player player) {
		return view.getImage(OfficerRank.image(player, true));
	}
	
	/**
	 * Returns the titled name, the same text that playerString starts with.
	 */
	public String rankOf(PBGame.Player player) {
		return NationName.titleize(player, strings);
	}
}
