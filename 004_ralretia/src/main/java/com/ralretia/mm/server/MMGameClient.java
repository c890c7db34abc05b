package com.ralretia.mm.server;

import com.ralretia.game.Client;
import com.ralretia.game.UserAgent;
import com.ralretia.game.UserAgentImpl;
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

	@Override
	protected UserAgent fromUserAgent(String ua) {
		return UserAgentImpl.valueFromUserAgent(ua);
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
