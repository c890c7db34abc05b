/*
 * Paints plain coloured rectangles placed by a layout properties file and reacts to no actions.
 * The constructor installs empty property sets, which installUI replaces with the skin-aware
 * layout file and the locale message file. The factory builds a RectControl for each control of
 * type rect, and each one fills its zone with a colour read from the layout.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.Control;
import com.ralretia.applet.GameHelper;
import com.ralretia.applet.GraphicUtilities;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;

public class TestLayoutView extends View
{
	public TestLayoutView(int w, int h)
	{
		super(w, h);

		fUI = new UIProperties();
		fStrings = new UIProperties();
	}

	public void actionPerformed(Object target, String a, InputEvent e)
	//--------------------------------------------------------------------------------------
	{
	}

	/*
	 * Control factory
	 */
	public Control createControlImpl(String type, String name, UIProperties ui, UIProperties text)
	//-------------------------------------------------------------------------------------------
	{
		// Type matching ignores case; any type other than rect yields null.
		if (type.equalsIgnoreCase("rect"))
		{
			return new RectControl(this, name, ui, text);
		}
		else
		{
			return null;
		}
	}

	/*
	 * setting specific localization
	 */
	public String getUIFile()
	//-----------------------
	{
		// With a skin named "dark" this gives layoutui-dark.properties.
		if (GameHelper.isSkinned())
			return "layoutui" + "-" + GameHelper.getSkin() + ".properties";
		else
			return "layoutui.properties";
	}

	public String getMessageFile()
	//-----------------
	{
		if (GameHelper.getLocaleString().equals("en"))
			return "msg.properties";
		else
			return "msg" + "_" + GameHelper.getLocaleString() + ".properties";
	}

  public void installUI() throws IOException
	//-----------------
  {
		fStrings = GameHelper.loadProperties(getMessageFile());
		fUI = GameHelper.loadProperties(getUIFile());
  }

	/**
	 * Non-static inner class, so every rectangle belongs to a TestLayoutView instance.
	 */
	public class RectControl extends Control
	{
		private Color fColor;

		public RectControl(View father, String name, UIProperties ui, UIProperties text)
		//---------------------------------------------------------------------------------
		{
			super(father, name, ui, text);

			// The colour key is the control name plus ".color", so a control named header reads
			// header.color.
			fColor = GraphicUtilities.getColor(ui, name + ".color");
		}

		/**
		 * Holds nothing that needs releasing.
		 */
		public void release()
		/*-----------------*/
		{
		}

		public String getType()
		//---------------------
		{
			return "BackgroundControl";
		}

		public void paint(GraphicContext g)
		//---------------------------------
		{
			// Hidden rectangles draw nothing; the previous colour is put back after filling, so
			// later painting on the same context keeps it.
			if (fVisible)
			{
				Color col = g.getColor();
				g.setColor(fColor);
				g.fillRect(fZone.x, fZone.y, fZone.width, fZone.height);
				g.setColor(col);
			}
		}

    public boolean mousePressed(MouseEvent e)
		//---------------------------------------
		{
			return false;
		}
	}
}
