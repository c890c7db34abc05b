/*
 * Runs the lobby screen: it keeps Glazed Lists event lists filled from lobby client callbacks
 * (open tables, connected clients, buddies, ignored contacts and downloaded scenarios) and binds
 * sorted, filtered views of them to list controls. Scenario rows come from joining each downloaded
 * scenario with the open tables grouped by scenario. Each scenario control then filters those rows
 * by type, by text search and by three combo filters whose matcher editors all controls share.
 * String actions from the UI are dispatched in actionPerformed to chat, buddy and ignore handling,
 * play, invitations and tab switching, and the current Mode picks which selection and control
 * groups are active. The match editors are created while the list controls are built, and init and
 * setMyInfo call them, so those controls must exist before init restores filter state.
 */
package com.ralretia.mm.application.views;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.FreezableList;
import ca.odell.glazedlists.FunctionList;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.GroupingList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.event.ListEvent;
import ca.odell.glazedlists.event.ListEventAssembler;
import ca.odell.glazedlists.event.ListEventListener;
import ca.odell.glazedlists.matchers.Matcher;
import ca.odell.glazedlists.swing.EventSelectionModel;

import com.ralretia.applet.ButtonControl;
import com.ralretia.applet.ChatControl;
import com.ralretia.applet.Checkbox;
import com.ralretia.applet.ComboBoxControl;
import com.ralretia.applet.Control;
import com.ralretia.applet.GameHelper;
import com.ralretia.applet.ImageControl;
import com.ralretia.applet.Popup;
import com.ralretia.applet.StateButtonControl;
import com.ralretia.applet.StaticTextControl;
import com.ralretia.applet.TextStateButtonControl;
import com.ralretia.applet.View;
import com.ralretia.client.ConnectedUser;
import com.ralretia.client.ContactChangeListener;
import com.ralretia.client.InvitationListener;
import com.ralretia.client.LobbyClient;
import com.ralretia.client.TableChangeListener;
import com.ralretia.game.BuddyList;
import com.ralretia.game.ContactList;
import com.ralretia.game.pb.PBApi;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.game.pb.PBSed;
import com.ralretia.game.pb.PBStat;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMAccessRights;
import com.ralretia.mm.application.ChatContentStore;
import com.ralretia.mm.application.MMApplication;
import com.ralretia.mm.application.MMPreferences;
import com.ralretia.mm.application.PasswordWindow;
import com.ralretia.mm.application.api.LocalScenarioDownloader;
import com.ralretia.mm.application.api.MapDownloadListener;
import com.ralretia.mm.application.api.RemoteScenarioDownloader;
import com.ralretia.mm.application.api.ScenarioDownloadListener;
import com.ralretia.mm.application.api.ScenarioDownloader;
import com.ralretia.mm.application.api.ScenarioListDownloadListener;
import com.ralretia.mm.application.controls.AvatarControl;
import com.ralretia.mm.application.filter.GameFilter;
import com.ralretia.mm.application.filter.NeedsPlayer;
import com.ralretia.mm.application.filter.ScenarioFilter;
import com.ralretia.mm.application.lobby.ClearableMouseSortingStrategy;
import com.ralretia.mm.application.lobby.GroupTablesByScenario;
import com.ralretia.mm.application.lobby.KarmaCellRenderer;
import com.ralretia.mm.application.lobby.LobbyClientLanguageMatcherEditor;
import com.ralretia.mm.application.lobby.LobbyClientList;
import com.ralretia.mm.application.lobby.LobbyClientShowMatchEditor;
import com.ralretia.mm.application.lobby.LobbyClientsTableFormat;
import com.ralretia.mm.application.lobby.LobbyPlayerNameFilterator;
import com.ralretia.mm.application.lobby.LobbyTableTextFilterator;
import com.ralretia.mm.application.lobby.PlayableScenarioList;
import com.ralretia.mm.application.lobby.PlayableScenarioMatcherEditor;
import com.ralretia.mm.application.lobby.PlayableScenarioTableFormat;
import com.ralretia.mm.application.lobby.PlayerBuddyStatusCellRenderer;
import com.ralretia.mm.application.lobby.PlayerStatusCellRenderer;
import com.ralretia.mm.application.lobby.ScenarioDateCellRenderer;
import com.ralretia.mm.application.lobby.ScenarioNameCellRenderer;
import com.ralretia.mm.application.lobby.ScenarioRatingCellRenderer;
import com.ralretia.mm.application.ui.NationName;
import com.ralretia.mm.application.ui.OfficerRank;
import com.ralretia.mm.application.ui.ScenarioUtils;
import com.ralretia.mm.application.ui.TextfieldMatcherEditor;
import com.ralretia.req.ClientPlayerInfoRequest;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.ui.KarmaUtils;
import com.ralretia.ui.controls.EventListControl;
import com.ralretia.ui.controls.EventListModel;
import com.ralretia.ui.controls.FileImageControl;
import com.ralretia.ui.controls.ListControl;
import com.ralretia.ui.controls.ScrollbarControl;
import com.ralretia.ui.controls.TableComparatorChooser;
import com.ralretia.ui.controls.TextFieldControl;
import com.ralretia.util.Config;
import com.ralretia.util.Log;
import com.ralretia.util.UIProperties;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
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

public class NewLobbyView extends MMView implements Popup.PopupContent, TableChangeListener, ActionListener, TextListener, MapDownloadListener, ScenarioDownloadListener, ScenarioListDownloadListener {
	
	private static final Logger log = LoggerFactory.getLogger(NewLobbyView.class);

	/**
	 * Minimum gap in milliseconds between two rings that beep accepts; compared against fLastRing.
	 */
	private static final long MIN_TIME_BEEPS = 1000l;

	/**
	 * Monitor held by shutdown for the whole disposal sequence.
	 */
	private final Object fShutdown = new Object();

	/**
	 * Set by the "back" action and reported through isQuit.
	 */
	private boolean fQuit;

	/**
	 * Downloaded scenario statistics, replaced as a whole by downloaded(). This is the source of
	 * the scenario pipeline and of the lookups in the invitation handler.
	 */
	private EventList<PBStat.StatScenario> fScenario = new BasicEventList<PBStat.StatScenario>();

	/**
	 * Open tables, replaced as a whole by buildTableList under its write lock.
	 */
	private EventList<PBGame.Table> fOpenTablesList = new BasicEventList<PBGame.Table>();

	/**
	 * Open tables split into one sublist per scenario using the GroupTablesByScenario comparator.
	 * It follows changes in fOpenTablesList.
	 */
	private GroupingList<PBGame.Table> fTablesByScenario = new GroupingList<PBGame.Table>(fOpenTablesList, new GroupTablesByScenario());

	/**
	 * One LobbyTable per downloaded scenario, built by ScenarioToTableFunction. That function is
	 * given the grouped tables, so it can attach each scenario's open tables.
	 */
	private EventList<PBApi.LobbyTable> fTempList = new FunctionList<PBStat.StatScenario, PBApi.LobbyTable>(fScenario, new PlayableScenarioList.ScenarioToTableFunction(fTablesByScenario));
	
	/**
	 * Freezable wrapper over the mapped scenarios. Every scenario list control is built on this
	 * list.
	 */
	private EventList<PBApi.LobbyTable> fPlayableScenarioList = new FreezableList<PBApi.LobbyTable>(fTempList);
	
	/**
	 * Built in the constructor from the same scenario and grouped-table lists; this class only
	 * disposes it.
	 */
	private PlayableScenarioList playableScenarios; 

	/**
	 * Buddies, replaced by BuddyListListener each time the lobby client reports a contact change.
	 */
	private EventList<BuddyList.Buddy> fBuddies = new BasicEventList<BuddyList.Buddy>();

	/**
	 * Ignored players, replaced by IgnoreListListener in the same way as fBuddies.
	 */
	private EventList<BuddyList.Buddy> fIgnored = new BasicEventList<BuddyList.Buddy>();

	/**
	 * Raw connected clients, replaced by buildClientList on every tableChanged call.
	 */
	private EventList<PBGame.Client> fRemoteClientList = new BasicEventList<PBGame.Client>();

	/**
	 * Client rows combining the remote clients with the buddy and ignore lists. init forwards
	 * buddy and ignore events into its publisher.
	 */
	private EventList<PBApi.LobbyClient> fClients = new LobbyClientList(fRemoteClientList, fBuddies, fIgnored);

	/**
	 * Message keys indexed by the player's language number in setPlayerInfo. A number outside 0..2
	 * leaves the language text unchanged.
	 */
	private String[] fLanguages = {"lang.en", "lang.fr", "lang.de"};

	private TextFieldControl fFreeChat;

	private ButtonControl fAddBuddyButton;

	private ButtonControl fAddIgnoreButton;

	private ButtonControl fRingButton;

    private ButtonControl fSendButton;

	protected Rectangle fSmallChatZone;

	protected Rectangle fBigChatZone;

	/**
	 * Popup offering canned chat lines, history and free chat. Its content is fChatList.
	 */
	protected Popup fChatMenu;

	/**
	 * Entries of the chat popup, rebuilt by buildChatMenu and returned by getContent.
	 */
	protected Vector fChatList;

	/**
	 * Index in fChatList of the free chat entry, which is always last.
	 */
	protected int fFreeChatIdx;

	protected String fCurrentChat;

    /**
     * Index selected in the chat popup. buildChatMenu moves it along when it pointed at the free
     * chat entry.
     */
    protected int fCurrentChatIdx;

	/**
	 * Index in fChatList of the first history entry; set only when the history is not empty.
	 */
	protected int fChatHistoryIndex;

	/**
	 * Insertion-ordered set of recent chat lines (the values are unused) capped at 10 entries.
	 * Adding an 11th makes size() return 11, so removeEldestEntry drops the oldest line.
	 */
	private LinkedHashMap<String, Void> fChatHistory = new LinkedHashMap<String, Void>() {
		@Override
		protected boolean removeEldestEntry(Map.Entry eldest) {
			return size() > 10;
		}
	};

	protected boolean fResurrected;

	/**
	 * Mirrors the "my_ignore" checkbox; while true, incoming invitations are denied without
	 * showing the dialog.
	 */
	private boolean fIgnoreInvitation;

    /**
     * Player picked in the client list, written through setSelectedPlayer by
     * ClientListSelectionListener.
     */
    private PBApi.LobbyClient fSelectedPlayer;

	private ConnectedUser fConnectedUser;

	/**
	 * Handles chat actions and the chat control; every action not diverted by the visibility
	 * prompt is passed to it.
	 */
	private ChatControlHandler fChatHandler;

	/**
	 * Local or remote downloader chosen in the constructor; it reports scenario details and maps
	 * back to this view.
	 */
	private ScenarioDownloader fDownloader;

	private LobbyClient fClient;

	private Thread fLobbyClientThread;

	/**
	 * Time of the last accepted ring in milliseconds. It starts at 0, so the first ring passes the
	 * MIN_TIME_BEEPS check.
	 */
	private long fLastRing;

    private EventListControl fScenarioList;

    private EventListControl fExpertScenarioList;

	private ImageControl fMap;

	private StaticTextControl fScenarioTitle;

	/**
	 * Selection remembered per tab, so switching tabs restores that tab's own scenario; read
	 * through getSelectedScenario.
	 */
	private PBApi.LobbyTable fStandardSelectedScenario;
	
	private PBApi.LobbyTable fExpertSelectedScenario;

	private PBApi.LobbyTable fSFTFSelectedScenario;
	
	private ButtonControl fPlayButton;

	private ButtonControl fPlaySoloButton;

	/**
	 * Filters created by createFilter; list index i matches combo entry i of "front_filter".
	 */
	private List<ScenarioFilter> fFrontFilters;
	
	private List<ScenarioFilter> fYearFilters;
	
	private List<ScenarioFilter> fShowFilters;
	
	/**
	 * Matcher editors created once by the first buildScenarioList call and then shared by every
	 * scenario list control, so one combo change filters all of them.
	 */
	private PlayableScenarioMatcherEditor fFrontMatchEditor;
	
	private PlayableScenarioMatcherEditor fYearMatchEditor;
	
	private PlayableScenarioMatcherEditor fShowMatchEditor;

	/**
	 * Recreated on each buildClientList call; the player filter combos drive whichever instance
	 * was built last.
	 */
	private LobbyClientLanguageMatcherEditor fLanguageMatchEditor;

	private LobbyClientShowMatchEditor fClientShowMatchEditor;

	private Mode fMode;

	private LobbyInvitationHandler fLobbyInvitationHandler;

	/**
	 * Current chat panel size, toggled by the "chat_handle" action.
	 */
	private ChatHeight chatHeight = ChatHeight.SMALL;

	private MMApplication fApplication;
	
	/**
	 * Sort chooser of the standard scenario list; its state is saved to preferences in close.
	 */
	private TableComparatorChooser<PBApi.LobbyTable> chooser;
	
	private TableComparatorChooser<PBApi.LobbyTable> expertChooser;

	private TableComparatorChooser<PBApi.LobbyTable> sftfChooser;
	
	/**
	 * Subset of scenarios a list control shows, tested by scenarioMatch.
	 */
	enum ScenarioType {
		STANDARD,
		SFTF,
		MY_SCENARIOS
	}

	/**
	 * Lobby tab. EXPERT corresponds to the MY_SCENARIO game type, and toGameType and valueOf
	 * convert in both directions.
	 */
	public static enum Mode {
		NORMAL,
		EXPERT,
		SFTF;
		
		/**
		 * Converts the tab to the game type sent with table and invitation data and stored as the
		 * lobby mode preference.
		 */
		public PBMM.GameType toGameType() {
			switch(this) {
			case SFTF:
				return PBMM.GameType.SFTF;
			case EXPERT:
				return PBMM.GameType.MY_SCENARIO;
			case NORMAL:
				return PBMM.GameType.STANDARD;
			}
			
			// Reached only if no case matched; Java still needs a return after the switch, and
			// STANDARD is the fallback.
			return PBMM.GameType.STANDARD;
		}

		/**
		 * Overload of the generated valueOf(String). It maps a stored game type back to a tab, and
		 * any type not listed falls back to NORMAL.
		 */
		public static Mode valueOf(com.ralretia.game.pb.PBMM.GameType type) {
			switch(type) {
			case MY_SCENARIO:
				return EXPERT;
			case SFTF:
				return SFTF;
			case STANDARD:
				return NORMAL;
			}
			return NORMAL;
		}
	}

	/**
	 * The two chat panel heights toggled by "chat_handle"; SMALL places the panel top at 0.90 of
	 * the container and LARGE at 0.80.
	 */
	public static enum ChatHeight {
		SMALL,
		LARGE
	}

	/**
	 * Wires the view to the lobby client: it registers listeners for buddies, ignores, tables and
	 * invitations, chooses the scenario downloader and fixes the starting mode. No controls exist
	 * yet; those are set up in init.
	 */
	public NewLobbyView(Thread lobbyClientThread, LobbyClient client, NewLobbyController controller, Config config, ImageLibrary il, Mode mode, final MMApplication application) {
		super(config, il);
		fClient = client;
		controller.setView(this);
		String urlScenarioProperty = config.getProperty("url.scenario");
		// The value "local" selects the local downloader; any other value uses the remote one
		// built from config.
		if (urlScenarioProperty.equals("local"))
		{
		    fDownloader = new LocalScenarioDownloader();
		}
		else
		{
		    fDownloader = new RemoteScenarioDownloader(config);
		}
        // Scenario details and maps arrive later through scenarioDownloaded and
        // scenarioMapDownloaded.
        fDownloader.addMapDownloadListener(this);
        fDownloader.addScenarioDownloadListener(this);
		fClient.addBuddyListChangeListener(new BuddyListListener());
		fClient.addIgnoreListChangeListener(new IgnoreListListener());
		fClient.addTableChangeListener(this);
		fChatHandler = new ChatControlHandler(this,client.getChatClient());
		fChatHandler.setLoseFocusOnEnter(false);
		fConnectedUser = client.getConnectedUser();
		fLobbyClientThread = lobbyClientThread;
		// A null mode restores the tab last saved by switchTo through the lobby mode preference.
		fMode = mode == null ? Mode.valueOf(MMPreferences.getInstance().getLobbyMode()) : mode;
		fLobbyInvitationHandler = new LobbyInvitationHandler();
		fClient.getInvitationClient().addListener(fLobbyInvitationHandler);
		this.playableScenarios = new PlayableScenarioList(fScenario,fTablesByScenario);
		fApplication = application;
	}

	/**
	 * Sets up controls after the base init. It fills the chat popup, looks up named controls,
	 * shows the player's own info, forwards buddy and ignore changes into the client rows,
	 * restores filter and checkbox state from preferences and ends by applying the mode. It is
	 * synchronized with setPlayerInfo, so info updates cannot interleave with setup.
	 */
	@Override
	public synchronized void init() throws IOException {
		Log.logDebug("MMLobbyView init");
		super.init();
		initImages();
		fChatHandler.init();
		ChatContentStore.getInstance().init(fChatHandler);
		// The chat handler gets the raw client list, not the filtered rows shown in the player
		// list.
		fChatHandler.setPlayersList(fRemoteClientList);
		fChatList = new Vector();
		fChatMenu = createPopup();
		fChatMenu.setAction("chatmenu");
		fChatMenu.setController(this,null);
		buildChatMenu();
	    fScenarioList = (EventListControl) getControlByName("scenario_list");
        fScenarioList.addActionListener(this);
        fExpertScenarioList = (EventListControl) getControlByName("expert_scenario_list");
        fExpertScenarioList.addActionListener(this);
		fSendButton = (ButtonControl) getControlByName("send"); 
		fAddBuddyButton = (ButtonControl) getControlByName("player_add_buddy");
		fAddIgnoreButton = (ButtonControl) getControlByName("player_add_ignore");
		fScenarioTitle = (StaticTextControl) getControlByName("scenario_info_name");
		fMap = (ImageControl) getControlByName("scenario_map");
		fFreeChat = (TextFieldControl) getControlByName("chattext");
		fFreeChat.addActionListener(this);
		fFreeChat.addTextListener(this);
		// Chat input is focused from the start.
		hasFocus(fFreeChat);

		setGroupVisible("password", false);
		
		// setMyInfo may call the shared scenario match editors, so the scenario list controls must
		// already have been built.
		PBApi.OfficerCareer myself = MMApplication.getCurrentOfficerCareer();
		setMyInfoAndAchievement(myself.getPlayer(),myself.getPlayerStat().getAchievementList());
		setGroupVisible("player_info", false);
		getControlByName("player_ring").setVisible(false);
		fPlayButton = (ButtonControl) getControlByName("play");
		// Play and Solo stay disabled until setSelectedScenario finds a selection, which the final
		// switchTo performs.
		fPlayButton.setEnabled(false);
		fPlaySoloButton = (ButtonControl) getControlByName("play_solo");
		fPlaySoloButton.setEnabled(false);
		setGroupVisible("invitation", false);
		setGroupVisible("invitation_panel", false);

		// A buddy change does not change any client row itself, so its events are re-published
		// through fClients. Player rows then re-render their buddy state.
		fBuddies.addListEventListener(new ListEventListener<BuddyList.Buddy>() {
			private ListEventAssembler<BuddyList.Buddy> updates = new ListEventAssembler<BuddyList.Buddy>(fBuddies, fClients.getPublisher());

			public void listChanged(ListEvent<BuddyList.Buddy> listChanges) {
				updates.forwardEvent(listChanges);
			}
		});

		fIgnored.addListEventListener(new ListEventListener<BuddyList.Buddy>() {
			private ListEventAssembler<BuddyList.Buddy> updates = new ListEventAssembler<BuddyList.Buddy>(fIgnored, fClients.getPublisher());

			public void listChanged(ListEvent<BuddyList.Buddy> listChanges) {
				updates.forwardEvent(listChanges);
			}
		});

        // Every control whose name ends in "_filter": the three scenario combos and the two player
        // combos.
        Collection<Control> filters = getControls(new Predicate<String>() {
        	@Override
        	public boolean apply(String input) {
        		return input.endsWith("_filter");
        	}
        });

        // Filter mode 1 restores all five saved combo selections and pushes each one into its
        // editor. In any other mode only the two player filters are restored here; setMyInfo
        // chooses the scenario filters.
        if (MMPreferences.getInstance().getScenarioFilterMode() == 1)
        {
            for(Control control : filters)
            {
                if (control instanceof ComboBoxControl)
                {
                    int selected = MMPreferences.getInstance().getFilter(control.getName());
                    ((ComboBoxControl) control).setSelected(selected);
                    if (control.getName().equals("front_filter"))
                    {
                        fFrontMatchEditor.changed(selected);
                        // Each recognised name is handled once, then the loop moves on to the next
                        // control.
                        continue;
                    }
                    if ("year_filter".equals(control.getName()))
                    {
                        fYearMatchEditor.changed(selected);
                        continue;
                    }
                    if ("show_filter".equals(control.getName()))
                    {
                        fShowMatchEditor.changed(selected);
                        continue;
                    }
                    if ("player_show_filter".equals(control.getName()))
                    {
                    	fClientShowMatchEditor.changed(selected);
                    	continue;
                    }
                    if ("player_language_filter".equals(control.getName()))
                    {
                    	fLanguageMatchEditor.changed(selected);
                    }
                }
                
            }
        }
        else
        {
			for(Control control : filters)
			{
				if (control instanceof ComboBoxControl)
				{
					int selected = MMPreferences.getInstance().getFilter(control.getName());
					if ("player_show_filter".equals(control.getName()))
					{
						((ComboBoxControl) control).setSelected(selected);
						fClientShowMatchEditor.changed(selected);
						continue;
					}
					if ("player_language_filter".equals(control.getName()))
					{
						((ComboBoxControl) control).setSelected(selected);
						fLanguageMatchEditor.changed(selected);
					}
				}

			}
        }

        // The checkboxes come back from preferences, and fIgnoreInvitation is seeded from the
        // restored ignore state.
        Checkbox visibility = (Checkbox) getControlByName("my_visibility");
        visibility.setState(MMPreferences.getInstance().getInvisible());
        Checkbox ignore = (Checkbox) getControlByName("my_ignore");
        ignore.setState(MMPreferences.getInstance().getAutoIgnore());
        fIgnoreInvitation = ignore.getState();

        // Applies tab visibility and the selection of the restored mode.
        switchTo(fMode);
	}
  
	/**
	 * Wraps each plain achievement in a PlayerAchievement so setMyInfo can check tags the same way
	 * as for info received from the server.
	 */
	private void setMyInfoAndAchievement(PBGame.Player player, List<PBGame.Achievement> achievements) {
		setMyInfo(player, Collections2.transform(achievements, new Function<PBGame.Achievement, PBGame.PlayerAchievement>() {
			@Override
			public PBGame.PlayerAchievement apply(PBGame.Achievement from) {
				return PBGame.PlayerAchievement.newBuilder().setAchievement(from).build();
			}
		}));
	}

	/**
	 * Fills the player's own info panel and skips any control the layout lacks. It may offer to
	 * resume a game. In filter mode 0 it also picks scenario filters from the player's experience.
	 */
	private void setMyInfo(PBGame.Player player, Collection<PBGame.PlayerAchievement> achievements) {
		StaticTextControl name = (StaticTextControl) getControlByName("my_info_name");
		if (name != null)
		  name.setText(NationName.title(player, fStrings) + " " + player.getName());
		FileImageControl sign = (FileImageControl) getControlByName("my_info_sign");
		if (sign != null)
			sign.setImage(OfficerRank.image(player, true));
		StaticTextControl battles = (StaticTextControl) getControlByName("my_info_battles");
		if (battles != null)
			battles.setText(String.format(fStrings.getString("my_info_battles_format"), player.getNbGames()));
		StaticTextControl honor = (StaticTextControl) getControlByName("my_info_honor");
		if (honor != null)
			honor.setText(String.format(fStrings.getString("my_info_honor_format"), KarmaUtils.getKarmaString(KarmaUtils.findKarmaCategory(player.getKarma()))));
		StaticTextControl warTreasure = (StaticTextControl) getControlByName("my_info_war_treasure");
		if (warTreasure != null && player.hasExtension(PBMM.mmPlayer)) {
			Protobuf.MMPlayer mp = player.getExtension(PBMM.mmPlayer);
			warTreasure.setText(Integer.toString(mp.getWarTreasure()));
		}

		// A resumable player is asked to resume; only a yes calls resurrectNow.
		if (player.getResumable())
		{
		    yesno(fStrings.getString("yesno.resumable_title"), fStrings.getString("yesno.resumable"), new View.ConfirmationDialogCallback() {
				public void call(boolean result) {
					if (result)
						fClient.resurrectNow(MMApplication.getPlayerPreferences());
				}
			});
		}

		// Experienced players (Major or above, or at least 110 solo games) get their saved filters
		// back. Everyone else gets a show filter from a cascade of checks in which each later
		// match overrides the earlier ones. For example, a player with 8 solo games who ranks
		// below Second Lieutenant ends on index 6. Only the last step, at 50 solo games or
		// Captain, also sets the front filter to 4.
		if (MMPreferences.getInstance().getScenarioFilterMode() == 0)
		{
			if ( isRank(player,OfficerRank._MAJ) || getNbGame(player, "solo")>=110 ) {
				fFrontMatchEditor.changed(MMPreferences.getInstance().getFilter("front_filter"));
				((ComboBoxControl) getControlByName("front_filter")).setSelected(MMPreferences.getInstance().getFilter("front_filter"));
				fYearMatchEditor.changed(MMPreferences.getInstance().getFilter("year_filter"));
				((ComboBoxControl) getControlByName("year_filter")).setSelected(MMPreferences.getInstance().getFilter("year_filter"));
				fShowMatchEditor.changed(MMPreferences.getInstance().getFilter("show_filter"));
				((ComboBoxControl) getControlByName("show_filter")).setSelected(MMPreferences.getInstance().getFilter("show_filter"));
			} else {
				// Zero games in total, counting the player's own count plus every rank's count,
				// selects show index 3.
				if ( getNbGame(player)==0) {
					((ComboBoxControl) getControlByName("show_filter")).setSelected(3);
					fShowMatchEditor.changed(3);
				}
				if ( getNbGame(player)>=1) {
					((ComboBoxControl) getControlByName("show_filter")).setSelected(4);
					fShowMatchEditor.changed(4);
				}
				if ( getNbGame(player, "solo")>=3 || hasAchievement(achievements, "WetFeet")) {
					((ComboBoxControl) getControlByName("show_filter")).setSelected(5);
					fShowMatchEditor.changed(5);
				}
				if ( getNbGame(player, "solo")>=6 || isRank(player, OfficerRank._2LT)) {
					((ComboBoxControl) getControlByName("show_filter")).setSelected(6);
					fShowMatchEditor.changed(6);
				}
				if ( getNbGame(player, "solo")>=20 || isRank(player, OfficerRank._1LT)) {
					((ComboBoxControl) getControlByName("show_filter")).setSelected(7);
					fShowMatchEditor.changed(7);
				}
				if ( getNbGame(player, "solo")>=50 || isRank(player, OfficerRank._CPT)) {
					((ComboBoxControl) getControlByName("show_filter")).setSelected(0);
					fShowMatchEditor.changed(0);
					((ComboBoxControl) getControlByName("front_filter")).setSelected(4);
					fFrontMatchEditor.changed(4);
				}
			}
		}
	}

	/**
	 * Game count of the first rank whose name equals the given one, ignoring case. Without such a
	 * rank the count is 0.
	 */
	private int getNbGame(PBGame.Player player, String string) {
		for(PBGame.Rank r : player.getRanksList()) {
			if (r.getName().equalsIgnoreCase(string))
				return r.getNbGames();
		}
		return 0;
	}

	/**
	 * True when any achievement's tag equals the given tag ignoring case; an empty collection
	 * gives false.
	 */
	private boolean hasAchievement(Collection<PBGame.PlayerAchievement> achievements, final String achievement) {
		return Iterables.any(achievements, new Predicate<PBGame.PlayerAchievement>() {
			@Override
			public boolean apply(PBGame.PlayerAchievement input) {
				return input.getAchievement().getTag().equalsIgnoreCase(achievement);
			}
		});
	}

	/**
	 * True when the player's rank is the given rank or any rank after it in OfficerRank's order.
	 */
	private boolean isRank(PBGame.Player p, OfficerRank rank) {
		return OfficerRank.valueOf(p).compareTo(rank) >= 0;
	}

	/**
	 * Total games: the player's own count plus every rank's count. For example, 10 own games and
	 * ranks with 3 and 4 games give 17.
	 */
	private int getNbGame(PBGame.Player player) {
		int result = 0;
		for(PBGame.Rank r : player.getRanksList()) {
			result += r.getNbGames();
		}
		return player.getNbGames() + result;
	}

	/**
	 * Popup content methods: the chat popup shows fChatList and tracks its selection in
	 * fCurrentChatIdx.
	 */
	public Vector getContent(Object source) {
		return fChatList;
	}

	public int getSelected() {
		return fCurrentChatIdx;
	}

	public void setSelected(int index) {
		fCurrentChatIdx = index;
	}

	public void contentRelease() {}

	/**
	 * A skinned client uses "new-lobbyui-<skin>.properties", otherwise the default UI file.
	 */
	public String getUIFile() { 
		if (GameHelper.isSkinned())
			return "new-lobbyui-"+GameHelper.getSkin()+".properties";
		else
		return "new-lobbyui.properties";
	}


	/**
	 * English uses the unsuffixed message file; any other locale appends "_<locale>".
	 */
	public String getMessageFile() {
		if (GameHelper.getLocaleString().equals("en"))
			return "new-lobbymsg.properties";
		return "new-lobbymsg_"+GameHelper.getLocaleString()+".properties";
	}

	@Override
	public void installUI() throws IOException {
		fStrings = GameHelper.loadProperties(getMessageFile());
		fUI = GameHelper.loadProperties(getUIFile());
	}

	public void initImages() {}


	/**
	 * Dispatches a named action after the base view and the chat handler have seen it. Branches
	 * that play, chat or invite while invisible first ask to become visible. The action runs only
	 * on a yes, except that Solo never asks.
	 */
	@Override
	public void actionPerformed(final Object source, final String action, final InputEvent event) {
	   log.info("got acp: "+action);
	   super.actionPerformed(source, action, event);
	   if (action == null)
		   return;
	   // The chat handler gets "chat.send" only if the player agrees to become visible; all other
	   // actions reach it in the else branch.
	   if (action.equals("chat.send") && isInvisible()) {
		   askBeingVisible(new View.ConfirmationDialogCallback() {
			public void call(boolean result) {
				if (result) {
					fChatHandler.actionPerformed(source, action, event);
				}
			}
		});
	   } else {
	       fChatHandler.actionPerformed(source,action,event);
	       if (fAlert && action.equals("alert.ok")) {
	           abortAnimation();
	           killDialog();
	        } else if (action.equals("back")) {
				fQuit = true;
				fClient.shutdown(fLobbyClientThread);
	       } else if (action.equals("player_ring") && canRing()) {
	    	   PBApi.LobbyClient client = getSelectedPlayer();
		   if (client != null) {
		       fClient.ring(client.getClient().getId());
		   }
	       } else if (action.equals("my_visibility")) {
		   StateButtonControl ctl = (StateButtonControl) getControlByName("my_visibility");
		   MMPreferences.getInstance().setInvisible(ctl.getState());
		   fClient.sendVisibility(ctl.getState());
	       } else if (action.equals("player_add_buddy")) {
		    	   if (fSelectedPlayer!=null) {
		    	StateButtonControl buddyButton = (StateButtonControl) getControlByName("player_add_buddy");
		    	StateButtonControl ignoreButton = (StateButtonControl) getControlByName("player_add_ignore");
		    	   if (!buddyButton.getState()) {
		    		   fClient.removeBuddy(BuddyList.Buddy.valueOf(fSelectedPlayer.getClient()));
		    	   } else {
		    		   if (isIgnore(fSelectedPlayer.getClient())) {
		    			   fClient.removeIgnore(BuddyList.Buddy.valueOf(fSelectedPlayer.getClient()));
		    			   ignoreButton.setState(false);
		    		   }
		    		   fClient.addBuddy(fSelectedPlayer.getClient().getId(),fSelectedPlayer.getClient().getPlayer().getName());
		    	   }
				}
		} else if (action.equals("player_add_ignore")) {
				if (fSelectedPlayer!=null) {
		    	StateButtonControl ignoreButton = (StateButtonControl) getControlByName("player_add_ignore");
		    	   if (!ignoreButton.getState()) {
		    		   fClient.removeIgnore(BuddyList.Buddy.valueOf(fSelectedPlayer.getClient()));
		    	   } else {
		    		   yesno(fStrings.getString("yesno.add_ignore_title"),String.format(fStrings.getString("yesno.add_ignore"), fSelectedPlayer.getClient().getPlayer().getName()),new View.ConfirmationDialogCallback() {
						public void call(boolean yes) {
							StateButtonControl ignoreButton = (StateButtonControl) getControlByName("player_add_ignore");
		    		   if (yes) {
		    			   if (isBuddy(fSelectedPlayer.getClient())) {
									fClient.removeBuddy(BuddyList.Buddy.valueOf(fSelectedPlayer.getClient()));
									StateButtonControl buddyButton = (StateButtonControl) getControlByName("player_add_buddy");
									buddyButton.setState(false);
		    			   }
		    			   ignoreButton.setState(true);
		    			   fClient.addIgnore(fSelectedPlayer.getClient().getId(), fSelectedPlayer.getClient().getPlayer().getName());
		    		   } else {
		    			   ignoreButton.setState(false);
		    		   }
						}});
		    	   }
				}
		} else if (action.equals("play")) {
			if (isInvisible()) {
				askBeingVisible(new View.ConfirmationDialogCallback() {
					public void call(boolean result) {
						if (result) {
							play();
						}
					}
				});
			} else {
				play();
			}
		} else if (action.equals("play_solo")) {
			playSolo();
		} else if (action.equals("show_filter")) {
			storeFiltersState();
            fShowMatchEditor.changed(((ComboBoxControl) getControlByName("show_filter")).getSelected());
        } else if (action.equals("year_filter")) {
        	storeFiltersState();
            fYearMatchEditor.changed(((ComboBoxControl) getControlByName("year_filter")).getSelected());
        } else if (action.equals("front_filter")) {
        	storeFiltersState();
            fFrontMatchEditor.changed(((ComboBoxControl) getControlByName("front_filter")).getSelected());
        } else if (action.equals("player_show_filter")) {
        	storeFiltersState();
        	fClientShowMatchEditor.changed(((ComboBoxControl) getControlByName("player_show_filter")).getSelected());
        } else if (action.equals("player_language_filter")) {
        	storeFiltersState();
        	fLanguageMatchEditor.changed(((ComboBoxControl) getControlByName("player_language_filter")).getSelected());
		} else if (action.equals("invite") && fSelectedPlayer!=null && inLobby(fSelectedPlayer) && getSelectedScenario() != null) {
			if (isInvisible()) {
				askBeingVisible(new View.ConfirmationDialogCallback() {
					public void call(boolean result) {
						if (result) {
							fLobbyInvitationHandler.sendInvitation();
						}
					}
				});
			} else if (!((fMode == Mode.EXPERT || fMode == Mode.SFTF) && !MMAccessRights.canPlayExpertGames(fSelectedPlayer.getClient().getPlayer())))
			{
				fLobbyInvitationHandler.sendInvitation();
			}
			else
			{
				internalAlert(500);
			}
        } else if (action.startsWith("invitation_")) {
        	fLobbyInvitationHandler.process(action);
       } else if (action.equals("chat_handle")) {
    	   if (chatHeight == ChatHeight.SMALL) {
    		   chatHeight = ChatHeight.LARGE;
    		   removeConstraint("chatpanel", "top");
    		   addConstraint("chatpanel", "top", "vertical, 0.80, _container");
    		   getControlByName("chat_handle_up").setVisible(false);
    		   getControlByName("chat_handle_down").setVisible(true);
    		   layout();
    	   } else {
    		   chatHeight = ChatHeight.SMALL;
    		   removeConstraint("chatpanel", "top");
    		   addConstraint("chatpanel", "top", "vertical, 0.90, _container");
    		   getControlByName("chat_handle_up").setVisible(true);
    		   getControlByName("chat_handle_down").setVisible(false);
    		   layout();
    	   }
       } else if (action.equals("normaltab")) {
    	   switchTo(Mode.NORMAL);
       } else if (action.equals("experttab")) {
    	   switchTo(Mode.EXPERT);
       } else if (action.equals("sftftab")) {
    	   switchTo(Mode.SFTF);
       } else if (action.equals("my_ignore")) {
    	  ButtonControl ignore = (ButtonControl) getControlByName("my_ignore");
    	  MMPreferences.getInstance().setAutoIgnore(ignore.getState());
    	  fIgnoreInvitation = ignore.getState();
       } else if (action.equals("expert_purchase")) {
    	   Thread t = new Thread(new Runnable() {
			public void run() {
		       final View old = fApplication.getCurrentView();
		       fApplication.store();
		       fApplication.installView(old);
		       MMApplication.refreshOfficerCareer(getConfig());
		       switchTo(fMode);
			}
    	   });
    	   t.start();
       }
	   }
	}

	/**
	 * Saves the selected index of every "_filter" combo under the control's name; init and
	 * setMyInfo read these back.
	 */
	private void storeFiltersState()
	{
        Collection<Control> filters = getControls(new Predicate<String>() {
        	@Override
        	public boolean apply(String input) {
        		return input.endsWith("_filter");
        	}
        });
		for(Control control : filters)
		{
			if (control instanceof ComboBoxControl)
			{
				MMPreferences.getInstance().setFilter(control.getName(),((ComboBoxControl) control).getSelected());
			}
		}
	}
	
	/**
	 * Makes a tab current. It saves the mode, raises the active tab to layer 3 and stacks the
	 * other tabs below it. With NORMAL the layers run normaltab 3, experttab 1, sftftab 0; with
	 * EXPERT they run normaltab 0, experttab 3, sftftab 2. The tab controls are found by
	 * lower-cased mode name plus "tab", and a missing tab is skipped without using a layer.
	 */
	private void switchTo(Mode mode) {
		fMode = mode;
		MMPreferences.getInstance().setLobbyMode(mode.toGameType());
		int layer = fMode == Mode.NORMAL ? 2 : 0;
		int inc = fMode == Mode.NORMAL ? -1 : 1;
		for(Mode m : Mode.values()) {
			   TextStateButtonControl tab = (TextStateButtonControl) getControlByName(m.name().toLowerCase()+"tab");
			   if (tab != null) {
				   tab.setState(m == fMode);
				   changeLayer(tab,m == fMode ? 3 : layer);
				   layer += inc;
			   }
		}
		setGroupVisible("expert", mode == Mode.EXPERT);
		setGroupVisible("standard", mode == Mode.NORMAL);
		setGroupVisible("sftf", mode == Mode.SFTF);
  	   	// Both expert groups are hidden first. A player without expert access then sees that tab's
  	   	// no-access notice and purchase button, and one with access sees the matching group.
  	   	if (mode == Mode.EXPERT || mode == Mode.SFTF) {
	  		 PBApi.OfficerCareer career = MMApplication.getCurrentOfficerCareer();
  	   		String prefix = mode == Mode.EXPERT ? "expert" : "sftf";
	  		 setGroupVisible("expert", false);
	  		 setGroupVisible("sftf", false);
	  		 if (!MMAccessRights.canPlayExpertGames(career.getPlayer())) {
				getControlByName(prefix+"_noaccess").setVisible(true);
				getControlByName(prefix+"_noaccess_title").setVisible(true);
				getControlByName(prefix+"_noaccess_description").setVisible(true);
				getControlByName(prefix+"_purchase").setVisible(true);
				getControlByName(prefix+"_scenario_list_panel").setVisible(true);
	  		 } else if (mode == Mode.EXPERT) {
	  			 setGroupVisible("expert", true);
					getControlByName("expert_noaccess").setVisible(false);
					getControlByName("expert_noaccess_title").setVisible(false);
					getControlByName("expert_purchase").setVisible(false);
					getControlByName("expert_noaccess_description").setVisible(false);
	  		 } else {
	  			 setGroupVisible("sftf", true);
	  			getControlByName("sftf_noaccess").setVisible(false);
				getControlByName("sftf_noaccess_title").setVisible(false);
				getControlByName("sftf_purchase").setVisible(false);
				getControlByName("sftf_noaccess_description").setVisible(false);
	  		 }
  	   	}
  	   	// Re-applies the mode's stored selection so Play, Solo, the invitation panel and the
  	   	// scenario details match the new tab.
  	   	setSelectedScenario(getSelectedScenario());
	}

	/**
	 * A client lacking the MM extension counts as in the lobby. Otherwise it is in the lobby only
	 * while none of its expert, multiplayer or solo flags is set.
	 */
	private boolean inLobby(PBApi.LobbyClient c) {
		PBGame.Client client = c.getClient();
		if (client.hasExtension(PBMM.mmClient)) {
			PBMM.MMClient mmClient = client.getExtension(PBMM.mmClient);
			return !mmClient.getExpert() && !mmClient.getMultiplayer() && !mmClient.getSolo();
		}
		return true;
	}

	/**
	 * On yes it clears the visibility state and tells the server; the wrapped callback runs with
	 * the answer either way.
	 */
	private void askBeingVisible(final View.ConfirmationDialogCallback confirmationDialogCallback) {
		 yesno(fStrings.getString("yesno.invisible_title"), fStrings.getString("yesno.invisible"), new View.ConfirmationDialogCallback() {
			public void call(boolean result) {
				if (result) {
					((ButtonControl) getControlByName("my_visibility")).setState(false);
					fClient.sendVisibility(false);
				}
				confirmationDialogCallback.call(result);
			}
		});
	}

    /**
     * Needs a selected scenario. In expert mode the whole scenario travels with the invitation, so
     * getScenarioName can fall back to it when the id is missing from the scenario list.
     */
    private PBGame.GameData createInvitationData() {
        PBMM.MMGameData.Builder extensionBuilder =PBMM.MMGameData.newBuilder()
        .setScenario(getSelectedScenario().getScenario().getScenarioId())
        .setSide(MMPreferences.getInstance().getSide().name())
        .setSolo(false)
        .setExpert(fMode.toGameType());
        if (fMode==Mode.EXPERT)
        {
        	extensionBuilder.setLiteScenario(getSelectedScenario().getScenario());
        }
        PBGame.GameData pbData = PBGame.GameData.newBuilder().setExtension(PBMM.MMGameData.mmGameData, extensionBuilder.build()).build();
        return pbData;
    } 

    /**
     * Creates a private, unrated table with no bots for the selected scenario, marked solo. It can
     * be watched unless the player is invisible.
     */
    private void playSolo() {
        PBRequest.TableRequest.GameDetail gd = PBRequest.TableRequest.GameDetail.newBuilder()
        .setCreate(true)
        .setBotNb(0)
        .setMinKarma(0)
        .setPass("pass")
        .setUnrated(true)
        .setName("private")
        .setLurkable(!isInvisible())
        .build();
        PBMM.MMGameData.Builder extensionBuilder =PBMM.MMGameData.newBuilder()
            .setScenario(getSelectedScenario().getScenario().getScenarioId())
            .setSide(MMPreferences.getInstance().getSide().name())
            .setSolo(true)
            .setExpert(fMode.toGameType());
        PBGame.GameData pbData = PBGame.GameData.newBuilder().setExtension(PBMM.MMGameData.mmGameData, extensionBuilder.build()).build();

        fClient.createTable(gd, pbData,MMApplication.getPlayerPreferences());
    }

	/**
	 * The "my_visibility" state is true while the player is invisible.
	 */
	private boolean isInvisible() {
		return ((StateButtonControl) getControlByName("my_visibility")).getState();
	}

	/**
	 * Joins or creates a table for the selected scenario and side; the solo flag is left unset.
	 */
	private void play() {
        PBMM.MMGameData.Builder extensionBuilder =PBMM.MMGameData.newBuilder()
        .setSide(MMPreferences.getInstance().getSide().name())
        .setScenario(getSelectedScenario().getScenario().getScenarioId())
        .setExpert(fMode.toGameType());
        PBGame.GameData pbData = PBGame.GameData.newBuilder().setExtension(PBMM.MMGameData.mmGameData, extensionBuilder.build()).build();
		fClient.joinOrCreateTable(pbData,MMApplication.getPlayerPreferences());
	}

	/**
	 * Disposes the derived lists before the lists they listen to, so no disposed list stays
	 * registered on a live source. It then stops the view.
	 */
	@Override
	public void shutdown() {
		synchronized(fShutdown) {
			playableScenarios.dispose();
			fPlayableScenarioList.dispose();
			fTempList.dispose();
			fTablesByScenario.dispose();
			fOpenTablesList.dispose();
			fScenario.dispose();
			fRemoteClientList.dispose();
			fClients.dispose();
			fBuddies.dispose();
			fIgnored.dispose();
			fIsRunning = false;
			killDialog();
			super.shutdown();
		}
	}

    /**
     * Refreshes the server counters. An update for open tables replaces the open table list; any
     * other update only shows the running battle count. The client list is replaced in both cases,
     * and the method returns true.
     */
    public boolean tableChanged(int nbTables, boolean open, List<PBGame.Table> tables, List<PBGame.Client> clients) {
    	setText("server_players", String.format(fStrings.getString("server_players_format"), clients.size()));
    	if (open) {
    		setText("server_open", String.format(fStrings.getString("server_open_format"), tables.size()));
    		buildTableList(tables);
    	} else {
    		setText("server_battles", String.format(fStrings.getString("server_battles_format"), nbTables));
    	}
    	buildClientList(clients);
		return true;
	}

	private void setText(String name, String text) {
		StaticTextControl ctl = (StaticTextControl) getControlByName(name);
		if (ctl != null)
			ctl.setText(text);
	}

	/**
	 * Holds fScenario's read lock so the scenarios cannot be replaced while the open tables and
	 * the groups built on them update. Because replaceAll is called with updates set to true,
	 * tables that compare equal fire update events instead of a delete and insert. The return
	 * inside try still runs the finally block, which releases both locks.
	 */
	private void buildTableList(List<PBGame.Table> tables) {
		fScenario.getReadWriteLock().readLock().lock();
		fOpenTablesList.getReadWriteLock().writeLock().lock();
		try {
			GlazedLists.replaceAll(fOpenTablesList, tables, true);
			return;
		} catch (IndexOutOfBoundsException ie) {
			// ignored
		} catch (Exception e) {
			log.error("exception",e);
		} finally {
			fOpenTablesList.getReadWriteLock().writeLock().unlock();
			fScenario.getReadWriteLock().readLock().unlock();
		}
	}


	/**
	 * Info whose website id is the user's own refreshes the user's panel. Any other player's info
	 * fills the player info panel and then the buddy and ignore buttons, which show the currently
	 * selected player's state.
	 */
	public synchronized void setPlayerInfo(ClientPlayerInfoRequest req) {        
        if (req.getPlayer().getWWWId() == fConnectedUser.getWebsiteID()) {
        	setMyInfo(req.getPlayer(),req.getPlayerAchievements());
        } else {
	    	PBGame.Player player = req.getPlayer();
	    	AvatarControl avatar = (AvatarControl) getControlByName("player_info_avatar");
	    	if (avatar!=null)
	    		avatar.setAvatar(player.getAvatar());
	    	StaticTextControl name = (StaticTextControl) getControlByName("player_info_name");
	    	if (name!=null)
	    		name.setText(NationName.title(player,fStrings)+" "+player.getName());
			FileImageControl sign = (FileImageControl) getControlByName("player_info_sign");
			if (sign != null)
				sign.setImage(OfficerRank.image(player,true));
	    	StaticTextControl battles = (StaticTextControl) getControlByName("player_info_battles");
	    	if (battles!=null)
	    		battles.setText(String.format(fStrings.getString("player_info_battles_format"), NumberFormat.getIntegerInstance().format(player.getNbGames())));
	    	StaticTextControl honor = (StaticTextControl) getControlByName("player_info_honor");
	    	if (honor!=null)
    			honor.setText(String.format(fStrings.getString("player_info_honor_format"), KarmaUtils.getKarmaString(KarmaUtils.findKarmaCategory(player.getKarma()))));
	    	StaticTextControl skill = (StaticTextControl) getControlByName("player_info_skill");
	    	if (skill!=null)
	    		skill.setText(String.format(fStrings.getString("player_info_skill_format"), NumberFormat.getIntegerInstance().format(player.getRankScore())));
	    	StaticTextControl language = (StaticTextControl) getControlByName("player_info_language");
	    	// Languages outside the three known keys leave the language text unchanged.
	    	if (language != null && player.getLanguage() >= 0 && player.getLanguage() < fLanguages.length) {
	    		language.setText(String.format(fStrings.getString("player_info_language_format"), fStrings.getString(fLanguages[player.getLanguage()])));
	    	}
	    	StaticTextControl tz = (StaticTextControl) getControlByName("player_info_timezone");
	    	if (tz != null) {
	    		tz.setText(String.format(fStrings.getString("player_info_timezone_format"), player.getTz()));
	    	}
	    	setGroupVisible("player_info", true);
	    	// Skill is shown only after more than 20 games.
	    	if (skill != null)
	    		skill.setVisible(player.getNbGames() > 20);
	    	Control expert = getControlByName("player_expert");
	    	if (expert != null) {
	    		expert.setVisible(MMAccessRights.canPlayExpertGames(player));
	    	}
	    
	    	PBApi.LobbyClient selectedPlayer = getSelectedPlayer();
	    	if (selectedPlayer != null) {
				fAddBuddyButton.setState(isBuddy(selectedPlayer.getClient()));
				fAddIgnoreButton.setState(isIgnore(selectedPlayer.getClient()));
	    	}
        }
	}

	private synchronized PBApi.LobbyClient getSelectedPlayer() {
		return fSelectedPlayer;
	}

	private synchronized void setSelectedPlayer(PBApi.LobbyClient client) {
		fSelectedPlayer = client;
	}

	/**
	 * Replaces the raw client list under its write lock. LobbyClientList and the client list
	 * filters then update from its events.
	 */
	private void buildClientList(List<PBGame.Client> clients) {
		fRemoteClientList.getReadWriteLock().writeLock().lock();
		try {
			GlazedLists.replaceAll(fRemoteClientList, clients, true);
		} finally {
			fRemoteClientList.getReadWriteLock().writeLock().unlock();
		}
	}

	/**
	 * True only for a non-null entry whose buddy id is not -1.
	 */
	private boolean canRemoveIgnore(BuddyList.Buddy b) {
		   boolean canremove = false;
		   int i = 0;
		   if (b != null) {
			   canremove = b.getBuddyId() != -1;
		   }
		   return canremove;
	}

	/**
	 * True only for a non-null entry whose id is not -1.
	 */
	private boolean canRemove(BuddyList.Buddy b) {
	   boolean canremove = false;
	   int i = 0;
	   if (b != null) {
		   canremove = b.getId() != -1;
	   }
	   return canremove;
    }

	/**
	 * A null client counts as a buddy; otherwise the lobby client decides by id.
	 */
	private boolean isBuddy(PBGame.Client cd) {
		boolean result = true;
		if (cd != null) {
			return fClient.buddyExists(cd.getId());
		}
		return result;
	}

	/**
	 * A null client counts as ignored, so canInvite rejects it; otherwise the lobby client decides
	 * by id.
	 */
	private boolean isIgnore(PBGame.Client cd) {
		boolean result = true;
		if (cd != null) {
			return fClient.ignoreExists(cd.getId());
		}
		return result;
	}

	/**
	 * Replaces "%N", where N is a single digit, with array[N]. A digit beyond the array drops the
	 * placeholder, any other "%x" pair is copied as is and a trailing "%" is kept. For example,
	 * "Hi %0, %5%" with {"X"} gives "Hi X, %". A null template gives "".
	 */
	public String format(String in, Object[] array) {
		if (in != null) {
			StringBuffer buf = new StringBuffer();
			for(int i = 0; i < in.length(); i++) {
				char c = in.charAt(i);
				if (c == '%') {
					if (i < in.length()-1) {
						char d = in.charAt(++i);
						if (Character.isDigit(d)) {
							int digit = d - '0';
							if (array.length > digit)
							buf.append(array[digit].toString());
						} else {
							buf.append(c).append(d);
						}
					} else {
						buf.append(c);
					}
				} else {
					buf.append(c);
				}
			}
			return buf.toString();
		}
		return "";
	}

	/**
	 * Accepts a ring only if more than MIN_TIME_BEEPS has passed since the last accepted one; with
	 * the last ring at 4500 ms, a ring at 5000 ms is dropped. The beep runs on the Swing event
	 * thread, and a chat line names the ringer when pid matches a listed client.
	 */
	public void beep(int pid) {
		long tm = System.currentTimeMillis();
		if (tm - fLastRing > MIN_TIME_BEEPS) {
			fLastRing = tm;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					Toolkit.getDefaultToolkit().beep();
				}
			});
			for(PBApi.LobbyClient lobbyClient : fClients) {
				if (lobbyClient.getClient().getId() == pid) {
					ChatControl chat = (ChatControl) getControlByName("chat");
					if (chat != null) {
						chat.chat(":::", format(fStrings.getString("help.9"), new Object[] {
								lobbyClient.getClient().getPlayer().getName()}));
					}
					break;
				}
			}
		}
 	}

	private synchronized boolean canRing() {
		return getSelectedPlayer() != null;
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == fScenarioList || event.getSource() == fExpertScenarioList) {
			// Activating a row in either scenario list acts as Play where Play is enabled, or as
			// Solo while invisible.
			if (isInvisible())
				actionPerformed(null, "play_solo", null);
			else if (canPlay(getSelectedScenario()))
				actionPerformed(null, "play", null);
		}
	}

	/**
	 * Send is enabled only while the chat field holds text.
	 */
	public void textValueChanged(TextEvent ev) {
		if (fFreeChat.getText().length()>0)
			fSendButton.setEnabled(true);
		else
			fSendButton.setEnabled(false);		
	}

	/**
	 * True once the current tab has a selected scenario.
	 */
	private boolean canGo() {
		return getSelectedScenario() != null;
	}


	/**
	 * Keeps fSelectedPlayer in step with the player list. An empty selection stores null. Each
	 * change hides the info panel and refreshes the invitation panel, and a real selection asks
	 * the lobby client for that player's info.
	 */
	public class ClientListSelectionListener implements ListSelectionListener {
		
		public void valueChanged(ListSelectionEvent e) {
		    PBApi.LobbyClient selectedPlayer = null;
			if (e.getSource() instanceof EventSelectionModel) {
				EventSelectionModel<PBApi.LobbyClient> selectionModel = (EventSelectionModel<PBApi.LobbyClient>) e.getSource();
				if (selectionModel.getSelected().size() > 0) {
					Object selectedObject = selectionModel.getSelected().get(0);
					if (selectedObject instanceof PBApi.LobbyClient) {
						selectedPlayer = (PBApi.LobbyClient) selectedObject;
					}
				}
			}
			setSelectedPlayer(selectedPlayer);
			setGroupVisible("player_info", false);
			setInvitedPlayer(selectedPlayer);
			if (selectedPlayer!=null) {
			findPlayer(selectedPlayer.getClient().getId());
			}
		}
	}

	/**
	 * Stores the first selected row for the current tab, or null when nothing is selected or the
	 * row is not a LobbyTable.
	 */
	public class ScenarioListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
		    PBApi.LobbyTable selectedScenario = null;
			if (e.getSource() instanceof EventSelectionModel) {
				EventSelectionModel<PBStat.StatScenario> selectionModel = (EventSelectionModel<PBStat.StatScenario>) e.getSource();
				if (selectionModel.getSelected().size() > 0) {
					Object selectedObject = selectionModel.getSelected().get(0);
					if (selectedObject instanceof PBApi.LobbyTable) {
					    selectedScenario = (PBApi.LobbyTable) selectedObject;
					}
				}
			}
			setSelectedScenario(selectedScenario);
		}
	}

	/**
	 * STANDARD shows non-expert scenarios that are ONLINE or TEST. MY_SCENARIOS shows the user's
	 * own PRIVATE or PUBLIC scenarios, and SFTF shows expert scenarios.
	 */
	private static boolean scenarioMatch(ScenarioType type, PBStat.StatScenario ss, int wwwid) {
		switch(type) {
			case STANDARD: return !ss.getExpert() && (ss.getScenario().getMetaData().getStatus() == PBSed.MetaData.Status.ONLINE || ss.getScenario().getMetaData().getStatus() == PBSed.MetaData.Status.TEST);
			case MY_SCENARIOS: return ss.getScenario().getMetaData().getAuthorId() == wwwid && (ss.getScenario().getMetaData().getStatus() == PBSed.MetaData.Status.PRIVATE || ss.getScenario().getMetaData().getStatus() == PBSed.MetaData.Status.PUBLIC);
			case SFTF: return ss.getExpert();
			default: return false;
		}
	}

	/**
	 * Builds one scenario control's pipeline. The rows are sorted by table count, then by user
	 * column clicks, then kept by scenario type, the text search and the front, year and show
	 * editors. A single-selection model reports choices through ScenarioListSelectionListener. The
	 * sort chooser restores the saved order for this type and is kept for close.
	 */
	void buildScenarioList(EventListControl ctl, EventList<PBApi.LobbyTable> list, final ScenarioType type) {
		list.getReadWriteLock().writeLock().lock();
		try {
			PlayableScenarioTableFormat format = new PlayableScenarioTableFormat(fStrings);
			// Default order is descending table count: a scenario with 5 tables against one with 2
			// gives 2 - 5 = -3, so the busier scenario comes first.
			SortedList<PBApi.LobbyTable> defaultSortedList = new SortedList(list,new Comparator<PBApi.LobbyTable>() {
				@Override
				public int compare(PBApi.LobbyTable a, PBApi.LobbyTable b) {
					return b.getTableCount()-a.getTableCount();
				}
			});
			// Starts with no comparator and keeps the default order until the chooser installs a
			// column sort.
			SortedList<PBApi.LobbyTable> sortedList = new SortedList<PBApi.LobbyTable>(defaultSortedList,(Comparator) null);
			FilterList<PBApi.LobbyTable> scenrarioTypedList = new FilterList<PBApi.LobbyTable>(sortedList, new Matcher<PBApi.LobbyTable>() {
				@Override
				public boolean matches(PBApi.LobbyTable item) {
					return scenarioMatch(type, item.getScenario(),MMApplication.getCurrentOfficerCareer().getPlayer().getWWWId());
				}
			});
			FilterList<PBApi.LobbyTable> filteredList = new FilterList<PBApi.LobbyTable>(scenrarioTypedList,
					new TextfieldMatcherEditor((TextFieldControl) getControlByName("scenario_text_search"), new LobbyTableTextFilterator()));
			// The editors are created only once, from the filter lists present at that moment, and
			// later scenario controls reuse them.
			if (fFrontMatchEditor == null) {
				fFrontMatchEditor = new PlayableScenarioMatcherEditor(fFrontFilters);
				fYearMatchEditor = new PlayableScenarioMatcherEditor(fYearFilters);
				fShowMatchEditor = new PlayableScenarioMatcherEditor(fShowFilters);
			}
			EventList<PBApi.LobbyTable> frontFilteredList = new FilterList<PBApi.LobbyTable>(filteredList, fFrontMatchEditor);
			EventList<PBApi.LobbyTable> yearFilteredList = new FilterList<PBApi.LobbyTable>(frontFilteredList, fYearMatchEditor);
			EventList<PBApi.LobbyTable> showFilteredList = new FilterList<PBApi.LobbyTable>(yearFilteredList, fShowMatchEditor);
			ListSelectionModel selmodel = new EventSelectionModel<PBApi.LobbyTable>(showFilteredList);
			selmodel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			selmodel.addListSelectionListener(new ScenarioListSelectionListener());
			ctl.setModel(new EventListModel<PBApi.LobbyTable>(showFilteredList, format), selmodel);
			ctl.setModelColumnRenderer(0, new ScenarioNameCellRenderer(ctl));
			ctl.setModelColumnRenderer(1, new ScenarioRatingCellRenderer(ctl));
			ctl.setModelColumnRenderer(2, new EventListControl.PercentCellRenderer(ctl));
			// Column 3 keeps the control's default renderer.
			ctl.setModelColumnRenderer(4, new ScenarioDateCellRenderer(ctl));
			TableComparatorChooser<PBApi.LobbyTable> currentSortChooser = TableComparatorChooser.install(
			ctl, sortedList, new ClearableMouseSortingStrategy(),
			format);

			if (type == ScenarioType.MY_SCENARIOS) {
				currentSortChooser.fromString(MMPreferences.getInstance().getExpertScenarioSortOrder());
				expertChooser = currentSortChooser;
			} else if (type == ScenarioType.SFTF) {
				currentSortChooser.fromString(MMPreferences.getInstance().getSFTFScenarioSortOrder());
				sftfChooser = currentSortChooser;
			}else if (type == ScenarioType.STANDARD) {
				currentSortChooser.fromString(MMPreferences.getInstance().getScenarioSortOrder());
				chooser = currentSortChooser;
			}
			ctl.setVisible(true);
		} finally {
			list.getReadWriteLock().writeLock().unlock();
		}
	}

	/**
	 * Saves each scenario list's sort order that was built, so buildScenarioList can restore it
	 * next time.
	 */
	@Override
	public void close()
	{
		super.close();
		if (chooser != null)
			MMPreferences.getInstance().setScenarioSortOrder(chooser.toString());
		if (expertChooser != null)
			MMPreferences.getInstance().setExpertScenarioSortOrder(expertChooser.toString());
		if (sftfChooser != null)
			MMPreferences.getInstance().setSFTFScenarioSortOrder(sftfChooser.toString());
	}

	/**
	 * Builds the player list: clients are sorted, then the user's own entry is removed, then they
	 * are filtered by language, by the show combo and by the name search. The list starts sorted
	 * by column 1, and selection goes through ClientListSelectionListener.
	 */
	void buildClientList(EventListControl ctl, EventList<PBApi.LobbyClient> list) {
		list.getReadWriteLock().writeLock().lock();
		try {
			LobbyClientsTableFormat format = new LobbyClientsTableFormat(fStrings);
			SortedList<PBApi.LobbyClient> sortedList = new SortedList<PBApi.LobbyClient>(list, null);
			EventList<PBApi.LobbyClient> withoutMyself = new FilterList<PBApi.LobbyClient>(sortedList, new Matcher<PBApi.LobbyClient>() {
				@Override
				public boolean matches(PBApi.LobbyClient client) {
					return client.getClient().getPlayer().getWWWId() != fConnectedUser.getWebsiteID();
				}
			});
			fLanguageMatchEditor = new LobbyClientLanguageMatcherEditor();
			EventList<PBApi.LobbyClient> languageFilteredList = new FilterList<PBApi.LobbyClient>(withoutMyself, fLanguageMatchEditor);
			fClientShowMatchEditor = new LobbyClientShowMatchEditor();
			EventList<PBApi.LobbyClient> showFilteredList = new FilterList<PBApi.LobbyClient>(languageFilteredList, fClientShowMatchEditor);
			FilterList<PBApi.LobbyClient> filteredList = new FilterList<PBApi.LobbyClient>(showFilteredList,
                    new TextfieldMatcherEditor((TextFieldControl) getControlByName("player_name_search"), new LobbyPlayerNameFilterator()));
			ListSelectionModel selmodel = new EventSelectionModel<PBApi.LobbyClient>(filteredList);
			selmodel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			selmodel.addListSelectionListener(new ClientListSelectionListener());
			ctl.setModel(new EventListModel<PBApi.LobbyClient>(filteredList, format), selmodel);
			ctl.setModelColumnRenderer(0, new com.ralretia.mm.application.lobby.PlayerCellRenderer(ctl, fStrings));
			ctl.setModelColumnRenderer(1, new PlayerStatusCellRenderer(ctl));
			ctl.setModelColumnRenderer(2, new PlayerBuddyStatusCellRenderer(ctl));
			ctl.setModelColumnRenderer(4, new KarmaCellRenderer(ctl));
			TableComparatorChooser<PBApi.LobbyClient> chooser = TableComparatorChooser.install(
			ctl, sortedList, TableComparatorChooser.SINGLE_COLUMN,
			format);
			// Starts sorted by column 1, the player status column, as if the header had been
			// clicked once.
			chooser.columnClicked(1,1,false,false);
			ctl.setVisible(true);
		} finally {
			list.getReadWriteLock().writeLock().unlock();
		}
	}

	/**
	 * Reads labels "filter.<control>.0", ".1" and so on until one is missing. The matching
	 * ".action" value names the class, so action "X" loads
	 * com.ralretia.mm.application.filter.XGameFilter. A constructor taking the scenario list
	 * is preferred, with the no-argument one as the fallback. A filter that cannot be built adds
	 * neither a filter nor a combo entry, so combo index and filter index stay aligned.
	 */
	private void createFilter(String control, List<ScenarioFilter> filters, UIProperties strings) {
		ComboBoxControl combo = (ComboBoxControl) getControlByName(control);
		// Clears the combo first, so its entries are exactly the filters created below.
		combo.removeAll();
		int i = 0;
		String filter = strings.getString("filter."+control+".0");
		while (filter != null) {
			String command = strings.getString("filter."+control+"."+i+".action");
			try {
				GameFilter gfilter = null;
				String kname = "com.ralretia.mm.application.filter."+command+"GameFilter";
				Class<?> klass = Class.forName(kname);
				try {
					// The scenario list is passed to constructors that take a List.
					Constructor c = klass.getDeclaredConstructor(List.class);
					gfilter = (GameFilter) c.newInstance(new Object[] {fScenario});
				} catch (SecurityException e) {
					log.error("exception while creating filter",e);
				} catch (NoSuchMethodException e) {
					// falls back to the no-argument constructor below
				} catch (IllegalArgumentException e) {
					log.error("exception while creating filter",e);
				} catch (InvocationTargetException e) {
					log.error("exception while creating filter",e);
				}
				if (gfilter == null) {
					// Runs when the List constructor is missing or failed.
					gfilter = (GameFilter) klass.newInstance();
				}
				// Filters that depend on the player get the current officer's player before use.
				if (gfilter instanceof NeedsPlayer) {
					((NeedsPlayer) gfilter).setPlayer(MMApplication.getCurrentOfficerCareer().getPlayer());
				}
				log.debug("adding filter: {} -> {}", command, gfilter);
				filters.add((ScenarioFilter) gfilter);
				combo.add(filter);
			} catch (InstantiationException e) {
				log.error("exception while creating filter",e);
			} catch (IllegalAccessException e) {
				log.error("exception while creating filter",e);
			} catch (ClassNotFoundException e) {
				log.error("exception while creating filter",e);
			}
			++i;
			// The loop ends at the first index without a label.
			filter = strings.getString("filter."+control+"."+i);
		}
	}
	/**
	 * Requests info for a player from the lobby client.
	 */
	private void findPlayer(int id) {
		fClient.askForPlayerInfo(id);
	}

	/**
	 * Shows help.701 naming the player when a name is given, and help.702 otherwise.
	 */
	public void muted(String name) {
		ChatControl chat = (ChatControl) getControlByName("chat");
		if (chat != null) {
			chat.chat(":::", format(fStrings.getString("help."+(name != null ? 701 : 702)), new Object[] {
					name}));
		}
	}

	/**
	 * Rebuilds the popup in a fixed order: canned lines from "chat.1" upward, a separator, then
	 * any history lines (cut to 20 characters plus "...") and a separator, then free chat. With
	 * three canned lines and two history lines, the separator sits at 3, history at 4 and 5, the
	 * second separator at 6 and free chat at 7. A selection that pointed at the old free chat
	 * index follows it to the new one.
	 */
	private void buildChatMenu() {
		fChatList.removeAllElements();
		int i = 0;
		String chatmsg = fStrings.getString("chat.1");
		while (chatmsg != null) {
			Popup.Label label = new Popup.Label(chatmsg);
			fChatList.add(label);
			++i;
			chatmsg = fStrings.getString("chat."+(i + 1));
		}
		fChatList.add(new Popup.Separator());
		++i;
		if (fChatHistory.size() > 0) {
			fChatHistoryIndex = i;
			for(String chat : fChatHistory.keySet()) {
				String orig = chat;
				if (chat.length() > 20) {
					chat = chat.substring(0,Math.min(chat.length(),20))+"...";
				}
				Popup.Label item = new Popup.Label(chat,i,orig);
				fChatList.add(item);
				++i;
			}
			fChatList.add(new Popup.Separator());
			++i;
		}
		chatmsg = fStrings.getString("chat.freechat");
		fChatList.add(new Popup.Label(chatmsg));
		if (fCurrentChatIdx == fFreeChatIdx) {
			fCurrentChatIdx = i;
		}
		fFreeChatIdx = i;
	}

	/**
	 * Replaces the buddy rows with the contact list's entries. The comparator treats entries with
	 * the same buddy id as equal, so replaceAll can emit updates for them.
	 */
	public class BuddyListListener implements ContactChangeListener {
		public void contactChanged(ContactList list) {
			fBuddies.getReadWriteLock().writeLock().lock();
			try {
				GlazedLists.replaceAll(fBuddies, Collections.list(list.elements()), true, new Comparator<BuddyList.Buddy>() {
					@Override
					public int compare(BuddyList.Buddy o1, BuddyList.Buddy o2) {
						return o1.getBuddyId() == o2.getBuddyId() ? 0 : 1;
				}});
			} finally {
				fBuddies.getReadWriteLock().writeLock().unlock();
			}
		}
	}

	/**
	 * Same replacement as BuddyListListener, applied to the ignored players list.
	 */
	public class IgnoreListListener implements ContactChangeListener {
		public void contactChanged(ContactList list) {
			fIgnored.getReadWriteLock().writeLock().lock();
			try {
				GlazedLists.replaceAll(fIgnored, Collections.list(list.elements()), true, new Comparator<BuddyList.Buddy>() {
					@Override
					public int compare(BuddyList.Buddy o1, BuddyList.Buddy o2) {
						return o1.getBuddyId() == o2.getBuddyId() ? 0 : 1;
				}});
			} finally {
				fIgnored.getReadWriteLock().writeLock().unlock();
			}
		}

	}

	/**
	 * Creates controls by type name, ignoring case. Each scenario list control first rebuilds the
	 * three filter lists and their combos, then gets its pipeline built on fPlayableScenarioList
	 * with the type its name selects. "player_list" gets the client pipeline, and unknown types go
	 * to the base view.
	 */
	@Override
	public Control createControlImpl(String type, String name, UIProperties ui, UIProperties text) {
		if (type.equalsIgnoreCase("fileimage")) {
			return new FileImageControl(this,name, ui, text);
		} else if (type.equalsIgnoreCase("textfield")) {
			return new TextFieldControl(this,name, ui, text);
		} else if (type.equalsIgnoreCase("passwordwin")) {
			return new PasswordWindow(this,name, ui, text);
		} else if (type.equalsIgnoreCase("list")) {
			return new ListControl(this,name, ui, text);
		} else if (type.equalsIgnoreCase("scrollbar")) {
			return new ScrollbarControl(this,name, ui, text);
		} else if (type.equalsIgnoreCase("eventlist")) {
			EventListControl ctrl = new EventListControl(this,name, ui, text);
			if (name.equals("scenario_list") || name.equals("expert_scenario_list") || name.equals("sftf_scenario_list")) {
				createScenarioListFilters();

				buildScenarioList(ctrl, fPlayableScenarioList, name.equals("expert_scenario_list") ? ScenarioType.MY_SCENARIOS
						: name.equals("sftf_scenario_list") ? ScenarioType.SFTF : ScenarioType.STANDARD);
			} else if (name.equals("player_list")) {
				buildClientList(ctrl, fClients);
			}
			return ctrl;
		} else {
			return super.createControlImpl(type, name, ui, text);
		}
	}

	/**
	 * Fills fresh front, year and show filter lists and their combos from the message strings.
	 */
	private void createScenarioListFilters() {
		fFrontFilters = Lists.newArrayList();
		createFilter("front_filter", fFrontFilters, fStrings);
		fYearFilters = Lists.newArrayList();
		createFilter("year_filter",fYearFilters,fStrings);
		fShowFilters = Lists.newArrayList();
		createFilter("show_filter",fShowFilters,fStrings);
	}

	/**
	 * Stores the selection for the current tab and refreshes Play, Solo and the invitation panel.
	 * A real selection hides the map and asks for scenario details, which arrive through
	 * scenarioDownloaded; a null selection clears the details.
	 */
	protected void setSelectedScenario(PBApi.LobbyTable selectedScenario) {
		if (fMode == Mode.EXPERT)
			fExpertSelectedScenario = selectedScenario;
		else if (fMode == Mode.SFTF)
			fSFTFSelectedScenario = selectedScenario;
		else 
			fStandardSelectedScenario = selectedScenario;
		fPlayButton.setEnabled(canPlay(selectedScenario));
		fPlaySoloButton.setEnabled(canPlaySolo(selectedScenario));
		setGroupVisible("invitation_panel", canInvite());
		if (selectedScenario != null) {
			fMap.setVisible(false);
			fDownloader.download(selectedScenario.getScenario().getScenarioId(), GameHelper.getLocaleString(),getScenarioMode());
		} else {
			resetScenarioText();
		}
	}

	/**
	 * Invitation needs a selected player who is not ignored and is in the lobby, plus a selected
	 * scenario.
	 */
	private boolean canInvite() {
		PBApi.LobbyClient selectedPlayer = getSelectedPlayer();
		return selectedPlayer != null && !isIgnore(selectedPlayer.getClient()) && inLobby(selectedPlayer) && getSelectedScenario() != null;
	}

	/**
	 * Play is unavailable on the expert tab, even with a selection.
	 */
	private boolean canPlay(PBApi.LobbyTable selectedScenario) {
		return selectedScenario != null && fMode != Mode.EXPERT;
	}

	private boolean canPlaySolo(PBApi.LobbyTable selectedScenario) {
		return selectedScenario != null;
	}

	/**
	 * Scenario mode passed to every download request.
	 */
	public String getScenarioMode() {
		return "all";
	}

	public boolean getResurrected() {
		return fResurrected;
	}

	public Vector getAction() {
		return null;
	}

	/**
	 * Shows the map once it has been downloaded; setSelectedScenario hid it while waiting.
	 */
	public void scenarioMapDownloaded(BufferedImage image) {
		fMap.setVisible(true);
		fMap.setImage(image);
	}

	/**
	 * Shows the downloaded scenario's name and info line and then requests its map. The cost shown
	 * is 2 on the expert tab, 3 on SFTF and the scenario's own cost otherwise.
	 */
	public void scenarioDownloaded(PBStat.StatScenario stat) {
		int cost = stat.getCost();
		switch(fMode) {
		case EXPERT:
			cost = 2; break;
		case SFTF:
			cost = 3; break;
		default:
			break;
		}
		PBSed.SedScenario s = stat.getScenario();
        PBSed.SedLocaleText text = ScenarioUtils.getScenarioText(s);
        if (text.hasName())
			fScenarioTitle.setText(text.getName());
		StaticTextControl info = (StaticTextControl) getControlByName("scenario_info");
		if (info != null) {
			info.setText(String.format(fStrings.getString("scenario_info_format"),
					ScenarioUtils.getMedals(s),
				ScenarioUtils.getSideWinPercentString(PBMMSed.Side.ALLIES,stat),
				ScenarioUtils.getSideWinPercentString(PBMMSed.Side.AXIS,stat),
			stat.getAuthor(),
			fStrings.getString(s.getGameInfo().getFront().name().toLowerCase()),
			ScenarioUtils.getDate(s),
			cost));
		}
		// A positive original id names the map; otherwise the scenario id string is parsed as an
		// int.
		fDownloader.downloadMap(s.getMetaData().getOriginalId()>0?s.getMetaData().getOriginalId():Integer.parseInt(s.getMetaData().getScenarioId()));
	}

	/**
	 * Clears the scenario name, info and map when nothing is selected.
	 */
	public void resetScenarioText() {
		fScenarioTitle.setText("");
		StaticTextControl info = (StaticTextControl) getControlByName("scenario_info");
		if (info != null) {
			info.setText("");
		}
		fMap.setVisible(false);
	}
	
	/**
	 * Replaces all scenarios under the write lock; the mapped, grouped and filtered lists
	 * downstream update from the events.
	 */
	public void downloaded(List<PBStat.StatScenario> scenarios) {
		fScenario.getReadWriteLock().writeLock().lock();
		try {
			GlazedLists.replaceAll(fScenario,scenarios,true);
		} finally {
			fScenario.getReadWriteLock().writeLock().unlock();
		}
	}

	public void error(Throwable t) {
	}

	public boolean isQuit() {
		return fQuit;
	}

	/**
	 * Fills the invitation panel with the selected player's rank and name, then shows the panel
	 * only if canInvite allows it.
	 */
	private void setInvitedPlayer(PBApi.LobbyClient selectedPlayer) {
		if (selectedPlayer != null) {
			FileImageControl sign = (FileImageControl) getControlByName("invite_sign");
			if (sign != null)
				sign.setImage(OfficerRank.image(selectedPlayer.getClient().getPlayer(),true));
			StaticTextControl name = (StaticTextControl) getControlByName("invite_name");
			if (name != null)
				name.setText(selectedPlayer.getClient().getPlayer().getName());
		}
		setGroupVisible("invitation_panel", canInvite());
	}

	/**
	 * Drives the invitation dialog for invitations sent and received. The current invitation is
	 * kept in a field, so the accept, refuse and cancel buttons act on the last one shown. Every
	 * dialog state sets the modal layer to 3 and picks which buttons are visible.
	 */
	public class LobbyInvitationHandler implements InvitationListener {
		
		private PBGame.Invitation invitation;

		/**
		 * Shows the dialog with only Cancel, then builds and sends an invitation for the selected
		 * player and scenario. Without a selected player the dialog opens but nothing is sent.
		 */
		public void sendInvitation() {
			setModalLayer(3);
			setGroupVisible("invitation", true);
			setVisibleAccept(false);
			setVisibleCancel(true);
			setVisibleOK(false);
			setVisibleRefused(false);
			PBGame.GameData data = createInvitationData();
			PBApi.LobbyClient selectedPlayer = getSelectedPlayer();
			if (selectedPlayer != null) {
				invitation = PBGame.Invitation.newBuilder()
						.setGameData(data)
						.setSender(MMApplication.getCurrentOfficerCareer().getPlayer())
						.setReceiver(selectedPlayer.getClient().getPlayer())
						.build();
				setText(String.format(fStrings.getString("invitation_proposal_format"), selectedPlayer.getClient().getPlayer().getName(),getScenarioName(data)));
				fClient.getInvitationClient().sendInvitation(selectedPlayer.getClient().getPlayer(), data);
			}
		}

        /**
         * Maps the dialog buttons to their operations; "invitation_ok" only dismisses the dialog
         * and forgets the invitation.
         */
        public void process(String action) {
           if (action.equals("invitation_ok")) {
        	   invitation = null;
        	   resetModalLayer();
        	   setGroupVisible("invitation", false);
           } else if (action.equals("invitation_cancel")) {
        	   cancelInvitation();
           } else if (action.equals("invitation_refuse")) {
        	   denyInvitation();
           } else if (action.equals("invitation_accept")) {
        	   acceptInvitation();
           }
        }

		private void acceptInvitation() {
			resetModalLayer();
			setGroupVisible("invitation", false);
			fClient.getInvitationClient().acceptInvitation(invitation);
		}

		public void denyInvitation() {
			resetModalLayer();
			setGroupVisible("invitation", false);
			fClient.getInvitationClient().denyInvitation(invitation);
		}

		public void cancelInvitation() {
			resetModalLayer();
			setGroupVisible("invitation", false);
			fClient.getInvitationClient().cancelInvitation(invitation);
		}

		/**
		 * The invitation is remembered, then either denied at once when auto-ignore is on or shown
		 * with Accept and Refuse.
		 */
		public void invitationReceived(PBGame.Invitation invitation) {
			this.invitation = invitation;
			if (fIgnoreInvitation) {
				denyInvitation();
			} else {
				setModalLayer(3);
				setGroupVisible("invitation", true);
				setVisibleAccept(true);
				setVisibleCancel(false);
				setVisibleOK(false);
				setVisibleRefused(true);
				setText(String.format(fStrings.getString("invitation_proposed_format"),invitation.getSender().getName(),getScenarioName(invitation.getGameData())));
			}
		}

		/**
		 * When the user sent the cancelled invitation the dialog just closes; otherwise the
		 * sender's name is shown with OK.
		 */
		public void invitationCancelled(PBGame.Invitation invitation) {
			this.invitation = invitation;
			if (invitation.getSender().getWWWId() == MMApplication.getCurrentOfficerCareer().getPlayer().getWWWId()) {
				resetModalLayer();
				setGroupVisible("invitation", false);
			} else {
				setModalLayer(3);
				setGroupVisible("invitation", true);
				setVisibleAccept(false);
				setVisibleCancel(false);
				setVisibleOK(true);
				setVisibleRefused(false);
				setText(String.format(fStrings.getString("invitation_cancelled_format"),invitation.getSender().getName()));
			}
		}

		/**
		 * Reports that the receiver declined and offers OK.
		 */
		public void invitationDenied(PBGame.Invitation invitation) {
			this.invitation = invitation;
			setModalLayer(3);
			setGroupVisible("invitation", true);
			setVisibleAccept(false);
			setVisibleCancel(false);
			setVisibleOK(true);
			setVisibleRefused(false);
			setText(String.format(fStrings.getString("invitation_failed_format"),invitation.getReceiver().getName()));
		}

		/**
		 * Closes the dialog and selects the game table with the given password.
		 */
		public void invitationAccepted(PBGame.Invitation invitation, int gameID, String password) {
			resetModalLayer();
			setGroupVisible("invitation", false);
			if (invitation != null && invitation.getSender().getWWWId() != MMApplication.getCurrentOfficerCareer().getPlayer().getWWWId()) {
				try {
					// brief pause when the invitation came from another player
					Thread.sleep(250);
				} catch (InterruptedException e) {
					log.error("Exception caught",e);
				}
			}
			fClient.selectTable(gameID, password, MMApplication.getPlayerPreferences());
			invitation = null;
		}


		private void setVisibleAccept(boolean b) {
			setVisible("invitation_accept", b);
		}

		private void setVisibleRefused(boolean b) {
			setVisible("invitation_refuse", b);
		}

		private void setVisibleCancel(boolean b) {
			setVisible("invitation_cancel", b);
		}

		private void setVisibleOK(boolean b) {
			setVisible("invitation_ok", b);
		}

		/**
		 * Changes visibility only when the control exists in the layout.
		 */
		private void setVisible(String name, boolean b) {
			Control ctl = getControlByName(name);
			if (ctl != null) {
				ctl.setVisible(b);
			}
		}

		private void setText(String text) {
			StaticTextControl ctl = (StaticTextControl) getControlByName("invitation_text");
			if (ctl != null) {
				ctl.setText(text);
			}
		}

		/**
		 * Takes the name from the scenario list when the id is found there, otherwise from the
		 * scenario embedded in the data. It uses the English name when present and the French one
		 * otherwise, and returns "" when the data lacks the MM extension.
		 */
		private String getScenarioName(PBGame.GameData data) {
			String result = "";
			if (data.hasExtension(PBMM.MMGameData.mmGameData)) {
				PBMM.MMGameData mmData = (PBMM.MMGameData) data.getExtension(PBMM.MMGameData.mmGameData);
				PBStat.StatScenario scenario = getScenario(mmData.getScenario());
				if (scenario == null) {
					scenario = mmData.getLiteScenario();
				}
				if (scenario != null) {
					result = scenario.getScenario().getText().hasEn() ? scenario.getScenario().getText().getEn().getName() : scenario.getScenario().getText().getFr().getName();
				}
			}
			return result;
		}

		/**
		 * Linear search of the scenarios under the read lock; returns null when no id matches.
		 */
		private PBStat.StatScenario getScenario(int id) {
			fScenario.getReadWriteLock().readLock().lock();
			try {
				for(PBStat.StatScenario s : fScenario) {
					if (s.getScenarioId() == id) {
						return s;
					}
				}
			} finally {
				fScenario.getReadWriteLock().readLock().unlock();
			}
			return null;
		}


	}

	/**
	 * Returns the selection remembered for the current tab; NORMAL uses the standard slot.
	 */
	protected PBApi.LobbyTable getSelectedScenario() {
		switch(fMode) {
		case EXPERT: return fExpertSelectedScenario;
		case SFTF: return fSFTFSelectedScenario;
		default: return fStandardSelectedScenario;
		}
	} 

}
