/*
 * Hosts text areas, scrollbars and text fields and reacts to no actions. It starts with empty
 * property sets, and installUI loads the skin-aware areaui layout and the locale message file. The
 * factory picks the control class by type name, ignoring case, and returns null for any other
 * type.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.Control;
import com.ralretia.applet.GameHelper;
import com.ralretia.applet.View;
import com.ralretia.ui.controls.ScrollbarControl;
import com.ralretia.ui.controls.TextAreaControl;
import com.ralretia.ui.controls.TextFieldControl;
import com.ralretia.util.UIProperties;

import java.awt.event.InputEvent;
import java.io.IOException;

public class TestTextAreaView extends View
{
  public TestTextAreaView(int w, int h)
	//-----------------------------------
  {
		super(w, h);

		fUI = new UIProperties();
		fStrings = new UIProperties();
  }

  @Override
  public void actionPerformed(Object target, String a, InputEvent e)
	//--------------------------------------------------------------------------------------
  {
  }

	/*
	 * Control factory
	 */
  public Control createControlImpl(String type, String name, UIProperties ui, UIProperties text)
	//---------------------------------------------------------------------------------------------
  {
  	if (type.equalsIgnoreCase("textarea"))
  	{
  		return new TextAreaControl(this, name, ui, text);
  	}
  	else if (type.equalsIgnoreCase("scrollbar"))
  	{
  		return new ScrollbarControl(this, name, ui, text);
  	}
  	else if (type.equalsIgnoreCase("textfield"))
  	{
  		return new TextFieldControl(this, name, ui, text);
  	}
  	else
  	{
  		return null;
  	}
  }

	/* setting specific localization */
	public String getUIFile()
	/*-----------------------*/
	{
		// With a skin named "dark" this gives areaui-dark.properties; otherwise areaui.properties.
		if (GameHelper.isSkinned())
			return "areaui" + "-" + GameHelper.getSkin() + ".properties";
		else
			return "areaui.properties";
	}

	public String getMessageFile()
	/*-----------------*/
	{
		// Other locales append their code, so "de" gives msg_de.properties.
		if (GameHelper.getLocaleString().equals("en"))
			return "msg.properties";
		else	
			return "msg" + "_" + GameHelper.getLocaleString() + ".properties";
	}

  /**
   * These loaded sets replace the empty ones made in the constructor.
   */
  @Override
  public void installUI() throws IOException
	//-----------------------------------------
  {
		fStrings = GameHelper.loadProperties(getMessageFile());
		fUI = GameHelper.loadProperties(getUIFile());
  }
}
