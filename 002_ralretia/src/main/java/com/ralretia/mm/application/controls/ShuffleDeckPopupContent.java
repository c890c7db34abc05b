/*
 * Builds a one-entry popup menu that offers the deck reshuffle action, and provides a factory that
 * shows it at the mouse position. create asks the view for a popup, gives it the controller's
 * action and this content, and then displays it.
 */
package com.ralretia.mm.application.controls;

import com.ralretia.applet.Control;
import com.ralretia.applet.Popup;
import com.ralretia.applet.Popup.PopupContent;
import com.ralretia.applet.View;
import com.ralretia.game.pb.PBMMRequest.ExpertModeManualActionRequest.Action;
import com.ralretia.util.UIProperties;

import java.awt.event.MouseEvent;
import java.util.Vector;

public class ShuffleDeckPopupContent implements PopupContent {

	private int selected;
	private UIProperties strings;
	
	public ShuffleDeckPopupContent(UIProperties strings) {
		this.strings = strings;
	}
	
	@Override
	public void contentRelease() {
	}

	@Override
	public Vector getAction() {
		return null;
	}

	@Override
	public Vector getContent(Object o) {
		Vector content = new Vector();
		// The label text comes from the strings key "reshuflle" and its id is the SHUFFLE_DECK
		// action number; the argument o is ignored.
		content.add(new Popup.Label(strings.getString("reshuflle"), Action.SHUFFLE_DECK.getNumber(), null));
		return content;
	}
	
	@Override
	public int getSelected() {
		return selected;
	}

	@Override
	public void setSelected(int index) {
		selected = index;
	}
	
	public static Popup create(MouseEvent event, Control controller, View view, UIProperties strings) {
		Popup popup = view.createPopup();
		popup.setAction(controller.action());
		popup.setController(new ShuffleDeckPopupContent(strings), controller);
		view.showPopup(popup, event.getPoint().x, event.getPoint().y, 150, 0);
		return popup;
	}

}
