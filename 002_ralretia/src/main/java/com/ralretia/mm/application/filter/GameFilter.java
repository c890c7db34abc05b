/*
 * A yes-or-no test that decides whether a game table stays in a list.
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBGame.Table;

public interface GameFilter {

	public boolean keep(Table t);
	
}
