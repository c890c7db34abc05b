/*
 * Declares table persistence: creating a record from a time and a Table and returning a long, and
 * resuming, disconnecting and listing or flushing tables disconnected for some days in a game. It
 * also covers reading scheduled settings and raw data bytes, reserving, and recording finish cause
 * and disconnected player ids.
 */
package com.ralretia.dao;

import com.ralretia.game.Player;
import com.ralretia.game.Table;

import java.util.List;

public interface TableRepository {

	long create(long time, Table table);

	long findResumeNow(int id);

	void resume(long tableId, int playerID, String tablePassword);

	void disconnect(long tableId);

	List<Long> findDisconnectedSince(int days, String game);

	void flushDisconnectedSince(int days, String game);

	void reserve(Table table);

	ScheduledTableDTO findScheduledTable(long tableId);

	byte[] findData(long tableId);

	void updateData(Table table);

	/**
	 * Passes -1 as disconnectedID; the overload below takes it.
	 */
	void finish(long time, Table table, int cause);

	void finish(long time, Table table, int cause, int disconnectedID);

	int getLastDisconnectedID(Table table);

	boolean setFirstDisconnectedID(Table table, Player disconnected);

}
