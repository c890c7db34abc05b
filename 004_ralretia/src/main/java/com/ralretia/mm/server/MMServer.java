package com.ralretia.mm.server;

import com.ralretia.game.pb.PBRequest;
import com.ralretia.game.server.GameServer;
import com.ralretia.mm.MMProtocolVersion;
import com.ralretia.mm.req.MMRequestToClientType;
import com.ralretia.mm.req.MMRequestToServerType;
import com.ralretia.req.ProtobufRequest;
import com.ralretia.req.RequestFactory;

/**
 * The game server: java -Dmm.home=HOMEDIR com.ralretia.mm.server.MMServer [--config FILE]
 * [--logback FILE]. The home folder holds server.conf, class.conf and logback.xml.
 */
public class MMServer extends GameServer {

	/**
	 * System property naming the home folder.
	 */
	public static final String HOME_PROPERTY = "mm.home";

	/**
	 * The Spring context of the server, on the classpath.
	 */
	public static final String CONTEXT_URL = "mm-server.xml";

	public MMServer(String[] args) {
		super(args);
	}

	@Override
	protected String getHomeProperty() {
		return HOME_PROPERTY;
	}

	/**
	 * Also registers the request classes and the protobuf extensions: messages read from the
	 * sockets are parsed against this registry, so it must be complete before the server listens.
	 */
	@Override
	protected void setupProtocolVersion() {
		MMProtocolVersion.init();

		RequestFactory.getTypes();
		PBRequest.registerAllExtensions(ProtobufRequest.getRegistry());
		MMRequestToServerType.registerAllRequests();
		MMRequestToClientType.registerAllRequests();
	}

	@Override
	public String getServerName() {
		return "MM";
	}

	public static void main(String[] args) throws Exception {
		MMServer server = new MMServer(args);
		server.setApplicationContextURL(CONTEXT_URL);
		server.start(args);
	}
}
