/*
 * Holds one shared instance of each server-side service and repository and exposes them through
 * getters, so other code can reach any of them from a single object. Every service field is final
 * and set once in the constructor. Only the application context is assigned later, when Spring
 * calls setApplicationContext on this ApplicationContextAware bean. getServerTableContext packs
 * eight of these services into a fresh ServerTableContext on each call.
 */
package com.ralretia.game.server;

import com.ralretia.dao.PartnerRepository;
import com.ralretia.dao.PlayerRepository;
import com.ralretia.game.bot.BotFactory;
import com.ralretia.game.bot.BotManager;
import com.ralretia.util.FastTimers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * ServerContext is a global context containing the various services and resources.
 */
public class ServerContext implements ApplicationContextAware {
	
	private static final Logger log = LoggerFactory.getLogger(ServerContext.class);	
	
	/**
	 * Not final because Spring supplies it through setApplicationContext after construction, so it
	 * is null until then.
	 */
	private ApplicationContext context;

	private final TableService tableService;
	private final ClientService clientService;
	private final BuddyListService buddyService;
	private final InvitationService invitationService;
	private final RematchService rematchService;
	private final PlayerService playerService;
	private final PlayerRepository playerRepository;
	private final ChatHandler chatHandler;
	
	private final Locks locks;
		
	private final BotManager botManager;
	private final PlayerFactory playerFactory;
	private final FastTimers timers;
	private final TableLogService tableLogService;
	private final ActiveConfiguration configuration;
	private final TableAccessRights tableAccessRights;	
	private final PartnerRepository partnerRepository;
	private final BotFactory botFactory;
	
	/**
	 * Plain field assignment with no null checks; whatever the wiring passes, including null, is
	 * what the getters later return.
	 */
	public ServerContext(
			TableService tableService,
			ClientService clientService,
			BuddyListService buddyService,
			InvitationService invitationService,
			RematchService rematchService,
			PlayerService playerService,
			PlayerRepository playerRepository,
			ChatHandler chatHandler,
			Locks locks,
			BotManager botManager,
			BotFactory botFactory,
			PlayerFactory playerFactory,
			FastTimers timers,
			TableLogService tableLogService,
			ActiveConfiguration configuration,
			TableAccessRights tableAccessRights,
			PartnerRepository partnerRepository
			) {
		this.tableService = tableService;
		this.clientService = clientService;
		this.buddyService = buddyService;
		this.invitationService = invitationService;
		this.rematchService = rematchService;		
		this.playerService = playerService;
		this.playerRepository = playerRepository;
		this.chatHandler = chatHandler;
		this.locks = locks;
		this.botManager = botManager;
		this.botFactory = botFactory;
		this.playerFactory = playerFactory;
		this.timers = timers;
		this.tableLogService = tableLogService;
		this.configuration = configuration;
		this.tableAccessRights = tableAccessRights;
		this.partnerRepository = partnerRepository;
	}
	
	/**
	 * Called by Spring as part of ApplicationContextAware; it stores the context and does nothing
	 * else.
	 */
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.context = applicationContext;
	}	
	
	public TableService getTableService() {
		return tableService;
	}
	
	public ClientService getClientService() {
		return clientService;
	}
	
	public BuddyListService getBuddyService() {
		return buddyService;
	}
	
	public InvitationService getInvitationService() {
		return invitationService;
	}
	
	public RematchService getRematchService() {
		return rematchService;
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
	
	public Locks getLocks() {
		return locks;
	}
	
	public BotManager getBotManager() {
		return botManager;
	}
	
	public BotFactory getBotFactory() {
		return botFactory;
	}
	
	public PlayerFactory getPlayerFactory() {
		return playerFactory;
	}

	public FastTimers getTimers() {
		return timers;
	}	
	
	public TableLogService getTableLogService() {
		return tableLogService;
	}
	
	/**
	 * The field is named configuration; this getter is its only accessor.
	 */
	public ActiveConfiguration getActiveConfiguration() {
		return configuration;
	}
	
	public TableAccessRights getTableAccessRights() {
		return tableAccessRights;
	}
	
	/**
	 * Builds a new ServerTableContext on every call rather than caching one. It carries the table,
	 * client, player, player repository, chat, table log, player factory and locks services, and
	 * leaves out the buddy, invitation, rematch, bot, timer, configuration, access-rights and
	 * partner services. Because the fields are final, two calls give distinct objects that share
	 * the same service references.
	 */
	public ServerTableContext getServerTableContext() {
		return new ServerTableContext(tableService, clientService, 
				playerService, playerRepository, 
				chatHandler, tableLogService, 
				playerFactory, locks);
	}
	
	public PartnerRepository getPartnerRepository() {
		return partnerRepository;
	}
}
