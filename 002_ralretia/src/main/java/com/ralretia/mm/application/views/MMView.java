/*
 * Base for the application's screens: each view is a fixed 1024x768 View that holds the
 * application Config and builds its controls from a UI description. createControlImpl maps each
 * type string in that description to a control class. Subclasses narrow this set by overriding it.
 * F5 reloads the screen in place through resetModalLayer, installUI and init, in that order.
 * getControls collects controls whose names match a predicate across the view's layers.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.Control;
import com.ralretia.applet.View;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.application.controls.AchievementsControl;
import com.ralretia.mm.application.controls.AvatarControl;
import com.ralretia.mm.application.controls.DeckCustomizerControl;
import com.ralretia.mm.application.controls.FilterMenuControl;
import com.ralretia.mm.application.controls.GridContainerControl;
import com.ralretia.mm.application.controls.MenuButton;
import com.ralretia.mm.application.controls.PackControl;
import com.ralretia.mm.application.controls.StubControl;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.ui.controls.EventListControl;
import com.ralretia.ui.controls.FileImageControl;
import com.ralretia.ui.controls.HttpImageControl;
import com.ralretia.ui.controls.ListControl;
import com.ralretia.ui.controls.LoadedImageControl;
import com.ralretia.ui.controls.ScrollableTextControl;
import com.ralretia.ui.controls.ScrollbarControl;
import com.ralretia.ui.controls.SliderControl;
import com.ralretia.ui.controls.StreamingVideoControl;
import com.ralretia.ui.controls.BufferingAnimationControl;
import com.ralretia.ui.controls.TextAreaControl;
import com.ralretia.ui.controls.TextFieldControl;
import com.ralretia.util.Config;
import com.ralretia.util.UIProperties;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Superclass for all MMApplication Views
 */

public abstract class
MMView
	extends View 
{
	private static Logger log = LoggerFactory.getLogger(MMView.class);

	public
	MMView( Config config, ImageLibrary imageLibrary )
	{
		// Every subclass gets the same 1024x768 drawing area.
		super(1024, 768, imageLibrary);
		this.config = config;
	}
	
	public Config getConfig() {
		return config;
	}

	public void setConfig(Config config) {
		this.config = config;
	}

	/*
	 * Creates the control matching the type given in the UI description file
	 */

	public
	Control
	createControlImpl( String type, String name, UIProperties ui, UIProperties text ){
		
		// Matching is exact and case-sensitive, and type must not be null. An unrecognized type
		// such as "Avatar" falls through to the final null.
		if ( type.equals("avatar") ) {
			return new AvatarControl(this, name, ui, text);
		} else if (type.equals("httpimage")) {
			return new HttpImageControl( this, name, ui, text );
		} else if (type.equals("fileimage")) {
			return new FileImageControl( this, name, ui, text );
		} else if (type.equals("loadedimage")) {
			return new LoadedImageControl( this, name, ui, text );
		} else if (type.equals("list")) {
			return new ListControl( this, name, ui, text );
		} else if (type.equals("eventlist")) {
			return new EventListControl( this, name, ui, text );
		} else if (type.equals("textarea")) {
			return new TextAreaControl( this, name, ui, text );
		} else if (type.equals("textfield")) {
			return new TextFieldControl( this, name, ui, text );
		} else if (type.equals("scrollbar")) {
			return new ScrollbarControl( this, name, ui, text );
		} else if (type.equals("grid")) {
			return new GridContainerControl( this, name, ui, text );
		} else if (type.equals("achievements")) {
			return new AchievementsControl( this, name, ui, text );
		} else if (type.equals("scrolltext")) {
			return new ScrollableTextControl( this, name, ui, text );
		} else if (type.equals("pack")) {
			return new PackControl(this, name, ui, text);
		} else if (type.equals("deck-customizer")) {
			return new DeckCustomizerControl(this, name, ui, text);
		} else if (type.equals("menubutton")) {
			return new MenuButton(this, name, ui, text);
		} else if (type.equals("filter")) {
			return new FilterMenuControl(this, name, ui, text);
		} else if (type.equals("stub")) {
			return new StubControl(this, name, ui, text);
		} else if (type.equals("slider")) {
			return new SliderControl(this, name, ui, text);
		} else if (type.equals("video")) {
			return new StreamingVideoControl(this, name, ui, text);
		} else if (type.equals("buffering")) {
			return new BufferingAnimationControl(this, name, ui, text);
		}

		return null;
	}
	
	/**
	 * Looks the key up in the ImageLibrary passed to the constructor.
	 */
	public Pixmap getImage(String key){
		return imageLibrary.get(key);
	}
	
	public
	void keyPressed( KeyEvent event )
	{
		
		// F5 rebuilds the screen in place. The modal layer is cleared first, installUI then
		// re-reads the properties files, and init rebuilds the controls from them. Any failure is
		// logged and swallowed. The early return keeps F5 from also reaching View's own handler.
		if ( event.getKeyCode() == KeyEvent.VK_F5 ){ // Reload this view
			
			try {
				
				resetModalLayer();
				
				// This method throws IOException
				installUI();

				init();
			}
			catch ( Exception e ){
				log.error("ex", e);
			}
			
			return;
		}
			
		
		// Every other key goes to the default View handling.
		super.keyPressed(event);
	}
	
	protected
	Map< String, Pixmap > 
	getPixmaps(){
		return getImageLibrary().getPixmaps();
	}

	/**
	 * Walks layers from index 9 down to 0, and each layer's controls in stored order, so controls
	 * on higher layers come first in the result. The loop expects fControls to hold at least ten
	 * non-null vectors.
	 */
	public Collection<Control> getControls(Predicate<String> matcher) {
		List<Control> list = Lists.newArrayList();

		// The Vector containing the controls is fControls of View
		int layer = 10;
		// The pre-decrement makes the first pass use layer 9 and stops after layer 0.
		while (--layer >= 0) {
			Vector v = fControls[layer];
			int s = v.size();
			for (int i = 0; i < s; i++) {
				Control c = (Control) v.elementAt(i);
				if (matcher.apply(c.getName())) {
					list.add(c);
				}
			}
		}

		return list;
	}

	/**
	 * Starts as the config passed to the constructor and can be replaced with setConfig.
	 */
	private Config config;		// application configuration
}
