/*
 * Toolbar of four equal-width buttons for the inspector. The first button toggles whether the
 * inspector is shown, and the other three pick selection 1 to 3. A press starts a SettingsAction,
 * which updates both settings live while dragging. Only on release are the settings pushed to the
 * control named "inspector", which is looked up once and then cached. Painting fills the active
 * toggle and the selected button in white and draws their labels in black.
 */
package com.ralretia.mm.application;

import com.ralretia.applet.Control;
import com.ralretia.applet.GraphicDevice;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.mm.application.controls.InspectorControl;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class InspectorSettingsControl extends Control {


	private MMGame fGame;
	private MMGameView fGameView;
	private InspectorControl fInspector;
	private boolean fActive;
	/**
	 * 0 means no button is selected, which happens while a drag is off the pressed button. Values
	 * 1 to 3 match the buttons labelled Hex, Unit and Obs.
	 */
	private int fSelection;

	public InspectorSettingsControl(View father, String name, UIProperties ui,
			UIProperties text) {
		super(father, name, ui, text);
		fActive = true;
		fSelection = 1;
		fGame = ((MMGameView)father).getGame();
		fGameView = (MMGameView)father;
	}

	@Override
	public String getType() {
		return "InspectorSettings";
	}

	@Override
	public boolean mousePressed(MouseEvent e) {
		return fView.registerMouseAction(new SettingsAction(), e);
	}

	@Override
	public void paint(GraphicContext g) {
		int w = fZone.width/4;
		g.setColor(Color.white);
		if (fActive) {
			g.fillRect(fZone.x, fZone.y, w, fZone.height);
			g.setColor(Color.black);
		}
		g.drawString("Act.Ins.", fZone.x, fZone.y+15);
		g.setColor(Color.white);
		if (fSelection==1){
			g.fillRect(fZone.x+w, fZone.y, w, fZone.height);
			g.setColor(Color.black);
		}
		g.drawString("Hex", fZone.x+w, fZone.y+15);
		g.setColor(Color.white);
		if (fSelection==2){
			g.fillRect(fZone.x+2*w, fZone.y, w, fZone.height);
			g.setColor(Color.black);
		}
		g.drawString("Unit", fZone.x+2*w, fZone.y+15);
		g.setColor(Color.white);
		if (fSelection==3){
			g.fillRect(fZone.x+3*w, fZone.y, w, fZone.height);
			g.setColor(Color.black);
		}
		g.drawString("Obs", fZone.x+3*w, fZone.y+15);
	}

	public int hit(Point p){
		int w = fZone.width/4;
		if (p.x <fZone.x || p.x >= fZone.x + fZone.width)
			return -1;
		if (p.y <fZone.y || p.y >= fZone.y + fZone.height)
			return -1;
		// Gives -1 outside the zone; otherwise the button index comes from the x offset. For
		// example, a zone 200 wide gives w = 50, and an offset of 120 selects button 2.
		return (p.x - fZone.x) / w;

	}

	public class SettingsAction implements View.MouseAction
	{
		private int fFirst;
		private boolean fPressActive;

		@Override
		public boolean begin(MouseEvent e, Point p) {
			int button = hit(p);
			// fFirst remembers the pressed button so that drag can tell whether the cursor is
			// still on it.
			fFirst = button;
			if (button == 0) {
				// The toggle flips as soon as it is pressed. fPressActive records the flipped
				// value so that drag can undo or restore it.
				fPressActive = fActive = !fActive;
				return true;
			} else if (button > 0) {
				fSelection = button;
				return true;
			}
			return false;
		}

		@Override
		public void display(GraphicDevice g, MouseEvent e, Point first,
				Point old, Point cur, int display) {
		}

		@Override
		public void done(MouseEvent e) {
			
		}

		@Override
		public boolean drag(MouseEvent e, Point first, Point old, Point cur) {
			int coord = hit(cur);
			// Sliding off the pressed button cancels the press: a mode button clears the selection
			// to 0, and the toggle reverts to its value before the press. Sliding back onto the
			// button reapplies the press. When fFirst is -1, none of these branches change
			// anything.
			if (coord!=fFirst && fFirst >0) fSelection = 0;
			else if (coord ==fFirst && fFirst > 0) fSelection = fFirst;
			if (coord!=fFirst && fFirst == 0) fActive = !fPressActive;
			else if (coord ==fFirst && fFirst == 0) {
				fActive = fPressActive;
			}
			return true;
		}

		@Override
		public boolean end(MouseEvent e, Point p) {
			// The inspector is looked up lazily by name and cached. If it is absent, the chosen
			// settings stay only in this control.
			if (fInspector == null)
				fInspector = (InspectorControl) fGameView.getControlByName("inspector");
			if (fInspector != null) {
				fInspector.setVisible(fActive);
				fInspector.setSelection(fSelection);
			}
			return true;

		}

	}

	@Override
	public void release() {
	}


}
