/*
 * Main menu screen. A calling thread blocks in waitMenu while the UI thread delivers button
 * presses to actionPerformed. The pressed control's name is mapped to a Menu value, stored, and
 * the waiter is woken. Both methods synchronize on the view, so the stored choice is handed over
 * under one monitor. The UI and message files are chosen from the current skin and locale. init
 * fills in the version text, background, greeting and rank image.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.Control;
import com.ralretia.applet.GameHelper;
import com.ralretia.applet.TextControl;
import com.ralretia.mm.application.MMApplication;
import com.ralretia.mm.application.controls.MenuButton;
import com.ralretia.mm.application.ui.NationName;
import com.ralretia.mm.application.ui.OfficerRank;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.ui.controls.FileImageControl;
import com.ralretia.util.Config;
import com.ralretia.util.Log;
import com.ralretia.util.ProjectVersion;
import com.ralretia.util.UIProperties;

import java.awt.event.InputEvent;
import java.io.IOException;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Show main game menu and allow user choice
 */

public class MenuView extends MMView {
	private static Logger log = LoggerFactory.getLogger(Menu.class);

	/**
	 * NONE marks that no choice has been made yet, and no control name maps to it.
	 */
	public enum Menu {
		TUTORIALS, 
		CREDITS, 
		PLAY_SOLO, 
		PLAY, 
		PLAY_EXPERT, 
		SERVICE_RECORDS, 
		SETTINGS, 
		QUIT, 
		NONE,
		BUY_TREASURE,
		LOGOUT,
		BACK
	};
	
	/**
	 * Control name to menu choice. Names not listed here, such as decorative images, are ignored
	 * by actionPerformed.
	 */
	private static HashMap<String, Menu> 	fControlToAction  = new HashMap<String, Menu>();
	static {
		fControlToAction.put("tutorials", Menu.TUTORIALS);
		fControlToAction.put("credits", Menu.CREDITS);
		fControlToAction.put("playsolo", Menu.PLAY_SOLO);
		fControlToAction.put("play", Menu.PLAY);
		fControlToAction.put("playexpert", Menu.PLAY_EXPERT);
		fControlToAction.put("servicerecords", Menu.SERVICE_RECORDS);
		fControlToAction.put("settings", Menu.SETTINGS);
		fControlToAction.put("quit", Menu.QUIT);
		fControlToAction.put("back", Menu.BACK);
		fControlToAction.put("buytreasure", Menu.BUY_TREASURE);
		fControlToAction.put("logout", Menu.LOGOUT);
	}

	/**
	 * Only ever set from NONE to a real choice, and never set back, so later waitMenu calls return
	 * the same choice at once.
	 */
	private Menu 		fMenuItem = Menu.NONE;
	private ProjectVersion fVersion;

	public MenuView(Config config, ImageLibrary lib, ProjectVersion version ) {
		super(config, lib);
		fVersion = version;
	}

	/**
	 * super.init must run first because initImages and the version lookup read controls it
	 * creates. The version control is optional.
	 */
	public void init() throws IOException {
		Log.logDebug("MenuView init");

		super.init();
		initImages();

		// Set version string
		TextControl txt = (TextControl) this.getControlByName("version");
		if (txt != null) {
			txt.setText(fVersion.getFullVersion());
		}
	}
	
	/**
	 * With skin "dark", this returns "menuui-dark.properties". Without a skin, it returns
	 * "menuui.properties".
	 */
	public String getUIFile(){
		if (GameHelper.isSkinned()){
			return "menuui-" + GameHelper.getSkin() + ".properties";
		} else {
			return "menuui.properties";
		}
	}
	
	/**
	 * Locale "en" uses the base file. Locale "fr" gives "menumsg_fr.properties".
	 */
	public String getMessageFile(){
		String localeString = GameHelper.getLocaleString();
		
		if (localeString.equals("en")){
			return "menumsg.properties";
		}		
		return "menumsg_" + GameHelper.getLocaleString() + ".properties";
	}

	/**
	 * Only loads fStrings and fUI. The controls are built later by init, which reads them.
	 */
	@Override
	public void installUI() throws IOException {
		fStrings = GameHelper.loadProperties(getMessageFile());
		fUI = GameHelper.loadProperties(getUIFile());
	}
	
	/**
	 * The "greetings" control is required, since it is used without a null check. The "sign" rank
	 * image is optional. Both read the current officer career's player.
	 */
	public void initImages() {
		fBacktile = GameHelper.loadImage(fUI.getProperty("background.img"));
		
		TextControl welcome = (TextControl) getControlByName("greetings");
        
        welcome.setText(String.format(fStrings.getString("greetings"), 
                NationName.titleize(MMApplication.getCurrentOfficerCareer().getPlayer(), fStrings))); 

        FileImageControl sign = (FileImageControl)getControlByName("sign");
        if (sign != null) {
        	sign.setImage(OfficerRank.image(MMApplication.getCurrentOfficerCareer().getPlayer(), false));
        }
	}

	/**
	 * Synchronized so that setting fMenuItem and calling notifyAll happen under the monitor
	 * waitMenu waits on.
	 */
	public synchronized void actionPerformed(Object source, String control,
			InputEvent event) {
		log.info("got menu choice: " + control);
		
		if ( control == null ){
			return;
		}

		Menu outcome = fControlToAction.get(control);
		
		if (outcome != null){
			fMenuItem = outcome;
			notifyAll();
		}
	}

	/**
	 * The loop re-checks after every wake-up. An interrupt ends the wait and returns the current
	 * value, which may still be NONE.
	 */
	public synchronized Menu waitMenu() {
		while (fMenuItem == Menu.NONE) {
			try {
				wait();
			} catch (InterruptedException ie) {
				break;
			}
		}

		return fMenuItem;
	}
	
	/*
	 * Only file images and menu buttons are supported in the menu
	 */

	public
	Control
	createControlImpl( String type, String name, UIProperties ui, UIProperties text ){
		
		// Only "fileimage" and "menubutton" are built here. Any other type is logged and yields
		// null.
		if (type.equals("fileimage")) {
			return new FileImageControl( this, name, ui, text );
		} else if (type.equals("menubutton")) {
			return new MenuButton( this, name, ui, text );
		} 
		
		log.error("[CRITICAL] unknown control type: " + type + " name: " + name );

		return null;
	}

	/**
	 * Closes any open dialog before the base View shuts down.
	 */
	@Override
	public synchronized void shutdown() {
		killDialog();
		super.shutdown();
	}
}
