package com.ralretia.mm.application.views;

import com.ralretia.applet.Control;
import com.ralretia.applet.GameHelper;
import com.ralretia.mm.application.BrowserLauncher;
import com.ralretia.mm.application.MMApplication;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.util.Config;
import com.ralretia.util.UIProperties;

import java.awt.event.InputEvent;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shown when the player does not have access to online features or expert mode.
 * 
 * The "purchase" button opens the purchase page configured for the mode, or, in
 * expert mode, closes the view and reports the press.
 */

public class NoOLFeatureView extends MMView {
	private static Logger log = LoggerFactory.getLogger(NoOLFeatureView.class);
	
	/**
	 * Selects which control group init shows and what "purchase" does.
	 */
	public enum Mode {OL_FEATURE_ACTIVATION, EXPERT_MODE_ACTIVATION}
	
	public NoOLFeatureView(Mode mode, Config config, ImageLibrary imageLibrary){
		super(config, imageLibrary);
		this.mode = mode;
	}
	
	@Override
	public synchronized void actionPerformed(Object ref, String control, InputEvent event) {
		if ( control == null ){
			return;
		}
				
		if (control.equals("back")) {
			// Releases waitBack with pressed still false.
			back = true;
			notifyAll();
		}
		else if (control.equals("purchase")){
			switch(mode){
			case OL_FEATURE_ACTIVATION:	
				try {
					// The config key comes from the mode name: OL_FEATURE_ACTIVATION gives
					// "url.ol_feature_activation". back is not set, so the view stays open.
					BrowserLauncher.openURL(this.getConfig().getProperty("url." + mode.name().toLowerCase()));
				} catch (IOException ex) {
					
				}
				break;
				
			case EXPERT_MODE_ACTIVATION:
				// In expert mode, purchase closes the view and waitBack returns true.
				back = true;
				pressed = true;
				notifyAll();
				break;
			}
		}
	}	

	public String getUIFile(){
		return "noolfeatureui.properties";
	}
	
	public String getMessageFile(){
		String localeString = GameHelper.getLocaleString();
		
		if (localeString.equals("en")){
			return "noolfeaturemsg.properties";
		}		
		return "noolfeaturemsg_" + GameHelper.getLocaleString() + ".properties";
	}

	@Override
	public void installUI() throws IOException {
		fStrings = GameHelper.loadProperties(getMessageFile());
		fUI = GameHelper.loadProperties(getUIFile());
	}
	
	public void init() throws IOException {
		super.init();
		
		// Each mode hides the other mode's group and shows its own.
		switch(mode){
		case OL_FEATURE_ACTIVATION:
			setGroupVisible("expert", false);
			setGroupVisible("enrollment", true);
			break;
			
		case EXPERT_MODE_ACTIVATION:
			setGroupVisible("enrollment", false);
			setGroupVisible("expert", true);
			break;
		}
	}

	/*
	 * No custom controls are supported in this view
	 */

	public
	Control
	createControlImpl( String type, String name, UIProperties ui, UIProperties text ){
				
		// Every type is rejected, so the UI file may use only built-in control types.
		log.error("[CRITICAL] unknown control type: " + type + " name: " + name );

		return null;
	}
	
	public synchronized boolean waitBack() {
		// Loops past spurious wakeups. An interrupt ends the wait, and the steps below still run.
		while (!back) {
			try {
				wait();
			} catch (InterruptedException ie) {
				break;
			}
		}
		
		// The career is refreshed only in online-feature mode, after the view is dismissed.
		if (mode == Mode.OL_FEATURE_ACTIVATION){
			MMApplication.refreshOfficerCareer(getConfig());
		}
		
		return pressed;
	}

	private Mode mode;
	// Back is either dismiss or enroll officer
	private boolean back;
	// Is pressed true if enroll button is pressed during an expert session
	private boolean pressed;
}
