/*
 * Lobby screen for starting a solo game: the user picks a scenario and a side, then presses Go to
 * ask the server for a private table. The constructor binds the controller and chooses a local or
 * remote scenario downloader from config. init then looks up the named controls, which start with
 * Go disabled. Choosing a scenario enables Go and starts the scenario download. Button and menu
 * actions reach actionPerformed, which first gives every action to the scenario control group and
 * then handles leave, filter, go and side itself.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.ComboBoxControl;
import com.ralretia.applet.Control;
import com.ralretia.applet.GameHelper;
import com.ralretia.applet.Popup;
import com.ralretia.client.LobbyClient;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.game.pb.PBStat;
import com.ralretia.mm.Side;
import com.ralretia.mm.application.MMApplication;
import com.ralretia.mm.application.MMPreferences;
import com.ralretia.mm.application.api.LocalScenarioDownloader;
import com.ralretia.mm.application.api.RemoteScenarioDownloader;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.ui.controls.EventListControl;
import com.ralretia.ui.controls.TextFieldControl;
import com.ralretia.util.Config;
import com.ralretia.util.Log;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlaySoloView extends MMAbstractLobbyView {
    private static final Logger log = LoggerFactory.getLogger(PlaySoloView.class);
	
	/**
	 * Monitor object; no shown method locks on it.
	 */
	private final Object fShutdown = new Object();
	
	private ComboBoxControl fSideControl;
	private ScenarioControlGroup fScenarioControlGroup;
	private Control fSelectScenarioText;	
	
	/**
	 * Registers itself with the controller before init, so forwarded events can reach this view as
	 * soon as the client runs.
	 */
	public PlaySoloView(Thread lobbyClientThread, LobbyClient client, PlaySoloController controller, Config config, ImageLibrary il) {
		super(config, il);
		fClient = client;
		controller.setView(this);

        String urlScenarioProperty = config.getProperty("url.scenario");
        // Only the exact value "local" selects the local downloader; any other value fetches
        // scenarios remotely.
        if (urlScenarioProperty.equals("local")) {
            fDownloader = new LocalScenarioDownloader();
        }
        else {
		    fDownloader = new RemoteScenarioDownloader(config);
        }
        fScenarioControlGroup = new ScenarioControlGroup(this, fDownloader);
    	fLobbyClientThread = lobbyClientThread;
	}
	
	/**
	 * Control names here must match entries in the loaded UI file; a missing "filtertext" control
	 * would throw when its bounds are read.
	 */
	public synchronized void init() throws IOException {
		Log.logDebug("MMLobbyView init");
		super.init();
		fScenarioControlGroup.init(fStrings);
		fScenarioList = (EventListControl) getControlByName("scenario.list");
		fTextFilter = (TextFieldControl) getControlByName("textfilter");
		fFilterZone = getControlByName("filtertext").getBounds();
		fSideControl = (ComboBoxControl) getControlByName("side");
		
		// Go stays disabled until setSelectedScenario receives a non-null scenario, so createGame
		// never runs without one.
		fScenarioControlGroup.getGoButton().setEnabled(false);
	
		fSelectScenarioText = getControlByName("select_scenario_text");
		
		fScenarioControlGroup.getLoadingText().setVisible(false);
		fSelectScenarioText.setVisible(true);
	}
	
    public void contentRelease() {
    }

    /**
     * With a skin named dark this returns "soloui-dark.properties"; unskinned it returns
     * "soloui.properties".
     */
    public String getUIFile() {
    	if (GameHelper.isSkinned()) {
    		return "soloui-"+GameHelper.getSkin()+".properties";
    	}
    	else {
    		return "soloui.properties";
    	}
    }
    
    /**
     * English uses the base file; locale "fr" gives "solomsg_fr.properties".
     */
    public String getMessageFile() {
        if (GameHelper.getLocaleString().equals("en")) {
			return "solomsg.properties";
        }
        else {
			return "solomsg_"+GameHelper.getLocaleString()+".properties";
        }
    }
    
    public void installUI() throws IOException {
    	fStrings = GameHelper.loadProperties(getMessageFile());
		fUI = GameHelper.loadProperties(getUIFile());
    }
    
    public void actionPerformed(Object obj, String action, InputEvent e) {
    	System.out.println("got acp: "+action);
    	if (action == null) {
    		return;
    	}
    	// The scenario group sees every non-null action before the branches below, including ones
    	// this view also handles.
    	fScenarioControlGroup.actionPerformed(obj, action, e);
		// "alert.ok" is acted on only while an alert is showing.
		if (fAlert && action.equals("alert.ok")) {
			abortAnimation();
			killDialog();
		}
		else if (action.equals("leave")) {
			fQuit = true;
			fClient.shutdown(fLobbyClientThread);
		}
		else if (action.equals("filter")) {
			// The selected index is checked against [0, size) before use; a selection of -1 does
			// nothing.
			int sel = fFilterContent.getSelected();
			Vector content = fFilterContent.getContent(null);
			if ((sel >= 0) && (sel < fFilterContent.getContent(null).size())) {
				Popup.Item item = (Popup.Item) content.get(sel);
				if (item instanceof Popup.CheckItem) {
					((Popup.CheckItem) item).setState(! ((Popup.CheckItem) item).getState());
				}
                // The matcher re-filters the scenario list, then the selection is cleared so the
                // same item can be toggled again.
                fScenarioMatcher.changed(fFilterMenu);
				fFilterContent.setSelected(-1);
			}
		}
		else if (action.equals("go")) {
			fCreate = true;
			createGame();
		}
        else if (action.equals("side")) {
            // The combo index is used as the Side ordinal, so the combo entries must be in the
            // same order as Side.values().
            Side side = Side.values()[fSideControl.getSelected()];
            MMPreferences.getInstance().setSide(side);
        }
    }
	
	
	/**
	 * Requests an unrated, unlurkable private table with no bots, a fixed password and no karma
	 * limit. The game extension carries the selected scenario id, the side saved in preferences,
	 * the solo flag and the standard game type.
	 */
	protected void createGame() {
		PBRequest.TableRequest.GameDetail gd = PBRequest.TableRequest.GameDetail.newBuilder()
			.setCreate(true)
			.setBotNb(0)
			.setMinKarma(0)
			.setPass("pass")
			.setUnrated(true)
			.setName("private")
			.setLurkable(false)
			.build();
		
		Side side = MMPreferences.getInstance().getSide();
		PBMM.MMGameData.Builder extensionBuilder = PBMM.MMGameData.newBuilder()
	       .setScenario(getSelectedScenario().getScenarioId())
	       .setSide(side.name())
	       .setSolo(true)
	       .setExpert(PBMM.GameType.STANDARD);
		PBGame.GameData pbData = PBGame.GameData.newBuilder().setExtension(PBMM.MMGameData.mmGameData,
				extensionBuilder.build()).build();
		
		fClient.createTable(gd, pbData, MMApplication.getPlayerPreferences());
	}
	
	/**
	 * When no dialog is shown and the press falls inside the filter zone, the filter popup opens
	 * at the zone's left edge and the press height, 150 wide. The press reaches the base view only
	 * if the menu does not consume it.
	 */
	public void mousePressed(MouseEvent me) {
		if (! isDialogShown()) {
			Point p = me.getPoint();
			if (fFilterZone.contains(p) && (fFilterMenu != null)) {
				showPopup(fFilterMenu, fFilterZone.x, p.y, 150, 0);
				if (! fFilterMenu.mousePressed(me)) {
					super.mousePressed(me);
				}
			}
			else {
				super.mousePressed(me);
			}
		}
		else {
			super.mousePressed(me);
		}
	}
	
	/**
	 * A non-null scenario hides the prompt and loading texts, enables Go and starts downloading
	 * that scenario in the current locale. Null disables Go and leaves the texts unchanged.
	 */
	protected void setSelectedScenario(PBStat.StatScenario scenario) {
	    super.setSelectedScenario(scenario);
        if (scenario != null) {
			fScenarioControlGroup.getGoButton().setEnabled(true);
			fScenarioControlGroup.getLoadingText().setVisible(false);
			fSelectScenarioText.setVisible(false);
		    fScenarioControlGroup.download(scenario.getScenarioId(), GameHelper.getLocaleString(), "online");
        }
        else {
			fScenarioControlGroup.getGoButton().setEnabled(false);
    	}
    }
	
}
