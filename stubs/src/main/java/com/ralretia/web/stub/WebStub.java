package com.ralretia.web.stub;

import com.ralretia.game.pb.PBSed;
import com.ralretia.game.pb.PBStat;
import com.ralretia.mm.ScenarioLoaderEngine;
import com.ralretia.mm.ScenarioLoaderEngineImpl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Stands in for the website's web services that the client calls: the account login, the officer
 * career, service records, world rankings and player statistics (from the game's tables), the
 * scenario list, scenarios and their maps (from the shipped scenarios), the store (products,
 * countries, orders and payment, which always answers unpaid) and the partner account calls.
 * <p>
 * It listens on web.address:web.port and reads the database db.url/db.user/db.password, from the
 * settings file given as the only argument or else from web-stub.properties on the classpath.
 * The player of a call whose URL carries no player id is the one whose login opened the session
 * named by the session cookie.
 */
public class WebStub {

	private static final Logger log = LoggerFactory.getLogger(WebStub.class);

	public static final String SETTINGS = "/web-stub.properties";
	public static final String SESSION_COOKIE = "session";

	private Properties fSettings;
	private JdbcWebRepository fRepository;
	private ScenarioLoaderEngine fScenarioLoader = ScenarioLoaderEngineImpl.newScenarioLoaderEngine();
	private HttpServer fServer;
	private ExecutorService fExecutor;
	private SecureRandom fRandom = new SecureRandom();
	private Map<String, Integer> fSessions = new ConcurrentHashMap<String, Integer>();

	public WebStub(Properties settings) {
		fSettings = settings;
		DriverManagerDataSource ds = new DriverManagerDataSource();
		ds.setDriverClassName("org.mariadb.jdbc.Driver");
		ds.setUrl(settings.getProperty("db.url"));
		ds.setUsername(settings.getProperty("db.user"));
		ds.setPassword(settings.getProperty("db.password"));
		fRepository = new JdbcWebRepository(ds);
	}

	public void start() throws Exception {
		String address = fSettings.getProperty("web.address", "127.0.0.1");
		int port = Integer.parseInt(fSettings.getProperty("web.port", "8091"));
		fServer = HttpServer.create(new InetSocketAddress(address, port), 0);
		AccountHandler account = new AccountHandler(this);
		CareerHandler career = new CareerHandler(this);
		ScenarioHandler scenario = new ScenarioHandler(this);
		StoreHandler store = new StoreHandler(this);
		fServer.createContext("/login", account);
		fServer.createContext("/officer/", career);
		fServer.createContext("/records", career);
		fServer.createContext("/ranking/", career);
		fServer.createContext("/myranking/", career);
		fServer.createContext("/playerstat/", career);
		fServer.createContext("/scenarios", scenario);
		fServer.createContext("/scenario/", scenario);
		fServer.createContext("/scenariomap/", scenario);
		fServer.createContext("/store/", store);
		fServer.createContext("/dowconnect", new PartnerHandler(this));
		fExecutor = Executors.newFixedThreadPool(4);
		fServer.setExecutor(fExecutor);
		fServer.start();
		log.info("web services stand-in listening on {}:{}", address, getPort());
	}

	public int getPort() {
		return fServer.getAddress().getPort();
	}

	public void stop() {
		fServer.stop(0);
		fExecutor.shutdown();
	}

	Properties getSettings() {
		return fSettings;
	}

	JdbcWebRepository getRepository() {
		return fRepository;
	}

	/**
	 * The ids of the shipped scenarios that the scenario list holds (setting scenarios).
	 */
	List<Integer> getScenarioIds() {
		List<Integer> ids = new ArrayList<Integer>();
		for (String id : fSettings.getProperty("scenarios", "").split(","))
			if (id.trim().length() > 0)
				ids.add(Integer.valueOf(id.trim()));
		return ids;
	}

	/**
	 * The shipped scenario with its statistics, or null when no scenario has this id. Without its
	 * board the scenario keeps its meta data, text and game information, as the scenario list
	 * shows it.
	 */
	PBStat.StatScenario getStatScenario(int id, boolean withBoard) {
		PBSed.SedScenario scenario = fScenarioLoader.loadPBScenario(id);
		if (scenario == null)
			return null;
		if (!withBoard) {
			PBSed.SedScenario.Builder lite = PBSed.SedScenario.newBuilder();
			if (scenario.hasMetaData())
				lite.setMetaData(scenario.getMetaData());
			if (scenario.hasText())
				lite.setText(scenario.getText());
			if (scenario.hasGameInfo())
				lite.setGameInfo(scenario.getGameInfo());
			scenario = lite.build();
		}
		return PBStat.StatScenario.newBuilder().setScenarioId(id).setScenario(scenario)
				.setStat(fRepository.getScenarioStat(id)).build();
	}

	/**
	 * Opens a session for the player and returns its token.
	 */
	String openSession(int playerId) {
		String token = new BigInteger(130, fRandom).toString(32);
		fSessions.put(token, playerId);
		return token;
	}

	/**
	 * The player of the session the call's cookie names, or null.
	 */
	Integer getSessionPlayer(HttpExchange exchange) {
		String cookies = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookies == null)
			return null;
		for (String cookie : cookies.split(";")) {
			String[] pair = cookie.trim().split("=", 2);
			if (pair.length == 2 && pair[0].equals(SESSION_COOKIE))
				return fSessions.get(pair[1]);
		}
		return null;
	}

	/**
	 * Starts the stand-in with the settings file given as argument, or the classpath defaults.
	 */
	public static void main(String[] args) throws Exception {
		Properties settings = new Properties();
		InputStream in = (args.length > 0) ? new FileInputStream(args[0]) : WebStub.class.getResourceAsStream(SETTINGS);
		try {
			settings.load(in);
		} finally {
			in.close();
		}
		new WebStub(settings).start();
	}
}
