/*
 * Login screen offering account login by name and password, Steam login, sign-up, reset or back,
 * and handing the choice to a waiting thread. init fills the fields from MMPreferences. UI
 * controls deliver action strings to actionPerformed, which stores a menu constant in fMenuItem,
 * saves login details to MMPreferences and wakes waitMenu through notifyAll. The field listeners
 * keep the connect button enabled only while both fields hold text. Enter in either field takes
 * the same connect path.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.ButtonControl;
import com.ralretia.applet.Control;
import com.ralretia.applet.GameHelper;
import com.ralretia.login.LoginMethod;
import com.ralretia.mm.application.MMPreferences;
import com.ralretia.steam.SteamClient;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.ui.controls.ListControl;
import com.ralretia.ui.controls.ScrollbarControl;
import com.ralretia.ui.controls.SwingControl;
import com.ralretia.ui.controls.TextFieldControl;
import com.ralretia.util.Config;
import com.ralretia.util.Log;
import com.ralretia.util.UIProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectView extends MMView implements ActionListener, TextListener {
	private static Logger log = LoggerFactory.getLogger(ConnectView.class);
	/**
	 * Values that waitMenu returns once the user has chosen.
	 */
	public static final int BACK = 0;
	public static final int SIGNUP = 1;
	public static final int CONNECT = 2;
	public static final int RESET = 3;
	public static final int CONNECT_VIA_STEAM = 4;

	private TextFieldControl fLoginText;
	private TextFieldControl fPassText;
	private ButtonControl fOK;
	
	/**
	 * -1 means no choice yet; waitMenu blocks while it stays -1. Reads and writes happen inside
	 * synchronized methods on this object.
	 */
	private int fMenuItem = -1;
	
	private SteamClient fSteamClient;
	
	public ConnectView(Config config, ImageLibrary imageLibrary, SteamClient steamClient) {
		super(config, imageLibrary);
		
		fSteamClient = steamClient;
	}

	@Override
	public void init() throws IOException {
		Log.logDebug("ConnectView init");
		// Controls are looked up by name only after super.init() returns. The casts assume the UI
		// file declares these names as a text field or a button.
		super.init();
		fLoginText = (TextFieldControl)getControlByName("login");
		// Uses the saved login, otherwise the OS user name, otherwise an empty string.
		fLoginText.setText(MMPreferences.getInstance().getLogin() != null ? MMPreferences.getInstance().getLogin() : System.getProperty("user.name", ""));
		fLoginText.addActionListener(this);
		fLoginText.addTextListener(this);
		hasFocus(fLoginText);
		
		fPassText = (TextFieldControl)getControlByName("password");
		fPassText.addActionListener(this);
		fPassText.addTextListener(this);
		fPassText.setText(MMPreferences.getInstance().getPassword() != null ? MMPreferences.getInstance().getPassword() : "");
		
		fOK = (ButtonControl)getControlByName("connect_via_dow");
		// Applies the same both-fields-non-empty rule as textValueChanged, so the button state is
		// right before any typing.
		fOK.setEnabled((fLoginText.getText().length() > 0) && (fPassText.getText().length() > 0) ? true : false);
		
		// With an initialized SteamClient the account box starts collapsed and the Steam button
		// enabled; otherwise the box starts open.
		boolean canLoginViaSteam = fSteamClient.getInitialized();
		setDowLoginBoxVisibility(!canLoginViaSteam);
	}

	public String getUIFile() {
		if (GameHelper.isSkinned()) {
			// For example, skin "x" gives "connectui-x.properties".
			return "connectui-"+GameHelper.getSkin()+".properties";
		} else {
			return "connectui.properties";
		}
	}

	public String getMessageFile() {
		// English uses the unsuffixed file; locale "de" gives "connectmsg_de.properties".
		if (GameHelper.getLocaleString().equals("en")) {
			return "connectmsg.properties";
		} else {
			return "connectmsg_"+GameHelper.getLocaleString()+".properties";
		}
	}
	
	@Override
	public void installUI() throws IOException {
		fStrings = GameHelper.loadProperties(getMessageFile());
		fUI = GameHelper.loadProperties(getUIFile());
	}

	@Override
	public synchronized void actionPerformed(Object source, String action, @SuppressWarnings("unused") InputEvent event) {
		System.out.println("got acp: "+action);
		if (action!=null) {
			if (action.equals("connect_via_dow")) {
				fMenuItem = CONNECT;
				TextFieldControl login = (TextFieldControl) getControlByName("login");
				TextFieldControl pass = (TextFieldControl) getControlByName("password");
				
				MMPreferences.getInstance().setLoginMethod(LoginMethod.DOW_ACCOUNT);
				// Values are stored trimmed, and null text is stored as an empty string.
				MMPreferences.getInstance().setLogin(login.getText()!=null ? login.getText().trim() : "");
				MMPreferences.getInstance().setPassword(pass.getText()!=null ? pass.getText().trim() : "");
				
				notifyAll();
			} else if (action.equals("connect_via_steam")) {
				fMenuItem = CONNECT_VIA_STEAM;
				MMPreferences.getInstance().setLoginMethod(LoginMethod.STEAM);
				notifyAll();
			} else if (action.equals("expand_dow_login_box")) {
				// Expanding or collapsing only changes visibility and leaves fMenuItem alone, so
				// waitMenu keeps waiting.
				expandDowLoginBox();
			} else if (action.equals("collpase_dow_login_box")) {
				collapseDowLoginBox();
			} else if (action.equals("signup")) {
				fMenuItem = SIGNUP;
				notifyAll();
			} else if (action.equals("reset")) {
				fMenuItem = RESET;
				notifyAll();
			} else if (action.equals("back")) {
				fMenuItem = BACK;
				notifyAll();
			}
		}
	}
	
	private void expandDowLoginBox() {
		boolean dowLoginVisibility = true;
		setDowLoginBoxVisibility(dowLoginVisibility);
	}
	
	private void collapseDowLoginBox() {
		boolean dowLoginVisibility = false;
		setDowLoginBoxVisibility(dowLoginVisibility);
	}
	
	/**
	 * With dowLoginVisibility true, the Steam button is disabled, the collapsed button hidden and
	 * the expanded group shown. The cancel and back buttons appear only when the SteamClient is
	 * initialized and the box is open, so without Steam the box cannot be collapsed.
	 */
	private void setDowLoginBoxVisibility(boolean dowLoginVisibility) {
		ButtonControl steamButton = (ButtonControl)getControlByName("connect_via_steam");
		ButtonControl dowButton = (ButtonControl)getControlByName("connect_via_dow_collapsed");
		steamButton.setEnabled(!dowLoginVisibility);
		dowButton.setVisible(!dowLoginVisibility);
		setGroupVisible("connect_via_dow_expanded", dowLoginVisibility);
		
		boolean canCollapseDowLoginBox = fSteamClient.getInitialized() && dowLoginVisibility;
		ButtonControl steamGrayedOutButton = (ButtonControl)getControlByName("connect_via_dow_cancel");
		steamGrayedOutButton.setVisible(canCollapseDowLoginBox);

		ButtonControl collapseButton = (ButtonControl)getControlByName("connect_via_dow_back");
		collapseButton.setVisible(canCollapseDowLoginBox);
	}
	
	public synchronized int waitMenu() {
		// The loop re-checks after each wakeup, so a wakeup without a choice waits again. An
		// interrupt ends the wait and returns the current value, which can still be -1.
		while (fMenuItem == -1) {
			try {
				wait();
			} catch (InterruptedException e) {
				break;
			}
		}
		return fMenuItem;
	}
	
	@Override
	public Control createControlImpl(String type, String name, UIProperties ui, UIProperties strings) {
		// Type names match case-insensitively. An unknown type is logged and yields null.
		if (type.equalsIgnoreCase("textfield")) {
			return new TextFieldControl(this, name, ui, strings);
		} else if (type.equalsIgnoreCase("list")) {
			return new ListControl(this, name, ui, strings);
		} else if (type.equalsIgnoreCase("scrollbar")) {
			return new ScrollbarControl(this, name, ui, strings);
		} else if (type.equalsIgnoreCase("swing")) {
			return new SwingControl(this, name, ui, strings);
		} else {
			log.error("[CRITICAL] unknown control type: {} name: {}", type, name);
			return null;
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (event != null) {
			if ((event.getSource() == fLoginText) || (event.getSource() == fPassText)) {
				if ((fLoginText.getText().length() > 0) && (fPassText.getText().length() > 0)) {
					actionPerformed(fOK, "connect_via_dow", null);
				}
			}
		}
	}

	@Override
	public void textValueChanged(TextEvent ev) {
		// Re-evaluated on every change to either field, since both fields register this listener.
		if ((fLoginText.getText().length() > 0) && (fPassText.getText().length() > 0)) {
			fOK.setEnabled(true);
		} else {
			fOK.setEnabled(false);
		}		
	}
	
	@Override
	public synchronized void shutdown() {
		killDialog();
		super.shutdown();
	}
}
