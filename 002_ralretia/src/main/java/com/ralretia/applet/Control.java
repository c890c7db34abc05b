package com.ralretia.applet;

import com.ralretia.gamelib.GraphicContext;
import com.ralretia.util.UIProperties;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An element of a view: a zone of the screen that paints itself and may take the mouse, the
 * keyboard and drag and drop. The keys it reads from the view's ui file are listed at the top of
 * View.
 */
public abstract class Control {

	protected View fView;
	protected String fName;
	protected UIProperties fStrings;
	protected Rectangle fZone;
	protected boolean fVisible;
	/** Enabled: a disabled control shows it and ignores the user. */
	protected boolean fStatus;

	private int fLayer;
	private List<String> fGroup;
	private String fAction;
	private Dimension fMinimumSize;
	private float fAlpha = -1;
	private final List<ActionListener> fListeners = new ArrayList<ActionListener>();

	/**
	 * Reads the common keys; it calls no method that a subclass may override.
	 */
	public Control(View father, String name, UIProperties ui, UIProperties text) {
		fView = father;
		fName = name;
		fStrings = text;
		fZone = GraphicUtilities.getRectangle(ui, name + ".draw.r");
		if (fZone == null) {
			fZone = new Rectangle();
		}
		Rectangle min = GraphicUtilities.getRectangle(ui, name + ".minsize.r");
		fMinimumSize = min != null ? min.getSize() : fZone.getSize();
		fLayer = ui.getInt(name + ".layer", 0);
		String group = ui.getProperty(name + ".group");
		fGroup = new ArrayList<String>();
		if (group != null) {
			for (String g : group.split(",")) {
				fGroup.add(g.trim());
			}
		}
		fVisible = !"false".equals(ui.getProperty(name + ".visible"));
		fStatus = !"false".equals(ui.getProperty(name + ".enabled"));
		fAction = ui.getProperty(name + ".action", name);
	}

	public String getName() {
		return fName;
	}

	public String getType() {
		return "control";
	}

	public View getView() {
		return fView;
	}

	public Rectangle getBounds() {
		return new Rectangle(fZone);
	}

	public void setBounds(int x, int y, int w, int h) {
		fZone.setBounds(x, y, w, h);
	}

	/**
	 * The size the layout gives an edge that no constraint places.
	 */
	public Dimension getMinimumSize() {
		return new Dimension(fMinimumSize);
	}

	public boolean isVisible() {
		return fVisible;
	}

	public void setVisible(boolean visible) {
		fVisible = visible;
	}

	public boolean isEnabled() {
		return fStatus;
	}

	public void setEnabled(boolean enabled) {
		fStatus = enabled;
	}

	public int getLayer() {
		return fLayer;
	}

	void setLayer(int layer) {
		fLayer = layer;
	}

	public List<String> getGroup() {
		return Collections.unmodifiableList(fGroup);
	}

	/**
	 * The action this control sends to the view: its "action" key, or else its name.
	 */
	public String action() {
		return fAction;
	}

	public boolean hasAlpha() {
		return fAlpha >= 0;
	}

	public float getAlpha() {
		return fAlpha;
	}

	public void setAlpha(float alpha) {
		fAlpha = alpha;
	}

	public void addActionListener(ActionListener l) {
		fListeners.add(l);
	}

	public void removeActionListener(ActionListener l) {
		fListeners.remove(l);
	}

	/**
	 * Sends this control's action to its view (see View.actionPerformed).
	 */
	protected void fireAction(InputEvent event) {
		fView.dispatchAction(this, action(), event);
	}

	/**
	 * Tells the action listeners added to this control.
	 */
	protected void fireActionListeners(String command) {
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
		for (ActionListener l : new ArrayList<ActionListener>(fListeners)) {
			l.actionPerformed(e);
		}
	}

	public void repaint() {
		fView.repaint();
	}

	public void paint(GraphicContext g) {
	}

	/**
	 * Frees what the control holds when its view shuts down.
	 */
	public abstract void release();

	/**
	 * @return true when the control took the press; otherwise the view may start a drag from it
	 */
	public abstract boolean mousePressed(MouseEvent e);

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseEnter(MouseEvent e) {
	}

	public void mouseExit(MouseEvent e) {
	}

	public boolean mouseWheelMoved(MouseWheelEvent e) {
		return false;
	}

	/**
	 * Whether the control gets mouseMoved while the pointer is over it.
	 */
	public boolean trackMouseMovement() {
		return true;
	}

	/**
	 * Whether the control gets mouseEnter and mouseExit while it is hidden.
	 */
	public boolean trackMouseMovementInvisible() {
		return false;
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	public boolean isFocusable() {
		return false;
	}

	public void focusGained(Control previous) {
	}

	public void focusLost(Control next) {
	}

	/**
	 * A control with parts of its own may keep the focus on Tab (see switchInnerFocus).
	 */
	public boolean manageInnerFocus() {
		return false;
	}

	/**
	 * @return true when the Tab moved the focus inside this control
	 */
	public boolean switchInnerFocus(KeyEvent e) {
		return false;
	}

	// Drag and drop: the view starts a drag when the pointer moves with the button held on a
	// source, shows the tracker the source gives, asks the control under the pointer whether it
	// takes the object, and on release drops it there or gives it back to the source.

	public boolean isSource(Point p) {
		return false;
	}

	public boolean isSource(MouseEvent e, Point p) {
		return isSource(p);
	}

	public Object getObject(Point p) {
		return null;
	}

	public Object getObject(MouseEvent e, Point p) {
		return getObject(p);
	}

	public String getSignature(Point p) {
		return null;
	}

	public DADTrackAction getTracker(GraphicDevice g, Point p, Object o, String signature) {
		return null;
	}

	public boolean isTarget(Point p, Object o, Control source, String signature) {
		return false;
	}

	public boolean isTarget(MouseEvent e, Point p, Object o, Control source, String signature) {
		return isTarget(p, o, source, signature);
	}

	/**
	 * Whether dragOver is wanted while the control is under the pointer and does not take the
	 * object.
	 */
	public boolean wantsContinuousDragOver() {
		return false;
	}

	/**
	 * Called on each frame drawn while the object is over this control.
	 *
	 * @param display 0: the view has just been repainted under it
	 * @param target whether this control takes the object
	 * @param incontrol whether the drag came from this control
	 */
	public void dragOver(GraphicDevice g, Object o, String signature, Control source, Point p, int display,
			boolean target, boolean incontrol) {
	}

	public void dragOver(MouseEvent e, GraphicDevice g, Object o, String signature, Control source, Point p,
			int display, boolean target, boolean incontrol) {
		dragOver(g, o, signature, source, p, display, target, incontrol);
	}

	public void dropTarget(GraphicDevice g, Object o, String signature, Control source, Point p) {
	}

	/**
	 * The object was dropped where nothing takes it. g is null: the source animates the return
	 * itself.
	 */
	public void cancelDrop(GraphicDevice g, Object o, String signature, Point drag, Point drop,
			DADTrackAction tracker) {
	}

	@Override
	public String toString() {
		return getType() + "[" + fName + "]";
	}
}
