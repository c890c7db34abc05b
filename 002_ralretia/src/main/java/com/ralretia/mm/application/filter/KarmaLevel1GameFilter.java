/*
 * Keeps tables whose minimum karma is 20 or below, including zero and negative values.
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBGame.Table;

public class KarmaLevel1GameFilter implements GameFilter {

	@Override
	public boolean keep(Table t) {
		return t.getMinKarma() <= 20;
	}

}
