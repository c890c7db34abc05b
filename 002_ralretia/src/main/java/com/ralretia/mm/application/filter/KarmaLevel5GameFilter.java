/*
 * Keeps tables whose minimum karma is above 80, with no upper bound.
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBGame.Table;

public class KarmaLevel5GameFilter implements GameFilter {

	@Override
	public boolean keep(Table t) {
		return (t.getMinKarma() > 80);
	}

}
