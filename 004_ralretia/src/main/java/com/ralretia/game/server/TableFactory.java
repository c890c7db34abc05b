package com.ralretia.game.server;

import com.ralretia.game.Table;
import com.ralretia.game.pb.PBGame;

/**
 * Three ways to build a Table: a scheduled table, a resurrected table from its stored data, and a
 * new table.
 */
public interface TableFactory {
	
    Table create(String tableName, long tableId, String password, boolean rated, boolean lurkable);

	Table create(String tableName, long tableid, String password, byte[] data, int gameNumber, boolean now, boolean rated, boolean lurkable, String variant);

    Table create(String tableName, String password, boolean unrated, boolean lurkable, int nbBots, int minKarma, PBGame.GameData gameData);

}
