/*
 * Keeps minimum karma 41 through 60; the five level filters split all integers with no overlap.
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBGame.Table;

public class KarmaLevel3GameFilter implements GameFilter {

	@Override
	public boolean keep(Table t) {
		return (t.getMinKarma() > 40) && (t.getMinKarma() <= 60);
	}

}
