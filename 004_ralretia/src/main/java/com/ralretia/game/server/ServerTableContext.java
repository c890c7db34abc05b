/*
 * Holds eight service references, the subset that ServerContext.getServerTableContext passes in,
 * and only exposes them through getters; all fields are final, so an instance never changes after
 * construction.
 */
package com.ralretia.game.server;

import com.ralretia.dao.PlayerRepository;

public class ServerTableContext {
	
	private final TableService tableService;
	private final ClientService clientService;
	private final PlayerService playerService;
	private final PlayerRepository playerRepository;
	private final ChatHandler chatHandler;
	private final TableLogService tableLogService;
	private final PlayerFactory playerFactory;
	private final Locks locks;
	
	/**
	 * Stores each argument as given, without null checks; ServerContext fills it from its own
	 * final fields.
	 */
	public ServerTableContext(TableService tableService, ClientService clientService,
			PlayerService playerService, PlayerRepository playerRepository,
			ChatHandler chatHandler, TableLogService tableLogService,
			PlayerFactory playerFactory, Locks locks) {
		// The explicit super() call only invokes Object's constructor and changes nothing.
		super();
		this.tableService = tableService;
		this.clientService = clientService;
		this.playerService = playerService;
		this.playerRepository = playerRepository;
		this.chatHandler = chatHandler;
		this.tableLogService = tableLogService;
		this.playerFactory = playerFactory;
		this.locks = locks;
	}

	public TableService getTableService() {
		return tableService;
	}

	public ClientService getClientService() {
		return clientService;
	}

	public PlayerService getPlayerService() {
		return playerService;
	}

	public PlayerRepository getPlayerRepository() {
		return playerRepository;
	}

	public ChatHandler getChatHandler() {
		return chatHandler;
	}

	public TableLogService getTableLogService() {
		return tableLogService;
	}

	public PlayerFactory getPlayerFactory() {
		return playerFactory;
	}
	
	public Locks getLocks() {
		return locks;
	}
}
