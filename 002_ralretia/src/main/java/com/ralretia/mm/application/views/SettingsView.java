/*
 * Runs the settings screen. It loads its layout and localized messages, fills the controls from
 * preferences in init, and writes each control change back to preferences in actionPerformed.
 * Every command is also forwarded to the sound control group. A caller blocks in waitBack until
 * the back command arrives; both methods synchronize on this view, so the flag and wait/notify
 * share one monitor. Fullscreen and resolution changes reach the frame immediately only when it
 * can switch on the fly and the Steam overlay is off.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.ComboBoxControl;
import com.ralretia.applet.GameHelper;
import com.ralretia.applet.Popup;
import com.ralretia.applet.StateButtonControl;
import com.ralretia.gamelib.GameFrame;
import com.ralretia.mm.application.MMApplication;
import com.ralretia.mm.application.MMPreferences;
import com.ralretia.mm.application.Memoir44MusicSequencer;
import com.ralretia.mm.application.SteamPoweredApplicationInterface;
import com.ralretia.mm.bot.BotName;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.util.Config;

import java.awt.DisplayMode;
import java.awt.event.InputEvent;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingsView extends MMView {
	private final static Logger log = LoggerFactory.getLogger(SettingsView.class); 

	/**
	 * Only the back command sets this, and nothing here clears it, so after the first back any
	 * later waitBack returns at once.
	 */
	private boolean back;
	private Memoir44MusicSequencer sequencer;
	private SettingsControlGroup settingsControlGroup;
	private GameFrame gameFrame;
	private SteamPoweredApplicationInterface steamApplication;
	
	public SettingsView(Memoir44MusicSequencer sequencer, Config config, ImageLibrary il, GameFrame root, SteamPoweredApplicationInterface steamApplication) {
		super(config, il);
		this.sequencer = sequencer;
		this.gameFrame = root;
		this.steamApplication = steamApplication;
		
		settingsControlGroup = new SettingsControlGroup(this, sequencer);
	}

	@Override
	public String getUIFile() {
		return "settingsui.properties";
	}

	@Override
	public String getMessageFile() {
		// English uses the base file, and other locales add a suffix. For example, "fr" gives
		// "settingsmsg_fr.properties".
		if (GameHelper.getLocaleString().equals("en")) {
			return "settingsmsg.properties";
		} else {
			return "settingsmsg" + "_" + GameHelper.getLocaleString() + ".properties";
		}
	}

	@Override
	public void installUI() throws IOException {
		fStrings = GameHelper.loadProperties(getMessageFile());
		fUI = GameHelper.loadProperties(getUIFile());
	}

	@Override
	public synchronized void actionPerformed(Object source, String command, InputEvent event) {
		if (command != null) {
		
			if (command.equals("back")) {
				back = true;
				notifyAll();
			}
			
			
			if (command.equals("video_fullscreen")) {
				StateButtonControl fullscreen = (StateButtonControl)getControlByName("video_fullscreen");
				if(fullscreen!=null) {
					MMPreferences.getInstance().setFullscreen(fullscreen.getState());
					setGroupVisible("resolution", MMPreferences.getInstance().getFullscreen());
					// The preference is always saved. The frame is switched only when live
					// switching is possible and its current state differs from the button.
					if(canSwitchOnTheFly()) {
						if(fullscreen.getState() && !gameFrame.isFullscreen()) {
							gameFrame.fullscreen();
						} else if (!fullscreen.getState() && gameFrame.isFullscreen()) { 
							gameFrame.window();
						}
					}
				}
			}
			
			if (command.equals("video_resolution")) {
				ComboBoxControl resolutions = (ComboBoxControl) getControlByName("video_resolution");			
				Popup.Label label = resolutions.getSelectedLabel();
				MMPreferences.getInstance().setFullscreenResolution((DisplayMode)label.getReference());
				// In windowed mode only the stored resolution changes.
				if(gameFrame.isFullscreen()) {
					gameFrame.changeDisplayMode((DisplayMode)label.getReference());
				}
			}
			
			if (command.equals("language_selection")) {
				ComboBoxControl language = (ComboBoxControl) getControlByName("language_selection");			
				MMPreferences.getInstance().setLocale((String)language.getSelectedLabel().getReference());
			}
			
			if (command.equals("robot_name")) {
				ComboBoxControl mode = (ComboBoxControl) getControlByName("robot_name");			
				MMPreferences.getInstance().setPreferredBot((String)mode.getSelectedLabel().getReference());
			}
			if (command.equals("options_ambush")) {
				ComboBoxControl ambush = (ComboBoxControl) getControlByName("options_ambush");			
				// Index 1 means manual ambush, while for card sorting index 0 means auto-sort.
				// init uses the same mappings in reverse.
				MMPreferences.getInstance().setManualAmbush(ambush.getSelected()==1?true:false);
			}
			if (command.equals("options_sortcards")) {
				ComboBoxControl sort = (ComboBoxControl) getControlByName("options_sortcards");			
				MMPreferences.getInstance().setAutoSortCards(sort.getSelected()==0?true:false);
			}
			if (command.equals("options_filter")) {
				ComboBoxControl filters = (ComboBoxControl) getControlByName("options_filter");							
				MMPreferences.getInstance().setScenarioFilterMode(filters.getSelected());
			}
			
			// Every command, including back and the video ones, also goes to the control group.
			// The group acts only on the sound commands it knows.
			settingsControlGroup.actionPerformed(source, command, event);
			
		}
	}
	
	public synchronized void waitBack() {
		// The loop re-checks the flag after each wake-up. An interrupt leaves the wait without
		// back being set.
		while (!back) {
			try {
	            wait();
			}
	        catch (InterruptedException ie) {
	        	break;
			}
		}
	}
	
	public void init() throws IOException {
		super.init();
		
		
		settingsControlGroup.init();
		
		// The restart notice appears only when the display cannot be switched live.
		getControlByName("video_restart").setVisible(!canSwitchOnTheFly());
		
		ComboBoxControl robot = (ComboBoxControl) getControlByName("robot_name");
		if(robot!=null) {			
			robot.removeAll();
			// Only bots usable in the client are listed. Each label carries the enum name, which
			// is the value stored as the preferred bot.
			for(BotName name : BotName.values()) {
				if (name.isUsableInClient()) {
					robot.add(new Popup.Label(name.getLabel(),0,name.toString()));
				}
			}
			robot.setSelectedItem(MMPreferences.getInstance().getPreferredBot());
		}
		ComboBoxControl ambush = (ComboBoxControl) getControlByName("options_ambush");
		if(ambush!=null){
			ambush.setSelected(MMPreferences.getInstance().getManualAmbush()?1:0);
		}
		ComboBoxControl sort = (ComboBoxControl) getControlByName("options_sortcards");
		if(sort!=null){
			sort.setSelected(MMPreferences.getInstance().getAutoSortCards()?0:1);
		}
		ComboBoxControl filters = (ComboBoxControl) getControlByName("options_filter");
		if(filters!=null){
			filters.setSelected(MMPreferences.getInstance().getScenarioFilterMode());
		}
		
		ComboBoxControl languages = (ComboBoxControl)getControlByName("language_selection");		
		if(languages!=null) {
			languages.removeAll();
			for(String name : MMApplication.getAvailableLocales()){
				languages.add(new Popup.Label(fStrings.getString("language."+name),0,name));
			}
			// The saved locale is selected when present. Otherwise the current locale string is
			// used.
			if(MMPreferences.getInstance().getLocale()!=null){
				languages.setSelectedItem(MMPreferences.getInstance().getLocale());
			}else{				
				languages.setSelectedItem(GameHelper.getLocaleString());
			}
		}
		
		StateButtonControl fullscreen = (StateButtonControl)getControlByName("video_fullscreen");
		// Without a fullscreen button, the resolution list is left unfilled.
		if(fullscreen==null) return;
		fullscreen.setState(MMPreferences.getInstance().getFullscreen());
		
		// Load resolutions			
		ComboBoxControl reso = (ComboBoxControl)getControlByName("video_resolution");
		setGroupVisible("resolution", MMPreferences.getInstance().getFullscreen());
		int i = 0;
		int selected = 0;
		DisplayMode preferredMode = MMPreferences.getInstance().getFullscreenResolution();
		// If the saved mode is not offered, the current mode becomes the one to preselect.
		if(!getFrame().getAvailableModes().contains(preferredMode)) {
			preferredMode = getFrame().getCurrentMode();
		}
		int bitDepths[] = { 32, 24, 16, 8};
		int maxBitDepth = 32; // lowered step by step until some mode qualifies
		for(int bit = 0; i == 0 && bit < bitDepths.length; maxBitDepth = bitDepths[bit++]) {
			for (DisplayMode mode : getFrame().getAvailableModes()) {
				// A mode with an unknown bit depth (zero or less) always passes the depth test.
				// Only modes of at least 1024x768 are listed, and i serves as both the list index
				// and the entry's id.
				if((mode.getBitDepth()<=0 || mode.getBitDepth()>=maxBitDepth) && mode.getWidth()>=1024 && mode.getHeight() >= 768) {
					if(mode.equals(preferredMode)) selected = i;
					reso.add(new Popup.Label(modeToString(mode), i++, mode));
				}
			}
		}
		// If no listed mode matches the preferred one, the first entry is selected.
		reso.setSelected(selected);
	}
	
	private boolean canSwitchOnTheFly() {
		// An enabled Steam overlay rules out live switching even when the frame supports it.
		boolean canSwitchOnTheFly = getFrame().canSwitchOnTheFly() && !steamApplication.isSteamOverlayEnabled();
		return canSwitchOnTheFly;
	}

	private String modeToString(DisplayMode mode) {
		// For example, 1920x1080 at 60 Hz gives "1920x1080, 60 Hz". An unknown rate (zero or less)
		// gives just "1920x1080".
		return  mode.getWidth() + "x" + mode.getHeight() + (mode.getRefreshRate()>0?", " + mode.getRefreshRate() + " Hz":"");
	}
	
	
	

}
