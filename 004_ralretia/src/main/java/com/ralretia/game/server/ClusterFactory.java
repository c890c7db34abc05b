/*
 * Declares the factory a cluster node is booted with from a Spring ApplicationContext and closed
 * through. It builds players, tables and core tables from PBGame and PBRequest messages, and
 * converts messages into requests. It also authenticates logins, hands out typed repositories, and
 * creates bot processors and their robot queries.
 */
package com.ralretia.game.server;

import com.ralretia.cluster.ClusterRobotQuery;
import com.ralretia.game.Broadcaster;
import com.ralretia.game.Player;
import com.ralretia.game.Table;
import com.ralretia.game.bot.BotProcessor;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.req.Request;

import org.springframework.context.ApplicationContext;

public interface ClusterFactory {
	void boot(ApplicationContext applicationContext); 
	void close();
	
	Player newPlayer(PBGame.Player player);
	CoreTable newCoreTable(Broadcaster broadcaster, Checkpointer checkpointer, WinnerAnnouncement winnerAnnouncement);
	Table newTable(int currentPlayers, ServerTableContext ctx, PBRequest.TableRequest table);
	
	/**
	 * Decides whether the given player may join the given table under its game data.
	 */
	boolean matchForJoin(PBGame.Table table, PBGame.GameData gameData, PBGame.Player player);
	
	Request toRequest(PBRequest.Message message);

	PlayerIdentity authPlayer(String login, String password);

	<T> T getRepository(Class<T> repositoryClass);

	BotProcessor createBotProcessor(String botName,
			ClusterRobotQuery robotQuery);

	ClusterRobotQuery createClusterRobotQuery(String botName);
	
}
