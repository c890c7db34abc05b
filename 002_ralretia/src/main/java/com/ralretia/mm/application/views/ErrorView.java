/*
 * Shows an error screen of fixed 1024×768 size and lets a caller block until the user acknowledges
 * it. The text comes either straight from the two-string constructor or, with a prefix, from the
 * locale's message file by prefix and numeric code. An exception's message is appended when one
 * was given. installUI loads the message and layout property files, init fills the "title" and
 * "message" controls, and waitMenu sleeps until an action or shutdown sets fMenuItem to 1.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.Control;
import com.ralretia.applet.GameHelper;
import com.ralretia.applet.StaticTextControl;
import com.ralretia.applet.View;
import com.ralretia.ui.controls.ListControl;
import com.ralretia.ui.controls.ScrollbarControl;
import com.ralretia.ui.controls.TextFieldControl;
import com.ralretia.util.Log;
import com.ralretia.util.UIProperties;

import java.awt.event.InputEvent;
import java.io.IOException;

public class ErrorView extends View {
	private Exception fException;
	private String fErrorMessage;
	private String fTitle;
	private String fPrefix;
	private int fError;
	/**
	 * -1 means still waiting; 1 is the only other value set here, and it is returned by waitMenu.
	 */
	private int fMenuItem = -1;

	public ErrorView(String errortitle, String error) {
		super(1024,768);
		fErrorMessage = error;
		fTitle = errortitle;
	}

	public ErrorView(String prefix, int error) {
		super(1024,768);
		fError = error;
		fPrefix = prefix;
	}
	
	public ErrorView(String prefix, int error, Exception e) {
		super(1024,768);
		fError = error;
		fPrefix = prefix;
		fException = e;
	}

	public void init() throws IOException {
		Log.logDebug("ErrorView init");
		super.init();
		initImages();
		// Keys are built from prefix and code; prefix "net" with code 3 reads "error.net.title.3"
		// and "error.net.msg.3". This replaces any text passed to a constructor.
		if(fPrefix != null) {
			fTitle = fStrings.getString("error." +fPrefix + ".title." + fError);
			fErrorMessage = fStrings.getString("error." +fPrefix + ".msg."+ fError);
		}
		
		// Only the three-argument constructor sets fException, and it also sets a prefix, so the
		// appended text follows the message loaded from the file.
		if(fException != null) {
			fErrorMessage = fErrorMessage + "\n\n";
			fErrorMessage = fErrorMessage + "Exception: " + fException.getMessage();
		}

		// Requires the layout to define both controls with these types; there is no null check
		// here.
		StaticTextControl title = (StaticTextControl)getControlByName("title");
		title.setText(fTitle);
		StaticTextControl text = (StaticTextControl)getControlByName("message");
		text.setText(fErrorMessage);
	}

	public String getUIFile() {
		// Skinned builds load "errorui-<skin>.properties" instead of the plain layout.
		if(GameHelper.isSkinned())
			return ("errorui-"+GameHelper.getSkin()+".properties");
		else	
			return ("errorui.properties");
	}

	public String getMessageFile() {
		if(GameHelper.getLocaleString().equals("en"))
			return ("errormsg.properties");
		else
			return ("errormsg_"+GameHelper.getLocaleString()+".properties");
	}

	public void installUI() throws IOException {
		fStrings = GameHelper.loadProperties(getMessageFile());
		fUI = GameHelper.loadProperties(getUIFile());
	}

	public void initImages() {
		// Reads fUI, so installUI must have run before this.
		fBacktile = GameHelper.loadImage(fUI.getProperty("background.img"));
	}

	public synchronized void actionPerformed(Object source, String action, InputEvent event) {
		// Any action at all, whatever its source or name, ends waitMenu.
		fMenuItem = 1;
		notifyAll();
	}

	public synchronized int waitMenu() {
		// An interrupt leaves the loop early, and then -1 is returned.
		while(fMenuItem == -1) {
			try {
				wait();
			} catch(InterruptedException ie) {
				break;
			}
		}
		return fMenuItem;
	}
	
	public void setWaitMessage(String message) {
		StaticTextControl msg = (StaticTextControl)getControlByName("message");
		msg.setText(message);
	}
	
	public Control createControlImpl(String type, String name, UIProperties ui, UIProperties text) {
		if(type.equalsIgnoreCase("textfield")) {
			return new TextFieldControl(this, name, ui, text);
		}

		if(type.equalsIgnoreCase("list")) {
			return new ListControl(this, name, ui, text);
		}

		if(type.equalsIgnoreCase("scrollbar")) {
			return new ScrollbarControl(this, name, ui, text);
		}
		// Types other than these three are logged and produce null; this class does not pass them
		// on to a superclass.
		Log.logCritical("[CRITICAL] unknown control type: " + type + " name: " + name);
		return null;
	}
	
	public synchronized void shutdown() {
		// Wakes any thread blocked in waitMenu before the dialog and view are torn down, so that
		// thread does not stay blocked after the screen closes.
		fMenuItem = 1;
		notifyAll();
		killDialog();
		super.shutdown();
	}
}
