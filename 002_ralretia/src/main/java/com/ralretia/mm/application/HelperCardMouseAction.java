/*
 * Mouse action that shows an ImageFlow carousel of inspector images and scrolls it when the user
 * drags horizontally. The constructor formats each item string of each InspectorElement in the map
 * with the current locale string and loads it as an image from the view. begin resets the carousel
 * animation, display paints the carousel, and drag turns cursor travel into scroll steps. A null
 * map produces an empty carousel.
 */
package com.ralretia.mm.application;

import com.ralretia.applet.GameHelper;
import com.ralretia.applet.GraphicDevice;
import com.ralretia.applet.View;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.ui.controls.ImageFlow;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HelperCardMouseAction implements View.MouseAction {

	private static Logger log = LoggerFactory.getLogger(HelperCardMouseAction.class);

	private int fFrame;
	private Rectangle fZone;
	@SuppressWarnings("unused")
	private MMGameView fGameView;
	private List<Pixmap> fItems;

	private double fSelected;

	private int fHeight;
	private int fMaxHeight;

	@SuppressWarnings("unused")
	private int lastInc;

	private ImageFlow fImageFlow;

	public HelperCardMouseAction(Map<Class<?>, InspectorElement> stack, MMGameView v, Rectangle zone) {
		fItems = new ArrayList<Pixmap>();
		if (stack != null) {
			for (Class<?> clazz : stack.keySet()) {
				InspectorElement ie = stack.get(clazz);
				for (String item : ie.getInspectorItems()) {
					fItems.add(v.getImage(String.format(item, GameHelper.getLocaleString())));
				}
			}
		}
		fHeight = -1;
		fZone = zone;
		fGameView = v;
		fImageFlow = new ImageFlow(fItems, v.getImage("img/left-arrow.png"), v.getImage("img/right-arrow.png"), zone);
	}

	@Override
	public boolean begin(MouseEvent e, Point p) {
		fImageFlow.resetAnimation(0);
		return true;
	}

	@Override
	public void display(
			GraphicDevice g,
			MouseEvent e, 
			Point first, 
			Point old, 
			Point cur,
			int display) {
		fImageFlow.paint(g.getRealGraphics());
	}

	@Override
	public void done(MouseEvent e) {
	}

	@Override
	public boolean drag(MouseEvent e, Point first, Point old, Point cur) {
		// The horizontal distance since the press maps to an absolute step count: 60 pixels covers
		// half the number of items. For example, with 4 items a 90-pixel drag gives 1.5 * 4 / 2 =
		// 3. Only the difference from the previous count is scrolled, so repeated drag events do
		// not scroll the same distance twice.
		int abs = (int) ((cur.x - first.x) / 60. * fItems.size() /2.);
		int inc = abs - lastInc;
		lastInc = abs;
		fImageFlow.scrollAndAnimateBy(inc);
		return true;
	}

	@Override
	public boolean end(MouseEvent e, Point p) {
		return true;
	}

}
