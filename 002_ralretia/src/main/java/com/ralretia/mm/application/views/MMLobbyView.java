/*
 * Lobby screen for online games: it shows open and closed game tables, connected players, buddy
 * and ignore lists, scenarios and a chat box, and turns button actions into LobbyClient requests.
 * Server updates arrive through tableChanged, which replaces the contents of Glazed Lists event
 * lists; createControlImpl wraps those lists in filtered, sorted models for the list controls.
 * Selection listeners record the chosen table, player, buddy or scenario and enable or disable
 * buttons to match. actionPerformed dispatches named UI actions to joining, observing, creating,
 * resuming, ringing and buddy management, while switchInfoMode and switchInfoGroup decide which
 * side panel group is shown. fTableLock orders list rebuilds against paint, and fShutdown guards
 * fIsRunning so neither touches controls after shutdown.
 */
package com.ralretia.mm.application.views;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TextFilterator;
import ca.odell.glazedlists.swing.EventSelectionModel;

import com.ralretia.applet.ButtonControl;
import com.ralretia.applet.ChatControl;
import com.ralretia.applet.ComboBoxControl;
import com.ralretia.applet.Control;
import com.ralretia.applet.GameHelper;
import com.ralretia.applet.GraphicUtilities;
import com.ralretia.applet.ImageControl;
import com.ralretia.applet.Popup;
import com.ralretia.applet.StateButtonControl;
import com.ralretia.applet.StaticTextControl;
import com.ralretia.applet.TextStateButtonControl;
import com.ralretia.client.ConnectedUser;
import com.ralretia.client.ContactChangeListener;
import com.ralretia.client.LobbyClient;
import com.ralretia.client.TableChangeListener;
import com.ralretia.game.BuddyList;
import com.ralretia.game.ContactList;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.game.pb.PBSed;
import com.ralretia.game.pb.PBStat;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.mm.Side;
import com.ralretia.mm.application.ChatContentStore;
import com.ralretia.mm.application.MMApplication;
import com.ralretia.mm.application.MMPreferences;
import com.ralretia.mm.application.api.LocalScenarioDownloader;
import com.ralretia.mm.application.api.MapDownloadListener;
import com.ralretia.mm.application.api.RemoteScenarioDownloader;
import com.ralretia.mm.application.api.ScenarioDownloadListener;
import com.ralretia.mm.application.ui.NationName;
import com.ralretia.mm.application.ui.OfficerRank;
import com.ralretia.mm.application.ui.ScenarioUtils;
import com.ralretia.mm.application.ui.TextfieldMatcherEditor;
import com.ralretia.req.ClientPlayerInfoRequest;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.ui.controls.EventListControl;
import com.ralretia.ui.controls.EventListModel;
import com.ralretia.ui.controls.FileImageControl;
import com.ralretia.ui.controls.TableComparatorChooser;
import com.ralretia.ui.controls.TextFieldControl;
import com.ralretia.util.Config;
import com.ralretia.util.Log;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMLobbyView extends MMAbstractLobbyView implements Popup.PopupContent,
TableChangeListener, ActionListener, TextListener, MapDownloadListener, ScenarioDownloadListener {
	private static final Logger log = LoggerFactory.getLogger(MMLobbyView.class);
	/**
	 * Bullet character that getKarmaString repeats once per karma level.
	 */
	private static final Character fDotChar = Character.valueOf('\u2022');
	/**
	 * beep drops any call that comes within this many milliseconds of the last one it accepted, so
	 * a burst of player list changes gives one sound.
	 */
	private static final long MIN_TIME_BEEPS = 1000; // in milliseconds
		
	/**
	 * Id of the private table waiting for a password, set by switchToPassword; passwordok and
	 * passwordcancel act only while it is not -1 and put it back to -1.
	 */
	private int fTableId;
	
	/**
	 * Held by tableChanged while it rebuilds the lists and tab labels, and by paint while it
	 * refreshes them, so a repaint never sees a half-replaced list.
	 */
	private final Object fTableLock = new Object();
	/**
	 * Guards fIsRunning; shutdown clears it under this lock, and paint and tableChanged check it
	 * under the same lock and then stop.
	 */
	private final Object fShutdown = new Object();
		
	/**
	 * Own karma, taken from setPlayerInfo when the reply is about the connected user;
	 * switchToCreate uses it to trim the minimum karma choices and skips trimming while it is
	 * negative.
	 */
	private int fMyKarma;
	
	/**
	 * Backing lists that tableChanged replaces whole; the filtered and sorted views built in
	 * createControlImpl read from them.
	 */
	private EventList<PBGame.Table> fOpenTablesList = new BasicEventList<PBGame.Table>();
	private EventList<PBGame.Table> fClosedTablesList = new BasicEventList<PBGame.Table>();
	private EventList<PBGame.Client> fClients = new BasicEventList<PBGame.Client>();
	
	/**
	 * Which of the three central lists is shown; switchTableList and switchTabs keep the lists and
	 * tab buttons in step.
	 */
	private static enum Tab {
		SCENARIO,
		OPEN,
		CLOSED
	}

	/**
	 * Which of the two contact lists the side panel shows; switchInfoGroup reads it in buddy and
	 * ignore modes.
	 */
	private static enum BuddyTab {
		BUDDIES,
		IGNORE
	}

	private Tab fActiveTableList = Tab.OPEN;
	/**
	 * Closed game count reported by the server with each closed-table update; it feeds the tab
	 * label in place of the list size.
	 */
	private int fNbClosedGames;

		/* Information view */	
	private boolean fGotPlayerInfo = false;
	private String fPlayerDate1;
	private String fPlayerDate2;
	/**
	 * Message keys indexed by the player's language number; a number outside 0..2 shows an empty
	 * language.
	 */
	private String[] fLanguages = {"lang.en", "lang.fr", "lang.de"};
	
	/* Lists */
	private EventListControl fPlayersList;
	private EventListControl fOpenGameList;
	private EventListControl fClosedGameList;
	private EventListControl fBuddyList;
	
	/**
	 * Backing lists for the buddy and ignore tables, replaced by BuddyListListener and
	 * IgnoreListListener.
	 */
	private EventList<BuddyList.Buddy> fBuddies = new BasicEventList<BuddyList.Buddy>();
	private EventList<BuddyList.Buddy> fIgnored = new BasicEventList<BuddyList.Buddy>();
	
	private TextFieldControl fFreeChat;
	
	/* Buttons */
	private TextStateButtonControl fOpenGamesTab;
	private TextStateButtonControl fClosedGamesTab;
	private StateButtonControl fBellButton;
	private TextStateButtonControl fScenarioTab;
	private TextStateButtonControl fIgnoreTab;
	private TextStateButtonControl fBuddyTab;
	
	private ButtonControl fJoinButton;
	private ButtonControl fObserveButton;
	private ButtonControl fCreateButton;
	private ButtonControl fResumeButton;
	private ButtonControl fAddBuddyButton;
	private ButtonControl fNewPMButton;
	private ButtonControl fRingButton;
	private ButtonControl fRemoveBuddyButton;
	private ButtonControl fInfoButton;
	private ButtonControl fSendButton;
	private ButtonControl fGoButton;
	
	private StaticTextControl fInfoName;
	private StaticTextControl fInfoRank;
	private StaticTextControl fInfoScore;
	private StaticTextControl fInfoNbGames;
	private StaticTextControl fInfoKarma;
	private StaticTextControl fInfoLang;
	private StaticTextControl fInfoTZ;
	private StaticTextControl fInfoPlaytime;
	private StaticTextControl fChatZone;
	private FileImageControl fInfoSign;
	
	/**
	 * paint refreshes tab counts and join or observe buttons only while this is not -1, then puts
	 * it back to -1.
	 */
	private int fTableUpdated = -1;

	/* Chat menu */
	protected Rectangle fSmallChatZone;
	/**
	 * Chat menu state: fChatList holds the popup items, fFreeChatIdx is the index of the last item
	 * (free chat), fCurrentChatIdx is the chosen item, with -1 treated as free chat, and
	 * fChatHistoryIndex is the first history item, 0 when there is none.
	 */
	protected Rectangle fBigChatZone;
	protected Popup fChatMenu;
	protected Vector fChatList;
	protected int fFreeChatIdx;
	protected String fCurrentChat;
	protected int fCurrentChatIdx;
	protected int fChatHistoryIndex;
	/**
	 * Insertion-ordered set of recent chat lines; removeEldestEntry drops the oldest key once an
	 * eleventh is added, so at most ten remain.
	 */
	private LinkedHashMap<String, Void> fChatHistory = new LinkedHashMap<String, Void>(){
		@Override
		protected boolean removeEldestEntry(Map.Entry eldest) {
			return size() > 10;
		};
	};
	/**
	 * Set when joining a table through a bot seat that carries the user's website id; exposed by
	 * getResurrected.
	 */
	protected boolean fResurrected;

	/**
	 * Current selections, written by the selection listeners and re-pointed to fresh objects when
	 * new lists arrive.
	 */
	private PBGame.Table fSelectedTable;
	private PBGame.Client fSelectedPlayer;
	private BuddyList.Buddy fSelectedBuddy;
	private BuddyList.Buddy fSelectedIgnore;
	
	private TextFieldControl fNameControl;
	private TextFieldControl fPasswordControl;
	private StaticTextControl fPasswordNameControl;
	private StateButtonControl fRankedControl;
	private StateButtonControl fLurkableControl;
	private StateButtonControl fPrivateControl;
	private ComboBoxControl fMinKarmaControl;
	/**
	 * Kept so the filter popup can tell both table matchers that a row filter changed.
	 */
	private GameMatcherEditor fOpenGameMatcher;
	private GameMatcherEditor fClosedGameMatcher;
	
	private BuddyTab fBuddyActiveList;
	
	private ButtonControl fAddIgnoreButton;
	private ConnectedUser fConnectedUser;
	private PBGame.Player fInfoPlayer;
	private ChatControlHandler fChatHandler;
	/**
	 * Time of the last accepted beep, compared against MIN_TIME_BEEPS.
	 */
	private long fLastRing; 

	public MMLobbyView(Thread lobbyClientThread, LobbyClient client, MMLobbyController controller, Config config, ImageLibrary il) {
		super(config, il);
		fClient = client;
		controller.setView(this);
		// The value "local" picks a downloader without a config, any other value builds the remote
		// one from config.
		String urlScenarioProperty = config.getProperty("url.scenario");
		if (urlScenarioProperty.equals("local"))
			fDownloader = new LocalScenarioDownloader();
		else
			fDownloader = new RemoteScenarioDownloader(config);
		// This view receives both map and scenario download callbacks.
		fDownloader.addMapDownloadListener(this);
		fDownloader.addScenarioDownloadListener(this);
		fClient.addBuddyListChangeListener(new BuddyListListener());
		fClient.addIgnoreListChangeListener(new IgnoreListListener());
		// Table updates come back through tableChanged.
		fClient.addTableChangeListener(this);
		fChatHandler = new ChatControlHandler(this, client.getChatClient());
		fChatHandler.setLoseFocusOnEnter(false);
		// The connected user supplies the website id used to spot own bot seats and the resumable
		// flag.
		fConnectedUser = client.getConnectedUser();
		fLobbyClientThread = lobbyClientThread;
	}
	
	public synchronized void init() throws IOException {
		Log.logDebug("MMLobbyView init");
		// super.init runs first so controls exist before getControlByName lookups below; fUI and
		// fStrings, loaded by installUI, are read here.
		super.init();
		initImages();
		fChatHandler.init();
		ChatContentStore.getInstance().init(fChatHandler);
		fChatList = new Vector();
		fChatMenu = createPopup();
		fChatMenu.setAction("chatmenu");
		fChatMenu.setController(this, null);
		// Fills fChatList and sets fFreeChatIdx; chatmenu handling depends on those indices.
		buildChatMenu();
		// fMode has its initial value here, so this sets group visibility before any mode switch.
		switchInfoGroup();
		fPlayersList = (EventListControl)getControlByName("player.list");
		
		fOpenGameList = (EventListControl)getControlByName("open.list");
		fOpenGameList.addActionListener(this);
		fClosedGameList = (EventListControl)getControlByName("closed.list");
		fClosedGameList.addActionListener(this);
		fScenarioList = (EventListControl)getControlByName("scenario.list");
		fScenarioList.addActionListener(this);
		
		fTextFilter = (TextFieldControl)getControlByName("textfilter");
		
		fBuddyList = (EventListControl)getControlByName("buddies.list");
		fSendButton = (ButtonControl)getControlByName("send");
		fOpenGamesTab = (TextStateButtonControl)getControlByName("opentab");
		fClosedGamesTab = (TextStateButtonControl)getControlByName("closedtab");
		fScenarioTab = (TextStateButtonControl)getControlByName("scenariotab");
		fBuddyTab = (TextStateButtonControl)getControlByName("buddylisttab");
		fIgnoreTab = (TextStateButtonControl)getControlByName("ignorelisttab");
		fJoinButton = (ButtonControl)getControlByName("join");
		fObserveButton = (ButtonControl)getControlByName("observe");
		fCreateButton = (ButtonControl)getControlByName("create");
		fRingButton = (ButtonControl)getControlByName("ring");
		fResumeButton = (ButtonControl)getControlByName("resume");
		// Resume stays visible and is enabled only while the user is resumable; tableChanged and
		// switchToNothing recheck this.
		fResumeButton.setVisible(true);
		fResumeButton.setEnabled(fConnectedUser.isResumable());
		fAddBuddyButton = (ButtonControl)getControlByName("add");
		fAddIgnoreButton = (ButtonControl)getControlByName("ignore");
		fNewPMButton = (ButtonControl)getControlByName("newpm");
		fRemoveBuddyButton = (ButtonControl)getControlByName("buddyremove");
		fInfoButton = (ButtonControl)getControlByName("pinfo");
		fInfoSign = (FileImageControl)getControlByName("infosign");
		fInfoName = (StaticTextControl)getControlByName("infoname");
		fInfoRank = (StaticTextControl)getControlByName("inforank");
		fInfoScore = (StaticTextControl)getControlByName("infoscore");
		fInfoNbGames = (StaticTextControl)getControlByName("infonbgames");
		fInfoKarma = (StaticTextControl)getControlByName("infokarma");
		fInfoLang = (StaticTextControl)getControlByName("infolang");
		fInfoTZ = (StaticTextControl)getControlByName("infotz");
		fInfoPlaytime = (StaticTextControl)getControlByName("infoplaytime");

		// These two lookups repeat the two just above and give the same controls.
		fInfoTZ = (StaticTextControl)getControlByName("infotz");
		fInfoPlaytime = (StaticTextControl)getControlByName("infoplaytime");
		fChatZone = (StaticTextControl)getControlByName("chatzone");
		// Canned chat text is shown here only when a non-free chat item is chosen from the chat
		// menu.
		fChatZone.setVisible(false);

		fCreateTitle = (StaticTextControl)getControlByName("createtitle");
		fTitle = (StaticTextControl)getControlByName("stitle");
		fSubtitle = (StaticTextControl)getControlByName("subtitle");
		fMap = (ImageControl)getControlByName("map");
		fLoadingText = (StaticTextControl)getControlByName("loadingtext");

		// No player is selected yet at this point, so both add buttons start disabled.
		fAddBuddyButton.setEnabled(fSelectedPlayer != null && fSelectedPlayer.getId() != fConnectedUser.getWebsiteID() && !isBuddy(fSelectedPlayer) && !isIgnore(fSelectedPlayer));
		fAddIgnoreButton.setEnabled(fSelectedPlayer != null && fSelectedPlayer.getId() != fConnectedUser.getWebsiteID() && !isBuddy(fSelectedPlayer) && !isIgnore(fSelectedPlayer));

		// Must come after fCreateButton and the three list controls are looked up, since
		// switchTableList touches all of them.
		switchTableList(Tab.OPEN);
		switchTabs(Tab.OPEN);

		// mousePressed opens the filter popup when a click lands in this rectangle.
		fFilterZone = getControlByName("filtertext").getBounds();

		fFreeChat = (TextFieldControl)getControlByName("chattext");
		fFreeChat.addActionListener(this);
		fFreeChat.addTextListener(this);
		// Gives keyboard focus to the free chat field at start.
		hasFocus(fFreeChat);
		
		// Action buttons start disabled until a table, player or scenario is selected.
		fCreateButton.setEnabled(false);
		fJoinButton.setEnabled(false);
		fObserveButton.setEnabled(false);
		fRingButton.setEnabled(false);

		fSmallChatZone = GraphicUtilities.getRectangle(fUI, "smallchat.r");
		fBigChatZone = GraphicUtilities.getRectangle(fUI, "bigchat.r");

		setGroupVisible("password", false);
		fNameControl = (TextFieldControl)getControlByName("createname");
		fNameControl.addTextListener(this);
		fPasswordControl = (TextFieldControl)getControlByName("createpass");
		fPasswordControl.setVisible(false);
		fPasswordNameControl = (StaticTextControl)getControlByName("createpasstext");
		fPasswordNameControl.setVisible(false);
		fRankedControl = (StateButtonControl)getControlByName("createranked");
		fLurkableControl = (StateButtonControl)getControlByName("createlurkable");
		// New games are observable by default.
		fLurkableControl.setState(true);
		fPrivateControl = (StateButtonControl)getControlByName("createprivate");
		fMinKarmaControl = (ComboBoxControl)getControlByName("createminkarma");
		// Five entries, k from 0 to 4, giving one to five bullets; the selected index equals the
		// karma category sent by createGame.
		for( int k = 0; k <= 4; k++)
			fMinKarmaControl.add(getKarmaString(k));
		fMinKarmaControl.select(0);
		fGoButton = (ButtonControl)getControlByName("gamesetup");
		// Go stays disabled until the game name field is non-empty, as checked by canGo in
		// textValueChanged.
		fGoButton.setEnabled(false);
	}
	
	/* Chat popup menu */
	
	public Vector getContent(Object source) {
		// Same chat list for every source; the popup writes the chosen index back through
		// setSelected.
		return fChatList;
	}
	
	public int getSelected() {
		return fCurrentChatIdx;
	}
	
	public void setSelected(int index) {
		fCurrentChatIdx = index;
	}
	
	public void contentRelease() {
	}

	public String getUIFile() {
		// A skinned client reads lobbyui-<skin>.properties, any other reads lobbyui.properties.
		if( GameHelper.isSkinned() )
			return "lobbyui-" + GameHelper.getSkin() + ".properties";
		return "lobbyui.properties";
	}
	
	public String getMessageFile() {
		// English uses the base file; another locale such as "fr" reads lobbymsg_fr.properties.
		if( GameHelper.getLocaleString().equals("en") )
			return "lobbymsg.properties";
		return "lobbymsg_" + GameHelper.getLocaleString() + ".properties";
	}
	
	public void installUI() throws IOException {
		fStrings = GameHelper.loadProperties(getMessageFile());
		fUI = GameHelper.loadProperties(getUIFile());
	}
	
	public void paint(GraphicContext gc) {
				
		// Takes fTableLock and then fShutdown; tableChanged takes the two one at a time, never
		// nested the other way.
		synchronized(fTableLock){
			synchronized(fShutdown) {
				// After shutdown nothing is painted, not even super.paint.
				if( fIsRunning == false )
					return;
			}
		// Join wins over observe; when neither applies, join is shown disabled and observe is left
		// as it was.
		if( fTableUpdated != -1 ) {
			fOpenGamesTab.setText(fStrings.getString("opengames") + " (" + fOpenTablesList.size() + ")");
			fClosedGamesTab.setText(fStrings.getString("closedgames") + " (" + fNbClosedGames + ")");
			if(canJoin()) {
				fObserveButton.setVisible(false);
				fObserveButton.setEnabled(false);
				fJoinButton.setVisible(true);
				fJoinButton.setEnabled(true);
			}
			else if(canObserve()) {
				fJoinButton.setVisible(false);
				fJoinButton.setEnabled(false);
				fObserveButton.setVisible(true);
				fObserveButton.setEnabled(true);
			}
			else {
				fJoinButton.setVisible(true);
				fJoinButton.setEnabled(false);
			}
			fTableUpdated = -1;
		}
		}
		// Painting of the controls happens outside both locks.
		super.paint(gc);
	}
	
	public void initImages() {
		fBacktile = GameHelper.loadImage(fUI.getProperty("background.img"));
	}
	
	public void actionPerformed(Object source, String action, InputEvent event) {
		System.out.println("got acp: " + action);
		
		// A null action is ignored before the chat handler sees it.
		if( action == null )
			return;
		
		// Every action goes to the chat handler first, then falls through to the branches below.
		fChatHandler.actionPerformed(source, action, event);
		
		if( fAlert == true && action.equals("alert.ok")) {
			abortAnimation();
			killDialog();
		} else if( action.equals("leave") ) {
			// fQuit is set before the client shuts down the lobby thread.
			fQuit = true;
			fClient.shutdown(fLobbyClientThread);
		} else if( action.equals("createprivate") ) {
			// The password field and its label follow the private checkbox.
			if( fPrivateControl.getState() == true ) {
				fPasswordControl.setEnabled(true);
				fPasswordControl.setVisible(true);
				fPasswordNameControl.setEnabled(true);
				fPasswordNameControl.setVisible(true);
			} else {
				fPasswordControl.setEnabled(false);
				fPasswordControl.setVisible(false);
				fPasswordNameControl.setEnabled(false);
				fPasswordNameControl.setVisible(false);
			}
		} else if(action.equals("filter")) {
			// Flips the check item the user clicked, tells every matcher so the table and scenario
			// lists refilter, then clears the popup selection.
			int selected = fFilterContent.getSelected();
			Vector content = fFilterContent.getContent(null);
			if (selected >= 0 && selected < fFilterContent.getContent(null).size()) {
				Popup.Item i = (Popup.Item) content.get(selected);
				if (i instanceof Popup.CheckItem)
					((Popup.CheckItem)i).setState(!((Popup.CheckItem)i).getState());
				
				fScenarioMatcher.changed(fFilterMenu);
				fOpenGameMatcher.changed(fFilterMenu);
				fClosedGameMatcher.changed(fFilterMenu);
				
				fFilterContent.setSelected(-1);	
			}
		} else if (action.equals("passwordcancel")) {
			// Leaves password mode without joining; the fTableId test keeps a stray event from
			// acting twice.
			if( fMode == Mode.PASSWORD && fTableId != -1 ) {
				resetModalLayer();
				fTableId = -1;				
				switchInfoMode(Mode.NOTHING);
			}			
		} else if (action.equals("passwordok") ) {
			if( fMode == Mode.PASSWORD && fTableId != -1 ) {
				resetModalLayer();
				// Copied before fTableId is reset to -1 two lines below.
				final int id = fTableId;
				fResurrected = false;
				fTableId = -1;				
				switchInfoMode(Mode.NOTHING);
				TextFieldControl textfield = (TextFieldControl)getControlByName("passwordfield");
				final String pass = textfield.getText();
				// The typed password goes with the join request for the table recorded when
				// password mode began.
				fClient.selectTable(Integer.valueOf(id), pass, MMApplication.getPlayerPreferences());
			}
		} else if (action.equals("join")) {
			if( canJoin() ) {
				int result = -1;
				if (fSelectedTable != null ) {
					String pass = null;
					// A private table named "Resumed Game" is handled by resurrectNow, not by
					// joining it.
					if( fSelectedTable.getPrivate() && fSelectedTable.getName().equals("Resumed Game")) {
						fClient.resurrectNow(MMApplication.getPlayerPreferences());
						return;
					}
					
					boolean resurrect = false;
					// A bot seat holding the user's website id marks the user's own earlier game,
					// so the password prompt is skipped.
					for(Iterator<PBGame.Player> p = fSelectedTable.getPlayersList().iterator(); p.hasNext(); ) {
						PBGame.Player player = p.next();
						if( player.getIsBot() && player.getWWWId() == fConnectedUser.getWebsiteID() ) {
							resurrect = true;
							fResurrected = true;
							break;
						}
					}
					
					// Other private tables ask for the password first; the join is sent later by
					// passwordok.
					if( fSelectedTable.getPrivate() && resurrect == false) {
						switchInfoMode(Mode.PASSWORD);
						return;
					}
					// Open tables are joined with a null password.
					fClient.selectTable(fSelectedTable.getId(), pass, MMApplication.getPlayerPreferences());
				}
			}
		}  else if (action.equals("gamesetup")) {
			// fCreate is set before createGame sends the table request.
			fCreate = true;
			createGame();
		} else if (action.equals("create")) {
			switchInfoMode(Mode.CREATE);
		} else if (action.equals("observe")) {
			if( canObserve() ) {
				boolean result = false;
				PBGame.Table tdesc = fSelectedTable;
				if (tdesc != null) {
					// Only lurkable tables can be observed; others do nothing.
					if( tdesc.getLurkable())
						fClient.observeTable(tdesc.getId());
				} 
			}
		} else if (action.equals("ring")) {
			if( canRing() ) {
				if( fSelectedPlayer != null )
					fClient.ring(fSelectedPlayer.getId());
			}
		} else if (action.equals("resume")) {
			// Looks through closed tables that refuse players for a bot seat with the user's
			// website id; break leaves only the inner loop, so when two tables match, the later
			// one's id is kept.
			boolean result = false;
			boolean hotswap = false;
			Integer id = null;
			for(PBGame.Table table : fClosedTablesList) {
				if( table.getAcceptPlayers() == false )
					for(Iterator<PBGame.Player> p = table.getPlayersList().iterator(); p.hasNext(); ) {
						PBGame.Player player = p.next();
						if( player.getIsBot() && player.getWWWId() == fConnectedUser.getWebsiteID() ) {
							id = table.getId();
							hotswap = true;
							break;
						}
					}
			}
			// If there is already a game, we hot swap in it, if not, we resurrect
			if( hotswap == true ) {
				fResurrected = true;
				fClient.selectTable(id, null, MMApplication.getPlayerPreferences());
			} else
				fClient.resurrectNow(MMApplication.getPlayerPreferences());
		} else if (action.equals("opentab")) {
			switchTableList(Tab.OPEN);
			switchTabs(Tab.OPEN);
		} else if (action.equals("closedtab")) {
			switchTableList(Tab.CLOSED);
			switchTabs(Tab.CLOSED);
		} else if (action.equals("scenariotab")) {
			switchTableList(Tab.SCENARIO);
			switchTabs(Tab.SCENARIO);
		} else if (action.equals("buddies")) {
			switchInfoMode(Mode.BUDDIES);
		} else if (action.equals("buddylist")) {
			switchInfoMode(Mode.BUDDIES);
		} else if (action.equals("ignorelist")) {
			switchInfoMode(Mode.IGNORE);
		} else if (action.equals("add")) {
			// add and ignore send the selected player's id and name; the server answers through
			// the contact listeners.
			if( fSelectedPlayer != null )
				fClient.addBuddy(fSelectedPlayer.getId(), fSelectedPlayer.getPlayer().getName());
		} else if(action.equals("ignore")) {
			if( fSelectedPlayer != null )
				fClient.addIgnore(fSelectedPlayer.getId(), fSelectedPlayer.getPlayer().getName());
			} else if(action.equals("buddyremove")) {
				// The remove button removes from the buddy list or the ignore list depending on
				// which mode is active.
				if( fMode == Mode.BUDDIES ) { 
					if( fSelectedBuddy != null ) {
						fClient.removeBuddy(fSelectedBuddy);
						
					}
				} else if(fMode == Mode.IGNORE ) {
					if ( fSelectedIgnore != null){
						fClient.removeIgnore(fSelectedIgnore);		
					}
				}
			
		} else if(action.equals("bell")) {
			Log.logDebug("Bell...");
		} else if (action.equals("chatmenu")) {
			// Example with keys chat.1..chat.3 and two history lines: indices 0-2 canned, 3
			// separator, 4-5 history (fChatHistoryIndex 4), 6 separator, 7 free chat (fFreeChatIdx
			// 7).
			Log.logDebug("chatmenu: fCurrentChatIdx: " + fCurrentChatIdx + " fFreeChatIdx: " + fFreeChatIdx);
			if ((fCurrentChatIdx == -1)) {
				fCurrentChatIdx = fFreeChatIdx;
			}
			if (fCurrentChatIdx == fFreeChatIdx && fFreeChat.isVisible() == false) {
				fFreeChat.setVisible(true);
				fFreeChat.setEnabled(true);
				fChatZone.setVisible(false);			
			}
			// Picking a history line, say index 5, copies its full text into the free chat field,
			// moves the caret to its end and sets the selection back to free chat.
			if (fChatHistoryIndex > 0 && fCurrentChatIdx >= fChatHistoryIndex && fCurrentChatIdx < fFreeChatIdx) {
				fFreeChat.setText((String)((Popup.Label)fChatList.get(fCurrentChatIdx)).getReference());
				fFreeChat.setVisible(true);
				fFreeChat.setEnabled(true);
				fFreeChat.end();
				fCurrentChatIdx = fFreeChatIdx;
			}
			// Picking a canned line, say index 1, hides the free field and shows that line's text
			// in fChatZone.
			if (fCurrentChatIdx != fFreeChatIdx) {
				if (fFreeChat.isVisible() == true) {
					fFreeChat.setVisible(false);
					fFreeChat.setEnabled(false);
				}
				fChatZone.setVisible(true);
				fChatZone.setText(((Popup.Label)fChatList.get(fCurrentChatIdx)).getItem());
			}
		} else if (action.equals("pinfo")) {
			switchInfoMode(Mode.INFO);
			// Asks the server for the selected buddy's details; setPlayerInfo fills the panel when
			// the reply comes.
			if( fSelectedBuddy != null )
				findPlayer(fSelectedBuddy.getBuddyId());
		}
	}
	
	protected void createGame() {
		// Password is sent only for private games, else an empty string; min karma is the combo
		// index, so 0 means one bullet.
		PBRequest.TableRequest.GameDetail gd = PBRequest.TableRequest.GameDetail.newBuilder()
				.setCreate(true)
				.setBotNb(0)
				.setMinKarma(fMinKarmaControl.getSelected())
				.setPass((fPrivateControl.getState() ? fPasswordControl.getText() : ""))
				.setUnrated(fRankedControl.getState())
				.setName(fNameControl.getText())
				.setLurkable(fLurkableControl.getState()).build();
		// The game data carries the selected scenario, the side from preferences and the game type
		// from isExpertMode.
		Side side = MMPreferences.getInstance().getSide();
		PBMM.MMGameData.Builder extensionBuilder = PBMM.MMGameData.newBuilder()
				.setScenario(getSelectedScenario().getScenarioId())
				.setSide(side.name())
				.setExpert((isExpertMode()? PBMM.GameType.SFTF :PBMM.GameType.STANDARD));
		
		// Hook for subclasses to add settings before the extension is built.
		addConfiguration(extensionBuilder);
		PBGame.GameData pbData = PBGame.GameData.newBuilder()
				.setExtension(PBMM.MMGameData.mmGameData, extensionBuilder.build())
				.build();
		fClient.createTable(gd, pbData , MMApplication.getPlayerPreferences());
	}
	
	protected void addConfiguration(PBMM.MMGameData.Builder extensionBuilder) {
	}

	/**
	 * Subclasses may return true to request the SFTF game type in createGame.
	 */
	public boolean isExpertMode(){
		return false;
	}

	public void shutdown() {
		// Clearing fIsRunning under fShutdown makes later paint and tableChanged calls return at
		// once.
		synchronized(fShutdown) {
			fIsRunning = false;
			killDialog();
			super.shutdown();	
		}
	}

	public void mousePressed(MouseEvent e) {
		
		// An open dialog gets every click.
		if (isDialogShown()) {
			super.mousePressed(e);
			return;
		}
		
		Point p = e.getPoint();
		
		// A click in the filter zone opens the filter popup at the zone's left edge and the
		// click's height, then lets the popup handle the click; unhandled clicks go to the
		// controls.
		if (fFilterZone.contains(p) && fFilterMenu != null) {
			showPopup(fFilterMenu, fFilterZone.x, p.y, 150, 0);
			if( fFilterMenu.mousePressed(e) == false )
				super.mousePressed(e);
		} else if (e.isPopupTrigger() && fFreeChat.isVisible() == true &&
				fFreeChat.getBounds().contains(p) && fChatMenu != null) {
			showPopup(fChatMenu, p.x, p.y, 150, 1);
			if( fChatMenu.mousePressed(e) == false )
				super.mousePressed(e);
		} else if (e.isPopupTrigger() && fFreeChat.isVisible() == false &&
				fFreeChat.getBounds().contains(p) && fChatMenu != null) {
			showPopup(fChatMenu, p.x, p.y, 150, 1);
			if( fChatMenu.mousePressed(e) == false )
				super.mousePressed(e);
		} else {
			super.mousePressed(e);
		}
	}
	
	/* Table change events */
		
	public boolean tableChanged(int nbTables, boolean open, List<PBGame.Table> tables, List<PBGame.Client> clients) {
		synchronized(fShutdown) {
			if( fIsRunning == false )
				return true;
		}
				
		synchronized(fTableLock){	
			// Only closed-table updates carry the closed count; open updates leave it alone.
			if(open == false)
				fNbClosedGames = nbTables;
			buildTableList(open, tables);
			buildClientList(clients);
			
			fOpenGamesTab.setText(fStrings.getString("opentab") + " (" + fOpenTablesList.size() + ")");
			fClosedGamesTab.setText(fStrings.getString("closedtab") + " (" + fNbClosedGames + ")");
			
			// The resumable flag can change with each update, so the Resume button is rechecked
			// here.
			fResumeButton.setEnabled(fConnectedUser.isResumable());
		}
		return true;
	}

	public synchronized void setPlayerInfo(ClientPlayerInfoRequest req) {
		Log.logDebug("req:" + req);
		// Replies about the connected user always update fMyKarma, even when the panel is already
		// filled.
		if(req.getPlayerID() == fConnectedUser.getWebsiteID()) {
			fMyKarma = req.getPlayer().getKarma();
			Log.logDebug("my karma:" + fMyKarma);
		}
		if( fGotPlayerInfo == false) {
			fInfoPlayer = req.getPlayer();
			fPlayerDate1 = req.getPlayingHour1();
			fPlayerDate2 = req.getPlayingHour2();
			
			fGotPlayerInfo = true;
			
			fInfoSign.setImage(OfficerRank.image(fInfoPlayer, true));
			fInfoName.setText(NationName.titleize(fInfoPlayer, fStrings));
			if( fInfoPlayer.getNbGames() > 0 )
				fInfoNbGames.setText(fStrings.getString("info.nbgames") + " " + fInfoPlayer.getNbGames());
			else
				fInfoNbGames.setText(null);
			// Karma -1 leaves the karma line as it was, which the player selection listener has
			// cleared.
			int karmaCategory = findKarmaCategory(fInfoPlayer.getKarma());
			if( fInfoPlayer.getKarma() != -1 )
				fInfoKarma.setText(fStrings.getString("info.karma") + " " + fInfoPlayer.getKarma() + " " + getKarmaString(karmaCategory));
			String lang = "";
			if( fInfoPlayer.getLanguage() >= 0 && fInfoPlayer.getLanguage() < fLanguages.length ) {
				lang = fStrings.getString(fLanguages[fInfoPlayer.getLanguage()]);
			}

			fInfoLang.setText(fStrings.getString("info.lang") + " " + lang);
			fInfoTZ.setText(fStrings.getString("info.tz") + " " + fInfoPlayer.getTz());
			// Playing time shows only when both hours are present, e.g. "<label> h1 <and> h2".
			if( fPlayerDate1 != null && fPlayerDate2 != null ) {
				fInfoPlaytime.setText(fStrings.getString("info.playtime") + " " + fPlayerDate1 + " " +fStrings.getString("info.and") + " " + fPlayerDate2);
			}
			else
				fInfoPlaytime.setText(null);
			// The add buttons need a selected player who is not the user and is neither buddy nor
			// ignored.
			fAddBuddyButton.setEnabled(fSelectedPlayer != null && fSelectedPlayer.getId() != fConnectedUser.getWebsiteID() && !isBuddy(fSelectedPlayer)&& !isIgnore(fSelectedPlayer));
			fAddIgnoreButton.setEnabled(fSelectedPlayer != null && fSelectedPlayer.getId() != fConnectedUser.getWebsiteID() && !isBuddy(fSelectedPlayer) && !isIgnore(fSelectedPlayer));
		}
	}

	/* Utilities */	
	private void buildTableList(boolean open, List<PBGame.Table> tables ) {
		// GlazedLists.replaceAll changes only differing rows, so selection and order survive; true
		// also fires update events for equal rows so they redraw.
		EventList<PBGame.Table> tlist = (open ? fOpenTablesList : fClosedTablesList);
		tlist.getReadWriteLock().writeLock().lock();
		try {
			GlazedLists.replaceAll(tlist, tables, true);
		}finally {
			tlist.getReadWriteLock().writeLock().unlock();
		}
	}
	
	private void buildClientList(List<PBGame.Client> clients) {
		fClients.getReadWriteLock().writeLock().lock();
	    // A change in the number of clients rings a throttled beep; id 0 is passed as the player
	    // id.
	    if(clients.size() != fClients.size()) {
	      beep(0);
	    }
		try {
		// Points the selection at the new object with the same id so later reads see fresh data; a
		// player who left keeps the old object.
		if( fSelectedPlayer != null )
			for(PBGame.Client c : clients ) {
				if( fSelectedPlayer.getId() == c.getId() ) {
					fSelectedPlayer = c;
					break;
				}
			}
			// Equal clients are not re-announced here, unlike table rows.
			GlazedLists.replaceAll(fClients, clients, false);
		} finally {
			fClients.getReadWriteLock().writeLock().unlock();
		}
	}
		
	private boolean canRemoveIgnore(BuddyList.Buddy b) {
		// True only for a non-null buddy whose buddy id is not -1.
		boolean canremove = false;
		int i = 0;
		if( b != null ) {
			i = b.getBuddyId();
			canremove = i != -1;
		}
		return canremove;
	}

	private boolean canRemove(BuddyList.Buddy b) {
		// True only for a non-null buddy whose id is not -1.
		boolean canremove = false;
		int i = 0;
		if( b != null ) {
			i = b.getId();
			canremove = i != -1;
		}
		return canremove;
	}
	
	private boolean isBuddy(PBGame.Client cd) {
		// A null client counts as a buddy, which keeps the add buttons off when nothing is
		// selected.
		boolean result = true;
		if( cd != null ) {
			return fClient.buddyExists(cd.getId());
		}
		return result;
	}
	
	private boolean isIgnore(PBGame.Client cd) {
		boolean result = true;
		if( cd != null ) {
			return fClient.ignoreExists(cd.getId());
		}
		return result;
	}

	/**
	 * Upper bounds of the five karma categories; fKarmaColors gives one color per category.
	 */
	private static final int[] fKarmaCategory= {20,40,60,80,100};
	private static final Color[] fKarmaColors= {new Color(255,0,0), new Color(218,146,0), new Color(0,0,0), new Color(0,0,255), new Color(0,255,0)};
	
	/**
	 * Returns the first category whose bound is at least karma: 35 gives 1, 100 gives 4, and
	 * values above 100 or below 21 give 0.
	 */
	static int findKarmaCategory(int karma) {
		for(int i = 0; i < fKarmaCategory.length; i++) {
			if( karma <= fKarmaCategory[i] )
				return i;
		}
		return 0;
	}
	
	/**
	 * Produces category + 1 bullets: 0 gives one dot and 4 gives five. A negative value gives an
	 * empty string.
	 */
	static String getKarmaString(int category) {
		StringBuffer buf = new StringBuffer();
		for(int i = 0; i <= category; i++)
			buf.append(fDotChar);
		return buf.toString();
	}
	
	public String format(String text, Object[] args) {
	    // Replaces %n, a single digit, with args[n]; format("%0 joined %1", {"A"}) gives "A joined
	    // " because a missing index adds nothing. A % before a non-digit is kept with that
	    // character, a trailing % is kept, and null text gives "".
	    if( text != null ) {
	        StringBuffer buf = new StringBuffer();
	        for(int i = 0; i < text.length(); i++) {
	            char c = text.charAt(i);
	            if( c == '%' ) {
	                if( i < (text.length() - 1)) {
	                    i++;
	                    char d = text.charAt(i);
	                    if(Character.isDigit(d)) {
	                        int digit = d - '0';
	                        if( args.length > digit )
	                            buf.append(args[digit].toString());
	                    } else
	                        buf.append(c).append(d);
	                } else
	                    buf.append(c);
	            } else
	                buf.append(c);
	        }
	        return buf.toString();
	    }
	    return "";
	}
	
	public void beep(final int pid) {
		long tm = System.currentTimeMillis();
		// Only the first call in each MIN_TIME_BEEPS window beeps; later calls in the window do
		// nothing at all.
		if( tm - fLastRing > MIN_TIME_BEEPS) {
			fLastRing = tm;			
			// The system beep is queued on the Swing event thread.
			SwingUtilities.invokeLater(new Runnable() {
			      public void run() {
			        Toolkit.getDefaultToolkit().beep();
			      }
			    });
		
			// The help.9 chat line, filled with the player's name, is posted only when pid matches
			// a connected client.
			for( PBGame.Client c : fClients )
				if( c.getId() == pid ) {
					ChatControl chat = (ChatControl)getControlByName("chat"); 
					if( chat != null )
						chat.chat(":::", format(fStrings.getString("help.9"), new Object[]{c.getPlayer().getName()}));  
					break;
				}
		}
	}
	  	 
	
	private synchronized boolean canObserve() {
		return canObserve(null);
	}
		
	private synchronized boolean canObserve(Object obid) {
		// The argument is not used; only the selected table's lurkable flag counts.
		return fSelectedTable != null && fSelectedTable.getLurkable();
	}
	
	private synchronized boolean canRing() {
		return fSelectedPlayer != null;
	}
		
	/**
	 * A table accepting players can be joined; one that refuses players can be joined only through
	 * a bot seat holding the user's website id, for example a seat for a game the user left.
	 */
	private synchronized boolean canJoin() {
		boolean res = false;
				
		if( fSelectedTable != null ) {
			PBGame.Table tdesc = fSelectedTable;
			Integer id = tdesc != null ? Integer.valueOf(tdesc.getId()) : null;
			if( id != null && tdesc != null ) {
				if( tdesc.getAcceptPlayers() == false ) {
					for(Iterator<PBGame.Player> p = tdesc.getPlayersList().iterator(); p.hasNext(); ) {
						PBGame.Player player = p.next();
						if( player.getIsBot() && player.getWWWId() == fConnectedUser.getWebsiteID() ) {
							res  = true;
							break;
						}
					}
				} else
					res = true;
			}
		}
		return res;
	}
	
	private boolean canCreate() {
		return fConnectedUser.canCreateTable();
	}
		
	protected void switchTableList(Tab tab) {
		fActiveTableList = tab;
		// Create needs the scenario tab and a selected scenario.
		fCreateButton.setEnabled(tab == Tab.SCENARIO && fSelectedScenario != null);
		
		fScenarioList.setVisible(tab == Tab.SCENARIO);
		fOpenGameList.setVisible(tab == Tab.OPEN);
		fClosedGameList.setVisible(tab == Tab.CLOSED);
	}
	
	/**
	 * Event coming from the table lists
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == fOpenGameList || event.getSource() == fClosedGameList) {
			if (canJoin()) {
				actionPerformed(fJoinButton, "join", null);
			} else if(canObserve()) {
				actionPerformed(fObserveButton, "observe", null);
			}
		}	
	}
	
	/**
	 * Shared by the chat and game name fields: Send follows the chat text, Go follows the name.
	 */
	public void textValueChanged(TextEvent ev) {
		if( fFreeChat.getText().length() > 0 )
			fSendButton.setEnabled(true);
		else
			fSendButton.setEnabled(false);
		if (canGo()) {
			fGoButton.setEnabled(true);
		} else {
			fGoButton.setEnabled(false);
		}
	}
		
	private boolean canGo() {
		// A null or empty name keeps Go disabled.
		return (fNameControl.getText() != null && fNameControl.getText().length() != 0);
	}
	
	public Vector getAction() {
		return null;
	}
		
	protected PBGame.Table getOpenTableById(Integer id) {
		return getTableById(id, fOpenTablesList);
	}
	
	public PBGame.Table getClosedTableById(Integer id) {
		return getTableById(id, fClosedTablesList);
	}
	
	/**
	 * Holds the list's read lock while searching; the finally block releases it even on the early
	 * return. Returns null when no table has this id.
	 */
	private PBGame.Table getTableById(Integer id, EventList<PBGame.Table> list ) {
		list.getReadWriteLock().readLock().lock();
		try{
			for( PBGame.Table tdesc : list ) {
				if (tdesc.getId() == id.intValue()) {
					return tdesc;
				}
			}
		}  finally {
			list.getReadWriteLock().readLock().unlock();
		}
		return null;
	}
	
	public class GameListSelectionListener implements ListSelectionListener{
		/**
		 * Takes the first selected row; reselecting the same table object returns early and leaves
		 * the buttons as they are.
		 */
		public void valueChanged(ListSelectionEvent e) {
			PBGame.Table selectedTable = null;
			if(e.getSource() instanceof EventSelectionModel){
				@SuppressWarnings("unchecked")
				EventSelectionModel<PBGame.Table> selectionModel = ((EventSelectionModel<PBGame.Table>) e.getSource());
				if(selectionModel.getSelected().size() > 0){
					Object selectedObject = selectionModel.getSelected().get(0);
					if(selectedObject instanceof PBGame.Table){
						selectedTable = (PBGame.Table)selectedObject;
					}
				}
			}
			if(selectedTable == fSelectedTable)
				return;
			
			fSelectedTable = selectedTable;
			// Same join-over-observe order as paint, but here observe is hidden when neither
			// applies.
			if(canJoin()) {
				fJoinButton.setEnabled(true);
				fJoinButton.setVisible(true);
				fObserveButton.setEnabled(false);
				fObserveButton.setVisible(false);
			}
			else if(canObserve()) {
				fJoinButton.setEnabled(false);
				fJoinButton.setVisible(false);
				fObserveButton.setEnabled(true);
				fObserveButton.setVisible(true);
			}
			else {
				fJoinButton.setEnabled(false);
				fJoinButton.setVisible(true);
				fObserveButton.setEnabled(false);
				fObserveButton.setVisible(false);
			}

		}
		
	}
	
	public class ClientListSelectionListener implements ListSelectionListener{
		public void valueChanged(ListSelectionEvent e) {
			PBGame.Client selectedPlayer = null;
			if(e.getSource() instanceof EventSelectionModel){
				@SuppressWarnings("unchecked")
				EventSelectionModel<PBGame.Client> selectionModel = ((EventSelectionModel<PBGame.Client>) e.getSource());
				if(selectionModel.getSelected().size() > 0){
					Object selectedObject = selectionModel.getSelected().get(0);
					if(selectedObject instanceof PBGame.Client){
						selectedPlayer = (PBGame.Client)selectedObject;
					}
				}
			}

			// Any player selection switches the side panel to info mode, blanks the fields and
			// shows a loading text until setPlayerInfo answers.
			fSelectedPlayer = selectedPlayer;
			
			fAddBuddyButton.setEnabled(selectedPlayer != null && selectedPlayer.getId() != fConnectedUser.getWebsiteID() && !isBuddy(selectedPlayer));
			if (selectedPlayer != null) {
				fMode = Mode.INFO;
				switchInfoGroup();
				// unsubscribe pairs with the subscribe in switchToBuddies.
				fClient.unsubscribe();
				fInfoSign.setVisible(false);
				fInfoName.setText(fStrings.getString("info.loading"));
				fInfoRank.setText(null);
				fInfoScore.setText(null);
				fInfoNbGames.setText(null);
				fInfoKarma.setText(null);
				fInfoLang.setText(null);
				fInfoTZ.setText(null);
				fInfoPlaytime.setText(null);
				fRingButton.setEnabled(canRing());
				findPlayer(fSelectedPlayer.getId());
			} 

		}
		
	}
	
	public class BuddyListSelectionListener implements ListSelectionListener{
		public void valueChanged(ListSelectionEvent e) {
			BuddyList.Buddy selectedBuddy = null;
			if(e.getSource() instanceof EventSelectionModel){
				@SuppressWarnings("unchecked")
				EventSelectionModel<BuddyList.Buddy> selectionModel = ((EventSelectionModel<BuddyList.Buddy>) e.getSource());
				if(selectionModel.getSelected().size() > 0){
					Object selectedObject = selectionModel.getSelected().get(0);
					if(selectedObject instanceof BuddyList.Buddy){
						selectedBuddy = (BuddyList.Buddy)selectedObject;
					}
				}
			}
			fSelectedBuddy = selectedBuddy;
			
			// Remove is enabled only for a removable buddy; Info only needs a selection.
			fRemoveBuddyButton.setEnabled((fSelectedBuddy != null && canRemove(fSelectedBuddy)));
			fInfoButton.setEnabled(fSelectedBuddy != null);
		}
	}
	
	public class IgnoreListSelectionListener implements ListSelectionListener{
		public void valueChanged(ListSelectionEvent e) {
			BuddyList.Buddy selectedIgnore = null;
			if(e.getSource() instanceof EventSelectionModel){
				@SuppressWarnings("unchecked")
				EventSelectionModel<BuddyList.Buddy> selectionModel = ((EventSelectionModel<BuddyList.Buddy>) e.getSource());
				if(selectionModel.getSelected().size() > 0){
					Object selectedObject = selectionModel.getSelected().get(0);
					if(selectedObject instanceof BuddyList.Buddy){
						selectedIgnore = (BuddyList.Buddy)selectedObject;
					}
				}
			}
			fSelectedIgnore = selectedIgnore;
			
			// Ignore entries are checked here with canRemove, while switchToIgnore uses
			// canRemoveIgnore.
			fRemoveBuddyButton.setEnabled((fSelectedIgnore != null && canRemove(fSelectedIgnore)));
		}
	}


	public class ScenarioListSelectionListener implements ListSelectionListener{
		/**
		 * Same steps as setSelectedScenario: store the choice, enable Create, show the scenario
		 * panel and start the download with the locale and getScenarioMode.
		 */
		public void valueChanged(ListSelectionEvent e) {
			PBStat.StatScenario selectedScenario = null;
			if(e.getSource() instanceof EventSelectionModel){
				@SuppressWarnings("unchecked")
				EventSelectionModel<PBStat.StatScenario> selectionModel = ((EventSelectionModel<PBStat.StatScenario>) e.getSource());
				if(selectionModel.getSelected().size() > 0){
					Object selectedObject = selectionModel.getSelected().get(0);
					if(selectedObject instanceof PBStat.StatScenario){
						selectedScenario = (PBStat.StatScenario)selectedObject;
					}
				}
			}
			fSelectedScenario = selectedScenario;
			
			fCreateButton.setEnabled(fSelectedScenario != null);
			if (selectedScenario != null) {
				fMode = Mode.SCENARIO;
				switchInfoGroup();
				fMap.setVisible(false);
				fLoadingText.setVisible(true);
				fDownloader.download(selectedScenario.getScenarioId(),GameHelper.getLocaleString(),getScenarioMode());			
			}

		}
		
	}

	
	/**
	 * Caller must own the control; the list is wrapped in a SortedList with a null comparator,
	 * keeping source order until a column header picks a sort.
	 */
	void buildBuddyList(EventListControl ctl ) {
		fBuddies.getReadWriteLock().writeLock().lock();
		try {
			SortedList<BuddyList.Buddy> sortedList = new SortedList<BuddyList.Buddy>(fBuddies, null);
			BuddyListTableFormat format = new BuddyListTableFormat(this, fStrings);
			ListSelectionModel selmodel = new EventSelectionModel<BuddyList.Buddy>(sortedList);
			selmodel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			selmodel.addListSelectionListener(new BuddyListSelectionListener());
			ctl.setModel(new EventListModel<BuddyList.Buddy>(sortedList, format), selmodel);
			TableComparatorChooser.install(ctl, sortedList, TableComparatorChooser.SINGLE_COLUMN, format);		
		}finally {
			fBuddies.getReadWriteLock().writeLock().unlock();
		}
	}
	
	void buildIgnoreList(EventListControl ctl ) {
		fIgnored.getReadWriteLock().writeLock().lock();
		try {
			SortedList<BuddyList.Buddy> sortedList = new SortedList<BuddyList.Buddy>(fIgnored, null);
			IgnoreListTableFormat format = new IgnoreListTableFormat(this, fStrings);
			ListSelectionModel selmodel = new EventSelectionModel<BuddyList.Buddy>(sortedList);
			selmodel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			selmodel.addListSelectionListener(new IgnoreListSelectionListener());
			ctl.setModel(new EventListModel<BuddyList.Buddy>(sortedList, format), selmodel);
			TableComparatorChooser.install(ctl, sortedList, TableComparatorChooser.SINGLE_COLUMN, format);		
		}finally {
			fIgnored.getReadWriteLock().writeLock().unlock();
		}
	}

	/**
	 * Lets the text filter match a table by its name or by the English name of its scenario, found
	 * by scenario id in fScenario.
	 */
	private class GameTextFilterator implements TextFilterator<PBGame.Table> {
		
		public GameTextFilterator() {
		}
	
		public void getFilterStrings(List<String> baseList, PBGame.Table element) {
			baseList.add(element.getName());
			int sid = element.getGameData().getExtension(PBMM.MMGameData.mmGameData).getScenario();
			for(PBStat.StatScenario sc : fScenario )
				if( sc.getScenarioId() == sid ) {
					baseList.add(sc.getScenario().getText().getEn().getName());
					break;
				}
		}
	}
	
	/**
	 * Builds the view chain base list, text filter, filter menu matcher, sorted list, model; the
	 * matcher is stored so the filter popup can refilter. The control starts hidden until
	 * switchTableList shows it.
	 */
	void buildTableList(EventListControl ctl, EventList<PBGame.Table> list, boolean open ) {
		list.getReadWriteLock().writeLock().lock();
		try {
			FilterList<PBGame.Table> filteredList = new FilterList<PBGame.Table>(list, new TextfieldMatcherEditor((TextFieldControl)getControlByName("textfilter"), new GameTextFilterator()));
			GameMatcherEditor gameMatcher = null;
			if (open) {
				gameMatcher = fOpenGameMatcher = new GameMatcherEditor(true, fRowFilters);
			} else {
				gameMatcher = fClosedGameMatcher = new GameMatcherEditor(false,fRowFilters);
			}
			FilterList<PBGame.Table> menuFilteredList = new FilterList<PBGame.Table>(filteredList, gameMatcher);
			SortedList<PBGame.Table> sortedList = new SortedList<PBGame.Table>(menuFilteredList, null);
			GamesTableFormat format = new GamesTableFormat(this, fStrings, open, fScenario);
			ListSelectionModel selmodel = new EventSelectionModel<PBGame.Table>(sortedList);
			selmodel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			selmodel.addListSelectionListener(new GameListSelectionListener());
			ctl.setModel(new EventListModel<PBGame.Table>(sortedList, format), selmodel);
			ctl.setDefaultRenderer(PlayerList.class, new PlayerListRenderer(ctl));
			TableComparatorChooser.install(ctl, sortedList, TableComparatorChooser.SINGLE_COLUMN, format);
			ctl.setVisible(false);
		}finally {
			list.getReadWriteLock().writeLock().unlock();
		}
	}
	
	/**
	 * Players are shown in server order, with no filtering or sorting, and the control is visible
	 * at once.
	 */
	void buildClientList(EventListControl ctl, EventList<PBGame.Client> list ) {
		list.getReadWriteLock().writeLock().lock();
		try {
			ClientsTableFormat format = new ClientsTableFormat(fStrings);
			ListSelectionModel selmodel = new EventSelectionModel<PBGame.Client>(list);
			selmodel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			selmodel.addListSelectionListener(new ClientListSelectionListener());
			ctl.setModel(new EventListModel<PBGame.Client>(list, format), selmodel);
			ctl.setCellRenderer(new ClientCellRenderer(ctl, fClient, fStrings.getString("lurking")));
			ctl.setVisible(true);
		}finally {
			list.getReadWriteLock().writeLock().unlock();
		}
	}

	/**
	 * Clearing fGotPlayerInfo before the request lets the next setPlayerInfo fill the panel.
	 */
	private void findPlayer(int id) {
		switchInfoGroup();
		fGotPlayerInfo = false;
		fClient.askForPlayerInfo(id);
	}

	/**
	 * Example: karma 50 gives category 2 and the color (0,0,0).
	 */
	protected static Color getKarmaColor(int karma) {
		return fKarmaColors[findKarmaCategory(karma)];
	}
	
	
	/**
	 * The active tab gets the pressed state and is raised to layer 1, the others drop to layer 0.
	 */
	private void switchTabs(Tab tab) {
		fScenarioTab.setState(tab == Tab.SCENARIO);
		fOpenGamesTab.setState(tab == Tab.OPEN);
		fClosedGamesTab.setState(tab == Tab.CLOSED);
		
		changeLayer(fScenarioTab, tab == Tab.SCENARIO ? 1 : 0);
		changeLayer(fOpenGamesTab, tab == Tab.OPEN ? 1 : 0);
		changeLayer(fClosedGamesTab, tab == Tab.CLOSED ? 1 : 0);
	}

	private void switchInfoMode(Mode newmode) {
		fMode = newmode;
		
		// INFO, SCENARIO and FIND have no case, so for them only fMode changes and callers update
		// the groups themselves.
		switch (fMode) {
		case NOTHING:
			switchToNothing();
			break;
		case CREATE:
			switchToCreate();
			break;
		case PASSWORD:
			switchToPassword();
			break;
		case BUDDIES:
			switchToBuddies();
			break;
		case IGNORE:
			switchToIgnore();
			break; 
		}
	}

	private void switchToCreate() {
		fClient.unsubscribe();
		switchInfoGroup();
		// Needs a selected scenario; the Create button is only enabled when one exists.
		PBSed.SedLocaleText text = ScenarioUtils.getScenarioText(fSelectedScenario.getScenario());
		if (text.hasName())
			fCreateTitle.setText(text.getName());
		fPasswordControl.setVisible(fPrivateControl.getState());
		fPasswordNameControl.setVisible(fPrivateControl.getState());
		fPlayersList.deselect(fPlayersList.getSelectedRow());

		// Trims once only, while all five entries remain: karma 45 gives category 2, removing
		// indices 4 and 3 and leaving three choices.
		if( fMinKarmaControl.getItemCount() == 5 && fMyKarma >= 0 ) {
			for(int i = 4; i > findKarmaCategory(fMyKarma); i--)
				fMinKarmaControl.remove(i);
		}
		fGoButton.setEnabled(canGo());
	}
	
	private void switchToNothing() {
		// Undoes password mode: lists and controls are re-enabled and join or observe is picked
		// the same way as in paint.
		fClient.unsubscribe();
		setGroupVisible("password", false);
		fPlayersList.setEnabled(true);
		fOpenGameList.setEnabled(true);
		fClosedGameList.setEnabled(true);
		fBuddyList.setEnabled(true);
		
		fResumeButton.setEnabled(fConnectedUser.isResumable());
		fAddBuddyButton.setEnabled(fSelectedPlayer != null && fSelectedPlayer.getId() != fConnectedUser.getWebsiteID() && !isBuddy(fSelectedPlayer));
		fCreateButton.setEnabled(false);
		if( canJoin() ) {
			fObserveButton.setVisible(false);
			fObserveButton.setEnabled(false);
			fJoinButton.setVisible(true);
			fJoinButton.setEnabled(true);
		} else if(canObserve()) {
			fJoinButton.setVisible(false);
			fJoinButton.setEnabled(false);
			fObserveButton.setVisible(true);
			fObserveButton.setEnabled(true);				
		} else {
			fJoinButton.setVisible(true);
			fJoinButton.setEnabled(false);
		}		
		fRingButton.setEnabled(false);
		fGoButton.setEnabled(false);
		
		fRemoveBuddyButton.setEnabled(true);
		fInfoButton.setEnabled(true);
		fSendButton.setEnabled(true);
		fGoButton.setEnabled(true);
		fFreeChat.setEnabled(true);
		fClosedGamesTab.setEnabled(true);
		fOpenGamesTab.setEnabled(true);
	}
	
	private void switchToPassword() {
		setModalLayer(1);
		TextFieldControl textfield = (TextFieldControl)getControlByName("passwordfield");
		hasFocus(textfield);
		// The table id is stored so passwordok joins this table even if the selection changes.
		fTableId = fSelectedTable.getId();
		
		// Every list and button behind the password dialog is disabled; switchToNothing turns them
		// back on.
		fPlayersList.setEnabled(false);
		fOpenGameList.setEnabled(false);
		fClosedGameList.setEnabled(false);
		fBuddyList.setEnabled(false);
		
		fJoinButton.setEnabled(false);
		fObserveButton.setEnabled(false);
		fCreateButton.setEnabled(false);		
		fResumeButton.setEnabled(false);
		fAddBuddyButton.setEnabled(false);
		fRingButton.setEnabled(false);
		fRemoveBuddyButton.setEnabled(false);
		fInfoButton.setEnabled(false);
		fSendButton.setEnabled(false);
		fGoButton.setEnabled(false);
		fFreeChat.setEnabled(false);
		fClosedGamesTab.setEnabled(false);
		fOpenGamesTab.setEnabled(false);
		setGroupVisible("password", true);

	}
	
	private void switchToBuddies() {
		switchBuddyTableList(BuddyTab.BUDDIES);
		fPlayersList.clearSelection();
		// Buddy mode subscribes to contact updates; info, create and nothing modes unsubscribe.
		fClient.subscribe();
		switchInfoGroup();
		
		fRemoveBuddyButton.setEnabled(fSelectedBuddy != null && canRemove(fSelectedBuddy));
		fInfoButton.setEnabled(fSelectedBuddy != null);
	}
	
	private void switchToIgnore() {
		switchBuddyTableList(BuddyTab.IGNORE);
		fPlayersList.clearSelection();
		switchInfoGroup();

		// Ignore mode leaves the subscription as it was.
		fRemoveBuddyButton.setEnabled(fSelectedIgnore != null && canRemoveIgnore(fSelectedIgnore));

	}


	private void switchBuddyTableList(BuddyTab tab) {
		fBuddyActiveList = tab;
		
		fBuddyTab.setState(tab == BuddyTab.BUDDIES);
		fIgnoreTab.setState(tab == BuddyTab.IGNORE);
		changeLayer(fBuddyTab, tab == BuddyTab.BUDDIES ? 1 : 0);
		changeLayer(fIgnoreTab, tab == BuddyTab.IGNORE ? 1 : 0);
	}
	
	private void switchInfoGroup() {
		// Each mode shows its own group; buddy and ignore modes pick one of the two contact groups
		// by fBuddyActiveList.
		setGroupVisible("create", fMode == Mode.CREATE);
		setGroupVisible("info", fMode == Mode.INFO);
		
		if (fMode == Mode.BUDDIES || fMode == Mode.IGNORE) {
			if ( fBuddyActiveList == BuddyTab.BUDDIES ) {
				setGroupVisible("ignore", false);
				setGroupVisible("buddies", true);
			} else {
				setGroupVisible("buddies", false);
				setGroupVisible("ignore", true);
			}
		}
		else {
			setGroupVisible("buddies", false);
			setGroupVisible("ignore", false);
		}
		setGroupVisible("find", fMode == Mode.FIND);
		setGroupVisible("scenario", fMode == Mode.SCENARIO);

		
	}
	
	public void muted(String name) {
		ChatControl chat = (ChatControl)getControlByName("chat"); 
		// Picks message key help.701 when a name is given and help.702 when it is null, then fills
		// %0 with the name.
		if( chat != null )
			chat.chat(":::", format(fStrings.getString("help." + (name != null ? 701 : 702))
        ,new Object[]{name}));  
	}
	
	private void buildChatMenu() {
		fChatList.removeAllElements();
		int i = 0;
		// Adds canned lines chat.1, chat.2, and so on, stopping at the first key for which
		// getString returns null.
		for(String chatmsg = fStrings.getString("chat.1"); chatmsg != null; chatmsg = fStrings.getString("chat." + (i + 1))) {
			Popup.Label label = new Popup.Label(chatmsg);
			fChatList.add(label);
			i++;
		}
		fChatList.add(new Popup.Separator());
		i++;
		if (fChatHistory.size() > 0) {
			fChatHistoryIndex = i;
			Iterator iterator = fChatHistory.keySet().iterator();
			while (iterator.hasNext()) {
				String chat = (String) iterator.next();
				String orig = chat;
				// Labels longer than 20 characters are cut to 20 plus "..."; the full text is kept
				// as the item's reference for chatmenu.
				if (chat.length() > 20) {
					chat = chat.substring(0,Math.min(chat.length(),20)) + "..."; 
				}
				Popup.Label item = new Popup.Label(chat, i, orig);
				fChatList.add(item);
				i++;
			}
			fChatList.add(new Popup.Separator());
			i++;
		}
		String chatmsg = fStrings.getString("chat.freechat");
		fChatList.add(new Popup.Label(chatmsg));
		// When free chat was the chosen item, the choice follows it to its new index.
		if (fCurrentChatIdx == fFreeChatIdx) {
			fCurrentChatIdx = i;
		} 
		fFreeChatIdx = i;
	}	
	
	public class BuddyListListener implements ContactChangeListener {

		/**
		 * Re-fetches the selected buddy by id from the new list, then replaces the rows; the
		 * comparator only tells whether two entries share a buddy id.
		 */
		public void contactChanged(ContactList list) {
			fBuddies.getReadWriteLock().writeLock().lock();
			try {
			if( fSelectedBuddy != null )
				fSelectedBuddy = list.getByID(fSelectedBuddy.getBuddyId());
				GlazedLists.replaceAll(fBuddies, Collections.list(list.elements()), true, new Comparator<BuddyList.Buddy>() {

					public int compare(BuddyList.Buddy o1, BuddyList.Buddy o2) {
						return o1.getBuddyId() == o2.getBuddyId()? 0 : 1;
					}
				});
			} finally {
				fBuddies.getReadWriteLock().writeLock().unlock();
			}
		}
		
	}
	
	public class IgnoreListListener implements ContactChangeListener {

		/**
		 * Same steps as BuddyListListener, for the ignore list and fSelectedIgnore.
		 */
		public void contactChanged(ContactList list) {
			fIgnored.getReadWriteLock().writeLock().lock();
			try {
				if( fSelectedIgnore != null )
					fSelectedIgnore = list.getByID(fSelectedIgnore.getBuddyId());
				GlazedLists.replaceAll(fIgnored, Collections.list(list.elements()), true, new Comparator<BuddyList.Buddy>() {

					public int compare(BuddyList.Buddy o1, BuddyList.Buddy o2) {
						return o1.getBuddyId() == o2.getBuddyId()? 0 : 1;
					}
				});
			} finally {
				fIgnored.getReadWriteLock().writeLock().unlock();
			}
		}
		
	}
	

	@Override
	public Control createControlImpl(String type, String name, UIProperties ui, UIProperties text) {	
		// Event list controls are built here with models already attached, except scenario.list,
		// which goes to the parent class.
		if (type.equalsIgnoreCase("eventlist") && !name.equals("scenario.list")) {
			EventListControl ctrl = new EventListControl(this, name, ui, text);
			if(name.equals("open.list") ){
				buildTableList(ctrl, fOpenTablesList, true);
			}else if(name.equals("closed.list")){
				buildTableList(ctrl, fClosedTablesList, false);
			}else if(name.equals("player.list")){
				buildClientList(ctrl,fClients);
			}else if(name.equals("buddies.list")){
				buildBuddyList(ctrl);
			}else if(name.equals("ignore.list")){
				buildIgnoreList(ctrl);
			}
			return ctrl;
		}
		return super.createControlImpl(type, name, ui, text);
	}

	@Override
	protected void setSelectedScenario(PBStat.StatScenario selectedScenario) {
		// After the parent stores the scenario, Create is enabled, the scenario panel shown and
		// the download of its data started.
		super.setSelectedScenario(selectedScenario);
		fCreateButton.setEnabled(fSelectedScenario != null);
		if (selectedScenario != null) {
			fMode = Mode.SCENARIO;
			switchInfoGroup();
			fMap.setVisible(false);
			fLoadingText.setVisible(true);
			fDownloader.download(selectedScenario.getScenarioId(),GameHelper.getLocaleString(),getScenarioMode());			
		}
	}
	
	public String getScenarioMode() {
		// Mode string passed to the downloader with each scenario download.
		return "online";
	}

	public boolean getResurrected() {
		return fResurrected;
	}

}
