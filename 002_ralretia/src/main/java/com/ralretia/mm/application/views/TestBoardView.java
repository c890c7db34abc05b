/*
 * Hosts a board taken from a scenario, with images looked up in a map the caller passes in; it
 * reacts to no actions. The constructor gives it empty property sets until installUI loads the
 * skin-aware layout file and the locale message file. Its control factory makes only board
 * controls, and getBoard and getImage expose the board and pixmaps.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.Control;
import com.ralretia.applet.GameHelper;
import com.ralretia.applet.View;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.Scenario;
import com.ralretia.mm.application.controls.BoardControl;
import com.ralretia.mm.board.Board;
import com.ralretia.util.UIProperties;

import java.awt.event.InputEvent;
import java.io.IOException;
import java.util.HashMap;

public class TestBoardView extends View
{
	private Board fBoard;
	private HashMap fPixmaps;
	
	public TestBoardView(Scenario s, HashMap pixmaps, int w, int h)
	{
		super(w, h);
		
		fUI = new UIProperties();
		fStrings = new UIProperties();	
		
		fBoard = s.getBoard();
		fPixmaps = pixmaps;
	}
	
	public void actionPerformed( Object target, String a, InputEvent e)
	//--------------------------------------------------------------------------------------
	{
	}

	/* Control factory */
	public Control createControlImpl(String type, String name, UIProperties ui, UIProperties text)
	{
		// Type matching ignores case; any type other than board yields null.
		if (type.equalsIgnoreCase("board"))
		{
			return new BoardControl(this, name, ui, text);
		}
		else 
		{
			return null;
		}
	}	
	
	/* setting specific localization */
	public String getUIFile()
	{
		// With a skin named "dark" this gives boardui-dark.properties; without a skin,
		// boardui.properties.
		if (GameHelper.isSkinned())
			return "boardui" + "-" + GameHelper.getSkin() + ".properties";
		else
			return "boardui.properties";
	}
	
	public String getMessageFile()
	{
		// Locale "en" uses msg.properties; other codes are appended, so "fr" gives
		// msg_fr.properties.
		if (GameHelper.getLocaleString().equals("en"))
			return "msg.properties";
		else	
			return "msg" + "_" + GameHelper.getLocaleString() + ".properties";
	}
	
	public void installUI() throws IOException
	{
		fStrings = GameHelper.loadProperties(getMessageFile());
		fUI = GameHelper.loadProperties(getUIFile());
	}
	
	public Board getBoard()
	{
		return fBoard;
	}
	
	/**
	 * Null for a null id and, from the map lookup, for an id with no entry; stored values must be
	 * Pixmap or the cast fails.
	 */
	public Pixmap getImage(String imageID)
	{
		if (imageID == null)
			return null;
			
		return (Pixmap)fPixmaps.get(imageID);
	}	
}
