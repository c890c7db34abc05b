/*
 * Keeps tables whose minimum karma is 21 through 40; a value of 20 belongs to level one.
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBGame.Table;

public class KarmaLevel2GameFilter implements GameFilter {

	@Override
	public boolean keep(Table t) {
		return (t.getMinKarma() > 20) && (t.getMinKarma() <= 40);
	}

}
