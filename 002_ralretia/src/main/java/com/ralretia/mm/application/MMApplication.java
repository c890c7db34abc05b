package com.ralretia.mm.application;

import com.ralretia.applet.GameHelper;
import com.ralretia.applet.NetworkLayer;
import com.ralretia.applet.ProgressBar;
import com.ralretia.applet.TextControl;
import com.ralretia.applet.View;
import com.ralretia.assets.Assets;
import com.ralretia.assets.AssetsProgressBarMonitor;
import com.ralretia.client.LobbyClient;
import com.ralretia.client.OnlineClient;
import com.ralretia.game.UserAgentImpl;
import com.ralretia.game.pb.PBApi;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.game.pb.PBStat;
import com.ralretia.gamelib.GameFrame;
import com.ralretia.gamelib.MusicSequencer;
import com.ralretia.gamelib.SoundEngine;
import com.ralretia.mm.EquipmentPacks;
import com.ralretia.mm.MMAccessRights;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.Scenario;
import com.ralretia.mm.SedFormat;
import com.ralretia.mm.application.api.MMApiHelper;
import com.ralretia.mm.application.api.ScenarioListDownloadListener;
import com.ralretia.mm.application.api.ScenarioListDownloader;
import com.ralretia.mm.application.views.AbstractTutorial;
import com.ralretia.mm.application.views.Action;
import com.ralretia.mm.application.views.ConnectView;
import com.ralretia.mm.application.views.CreateGameView;
import com.ralretia.mm.application.views.CreditsView;
import com.ralretia.mm.application.views.EndOfMatchView;
import com.ralretia.mm.application.views.ErrorView;
import com.ralretia.mm.application.views.ExpertCreateGameView;
import com.ralretia.mm.application.views.LoadingView;
import com.ralretia.mm.application.views.MMExpertLobbyView;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.application.views.MMLobbyController;
import com.ralretia.mm.application.views.MMLobbyView;
import com.ralretia.mm.application.views.MMView;
import com.ralretia.mm.application.views.MenuView;
import com.ralretia.mm.application.views.NewLobbyController;
import com.ralretia.mm.application.views.NewLobbyView;
import com.ralretia.mm.application.views.NewVersionView;
import com.ralretia.mm.application.views.NoOLFeatureView;
import com.ralretia.mm.application.views.PlaySoloController;
import com.ralretia.mm.application.views.PlaySoloView;
import com.ralretia.mm.application.views.ResumeView;
import com.ralretia.mm.application.views.ServiceRecordsView;
import com.ralretia.mm.application.views.SettingsView;
import com.ralretia.mm.application.views.StoreBillingInfoView;
import com.ralretia.mm.application.views.StoreOrderFinalView;
import com.ralretia.mm.application.views.StoreOrderView;
import com.ralretia.mm.application.views.StoreShelfView;
import com.ralretia.mm.application.views.ThanksForPurchasingView;
import com.ralretia.mm.application.views.TutorialConclusionView;
import com.ralretia.mm.application.views.TutorialFirstMissionView;
import com.ralretia.mm.application.views.TutorialHQView;
import com.ralretia.mm.application.views.TutorialVideoView;
import com.ralretia.mm.core.IEquipmentPacks;
import com.ralretia.req.GameRequest;
import com.ralretia.steam.SteamClient;
import com.ralretia.store.Cart;
import com.ralretia.store.Products;
import com.ralretia.store.Store;
import com.ralretia.store.pb.PBOrder;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.util.Config;
import com.ralretia.util.JDKProjectVersion;
import com.ralretia.util.ProgressInputStream;
import com.ralretia.util.ProjectVersion;
import com.install4j.api.context.ApplicationDisplayMode;
import com.install4j.api.update.UpdateChecker;
import com.install4j.api.update.UpdateDescriptorEntry;

import java.awt.DisplayMode;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JFrame;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The desktop client. main reads the settings (mm-client.conf of the classpath, overridden by the
 * file named on the command line), opens the window and leads the player from screen to screen:
 * each screen is installed in the window, then its wait method gives the player's choice.
 * <p>
 * Settings: server.host, server.port (the game server); resource.dir (the folder of the client's
 * files: ui and msg files, img/, sounds/; what is not there is read from the classpath); locales
 * (the languages offered); skin; url.* (the website: login, officer career, records, rankings,
 * scenarios, store, update check) and store.dryrun; assets.remote (the asset repository, cloned
 * then pulled into resource.dir at each start).
 */
public class MMApplication implements SteamPoweredApplicationInterface {

	private static final Logger log = LoggerFactory.getLogger(MMApplication.class);

	public static final String CONFIG = "/mm-client.conf";
	private static final String TITLE = "ralretia";
	private static final int WIDTH = 1024;
	private static final int HEIGHT = 768;
	private static final long UPDATE_CHECK_PERIOD = 24 * 3600 * 1000L;
	private static final long PING_PERIOD = 10 * 1000L;
	private static final int ERROR_LOGIN = 1;
	private static final int ERROR_SERVER_REFUSED = 1;
	private static final int ERROR_SERVER_LOST = 2;

	private static final Runnable NOTHING = new Runnable() {
		public void run() {
		}
	};

	private static volatile PBApi.LoginToken fLoginToken;
	private static volatile PBApi.OfficerCareer fOfficerCareer;
	private static volatile List<String> fLocales = Arrays.asList("en");

	private final Config fConfig;
	private final ProjectVersion fVersion = JDKProjectVersion.newVersion(MMApplication.class);
	private final ImageLibrary fImageLibrary = new ImageLibrary();
	private GameFrame fFrame;
	private SteamClient fSteamClient;
	private Memoir44MusicSequencer fSequencer;
	private MMSoundEffectsManager fSoundManager;
	private volatile View fInstalledView;
	private String fLogin;
	private String fPassword;

	public MMApplication(Config config) {
		fConfig = config;
		fLocales = Arrays.asList(config.getProperty("locales", "en").split(","));
	}

	public static void main(String[] args) throws Exception {
		Config config = new Config();
		InputStream in = MMApplication.class.getResourceAsStream(CONFIG);
		try {
			config.load(in, true);
		} finally {
			in.close();
		}
		if (args.length > 0) {
			in = new FileInputStream(args[0]);
			try {
				config.load(in, true);
			} finally {
				in.close();
			}
		}
		// the website finds the player of the records and rankings by the session cookie of the login
		CookieHandler.setDefault(new CookieManager());
		MMApplication application = new MMApplication(config);
		try {
			application.start();
			application.run();
		} catch (Exception e) {
			log.error("the client stops on an error", e);
			System.exit(1);
		}
		System.exit(0);
	}

	// ---------------------------------------------------------------------------------------
	// What the views and the game ask the application

	public static PBApi.OfficerCareer getCurrentOfficerCareer() {
		return fOfficerCareer;
	}

	public static void setOfficerCareer(PBApi.OfficerCareer career) {
		fOfficerCareer = career;
	}

	/**
	 * Reads the player's officer career again from the website; on failure the one known is kept.
	 */
	public static void refreshOfficerCareer(Config config) {
		try {
			fOfficerCareer = MMApiHelper.getOfficerCareer(String.format(config.getProperty("url.officer"), GameHelper.getLocaleString()));
		} catch (Exception e) {
			log.error("can't read the officer career", e);
		}
	}

	public static PBApi.LoginToken getLoginToken() {
		return fLoginToken;
	}

	/**
	 * The player's choices that the game server applies at a table.
	 */
	public static PBGame.PlayerPreferences getPlayerPreferences() {
		return PBGame.PlayerPreferences.newBuilder().setExtension(PBMM.playerPreferences,
				PBMM.MMPlayerPreferences.newBuilder().setManualAmbush(MMPreferences.getInstance().getManualAmbush()).build()).build();
	}

	/**
	 * The languages the player can choose (setting locales).
	 */
	public static Iterable<String> getAvailableLocales() {
		return fLocales;
	}

	/**
	 * Shows the view in the window.
	 */
	public void installView(View view) {
		// the clicks on the view shown go to it, not to the next one
		if (!EventQueue.isDispatchThread()) {
			try {
				EventQueue.invokeAndWait(NOTHING);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException e) {
				throw new IllegalStateException(e);
			}
		}
		try {
			view.install(fFrame);
		} catch (IOException e) {
			throw new IllegalStateException("can't show " + view.getClass().getSimpleName(), e);
		}
		fInstalledView = view;
	}

	/**
	 * The view the window shows.
	 */
	public View getCurrentView() {
		return fFrame.getView();
	}

	/**
	 * The view installView showed last.
	 */
	public View getInstalledView() {
		return fInstalledView;
	}

	/**
	 * Shows the loading screen while a game reads its images.
	 */
	public ProgressInputStream.ProgressCallback installLoadingUI(MMGame game) {
		LoadingView view = new LoadingView();
		installView(view);
		return view;
	}

	/**
	 * Shows the board of a game that starts; called on the game's thread.
	 */
	public void launchGameUI(MMRulesEngine rules, Scenario scenario, MMGame game) {
		MMGameView view = new MMGameView(scenario, game.getStatScenario(), fConfig, fImageLibrary, game, rules, Thread.currentThread(), fSequencer);
		ChatController chat = new ChatController();
		game.setController(new MMAppController(view, chat));
		installView(view);
		chat.setView(view);
	}

	/**
	 * The scenario with its statistics, from the website; null when it can't be read.
	 */
	public PBStat.StatScenario getScenario(boolean expert, int id) {
		try {
			return MMApiHelper.getScenario(String.format(fConfig.getProperty("url.scenario"), id, GameHelper.getLocaleString(), expert ? "expert" : "online"));
		} catch (Exception e) {
			log.error("can't read scenario " + id, e);
			return null;
		}
	}

	/**
	 * The equipment packs of the scenario; null when it has none.
	 */
	private static IEquipmentPacks getEquipmentPacks(PBStat.StatScenario scenario) {
		PBMMSed.EquipmentPacks packs = scenario != null ? SedFormat.extractEquipmentPack(scenario.getScenario()) : null;
		return packs != null ? EquipmentPacks.fromPBEquipmentPacks(packs) : null;
	}

	public ImageLibrary getImageLibrary() {
		return fImageLibrary;
	}

	public String getLocaleString() {
		return GameHelper.getLocaleString();
	}

	public Config getConfig() {
		return fConfig;
	}

	public SteamClient getSteamClient() {
		return fSteamClient;
	}

	public void initializeSteam() {
		fSteamClient = new SteamClient();
	}

	public boolean isSteamUpAndRunning() {
		return fSteamClient != null && fSteamClient.getInitialized();
	}

	public boolean isSteamOverlayEnabled() {
		return isSteamUpAndRunning();
	}

	public void shutdownSteam() {
		fSteamClient = null;
	}

	// ---------------------------------------------------------------------------------------
	// Start

	/**
	 * Sets the client up from the settings and the preferences and opens the window.
	 */
	public void start() {
		MMGameFactory.setup();
		initializeSteam();
		MMPreferences prefs = MMPreferences.getInstance();
		File root = new File(fConfig.getProperty("resource.dir", "assets"));
		GameHelper.setResourceDirectory(root);
		GameHelper.setSkin(fConfig.getProperty("skin"));
		String locale = prefs.getLocale() != null ? prefs.getLocale() : Locale.getDefault().getLanguage();
		GameHelper.setLocaleString(fLocales.contains(locale) ? locale : fLocales.get(0));

		SoundEngine sound = new SoundEngine();
		sound.setMusicGain(prefs.getMusicVolume());
		sound.setSFXGain(prefs.getSFXVolume());
		if (sound.getMusicMute() != prefs.getMusicMute())
			sound.changeMuteMusic();
		if (sound.getSFXMute() != prefs.getSFXMute())
			sound.changeMuteSFX();
		fSequencer = new Memoir44MusicSequencer(new MusicSequencer());
		fSequencer.setMode(prefs.getMusicMode());
		fSequencer.initMain();
		fSequencer.initMusics(root);
		fSoundManager = new MMSoundEffectsManager(new File(root, "sounds"), sound);

		fFrame = new GameFrame(TITLE, WIDTH, HEIGHT);
		fFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		fFrame.setVisible(true);
		if (prefs.getFullscreen()) {
			fFrame.fullscreen();
			DisplayMode mode = prefs.getFullscreenResolution();
			if (mode != null && fFrame.getAvailableModes().contains(mode))
				fFrame.changeDisplayMode(mode);
		}
		LoadingView loading = new LoadingView();
		installView(loading);
		updateAssets(root, loading);
		fSoundManager.registerSounds();
		fSequencer.playMainTheme();
	}

	/**
	 * Brings the client's files up to date from the asset repository that assets.remote names: a
	 * clone the first time, a pull later, with the progress on the loading screen. 005 keeps the
	 * working tree in a folder named assets, which resource.dir must then name. When the update
	 * fails, the client goes on with what that folder and the classpath hold.
	 */
	private void updateAssets(File root, LoadingView view) {
		String remote = fConfig.getProperty("assets.remote");
		if (remote == null || remote.length() == 0 || !root.getName().equals("assets"))
			return;
		Assets assets = new Assets(root.getAbsoluteFile().getParentFile(), remote);
		try {
			assets.update(new AssetsProgressBarMonitor((ProgressBar) view.getControlByName("progressbar"),
					(TextControl) view.getControlByName("label")));
			Repository repository = Git.open(assets.getRoot()).getRepository();
			String version = repository.resolve(Constants.HEAD).getName();
			repository.close();
			MMPreferences.getInstance().setLastPulledVersion(version);
			log.info("assets at version {}", version);
		} catch (Exception e) {
			log.error("can't update the assets from " + remote, e);
		}
	}

	/**
	 * Leads the player through the screens until he quits.
	 */
	public void run() throws Exception {
		if (!checkForUpdate())
			return;
		while (signIn() && menu()) {
			fLoginToken = null;
			fOfficerCareer = null;
		}
		fSequencer.stop();
	}

	/**
	 * Offers a newer version, once a day at most.
	 *
	 * @return false when the player leaves to install it
	 */
	private boolean checkForUpdate() throws IOException {
		MMPreferences prefs = MMPreferences.getInstance();
		long now = System.currentTimeMillis();
		if (now - prefs.getLastUpdateCheck() < UPDATE_CHECK_PERIOD)
			return true;
		UpdateDescriptorEntry entry = UpdateChecker.getUpdateDescriptor(fConfig.getProperty("url.update"), ApplicationDisplayMode.GUI)
				.getPossibleUpdateEntry();
		prefs.setLastUpdateCheck(now);
		if (entry == null)
			return true;
		NewVersionView view = new NewVersionView(entry, fConfig, fImageLibrary);
		installView(view);
		NewVersionView.Result result = view.waitResult();
		view.shutdown();
		if (result != NewVersionView.Result.INSTALL)
			return true;
		BrowserLauncher.openURL(entry.getURL().toString());
		return false;
	}

	// ---------------------------------------------------------------------------------------
	// Sign in and main menu

	/**
	 * @return true once the player is signed in, false when he leaves
	 */
	private boolean signIn() {
		while (true) {
			ConnectView view = new ConnectView(fConfig, fImageLibrary, fSteamClient);
			installView(view);
			int choice = view.waitMenu();
			view.shutdown();
			if (choice == ConnectView.CONNECT && login())
				return true;
			if (choice == ConnectView.SIGNUP)
				openURL("url.signup");
			else if (choice == ConnectView.RESET)
				openURL("url.reset");
			else if (choice == ConnectView.BACK)
				return false;
		}
	}

	/**
	 * Logs in at the website with the login and password the sign in screen kept.
	 */
	private boolean login() {
		MMPreferences prefs = MMPreferences.getInstance();
		fLogin = prefs.getLogin();
		fPassword = prefs.getPassword();
		try {
			fLoginToken = MMApiHelper.login(fConfig.getProperty("url.login"), fLogin, fPassword);
			fOfficerCareer = MMApiHelper.getOfficerCareer(String.format(fConfig.getProperty("url.officer"), GameHelper.getLocaleString()));
			return true;
		} catch (Exception e) {
			log.info("sign in refused: {}", e.toString());
			error(new ErrorView("login", ERROR_LOGIN));
			return false;
		}
	}

	private void error(ErrorView view) {
		installView(view);
		view.waitMenu();
		view.shutdown();
	}

	private void openURL(String key) {
		try {
			BrowserLauncher.openURL(fConfig.getProperty(key));
		} catch (IOException e) {
			log.error("can't open " + key, e);
		}
	}

	/**
	 * @return true when the player logs out, false when he quits
	 */
	private boolean menu() throws InterruptedException {
		while (true) {
			MenuView view = new MenuView(fConfig, fImageLibrary, fVersion);
			installView(view);
			MenuView.Menu choice = view.waitMenu();
			view.shutdown();
			PBGame.Player player = fOfficerCareer.getPlayer();
			switch (choice) {
			case PLAY:
				if (MMAccessRights.canPlayGames(player.getRights()))
					lobby(null, false);
				else
					notOwned(NoOLFeatureView.Mode.OL_FEATURE_ACTIVATION);
				break;
			case PLAY_EXPERT:
				if (MMAccessRights.canPlayExpertGames(player))
					lobby(NewLobbyView.Mode.EXPERT, false);
				else
					notOwned(NoOLFeatureView.Mode.EXPERT_MODE_ACTIVATION);
				break;
			case PLAY_SOLO:
				lobby(null, true);
				break;
			case SERVICE_RECORDS:
				ServiceRecordsView records = new ServiceRecordsView(fConfig, fImageLibrary);
				installView(records);
				records.waitMenu();
				records.shutdown();
				break;
			case BUY_TREASURE:
				store();
				break;
			case SETTINGS:
				settings();
				break;
			case TUTORIALS:
				tutorials();
				break;
			case CREDITS:
				CreditsView credits = new CreditsView(fConfig, fImageLibrary);
				installView(credits);
				credits.waitBack();
				credits.shutdown();
				break;
			case LOGOUT:
			case BACK:
				return true;
			case QUIT:
				return false;
			default:
				break;
			}
		}
	}

	private void notOwned(NoOLFeatureView.Mode mode) {
		NoOLFeatureView view = new NoOLFeatureView(mode, fConfig, fImageLibrary);
		installView(view);
		boolean purchase = view.waitBack();
		view.shutdown();
		if (purchase)
			store();
	}

	private void settings() {
		SettingsView view = new SettingsView(fSequencer, fConfig, fImageLibrary, fFrame, this);
		installView(view);
		view.waitBack();
		view.shutdown();
		MMPreferences prefs = MMPreferences.getInstance();
		prefs.flush();
		if (prefs.getLocale() != null)
			GameHelper.setLocaleString(prefs.getLocale());
	}

	/**
	 * The tutorial's pages, then back to the menu. Playing the first mission opens the solo games.
	 */
	private void tutorials() throws InterruptedException {
		int page = 0;
		int step = 1;
		while (page >= 0 && page < 4) {
			AbstractTutorial view;
			if (page == 0)
				view = new TutorialHQView(fConfig, fImageLibrary);
			else if (page == 1)
				view = new TutorialVideoView(fConfig, fImageLibrary, fSequencer);
			else if (page == 2)
				view = new TutorialFirstMissionView(fConfig, fImageLibrary);
			else
				view = new TutorialConclusionView(fConfig, fImageLibrary);
			installView(view);
			AbstractTutorial.Workflow flow = view.waitBack();
			view.shutdown();
			if (flow == null || flow == AbstractTutorial.Workflow.BACK)
				return;
			// a video that has ended (SKIP) goes on the way the player was going
			if (flow == AbstractTutorial.Workflow.PREV)
				step = -1;
			else if (flow == AbstractTutorial.Workflow.NEXT || !(view instanceof TutorialVideoView))
				step = 1;
			if (page == 2 && flow == AbstractTutorial.Workflow.NEXT)
				lobby(null, true);
			page += step;
		}
	}

	// ---------------------------------------------------------------------------------------
	// Store

	/**
	 * The store: shelf, billing information, payment, receipt and thanks; back to the caller's screen.
	 */
	public void store() {
		Store store = Store.createStore(fConfig.getProperty("url.store.order"), fConfig.getProperty("url.store.countries"),
				fConfig.getProperty("url.store.pay"));
		Products products = Products.createProducts(fConfig.getProperty("url.store.products"));
		Cart cart = null;
		PBOrder.OrderRequest billing = null;
		PBOrder.OrderResponse order = null;
		StoreOrderView payment = null;
		int step = 0;
		while (step >= 0) {
			if (step == 0) {
				StoreShelfView view = new StoreShelfView(products, store, fConfig, fImageLibrary);
				installView(view);
				cart = view.waitBack();
				view.shutdown();
				step = cart != null ? 1 : -1;
			} else if (step == 1) {
				StoreBillingInfoView view = new StoreBillingInfoView(store, cart, fConfig, fImageLibrary);
				installView(view);
				Action action = view.waitBack();
				billing = view.buildOrder();
				order = view.getOrder();
				view.shutdown();
				step = next(step, action);
			} else if (step == 2) {
				payment = new StoreOrderView(store, order, billing, cart, fConfig, fImageLibrary);
				installView(payment);
				Action action = payment.waitBack();
				payment.shutdown();
				step = next(step, action);
			} else {
				StoreOrderFinalView view = new StoreOrderFinalView(store, order, billing, cart, payment.getPayment(), fConfig, fImageLibrary);
				installView(view);
				view.waitBack();
				view.shutdown();
				// this step follows a paid answer only
				ThanksForPurchasingView thanks = new ThanksForPurchasingView("thanks", 0, fImageLibrary);
				installView(thanks);
				thanks.waitMenu();
				thanks.shutdown();
				step = -1;
			}
		}
	}

	private static int next(int step, Action action) {
		if (action == Action.NEXT)
			return step + 1;
		return action == Action.PREVIOUS ? step - 1 : -1;
	}

	// ---------------------------------------------------------------------------------------
	// Lobbies and games

	/**
	 * Connects to the game server and shows a lobby (the solo games' or the players' lobby of the
	 * mode, null for the last one chosen) until the player leaves it; a table joined there is
	 * played, then the lobby comes back.
	 */
	private void lobby(NewLobbyView.Mode mode, boolean solo) throws InterruptedException {
		MMOnlineClient client = new MMOnlineClient(new NetworkLayer(), fConfig.getProperty("server.host"), fConfig.getIntProperty("server.port", 8090));
		LobbyClient lobby = new LobbyClient(client);
		if (!lobby.authenticate(fLogin, fPassword, UserAgentImpl.Downloadable)) {
			lobby.shutdown(null);
			error(new ErrorView("server", ERROR_SERVER_REFUSED));
			return;
		}
		Thread ping = ping(client);
		try {
			// a game whose connection was lost ends here: the server is lost
			while (!client.isDisconnected()) {
				MMView view;
				if (solo) {
					PlaySoloController controller = new PlaySoloController();
					lobby.setController(controller);
					view = new PlaySoloView(Thread.currentThread(), lobby, controller, fConfig, fImageLibrary);
				} else if (fConfig.getBooleanProperty("lobby.classic")) {
					MMLobbyController controller = new MMLobbyController();
					lobby.setController(controller);
					if (mode == NewLobbyView.Mode.EXPERT)
						view = new MMExpertLobbyView(Thread.currentThread(), lobby, controller, fConfig, fImageLibrary);
					else
						view = new MMLobbyView(Thread.currentThread(), lobby, controller, fConfig, fImageLibrary);
				} else {
					NewLobbyController controller = new NewLobbyController();
					lobby.setController(controller);
					view = new NewLobbyView(Thread.currentThread(), lobby, controller, fConfig, fImageLibrary, mode, this);
				}
				installView(view);
				new ScenarioListDownloader(fConfig.getProperty("url.scenariolist")).fetchAllScenarioList((ScenarioListDownloadListener) view);
				lobby.askForTableList();
				lobby.dispatch();
				// leaving the lobby interrupts this thread
				Thread.interrupted();
				view.shutdown();
				if (lobby.getGame() == null)
					break;
				play(lobby, (MMGame) lobby.getGame());
			}
			if (!client.isShutdown()) {
				lobby.shutdown(null);
				error(new ErrorView("server", ERROR_SERVER_LOST));
			}
		} finally {
			ping.interrupt();
		}
	}

	/**
	 * Pings the server every little while: it drops a client it has not heard of for a while.
	 */
	private Thread ping(final OnlineClient client) {
		Thread ping = new Thread("ping") {
			@Override
			public void run() {
				while (!client.isDisconnected() && !client.isShutdown()) {
					try {
						Thread.sleep(PING_PERIOD);
					} catch (InterruptedException e) {
						return;
					}
					client.ping();
				}
			}
		};
		ping.setDaemon(true);
		ping.start();
		return ping;
	}

	/**
	 * Plays the game of the table joined, then the rematches agreed on, on a thread of its own.
	 */
	private void play(LobbyClient lobby, MMGame game) throws InterruptedException {
		while (game != null) {
			final MMGame current = game;
			game.setApplication(this);
			game.setChatClient(lobby.getChatClient());
			game.setSoundManager(fSoundManager);
			// the game keeps its state for the after-action report
			game.dontReset();
			Thread gameThread = new Thread("game") {
				@Override
				public void run() {
					try {
						current.play();
					} catch (Exception e) {
						log.error("the game ended on an error", e);
					}
				}
			};
			int scenario = game.getCurrentGameData().getExtension(PBMM.MMGameData.mmGameData).getScenario();
			MMView view;
			if (game.isResurrected())
				view = new ResumeView(game, gameThread, fConfig, fImageLibrary);
			else {
				// expert options mark an expert game (MMExpertLobbyView.addConfiguration)
				boolean expert = game.getGameOptions().hasExpertModeOptions();
				PBStat.StatScenario liteScenario = getScenario(expert, scenario);
				if (expert)
					view = new ExpertCreateGameView(game, gameThread, liteScenario, getEquipmentPacks(liteScenario), game.getGameOptions(), fConfig, fImageLibrary, fSequencer);
				else
					view = new CreateGameView(game, gameThread, liteScenario, getEquipmentPacks(liteScenario), fConfig, fImageLibrary, fSequencer);
			}
			ChatController chat = new ChatController();
			lobby.setController(chat);
			game.setController(chat);
			installView(view);
			chat.setView(view);
			gameThread.start();
			gameThread.join();
			if (fInstalledView instanceof EndOfMatchView)
				afterActionReport(current);
			fInstalledView.shutdown();
			game = null;
			if (current.shouldRematch()) {
				PBRequest.RematchAcceptedRequest rematch = current.getRematchInformation();
				lobby.selectTable(rematch.getTableId(), rematch.getPassword(), getPlayerPreferences());
				lobby.dispatch();
				game = (MMGame) lobby.getGame();
			}
		}
	}

	/**
	 * The after-action report stays until the player leaves it or a rematch is agreed (both
	 * release the game's client); the game reads the table's requests meanwhile, but for a watcher's
	 * game, which was reset as its match ended (MMGame.play).
	 */
	private void afterActionReport(MMGame game) throws InterruptedException {
		GameRequest r;
		boolean reset = game.getMe() == null;
		while ((r = game.getClient().dequeue()) != null && r != GameRequest.POISON_PILL)
			if (!reset)
				game.networkEvent(r);
	}
}
