package com.ralretia.mm.server;

import com.ralretia.game.Client;
import com.ralretia.game.Table;
import com.ralretia.game.UserAgent;
import com.ralretia.game.UserAgentImpl;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBMM;
import com.ralretia.game.server.AbstractGameClient;
import com.ralretia.game.server.ServerContext;
import com.ralretia.server.ClientFactory;
import com.ralretia.server.Server;

import java.net.InetAddress;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * A player connected to the server.
 */
public class MMGameClient extends AbstractGameClient {

	public MMGameClient(InetAddress address, int port, Object sock, Server server) {
		super(address, port, sock, server);
	}

	/**
	 * The client's sign in names its user agent (ClientAuthRequest sends its enum name); any other
	 * text is a browser's agent string.
	 */
	@Override
	protected UserAgent fromUserAgent(String ua) {
		for (UserAgentImpl type : UserAgentImpl.values()) {
			if (type.name().equals(ua)) {
				return type;
			}
		}
		return UserAgentImpl.valueFromUserAgent(ua);
	}

	/**
	 * The player's state for the lobby, from the table he sits at: none in the lobby.
	 */
	@Override
	public PBGame.Client toPBClient() {
		PBGame.Client client = super.toPBClient();
		Table table = getTableNoSync();
		if (table == null) {
			return client;
		}
		PBMM.MMGameData data = table.getGameData(-1).getExtension(PBMM.MMGameData.mmGameData);
		PBMM.MMClient state = PBMM.MMClient.newBuilder().setExpert(data.getExpert() != PBMM.GameType.STANDARD)
				.setSolo(table.isSolo()).setMultiplayer(!table.isSolo()).build();
		return client.toBuilder().setExtension(PBMM.mmClient, state).build();
	}

	/**
	 * Builds the clients of the accepted connections.
	 */
	public static class Factory implements ClientFactory, ApplicationContextAware {

		private ApplicationContext context;
		private ServerContext serverContext;

		@Override
		public Client create(InetAddress clientAddress, int port, Object socket, Server server) {
			MMGameClient client = new MMGameClient(clientAddress, port, socket, server);
			client.setContext(getServerContext());
			return client;
		}

		/**
		 * Fetched on first use: the server context depends, through the buddy service, on the
		 * client controller that holds this factory.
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
}
