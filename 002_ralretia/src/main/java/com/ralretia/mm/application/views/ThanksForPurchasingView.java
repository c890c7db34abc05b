/*
 * Shows a full-screen 1024x768 thank-you screen and lets a caller thread block until the user
 * dismisses it. installUI loads the message and UI property files that getMessageFile and
 * getUIFile choose. init then sets the background image and fills the "title" and "message"
 * controls, looking up their text by prefix and message id. waitMenu waits on the view's monitor
 * until actionPerformed or shutdown sets fMenuItem to 1 and calls notifyAll. createControlImpl
 * builds the control types the UI file may name.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.Control;
import com.ralretia.applet.GameHelper;
import com.ralretia.applet.StaticTextControl;
import com.ralretia.applet.View;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.ui.controls.ListControl;
import com.ralretia.ui.controls.LoadedImageControl;
import com.ralretia.ui.controls.ScrollbarControl;
import com.ralretia.ui.controls.TextFieldControl;
import com.ralretia.util.Log;
import com.ralretia.util.UIProperties;

import java.awt.event.InputEvent;
import java.io.IOException;

public class ThanksForPurchasingView extends View {

	private String fMessage;
	private String fTitle;
	/**
	 * -1 means no choice yet. waitMenu loops while it holds this value, and both actionPerformed
	 * and shutdown set it to 1.
	 */
	private int    fMenuItem = -1;
	private String fPrefix;
	private int    fMessageID;

	public ThanksForPurchasingView(String prefix,int messageID, ImageLibrary imageLibrary)
	{
		super(1024,768,imageLibrary);
		fPrefix = prefix;
		fMessageID = messageID;
	}

	@Override
	public void init() throws IOException {
		Log.logDebug("ThanksForPurchasingView init");
		super.init();
		initImages();
		// With a null prefix no lookup is done, so fTitle and fMessage keep their initial null and
		// the controls receive null text.
		if (fPrefix != null) {
			// Keys have the form prefix.title.id and prefix.msg.id, so prefix "shop" with id 3
			// reads "shop.title.3" and "shop.msg.3".
			fTitle = fStrings.getString(fPrefix+".title."+fMessageID);
			fMessage = fStrings.getString(fPrefix+".msg."+fMessageID);
		}

		StaticTextControl title = (StaticTextControl) getControlByName("title");
		title.setText(fTitle);

		StaticTextControl text = (StaticTextControl) getControlByName("message");
		text.setText(fMessage);
	}

	public String getUIFile() {
		// A skinned game appends the skin name, so skin "dark" gives
		// "thanksforpurchasingui-dark.properties".
		if (GameHelper.isSkinned()) {
			return "thanksforpurchasingui-" + GameHelper.getSkin() + ".properties";
		} else {
			return "thanksforpurchasingui.properties";
		}
	}

	public String getMessageFile() {
		// English uses the base file with no suffix; a locale such as "de" reads
		// "thanksforpurchasingmsg_de.properties".
		if (GameHelper.getLocaleString().equals("en"))
			return "thanksforpurchasingmsg.properties";

		return "thanksforpurchasingmsg_"+GameHelper.getLocaleString() + ".properties";
	}

	@Override
	public void installUI() throws IOException {
		fStrings = GameHelper.loadProperties(getMessageFile());
		fUI = GameHelper.loadProperties(getUIFile());
	}

	public void initImages() throws IOException
	{
		LoadedImageControl background = (LoadedImageControl) getControlByName("background");
		background.setImage("img/shop/thanks_for_purchasing.jpg");
	}

	@Override
	public synchronized void actionPerformed(Object source, String command, InputEvent event)
	{
		// Any action, whatever its source or command, counts as dismissing the screen.
		fMenuItem = 1;
		notifyAll();
	}

	public synchronized int waitMenu()
	{
		while (fMenuItem == -1) {
			try {
				// wait releases the monitor held by this synchronized method, which lets the
				// synchronized actionPerformed and shutdown enter and set fMenuItem.
				wait();
			} catch(InterruptedException e) {
				// On interrupt the loop stops and returns the current value, which can still be
				// -1.
				break;
			}
		}
		return fMenuItem;
	}

	public void setWaitMessage(String message)
	{
		StaticTextControl text = (StaticTextControl) getControlByName("message");
		text.setText(message);
	}

	public Control createControlImpl(String type, String name, UIProperties ui,
			UIProperties text) {
		if (type.equalsIgnoreCase("textfield")) {
			return new TextFieldControl(this,name,ui,text);
		} else if (type.equalsIgnoreCase("list")) {
			return new ListControl(this,name,ui,text);
		} else if (type.equalsIgnoreCase("scrollbar")) {
			return new ScrollbarControl(this,name,ui,text);
		} else if (type.equalsIgnoreCase("loadedimage")) {
			return new LoadedImageControl(this, name, ui, text);
		}
		// Unknown types are logged and yield null.
		Log.logCritical("[CRITICAL] unknown control type: "+type+" name: "+name);
		return null;
	}

	@Override
	public synchronized void shutdown()
	{
		// Releases any thread blocked in waitMenu before the dialog and view are torn down.
		fMenuItem = 1;
		notifyAll();
		killDialog();
		super.shutdown();
	}

}
