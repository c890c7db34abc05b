/*
 * A pre-game lobby screen for one scenario. It builds its controls from property files, fills a
 * player table and a per-side scenario statistics table from two event lists, and shows each
 * side's equipment packs, their cost against the local player's war treasure, and whether the
 * start button can be pressed. User commands go first to the chat handler and the scenario control
 * group, then to the game object. Game callbacks replace the list contents under each list's write
 * lock, and refreshPacks reads them under the read lock. Another thread can block in waitResult
 * until gameStarted wakes it.
 */
package com.ralretia.mm.application.views;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.swing.EventSelectionModel;

import com.ralretia.applet.BaseGame;
import com.ralretia.applet.Control;
import com.ralretia.applet.GameHelper;
import com.ralretia.applet.StateButtonControl;
import com.ralretia.applet.StaticColoredTextControl;
import com.ralretia.applet.StaticTextControl;
import com.ralretia.applet.TextControl;
import com.ralretia.client.PlayerListChangeListener;
import com.ralretia.game.Player;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.game.pb.PBSed;
import com.ralretia.game.pb.PBStat;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMPlayer;
import com.ralretia.mm.Side;
import com.ralretia.mm.application.ChatContentStore;
import com.ralretia.mm.application.EquipmentPackChoiceListener;
import com.ralretia.mm.application.MMGame;
import com.ralretia.mm.application.MMPreferences;
import com.ralretia.mm.application.Memoir44MusicSequencer;
import com.ralretia.mm.application.PasswordWindow;
import com.ralretia.mm.application.api.LocalScenarioDownloader;
import com.ralretia.mm.application.api.RemoteScenarioDownloader;
import com.ralretia.mm.application.api.ScenarioDownloader;
import com.ralretia.mm.application.controls.AvatarControl;
import com.ralretia.mm.application.controls.PackControl;
import com.ralretia.mm.application.ui.NationName;
import com.ralretia.mm.core.IEquipmentPacks;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.ui.controls.EventListControl;
import com.ralretia.ui.controls.EventListModel;
import com.ralretia.ui.controls.ListControl;
import com.ralretia.ui.controls.ScrollbarControl;
import com.ralretia.ui.controls.TextFieldControl;
import com.ralretia.util.Config;
import com.ralretia.util.Log;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateGameView extends MMView implements PlayerListChangeListener, BaseGame.StartGameListener,
ItemListener, EquipmentPackChoiceListener, WindowListener, ScenarioControlGroup.StatsListener {
	
	private final static Logger log = LoggerFactory.getLogger(CreateGameView.class);

	/**
	 * Values for fAction: waitResult keeps waiting while it is NONE, and gameStarted switches it
	 * to CREATE.
	 */
	private static final int CREATE = 1;
	private static final int NONE = 2;
	
	/**
	 * Read and written only inside synchronized methods, so the monitor guards it together with
	 * wait and notifyAll.
	 */
	private int fAction = NONE; 
	private StaticTextControl fLoadingText; 
	private PBStat.StatScenario fScenario;
	protected MMGame fGame;
	/**
	 * Backs the players table; writers take its write lock and refreshPacks takes its read lock
	 * while iterating.
	 */
	private EventList<Player> fPlayersList = new BasicEventList<Player>();
	/**
	 * Backs the scenario statistics table, with the same locking as the player list.
	 */
	private EventList<PBStat.ScenarioSideStat> fScenarioStatsList = new BasicEventList<PBStat.ScenarioSideStat>();

	/**
	 * Interrupted when the user leaves, so a wait on that thread ends.
	 */
	private Thread fGameThread;
	private ScenarioDownloader fDownloader;
    private ChatControlHandler fChatHandler;
    private ScenarioControlGroup fScenarioControlGroup;
    private IEquipmentPacks fEquipmentPacks;
    private PackControl fPlayerPack;
    private PackControl fOpponentPack;
    
    private StaticTextControl fTitle;
    private Memoir44MusicSequencer musicSequencer;
    
	/**
	 * The downloader is chosen from the "url.scenario" property: the exact value "local" gives a
	 * LocalScenarioDownloader and any other value a remote one. The property must be present,
	 * since equals is called on it. The view registers itself with the scenario group for
	 * statistics callbacks.
	 */
	public CreateGameView(MMGame game, Thread gameThread, PBStat.StatScenario liteScenario, IEquipmentPacks packs, Config config, ImageLibrary il, Memoir44MusicSequencer musicSequencer) {
		super(config, il);
		fScenario = liteScenario;		
		fGame = game;
		fGameThread = gameThread;
		fEquipmentPacks = packs;

		String urlScenarioProperty = config.getProperty("url.scenario");
		if (urlScenarioProperty.equals("local")) {
            fDownloader = new LocalScenarioDownloader();
		} else {
            fDownloader = new RemoteScenarioDownloader(config);	
		}

		fChatHandler = new ChatControlHandler(this, game.getChatClient());
		fChatHandler.setLoseFocusOnEnter(false);
		fScenarioControlGroup = new ScenarioControlGroup(this, fDownloader);
		fScenarioControlGroup.addStatsListener(this);
		this.musicSequencer = musicSequencer;
		
	}


	/**
	 * Every non-null command is passed to both the chat handler and the scenario group before it
	 * is handled here. "go" forwards the go button's toggle state as the ready flag. "buymore"
	 * runs shop on a new thread so this synchronized method returns without waiting for it.
	 */
	public synchronized void actionPerformed(Object e, String command,
			InputEvent event) {
		System.out.println("got acp: " + command);

		if (command != null) {
			fChatHandler.actionPerformed(e, command, event);
			fScenarioControlGroup.actionPerformed(e, command, event);
			

			if (command.equals("go")) {
				fGame.readyToStart(fScenarioControlGroup.getGoButton().getState(), fEquipmentPacks, mySide());
			}
			else if (command.equals("buymore")) {
				 Thread t = new Thread(new Runnable() {
					 public void run() {
						 fGame.shop();
					 }
				 });
				 t.start();
			}
			
			if (command.equals("side")) {
				// The new side is the opposite of the side held by the first entry in the game's
				// player list.
				Side side = ((MMPlayer) fGame.getPlayers().get(0)).getSide().opponent();
				fGame.changeSide(side);
				MMPreferences.getInstance().setSide(side);
				playNationMusic(side);
				setupListeners();
				refreshPacks();
				
			}
			else if (command.equals("leave") || command.equals("back") || command.equals("alert.ok")) {
				// Aborting and interrupting the game thread ends a waitResult loop if that thread
				// is the one blocked there.
				fGame.abort();
				if (fGameThread != null)
					fGameThread.interrupt();
				
			}
		}
	}


	/**
	 * Type names match without regard to case. Five types are built here, and any other type goes
	 * to the superclass. Of those results, event-list controls named "players.list" or
	 * "stats.list" are bound to the backing lists.
	 */
	public Control createControlImpl(String type, String name, UIProperties ui, UIProperties text) {
		if (type.equalsIgnoreCase("textfield"))
			return new TextFieldControl(this, name, ui, text);
		if (type.equalsIgnoreCase("passwordwin")) {
			return new PasswordWindow(this, name, ui, text);
		}
		else if (type.equalsIgnoreCase("list"))
			return new ListControl(this, name, ui, text);
		else if (type.equalsIgnoreCase("scrollbar"))
			return new ScrollbarControl(this, name, ui, text);
		else if (type.equalsIgnoreCase("packs"))
			return new PackControl(this, name, ui, text);
		Control ctrl = super.createControlImpl(type, name, ui, text);
		if (ctrl != null && ctrl instanceof EventListControl) {
			if (ctrl.getName().equals("players.list"))
				buildPlayerList((EventListControl) ctrl);
			else if (ctrl.getName().equals("stats.list"))
				buildStatsList((EventListControl) ctrl);
		}
		return ctrl; 
	}
	
	/**
	 * With a skin, the skin name picks the file, e.g. "createui-<skin>.properties". Without one, a
	 * null pack set gives "createui.properties" and a non-null one gives
	 * "createui-equipment.properties".
	 */
	public String getUIFile() {
        if (GameHelper.isSkinned()) {
        	return "createui-" + GameHelper.getSkin() + ".properties";
        }
        else {
    		return "createui" + (fEquipmentPacks == null ? "" : "-equipment") + ".properties";
        }
	}

	/**
	 * English uses the base file, and any other locale gets a suffix, e.g. "fr" gives
	 * "createmsg_fr.properties".
	 */
	public String getMessageFile() {
		if (GameHelper.getLocaleString().equals("en")) {
			return "createmsg.properties";
		}
		else {
			return "createmsg_" + GameHelper.getLocaleString() + ".properties";
		}
	}
	
	public void installUI() throws IOException {
        // fStrings and fUI loaded here are later read by init, the list formats and the text
        // formatting in refreshPacks.
        fStrings = GameHelper.loadProperties(getMessageFile());
		fUI = GameHelper.loadProperties(getUIFile());
	}

	public synchronized void init() throws IOException {
		Log.logDebug("CreateGameView.init");
		super.init();
		
		// Only the table leader sees the side-switch button.
		getControlByName("side").setVisible(fGame.isTableLeader());
		fTitle = (StaticTextControl) getControlByName("title");
		fScenarioControlGroup.init(fStrings);
		fScenarioControlGroup.setName(fTitle);
		fLoadingText = (StaticTextControl) getControlByName("loadingtext");
		fChatHandler.init();
		ChatContentStore.getInstance().init(fChatHandler);
		fChatHandler.preventPrivateMessages();
		
		// Solo games hide the whole chat group.
		if (fGame.isSoloGame()) {
			setGroupVisible("chat", false);
		}
		
		// The pack, avatar and title controls exist only in some UI files, so each lookup is
		// null-checked.
		fPlayerPack = (PackControl) getControlByName("player_packs");
		if (fPlayerPack != null)
			fPlayerPack.setPacks(fEquipmentPacks, mySide());
		AvatarControl avatar = (AvatarControl) getControlByName("player_avatar");
		if (avatar != null) {
			avatar.setAvatar(getMe());
		}
		fOpponentPack = (PackControl) getControlByName("opponent_packs");
		if (fOpponentPack != null) {
			fOpponentPack.setPacks(fEquipmentPacks, mySide().opponent());
			// In a solo game the opponent pack is shown as a robot's.
			fOpponentPack.setRobot(fGame.isSoloGame());
		}
		fLoadingText = (StaticTextControl) getControlByName("loadingtext");

		// Fills the lists from the current players before the listeners are registered, so the
		// screen starts populated.
		playerChanged(fGame.getPlayers());
		playNationMusic(mySide());
		fGame.addPlayerListChangeListener(this);
		fGame.addStartGameListener(this);
		fGame.addEquipmentPackChoiceListener(this);
		fLoadingText.setVisible(false);

		if (fPlayerPack != null)
			fPlayerPack.addItemListener(this);
		setupListeners();

		setScenario(fScenario);
		// The scenario id is held as a string and must parse as an int, or init throws.
		fScenarioControlGroup.download(
				Integer.parseInt(fScenario.getScenario().getMetaData().getScenarioId()),
				GameHelper.getLocaleString(),
				this.getScenarioMode());

		Log.logDebug("CreateGameView.init end");
	}
	
	/**
	 * Defaults to the US nation. If the player's side equals the side of scenario player 1, player
	 * 1's country is used, otherwise player 2's. The country name is upper-cased and looked up
	 * with valueOf, so an unknown name throws, is logged, and leaves the default in place.
	 */
	private void playNationMusic(Side playerSide) {
		if (musicSequencer != null) {
			PBMMSed.Nation nation = PBMMSed.Nation.US;
			PBSed.GameInfo pbGameInfo = fScenario.getScenario().getGameInfo();
			Side player1Side = Side.fromPBSide(pbGameInfo.getSidePlayer1());
			try {
				if (playerSide == player1Side) {
					if (pbGameInfo.hasCountryPlayer1()) {
						nation = PBMMSed.Nation.valueOf(pbGameInfo.getCountryPlayer1().toUpperCase());
					}
				}
				else {
					if (pbGameInfo.hasCountryPlayer2()) {
						nation = PBMMSed.Nation.valueOf(pbGameInfo.getCountryPlayer2().toUpperCase());
					}
				}
			}
			catch (Exception e) {
				log.error("error when finding scenario nation", e);
			}
			musicSequencer.playInGameMusic(playerSide, nation);
		}
	}

	private void setScenario(PBStat.StatScenario s) {
		fScenarioControlGroup.setScenario(s);
	}

	/**
	 * Blocks until the game has started or the waiting thread is interrupted.
	 */
	public synchronized PBRequest.TableRequest.GameDetail waitResult() {
		
		// The loop repeats the wait after any wakeup that did not change fAction. An interrupt
		// leaves the loop at once, and the method returns null in every case.
		while (fAction == NONE) {
			try {
				wait();
			} catch (InterruptedException ie) {
				break;
			}
		}

		return null;
	}

	/**
	 * Replaces the list contents with minimal changes; with false, elements equal in both lists
	 * fire no update events. The pack and name controls are refreshed after the write lock is
	 * released.
	 */
	public synchronized void playerChanged(List<Player> players) {
		
		fPlayersList.getReadWriteLock().writeLock().lock();
		
		try {
			GlazedLists.replaceAll(fPlayersList, players, false);
		}
		finally {
			fPlayersList.getReadWriteLock().writeLock().unlock();
		}

		refreshPacks();			
		setupListeners();
	}

	/**
	 * Unlike playerChanged, refreshPacks runs here while the stats write lock is still held by
	 * this thread.
	 */
	public synchronized void statsChanged(List<PBStat.ScenarioSideStat> stats) {
		fScenarioStatsList.getReadWriteLock().writeLock().lock();
		
		try {
			GlazedLists.replaceAll(fScenarioStatsList, stats, false);
			refreshPacks ();
		}
		finally {
			fScenarioStatsList.getReadWriteLock().writeLock().unlock();
		}

	}
	
	/**
	 * Wakes every thread blocked in waitResult.
	 */
	public synchronized void gameStarted() {
		fAction = CREATE;
		notifyAll();
	}

	public void error(Throwable t) {
		// fLoadingText is set in init, so this needs init to have run.
		fLoadingText.setText(t.getMessage());
	}

	/**
	 * Replaces %0..%9 with the matching array entries; %% gives a single %.
	 */
	public String format (String in, Object[] array) {
		if (in != null) {
			StringBuffer buf = new StringBuffer();
			for (int i=0; i<in.length() ; i++) {
				char c = in.charAt(i);
				if (c == '%') {
					if (i<in.length()-1) {
						char d = in.charAt(++i);
						if (Character.isDigit(d)) {
							int digit = d - '0';
							if (array.length > digit) {
								if (array[digit] instanceof String) {
									buf.append((String) array[digit]);
								}
								else if (array[digit] != null) {
									buf.append(array[digit].toString());
								}
							}
						}
						else if (d == '%') {
							buf.append(c);
						}
						else {
							buf.append(c).append(d);
						}
					}
					else {
						buf.append(c);
					}
				}
				else {
					buf.append(c);
				}
			}
			return buf.toString();
		}
		return "";
	}

	private void buildPlayerList(EventListControl ctl) {
		// The model and selection model are attached while the list is write-locked, so no player
		// update lands halfway through the binding.
		fPlayersList.getReadWriteLock().writeLock().lock();
	
		try {
			PlayerListTableFormat format = new PlayerListTableFormat(this, fStrings);
		
			ListSelectionModel selmodel = new EventSelectionModel(fPlayersList);
			selmodel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			selmodel.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
				}});
			
			ctl.setModel(new EventListModel(fPlayersList, format), selmodel);
			
			// Player cells use a custom renderer that is given the message strings.
			ctl.setDefaultRenderer(Player.class, new PlayerCellRenderer(ctl, this, fStrings));
		}
		finally {
			fPlayersList.getReadWriteLock().writeLock().unlock();
		}
	}

	private void buildStatsList(EventListControl ctl) {
		fScenarioStatsList.getReadWriteLock().writeLock().lock();
	
		try {
			ScenartioStatsListTableFormat format = new ScenartioStatsListTableFormat(fStrings);
		
			ListSelectionModel selmodel = new EventSelectionModel(fScenarioStatsList);
			selmodel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			selmodel.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
				}});
			
			ctl.setModel(new EventListModel(fScenarioStatsList, format), selmodel);
			// Column 1 is shown as a percentage and column 2 with at most one decimal.
			ctl.setModelColumnRenderer(1, new EventListControl.PercentCellRenderer(ctl));
			ctl.setModelColumnRenderer(2, new EventListControl.PrecisionDoubleCellRenderer("#.#",ctl));
			
		}
		finally {
			fScenarioStatsList.getReadWriteLock().writeLock().unlock();
		}
	}
	/**
	 * Recomputes the start button and all side-dependent controls from the current players, packs
	 * and statistics.
	 */
	protected void refreshPacks() {
		StateButtonControl button = (StateButtonControl) getControlByName("go");	
		if (button != null ) {
			// Needs at least two players and, with packs, a non-negative balance: treasure 100 and
			// cost 80 enables it, and cost 120 disables it. The state is reset to false on every
			// refresh, so any change clears the ready toggle.
			button.setEnabled(fGame.getPlayers().size() > 1 && (fEquipmentPacks == null || (getMe().getWarTreasure()-fEquipmentPacks.getTotalCost(mySide())>=0)));
			button.setVisible(true);
			button.setState(false);
		}
		if (fEquipmentPacks == null)
			return;
		if (fPlayerPack != null)
			fPlayerPack.setPacks(fEquipmentPacks, mySide());
		if (fOpponentPack != null) {
			if (fGame.isSoloGame() && fEquipmentPacks != null) {
				
				// In a solo game every opponent equipment item is marked bought before the
				// opponent packs are shown.
				for (IEquipmentPacks.IEquipment equipment : fEquipmentPacks.getEquipment(mySide().opponent()))
					equipment.setBought(true);
			}
			fOpponentPack.setPacks(fEquipmentPacks, mySide().opponent());
		}

		// All medals are hidden and the opponent fields cleared first, so controls for a player
		// who left are not left showing; the current ones are re-shown below.
		setGroupVisible("medals", false);
		TextControl opname = (TextControl) getControlByName("opponent_name");
		if (opname != null) {
			opname.setText("");
			((StaticTextControl)getControlByName("opponent_title")).setText("");
			((AvatarControl) getControlByName("opponent_avatar")).setVisible(false);
		}
		fPlayersList.getReadWriteLock().readLock().lock();
		
		try {
			for (Player p : fPlayersList) {
				// Identity with getMe picks player or opponent controls. With more than two
				// players, each later non-local player overwrites the opponent fields.
				String control = p == getMe() ? "player_name" : "opponent_name";
				TextControl ctl = (TextControl) getControlByName(control);
				if (ctl != null) {
					ctl.setText(p.getName());
				}
	
				String title = p == getMe() ? "player_title"  : "opponent_title";
				TextControl titlectl = (TextControl)getControlByName(title);
				if (titlectl != null) {
					titlectl.setText(NationName.title((MMPlayer) p, fStrings ));
				}
						
			 	AvatarControl avatar = (AvatarControl) getControlByName(p == getMe() ? "player_avatar"  : "opponent_avatar");
			 	if (avatar != null) {
			 		avatar.setAvatar(p);
			 		avatar.setVisible(true);
			 	}

			}
			// Control names come from the lower-cased side name, for both the local side and its
			// opponent.
			String medal = "player_side_"+ getMe().getSide().name().toLowerCase();
			Control medalCtl = getControlByName(medal);
			
			if (medalCtl != null) {
				medalCtl.setVisible(true);
			}
			
			String oppmedal = "opponent_side_"+ getMe().getSide().opponent().name().toLowerCase();
			Control oppmedalCtl = getControlByName(oppmedal);
			if (oppmedalCtl != null) {
				oppmedalCtl.setVisible(true);
			}
	
			medal = "player_side_medal_"+ getMe().getSide().name().toLowerCase();
			medalCtl = getControlByName(medal);
			
			if (medalCtl != null) {
				medalCtl.setVisible(true);
			}
			
			oppmedal = "opponent_side_medal_"+ getMe().getSide().opponent().name().toLowerCase();
			oppmedalCtl = getControlByName(oppmedal);
			if (oppmedalCtl != null) {
				oppmedalCtl.setVisible(true);
			}
	
			if (fEquipmentPacks != null) {
				for (Player p: fPlayersList) {
					Side s = ((MMPlayer)p).getSide();
					// The extra flag is true only for the non-local player in a solo game.
					int cost = fEquipmentPacks.getTotalCost(s, p != getMe() && fGame.isSoloGame());
					String control = p == getMe() ? "player_total" : "opponent_total";
					TextControl ctl = (TextControl) getControlByName(control);
					if (ctl != null) {
						ctl.setText(String.format(fStrings.getString("total"), cost));
					}
					
				}
				// The balance shown is the local side's treasure minus its own pack cost.
				displayWarTreasure(fEquipmentPacks.getTotalCost(mySide()));
			}

		}
		finally {
			fPlayersList.getReadWriteLock().readLock().unlock();
		}

		fScenarioStatsList.getReadWriteLock().readLock().lock();
		
		try {
			for (PBStat.ScenarioSideStat stat : fScenarioStatsList) {
				Side side = Side.fromPBSide(stat.getSide());
				// Each statistic goes to the player or opponent controls according to whether its
				// side equals the local player's side.
				String victory = side == getMe().getSide() ? "player_side_stats_victory" : "opponent_side_stats_victory";
				 TextControl victoryCtl = (TextControl) getControlByName(victory);
				if (victoryCtl != null) {
					victoryCtl.setText(getPercentVictory(stat));
				}
				
				String medal = side == getMe().getSide() ? "player_side_stats_medal" : "opponent_side_stats_medal";
				 TextControl medalCtl = (TextControl) getControlByName(medal);
				if (medalCtl != null) {
					medalCtl.setText(getAverageMedal(stat));
				}
			}
		}
		finally {
			fScenarioStatsList.getReadWriteLock().readLock().unlock();
		}
	}

	/**
	 * Medals are divided by games and shown with at most one decimal, e.g. 10 medals over 3 games
	 * gives "3.3". Zero games gives "N/A" instead of dividing.
	 */
	private String getAverageMedal(PBStat.ScenarioSideStat stat) {
		if (stat.getGameCount() > 0) {
			NumberFormat fmt = NumberFormat.getInstance();
			if (fmt instanceof DecimalFormat) {
				((DecimalFormat)fmt).applyPattern("#.#");
			}
			return fmt.format((double)stat.getMedals() / (double)stat.getGameCount());
		}
		return "N/A";
	}

	/**
	 * For example, 3 wins in 4 games gives 0.75, shown as "75%" in English. Zero games gives
	 * "N/A".
	 */
	private String getPercentVictory(PBStat.ScenarioSideStat stat) {
		if (stat.getGameCount() > 0) {
			return NumberFormat.getPercentInstance().format((double)stat.getVictoryCount() / (double)stat.getGameCount());
		}
		return "N/A";
	}

	/**
	 * The total control shows the full treasure. The balance is treasure minus cost: 50 − 50 = 0
	 * is shown in red with the buy-more control visible, and 50 − 30 = 20 in black with it hidden.
	 * Colour and buy-more change only when the balance control is a StaticColoredTextControl.
	 */
	protected void displayWarTreasure(int cost) {
		TextControl totalControl = (TextControl) getControlByName("me_treasure_total");
		if (totalControl != null) {
			totalControl.setText(String.format(fStrings.getProperty("me_treasure_label"), getMe().getWarTreasure()));
		}


		TextControl balanceControl = (TextControl) getControlByName("player_balance");
		if (balanceControl != null) {
			int wart = getMe().getWarTreasure() - cost;
			if (balanceControl instanceof StaticColoredTextControl) {
				((StaticColoredTextControl)balanceControl).setText(wart <= 0 ? Color.red : new Color(0,0,0), Integer.toString(wart));
				Control buyMore = getControlByName("buymore");
				if (buyMore != null) {
					buyMore.setVisible(wart<=0);
				}
			}
		}

	}
	
	/**
	 * A change to the local pack selection updates the screen and then sends the new choice to the
	 * game.
	 */
	public void itemStateChanged(ItemEvent e) {
		refreshPacks();
		fGame.sendEquipmentPackChoice(fEquipmentPacks, mySide());
	}


	protected Side mySide() {
		return getMe().getSide();
	}

	protected MMPlayer getMe() {
		return fGame.getMe();
	}

	/**
	 * Only the local player's packs are editable. Nothing is done unless both pack controls exist.
	 */
	private void setupListeners() {
		if (fPlayerPack == null || fOpponentPack == null)
			return;
		
		fPlayerPack.setEnabled(true);
		fOpponentPack.setEnabled(false);
	}


	/**
	 * A choice received from the game is merged into the local pack state and the screen redrawn.
	 * It is ignored when there are no packs.
	 */
	public void equipmentPackChanged(Protobuf.EquipmentPackChoice choice) {
		if (fEquipmentPacks != null) {
			fEquipmentPacks.updatePBChoice(choice);
			refreshPacks();
		}		
	}
	
	private void refreshWarTreasure() {
		if (fEquipmentPacks != null) {
			
		}
	}

	public void windowActivated(WindowEvent e) {
		refreshWarTreasure();
		
	}

	public void windowClosed(WindowEvent e) {
		
		
	}

	public void windowClosing(WindowEvent e) {
		
		
	}

	public void windowDeactivated(WindowEvent e) {
		
		
	}

	public void windowDeiconified(WindowEvent e) {
		refreshWarTreasure();
	}

	public void windowIconified(WindowEvent e) {
		
		
	}

	public void windowOpened(WindowEvent e) {
		
		
	}

	
	public PBStat.StatScenario getLiteScenario() {
		return fScenario;
	}


	public String getScenarioMode() {
		// Passed to the scenario download in init.
		return "all";
	}

	/**
	 * Listeners are removed before the lists are disposed, so no callback writes into a disposed
	 * list.
	 */
	public synchronized void shutdown() {
		fGame.removePlayerListChangeListener(this);
		fGame.removeStartGameListener(this);
		fGame.removeEquipmentPackChoiceListener(this);
		fScenarioControlGroup.removeStatsListener(this);
		fPlayersList.dispose();
		fScenarioStatsList.dispose();
		super.shutdown();
	}			 
	
}
