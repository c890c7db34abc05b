package com.ralretia.client;

import com.ralretia.game.pb.PBGame;

import java.util.List;

/**
 * Told each time the server sends a table list.
 */
public interface TableChangeListener {

	/**
	 * @param nbTables the number of tables the server counts in the list's kind
	 * @param open whether the list holds the open tables or the tables in play
	 * @param tables the tables
	 * @param clients the players in the lobby
	 * @return false when the listener wants no more lists
	 */
	boolean tableChanged(int nbTables, boolean open, List<PBGame.Table> tables, List<PBGame.Client> clients);
}
