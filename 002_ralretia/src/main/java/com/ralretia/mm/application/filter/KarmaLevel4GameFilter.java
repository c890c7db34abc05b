/*
 * Keeps minimum karma 61 through 80; for example, 80 falls here and 81 falls in level five.
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBGame.Table;

public class KarmaLevel4GameFilter implements GameFilter {

	@Override
	public boolean keep(Table t) {
		return (t.getMinKarma() > 60) && (t.getMinKarma() <= 80);
	}

}
