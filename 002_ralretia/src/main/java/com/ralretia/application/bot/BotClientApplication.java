package com.ralretia.application.bot;

import com.ralretia.applet.NetworkLayer;
import com.ralretia.client.LobbyClient;
import com.ralretia.game.NullUserAgent;
import com.ralretia.mm.application.MMApplication;
import com.ralretia.mm.application.MMGameFactory;
import com.ralretia.mm.application.MMOnlineClient;
import com.ralretia.mm.application.MMPreferences;
import com.ralretia.mm.bot.BotName;
import com.ralretia.util.Config;

import java.io.FileInputStream;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The headless bot client: it signs in to the game server of the client's configuration and the
 * preferred bot of the preferences plays a seat of one table (whose password is "pass").
 * Arguments: login password table [client.conf].
 */
public class BotClientApplication {
	private static final Logger log = LoggerFactory.getLogger(BotClientApplication.class);

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("usage: BotClientApplication login password table [client.conf]");
			System.exit(2);
		}
		Config config = new Config();
		InputStream in = MMApplication.class.getResourceAsStream(MMApplication.CONFIG);
		try {
			config.load(in, true);
		} finally {
			in.close();
		}
		if (args.length > 3) {
			in = new FileInputStream(args[3]);
			try {
				config.load(in, true);
			} finally {
				in.close();
			}
		}
		MMGameFactory.setup();
		MMOnlineClient client = new MMOnlineClient(new NetworkLayer(), config.getProperty("server.host"), config.getIntProperty("server.port", 8090));
		LobbyClient lobby = new LobbyClient(client);
		if (!lobby.authenticate(args[0], args[1], NullUserAgent.nullUA)) {
			log.error("the server refused {}", args[0]);
			lobby.shutdown(null);
			System.exit(1);
		}
		BotClientImpl.newBotClient(lobby, client, Integer.parseInt(args[2]), BotName.valueOf(MMPreferences.getInstance().getPreferredBot())).play();
	}
}
