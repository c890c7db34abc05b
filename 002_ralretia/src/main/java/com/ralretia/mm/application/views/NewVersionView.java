/*
 * Screen offered when an update is available, showing the entry's new version in its description
 * text. A caller blocks in waitResult while the UI thread's actionPerformed records SKIP or
 * INSTALL and wakes it; both synchronize on the view. UI and message files follow the skin and
 * locale.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.GameHelper;
import com.ralretia.applet.TextControl;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.util.Config;
import com.install4j.api.update.UpdateDescriptorEntry;

import java.awt.event.InputEvent;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Displayed when a new version is available; the user may skip or install it.
 */
public class NewVersionView extends MMView {
	private static final Logger log = LoggerFactory.getLogger(NewVersionView.class);
	

	public enum Result {SKIP, INSTALL}

	/**
	 * Stays null until "skip" or "install" is pressed.
	 */
	private Result action = null;
	private UpdateDescriptorEntry entry;

	public NewVersionView(UpdateDescriptorEntry entry, Config config, ImageLibrary imageLibrary) {
		super(config, imageLibrary);
		this.entry = entry;
	}
	
	/**
	 * Only "skip" and "install" set a result. Each does so inside a block synchronized on the
	 * view, so notifyAll reaches the thread in waitResult. Other names are ignored.
	 */
	public void actionPerformed( Object ref, String control, InputEvent event ){
		if ( control == null ){
			return;
		}
				
		if (control.equals("skip")) {
			synchronized (this) {
				action = Result.SKIP;
				this.notifyAll();
				return;
			}
		}
		else if (control.equals("install")){
			synchronized(this){
				action = Result.INSTALL;
				this.notifyAll();
				return;
			}
		}
		
	}
	
	public String getUIFile(){
		if (GameHelper.isSkinned()){
			return "newversionui-" + GameHelper.getSkin() + ".properties";
		} else {
			return "newversionui.properties";
		}
	}
	
	/**
	 * Locale "en" gives "newversionmsg.properties". Locale "de" gives
	 * "newversionmsg_de.properties".
	 */
	public String getMessageFile(){
		String localeString = GameHelper.getLocaleString();
		
		if (localeString.equals("en")){
			return "newversionmsg.properties";
		}		
		return "newversionmsg_" + GameHelper.getLocaleString() + ".properties";
	}

	@Override
	public void installUI() throws IOException {
		fStrings = GameHelper.loadProperties(getMessageFile());
		fUI = GameHelper.loadProperties(getUIFile());
	}
	
	/**
	 * Runs after super.init so the description control exists. The localized text is formatted
	 * with the entry's new version string.
	 */
	@Override
	public void init() throws IOException{
		super.init();
		if (entry != null) {
			TextControl ctl = (TextControl) getControlByName("newversion_description");
			if (ctl != null) {
				ctl.setText(String.format(fStrings.getString("newversion_description"), entry.getNewVersion()));
			}
		}
	}
		
	/**
	 * Loops until a result is set. If interrupted first, it returns null.
	 */
	public synchronized Result waitResult() {
		while (action == null) {
			try {
				wait();
			} catch (InterruptedException e) {
				break;
			}
		}
		return action;
	}
}
