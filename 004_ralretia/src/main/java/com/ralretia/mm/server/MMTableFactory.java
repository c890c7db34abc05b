package com.ralretia.mm.server;

import com.ralretia.game.Table;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.server.ServerContext;
import com.ralretia.game.server.ServerTableContext;
import com.ralretia.game.server.TableFactory;

import java.io.IOException;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Builds the tables of this game: new tables (created by a player, an accepted invitation or a
 * rematch), resurrected tables from their stored game, and scheduled tables.
 */
public class MMTableFactory implements TableFactory, ApplicationContextAware {

	private ApplicationContext context;
	private ServerContext serverContext;

	/**
	 * A new table. It is registered with the table service at once, so that the players of an
	 * invitation or a rematch find it by its id.
	 */
	@Override
	public Table create(String tableName, String password, boolean unrated, boolean lurkable, int nbBots, int minKarma,
			PBGame.GameData gameData) {
		ServerTableContext tableContext = getServerContext().getServerTableContext();
		MMTable table = new MMTable(tableContext, tableName, password, unrated, lurkable, nbBots, minKarma, gameData);
		tableContext.getTableService().addTable(table);
		return table;
	}

	/**
	 * A resurrected table: data is the checkpoint stored at the start of the last turn.
	 */
	@Override
	public Table create(String tableName, long tableid, String password, byte[] data, int gameNumber, boolean now,
			boolean rated, boolean lurkable, String variant) {
		if (data == null) {
			throw new IllegalStateException("table " + tableid + " has no stored game");
		}
		MMCheckpoint checkpoint;
		try {
			checkpoint = MMCheckpoint.parseFrom(data);
		} catch (IOException e) {
			throw new IllegalStateException("the stored game of table " + tableid + " does not read", e);
		}
		return new MMTable(getServerContext().getServerTableContext(), tableName, tableid, password, checkpoint,
				gameNumber, now, rated, lurkable);
	}

	@Override
	public Table create(String tableName, long tableId, String password, boolean rated, boolean lurkable) {
		return new MMTable(getServerContext().getServerTableContext(), tableName, tableId, password, rated, lurkable);
	}

	/**
	 * Fetched on first use: the server context depends, through the table service, on this
	 * factory.
	 */
	private synchronized ServerContext getServerContext() {
		if (serverContext == null)
			serverContext = context.getBean("serverContext", ServerContext.class);
		return serverContext;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		context = applicationContext;
	}
}
