package com.ralretia.dao;

import com.ralretia.game.Player;
import com.ralretia.game.Table;

import java.util.List;

public interface TableRepository {

	long create(long gameId, Table table);

	long findResumeNow(int id);

	void resume(long tableId, int playerID, String tablePassword);

	void disconnect(long playerId);

	List<Long> findDisconnectedSince(int expiryForcedDisconnection, String version);

	void flushDisconnectedSince(int expiryAbandonDisconnection, String version);

	void reserve(Table table);

	ScheduledTableDTO findScheduledTable(long playerId);

	/**
	 * Returns raw bytes; decoding is left to the caller.
	 */
	byte[] findData(long playerId);

	void updateData(Table table);

	/**
	 * Passes no game count; the overload below adds nbgames.
	 */
	void finish(long playerId, Table table, int coefficient);

	void finish(long playerId, Table table, int coefficient, int nbgames);

	int getLastDisconnectedID(Table table);

	boolean setFirstDisconnectedID(Table table, Player playerId);

}
