/*
 * Screen shown while a game is resumed, with a back action that aborts the game and interrupts a
 * given thread. It loads its UI and localised message files the same way the other views do.
 * waitBack lets a caller block on this view's monitor.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.GameHelper;
import com.ralretia.mm.application.MMGame;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.util.Config;

import java.awt.event.InputEvent;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResumeView extends MMView {
	private static final Logger log = LoggerFactory.getLogger(CreditsView.class);

	/**
	 * Loop condition for waitBack; no shown method sets it.
	 */
	private boolean back;
	private MMGame game;
	/**
	 * Thread interrupted on back; may be null.
	 */
	private Thread thread;
	
	
	public ResumeView(MMGame game, Thread thread, Config config, ImageLibrary il) {
		super(config, il);
		this.game = game;
		this.thread = thread;
	}

	public String getUIFile() {
		return "resumeui.properties";
	}
	
	public String getMessageFile() {
		// English gives "resumemsg.properties"; locale "de" gives "resumemsg_de.properties".
		return "resumemsg"+(GameHelper.getLocaleString().equals("en") ? "" : "_"+GameHelper.getLocaleString())+".properties";
	}
	
    public void installUI() throws IOException {
    	fStrings = GameHelper.loadProperties(getMessageFile());
		fUI = GameHelper.loadProperties(getUIFile());
    }
	
	public synchronized void actionPerformed(Object source, String action, InputEvent e) {
		if ((action != null) && action.equals("back")) {
			// Aborts the game first, then wakes the supplied thread, if any, by interrupting it.
			game.abort();
			if (thread != null) {
				thread.interrupt();
			}
		}
	}
	
	/**
	 * Waits on this view's monitor and returns once back is true after a wake-up, or when the
	 * waiting thread is interrupted.
	 */
	public synchronized void waitBack() {
		while (! back) {
			try {
				this.wait();
			}
			catch (InterruptedException ie) {
				break;
			}
		}
	}
	
	public void init() throws IOException {
		super.init();
	}
}
