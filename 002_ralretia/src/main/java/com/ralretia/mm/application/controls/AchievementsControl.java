/*
 * Shows a grid of ribbon images for a filtered list of player achievements, highlights the one
 * under the mouse, and reports the chosen index to selection listeners. `setAchievementList` must
 * be called before `paint`, `hit` or `getSelection`, since those methods lock and read the
 * filtered list it creates. Ribbons are fetched asynchronously into a cache keyed by achievement
 * id, which holds a loading placeholder until the download handler stores the image or an error
 * image. A mouse press registers an `AchievementSelectionMouseAction` with the view; its begin,
 * drag and end steps move `pressed`, and done fires it.
 */
package com.ralretia.mm.application.controls;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.event.ListEvent;
import ca.odell.glazedlists.event.ListEventListener;
import ca.odell.glazedlists.matchers.Matcher;

import com.ralretia.applet.Control;
import com.ralretia.applet.GraphicDevice;
import com.ralretia.applet.View;
import com.ralretia.applet.View.MouseAction;
import com.ralretia.game.pb.PBGame.PlayerAchievement;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.GraphicToolkit;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.application.views.MMView;
import com.ralretia.ui.controls.ImageLoader;
import com.ralretia.util.AsyncExecutor.AsyncHandler;
import com.ralretia.util.Log;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AchievementsControl extends Control {

	private static final Logger log = LoggerFactory.getLogger(AchievementsControl.class);
	
	private EventList<PlayerAchievement> fAchievements;
	private static final int RIBBON_WIDTH = 60;
	private static final int RIBBON_HEIGHT = 20;
	private static final int SEPARATOR_X = 5;
	private static final int SEPARATOR_Y = 2;
	
	private MMView fView;
	/**
	 * Index into the filtered list of the highlighted ribbon, or -1 for none; `paint`,
	 * `getSelection` and `fire` all read it.
	 */
	private int pressed = -1;
	private List<ListSelectionListener> listeners = new ArrayList<ListSelectionListener>();
	
	/**
	 * Keyed by achievement id; an id is put in as soon as it is first seen, so each ribbon is
	 * requested at most once.
	 */
	private Map<Integer, Pixmap> ribbons = new HashMap<Integer,Pixmap>();
	private Pixmap loading;
	private Pixmap error404;
	
	public AchievementsControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		this.fView = (MMView) father;

		loading = father.loadImage("img/achievement-loading.png");
		error404 = father.loadImage("img/achievement-404.png");
	}

	
	
	@Override
	public String getType() {
		return "achievements";
	}

	
	public boolean mousePressed(MouseEvent e) {
		return fView.registerMouseAction(new AchievementSelectionMouseAction(), e);
	}
	

	@Override
	public void paint(GraphicContext g) {
		if (!fVisible) return;
		
		// The read lock keeps the event list from changing while its size and elements are read.
		fAchievements.getReadWriteLock().readLock().lock();
		try {
		Rectangle r = new Rectangle();
		for(int i = 0; i < fAchievements.size(); i++) {
			r = getAchievementRectangle(i, r);
			
			PlayerAchievement a = fAchievements.get(i);
			Pixmap ribbon = ribbons.get(a.getAchievement().getId());
			
			if (pressed == i) {
				Color old = g.getColor();
				g.setColor(Color.white);
				// The white frame is 2 pixels wider on each side and drawn before the ribbon, so
				// only its border stays visible.
				g.fillRect(r.x-2, r.y-2, r.width+4, r.height+4);
				g.setColor(old);
			}
			
			if(ribbon!=null)
				g.drawImage(ribbon, r.x, r.y, null);
		}
		}finally {
			fAchievements.getReadWriteLock().readLock().unlock();
		}
	}

	public void release() {
	}


	/**
	 * Returns the index of the first cell containing the point, or -1 if none does.
	 */
	public int hit(Point e) {
		fAchievements.getReadWriteLock().readLock().lock();
		try {
		Rectangle r = new Rectangle();
		for(int i = 0; i < fAchievements.size(); i++) {
			r = this.getAchievementRectangle(i, r);
			if(r.contains(e))
				return i;
		}
		return -1;
		}finally {
			fAchievements.getReadWriteLock().readLock().unlock();
		}	
	}
	
	/**
	 * Cells are 65x22 including separators, filled row by row and centred in the zone. Example:
	 * zone 200x100 with 7 entries gives nbX=3, dW=(200-195)/2=2, and 7/3=2 rows, so
	 * dH=(100-44)/2=28; index 4 lands at x=1, y=1. An index past the last cell leaves `r`
	 * unchanged.
	 */
	private Rectangle getAchievementRectangle(int achievement, Rectangle r) {
		int nbX = fZone.width / (RIBBON_WIDTH+SEPARATOR_X);
		int nbY = fZone.height / (RIBBON_HEIGHT+SEPARATOR_Y);
		
		int dW = (fZone.width - (nbX * (RIBBON_WIDTH+SEPARATOR_X))) / 2;
		int dH = (fZone.height - (((fAchievements.size() / nbX) * (RIBBON_HEIGHT+SEPARATOR_Y)))) / 2;
		
		int current = 0;
		for(int y = 0; y < nbY; y++)
			for(int x = 0; x < nbX; x++) {
				if(achievement == current) {
					r.setBounds(fZone.x + dW + (x * (RIBBON_WIDTH+SEPARATOR_X)), fZone.y + dH + (y * (RIBBON_HEIGHT+ SEPARATOR_Y)), 
						RIBBON_WIDTH, RIBBON_HEIGHT);
					return r;
				}
				current++;
			}
		return r;
	}
	
	
	public void setAchievementList(EventList<PlayerAchievement> achievements) {
		// Only keep entries that have an achievement in a category other than 0.
		fAchievements = new FilterList<PlayerAchievement>(achievements, new Matcher<PlayerAchievement>() {
			public boolean matches(PlayerAchievement item) {
				return item.hasAchievement() && item.getAchievement().getCategory() > 0;
			}});
		// Any change to the filtered list triggers a ribbon fetch for newly appearing ids.
		fAchievements.addListEventListener(new ListEventListener<PlayerAchievement>() {

			public void listChanged(ListEvent<PlayerAchievement> listChanges) {
				log.debug("listChanged: achievement:" + fAchievements);
				loadRibbons();
			}
		});
		
		loadRibbons();
	}
	
	/**
	 * The placeholder is stored before the URL is built, so an id whose `url.ribbon` format yields
	 * a malformed URL keeps the loading image and is not retried.
	 */
	protected void loadRibbons() {
		for(PlayerAchievement a: fAchievements) {
			if(!ribbons.containsKey(a.getAchievement().getId())) {
				log.debug("listChanged: encountering new ribbon:" + a.getAchievement().getId());
				try {
					ribbons.put(a.getAchievement().getId(), loading);
					ImageLoader.getInstance().loadAsyncImage(new URL( String.format(fView.getConfig().getProperty("url.ribbon"), a.getAchievement().getId())), 
							new ImageDownloadHandler(a.getAchievement().getId()));
				} catch (MalformedURLException e) {
				}
			}
		}
	}
	
	
	public void addSelectionListener(ListSelectionListener l) {
		listeners.add(l);
	}
	
	public void removeSelectionListener(ListSelectionListener l) {
		listeners.remove(l);
	}
	
	/**
	 * The first and last index of the event are both `selected`, which may be -1 when nothing is
	 * pressed.
	 */
	public void fire(int selected) {
		ListSelectionEvent event = new ListSelectionEvent(this, selected, selected, false);
		for(ListSelectionListener l : listeners) {
			l.valueChanged(event);
		}
	}
	
	public  class AchievementSelectionMouseAction implements MouseAction {
		private int hit = -1;
		
		/**
		 * Claims the gesture only when it starts on a ribbon; the highlight moves only while
		 * `fStatus` is set.
		 */
		public boolean begin(MouseEvent e, Point p) {
			hit = hit(p);
			if (hit != -1) {
				if(fStatus)
					pressed = hit;
				Log.logDebug("begin : " + getName() + " press:" + pressed);
				return true;
			}
			return false;
		}

		/**
		 * While a drag that began on a ribbon is in progress, the highlight follows the pointer
		 * and is cleared when the pointer leaves every ribbon.
		 */
		public boolean drag(MouseEvent e, Point first, Point old, Point cur) {
			if(fStatus) {
				Log.logDebug("drag: " + e + " f " + cur);
				if (hit(first) != -1) {
					if (hit(cur) == -1) {
						Log.logDebug("drag Pressed = false: " + cur);
						pressed = -1;
					}else {
						Log.logDebug("drag Pressed = true: " + cur);
						pressed = hit(cur);
					}
					return true;
				}
			}
			return false;
		}

		/**
		 * Always returns true; releasing outside every ribbon clears the highlight, so `done` then
		 * fires -1.
		 */
		public boolean end(MouseEvent e, Point p) {
			Log.logDebug("end: " + p);
			if(hit(p)==-1)
			{
				if(fStatus)
					pressed = -1;
				Log.logDebug("end OK: " + p);
				return true;
			} 
			return true;
		}

		public void done(MouseEvent e) {
			if(fStatus) {
				Log.logDebug("done: " + e);
				fire(pressed);
			}
		}

		public void display(GraphicDevice g, MouseEvent e, Point first,
				Point old, Point cur, int display) {
		}
	}
	
	/**
	 * Returns null when nothing is pressed or the index is beyond the current filtered list.
	 */
	public PlayerAchievement getSelection() {
		fAchievements.getReadWriteLock().readLock().lock();
		try {
		if(pressed < 0 || pressed >= fAchievements.size())
			return null;

		return fAchievements.get(pressed);
		}finally {
			fAchievements.getReadWriteLock().readLock().unlock();
		}
	}
	
	/*
	 * Asynchronous handler
	 */
	private  class ImageDownloadHandler implements AsyncHandler {

        private int id;

        public ImageDownloadHandler(int id) {
            this.id = id;
        }

		/**
		 * A failed download leaves the loading placeholder in the cache.
		 */
		public void handleException(String method, Throwable t) {
		}

		/**
		 * A null result stores the error image; otherwise the `BufferedImage` is converted to a
		 * `Pixmap` that `paint` draws from then on.
		 */
		public void handleResult(String method, Object result) {
			if (result != null) {
				log.debug("Great, we have loaded: {} ", id);
				Pixmap map = GraphicToolkit.convert("", (BufferedImage) result);
				ribbons.put(id,map);
			}else {
				ribbons.put(id,error404);
			}
		}
	}


	/**
	 * Sets the highlight directly, without notifying listeners or checking the range.
	 */
	public void setSelected(int index) {
		pressed=index;
	}
	
}
