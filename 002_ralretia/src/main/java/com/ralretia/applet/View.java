package com.ralretia.applet;

import com.ralretia.gamelib.AnimationEngine;
import com.ralretia.gamelib.GameFrame;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.GraphicToolkit;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A screen of the client, drawn in a GameFrame. A view is built from two properties files that
 * installUI loads: the layout (ui file, fUI) and the messages (msg file, fStrings).
 *
 * <pre>
 * The ui file
 *   name.control = type          a control; its name is the key without ".control". The base
 *                                types are built here, other types by createControlImpl:
 *                                background, image, text, statictext, coloredtext, button,
 *                                textbutton, statebutton, textstatebutton, checkbox, radiogroup,
 *                                combobox, chat, html, progressbar. The controls come in the
 *                                order of the file: the drawing order in a layer, the Tab order
 *   name.draw.r = x,y,w,h        its bounds, in pixels of the view
 *   name.left.constrain = anchor,value,other    or .right, .top, .bottom: places one edge on
 *                                the control "other" ("_container" is the whole view).
 *                                anchor left, right, top or bottom: that edge of other plus
 *                                value pixels; horizontal or vertical: other's left or top
 *                                plus value times its width or height (value from 0 to 1)
 *   name.minsize.r = 0,0,w,h     the size of an edge pair that has only one constraint
 *   name.layer = 0..9            controls of a higher layer are drawn over the lower ones and
 *                                take the mouse first (default 0)
 *   name.group = g1,g2           the groups that setGroupVisible shows and hides
 *   name.visible = false         hidden at start; name.enabled = false: disabled at start
 *   name.action = action         what a click sends to actionPerformed (default: the name)
 *   name.text = key              the message the control shows (a key of the msg file)
 *   name.font = font             one of the fonts below; name.color = r,g,b[,a]
 *   name.img, name.on, name.off, name.disabled = path    images of image controls and buttons
 *   font.name = family or file.ttf, plain|bold|italic|bolditalic, size     a font of getFont;
 *                                getStandardFont, getItalicFont and getBigBoldFont read
 *                                font.standard, font.italic and font.bigbold
 *   background.img = path        the picture under the controls (see initImages)
 *   name.yesno_control = type    the buttons of the yes/no dialog (actions yesno.yes and
 *                                yesno.no); name.alert_control = type: those of the alert
 *                                (action alert.ok). They are shown on the top layer, side by
 *                                side at the bottom of the dialog box; only their size counts.
 *   yesno.background.color, yesno.foreground.color, yesno.title.background.color,
 *   yesno.title.foreground.color   the colours of both dialog boxes
 *   default.type.key = value     what a control of that type reads as name.key when it has none
 *                                (UIProperties.getPropertyOrDefault)
 * The msg file holds the texts, among them alert.title.N and alert.text.N (the alert N, a
 * format for its parameters), yesno.title.N and yesno.text.N (the question N) and the items of
 * the combo boxes, radio groups and lists (name.1, name.2 ...).
 * </pre>
 *
 * Mouse and keys come from the frame (or a controller) through mousePressed, keyPressed and
 * the others; a control's action comes back to the view through actionPerformed.
 */
public abstract class View {

	private static final Logger log = LoggerFactory.getLogger(View.class);

	/**
	 * An interaction that follows the mouse from a press to the release.
	 */
	public interface MouseAction {
		/** @return false to refuse the action */
		boolean begin(MouseEvent e, Point p);

		/** @return false to give the press up: a drag and drop may start from the control */
		boolean drag(MouseEvent e, Point first, Point old, Point cur);

		boolean end(MouseEvent e, Point p);

		/** Draws the action over the view, on each frame while it lasts. */
		void display(GraphicDevice g, MouseEvent e, Point first, Point old, Point cur, int display);

		/** Called after end. */
		void done(MouseEvent e);
	}

	/**
	 * The answer to a yes/no dialog opened with yesno(title, text, callback).
	 */
	public interface ConfirmationDialogCallback {
		void call(boolean result);
	}

	public static final int LAYERS = 10;
	private static final int DIALOG_LAYER = LAYERS - 1;
	private static final int FRAME_TIME = 40;
	private static final int DRAG_THRESHOLD = 4;
	private static final int DIALOG_WIDTH = 420;
	private static final int DIALOG_MARGIN = 12;

	protected UIProperties fUI;
	protected UIProperties fStrings;
	/** The controls of each layer, in the order they were added (the drawing order). */
	protected Vector<Control>[] fControls = newLayers();
	protected GraphicContext fBackGraphics;
	protected Pixmap fBacktile;
	protected ImageLibrary imageLibrary;

	protected boolean fAlert;
	protected boolean fYesno;
	protected int fYesNoID = -1;
	protected boolean fYesnoResult;
	protected boolean fIsRunning;
	/** An animation runs on this view; fAnimationAborted: abortAnimation stopped them. */
	protected boolean fAnimate;
	protected boolean fAnimationAborted;
	protected MouseAction fCurrentMouseAction;
	protected Control fHasFocus;

	private final int fWidth;
	private final int fHeight;
	private final List<Control> fAllControls = new CopyOnWriteArrayList<Control>();
	private final Object fRenderLock = new Object();
	private Pixmap fBackImage;
	private GameFrame fFrame;
	private boolean fInitDone;
	private int fModalLayer;
	private final Map<String, Font> fFonts = new HashMap<String, Font>();

	private final List<Control> fYesnoControls = new ArrayList<Control>();
	private final List<Control> fAlertControls = new ArrayList<Control>();
	private ConfirmationDialogCallback fYesnoCallback;
	private String fDialogTitle;
	private String fDialogText;
	private int fModalLayerBeforeDialog;
	private int fDialogCount;

	private Popup fPopup;

	private Control fPressed;
	private Control fHover;
	private Point fFirst;
	private Point fOld;
	private Point fCurrent;
	private MouseEvent fLastEvent;

	private Control fDragSource;
	private Object fDragObject;
	private String fDragSignature;
	private DADTrackAction fTracker;
	private Control fDragTarget;
	private boolean fCanDrop;

	public View(int w, int h) {
		this(w, h, null);
	}

	public View(int w, int h, ImageLibrary library) {
		fWidth = w;
		fHeight = h;
		imageLibrary = library;
	}

	@SuppressWarnings("unchecked")
	private static Vector<Control>[] newLayers() {
		Vector<Control>[] layers = new Vector[LAYERS];
		for (int i = 0; i < LAYERS; i++) {
			layers[i] = new Vector<Control>();
		}
		return layers;
	}

	// ---------------------------------------------------------------------------------------
	// What each view says

	/**
	 * Called for every action: a control's (source is the control), a popup item's, a dialog
	 * button's. The base takes none.
	 */
	public void actionPerformed(Object source, String action, InputEvent event) {
	}

	/**
	 * Builds the controls of the types the base does not know, or returns null.
	 */
	public abstract Control createControlImpl(String type, String name, UIProperties ui, UIProperties text);

	/**
	 * The messages file (see GameHelper.loadProperties).
	 */
	public abstract String getMessageFile();

	/**
	 * The layout file; null for a view that puts its controls in fUI itself.
	 */
	public String getUIFile() {
		return null;
	}

	/**
	 * Loads fStrings (the messages) and fUI (the layout).
	 */
	public void installUI() throws IOException {
		fStrings = GameHelper.loadProperties(getMessageFile());
		if (getUIFile() != null) {
			fUI = GameHelper.loadProperties(getUIFile());
		}
	}

	/**
	 * Loads the pictures the view paints itself; the base loads background.img.
	 */
	public void initImages() throws IOException {
		String background = fUI.getProperty("background.img");
		if (background != null) {
			fBacktile = loadImage(background);
		}
	}

	/**
	 * Builds the controls of fUI and lays them out. A subclass looks its controls up after
	 * calling it. Calling it again rebuilds the view from fUI.
	 */
	public void init() throws IOException {
		releaseControls();
		if (fUI == null) {
			fUI = new UIProperties();
		}
		if (fStrings == null) {
			fStrings = new UIProperties();
		}
		for (String key : Collections.list(fUI.getKeys())) {
			if (key.endsWith(".control")) {
				Control c = createControl(key, fUI, fStrings);
				if (c != null) {
					addControl(c);
				}
			} else if (key.endsWith(".yesno_control") || key.endsWith(".alert_control")) {
				Control c = createControl(key, fUI, fStrings);
				if (c != null) {
					c.setLayer(DIALOG_LAYER);
					c.setVisible(false);
					(key.endsWith(".yesno_control") ? fYesnoControls : fAlertControls).add(c);
					addControl(c);
				}
			}
		}
		layout();
		fIsRunning = true;
	}

	/**
	 * Loads the files, builds the view and shows it in the frame; waitInit returns from then on.
	 */
	public void install(GameFrame frame) throws IOException {
		fFrame = frame;
		installUI();
		init();
		synchronized (this) {
			fInitDone = true;
			notifyAll();
		}
		frame.setView(this);
	}

	/**
	 * Waits until install has built the view.
	 */
	public synchronized void waitInit() {
		while (!fInitDone) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/**
	 * The view is left: it keeps what it must (its settings). Called by shutdown.
	 */
	public void close() {
	}

	public void shutdown() {
		close();
		synchronized (this) {
			fIsRunning = false;
			notifyAll();
		}
		releaseControls();
	}

	/**
	 * Waits until the view is shut down.
	 */
	public synchronized void waitDone() {
		while (fIsRunning) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	private void releaseControls() {
		for (Control c : fAllControls) {
			c.release();
		}
		fAllControls.clear();
		for (Vector<Control> layer : fControls) {
			layer.clear();
		}
		fYesnoControls.clear();
		fAlertControls.clear();
		fHasFocus = null;
		fHover = null;
		fPressed = null;
		fPopup = null;
	}

	// ---------------------------------------------------------------------------------------
	// Controls

	/**
	 * Builds the control declared by key ("name.control = type", or a dialog control).
	 */
	public Control createControl(String key, UIProperties ui, UIProperties text) {
		String type = ui.getString(key).trim();
		String name = key.substring(0, key.lastIndexOf('.'));
		Control c = createBaseControl(type, name, ui, text);
		if (c == null) {
			c = createControlImpl(type, name, ui, text);
		}
		if (c == null) {
			log.error("no control of type {} for {}", type, name);
		}
		return c;
	}

	private Control createBaseControl(String type, String name, UIProperties ui, UIProperties text) {
		if (type.equals("background")) {
			return new BackgroundControl(this, name, ui, text);
		} else if (type.equals("image")) {
			return new ImageControl(this, name, ui, text);
		} else if (type.equals("text")) {
			return new TextControl(this, name, ui, text);
		} else if (type.equals("statictext")) {
			return new StaticTextControl(this, name, ui, text);
		} else if (type.equals("coloredtext")) {
			return new StaticColoredTextControl(this, name, ui, text);
		} else if (type.equals("button")) {
			return new ButtonControl(this, name, ui, text);
		} else if (type.equals("textbutton")) {
			return new TextButtonControl(this, name, ui, text);
		} else if (type.equals("statebutton")) {
			return new StateButtonControl(this, name, ui, text);
		} else if (type.equals("textstatebutton")) {
			return new TextStateButtonControl(this, name, ui, text);
		} else if (type.equals("checkbox")) {
			return new Checkbox(this, name, ui, text);
		} else if (type.equals("radiogroup")) {
			return new RadioButtonGroupControl(this, name, ui, text);
		} else if (type.equals("combobox")) {
			return new ComboBoxControl(this, name, ui, text);
		} else if (type.equals("chat")) {
			return new ChatControl(this, name, ui, text);
		} else if (type.equals("html")) {
			return new HTMLControl(this, name, ui, text);
		} else if (type.equals("progressbar")) {
			return new ProgressBar(this, name, ui, text);
		}
		return null;
	}

	public void addControl(Control c) {
		fControls[layerOf(c.getLayer())].add(c);
		fAllControls.add(c);
	}

	public void changeLayer(Control c, int layer) {
		fControls[layerOf(c.getLayer())].remove(c);
		c.setLayer(layerOf(layer));
		fControls[c.getLayer()].add(c);
	}

	private static int layerOf(int layer) {
		return Math.max(0, Math.min(LAYERS - 1, layer));
	}

	public Control getControlByName(String name) {
		for (Control c : fAllControls) {
			if (c.getName().equals(name)) {
				return c;
			}
		}
		return null;
	}

	public List<Control> getGroup(String group) {
		List<Control> list = new ArrayList<Control>();
		for (Control c : fAllControls) {
			if (c.getGroup().contains(group)) {
				list.add(c);
			}
		}
		return list;
	}

	public void setGroupVisible(String group, boolean visible) {
		for (Control c : getGroup(group)) {
			c.setVisible(visible);
		}
	}

	/**
	 * Controls below this layer take neither the mouse nor the focus.
	 */
	public void setModalLayer(int layer) {
		fModalLayer = layerOf(layer);
	}

	public int getModalLayer() {
		return fModalLayer;
	}

	public void resetModalLayer() {
		fModalLayer = 0;
	}

	// ---------------------------------------------------------------------------------------
	// Layout

	public void addConstraint(String name, String edge, String constraint) {
		fUI.put(name + "." + edge + ".constrain", constraint);
	}

	public void removeConstraint(String name, String edge) {
		fUI.remove(name + "." + edge + ".constrain");
	}

	public void addControlConstraint(Control c, String edge, String constraint) {
		addConstraint(c.getName(), edge, constraint);
	}

	/**
	 * Places every control by its constraints (see the ui file format above).
	 */
	public void layout() {
		Set<Control> placed = new HashSet<Control>();
		for (Control c : new ArrayList<Control>(fAllControls)) {
			place(c, placed, new HashSet<Control>());
		}
	}

	private Rectangle place(Control c, Set<Control> placed, Set<Control> visiting) {
		if (placed.contains(c) || !visiting.add(c)) {
			return c.getBounds();
		}
		Rectangle r = c.getBounds();
		Integer left = edge(c, "left", placed, visiting);
		Integer right = edge(c, "right", placed, visiting);
		Integer top = edge(c, "top", placed, visiting);
		Integer bottom = edge(c, "bottom", placed, visiting);
		int w = left != null || right != null ? c.getMinimumSize().width : r.width;
		int h = top != null || bottom != null ? c.getMinimumSize().height : r.height;
		if (left != null && right != null) {
			r.x = left;
			r.width = right - left;
		} else if (left != null) {
			r.x = left;
			r.width = w;
		} else if (right != null) {
			r.x = right - w;
			r.width = w;
		}
		if (top != null && bottom != null) {
			r.y = top;
			r.height = bottom - top;
		} else if (top != null) {
			r.y = top;
			r.height = h;
		} else if (bottom != null) {
			r.y = bottom - h;
			r.height = h;
		}
		if (!r.equals(c.getBounds())) {
			c.setBounds(r.x, r.y, r.width, r.height);
		}
		placed.add(c);
		return c.getBounds();
	}

	private Integer edge(Control c, String edge, Set<Control> placed, Set<Control> visiting) {
		String constraint = fUI.getProperty(c.getName() + "." + edge + ".constrain");
		if (constraint == null) {
			return null;
		}
		String[] parts = constraint.split(",");
		String anchor = parts[0].trim();
		String value = parts[1].trim();
		String otherName = parts[2].trim();
		Rectangle other;
		if (otherName.equals("_container")) {
			other = new Rectangle(0, 0, fWidth, fHeight);
		} else {
			Control o = getControlByName(otherName);
			if (o == null) {
				log.error("{}: no control {} for its {} edge", c.getName(), otherName, edge);
				return null;
			}
			other = place(o, placed, visiting);
		}
		if (anchor.equals("left")) {
			return other.x + Integer.parseInt(value);
		} else if (anchor.equals("right")) {
			return other.x + other.width + Integer.parseInt(value);
		} else if (anchor.equals("top")) {
			return other.y + Integer.parseInt(value);
		} else if (anchor.equals("bottom")) {
			return other.y + other.height + Integer.parseInt(value);
		} else if (anchor.equals("horizontal")) {
			return other.x + (int) Math.round(other.width * Double.parseDouble(value));
		} else if (anchor.equals("vertical")) {
			return other.y + (int) Math.round(other.height * Double.parseDouble(value));
		}
		log.error("{}: unknown anchor {}", c.getName(), anchor);
		return null;
	}

	// ---------------------------------------------------------------------------------------
	// Resources

	public UIProperties getStrings() {
		return fStrings;
	}

	public ImageLibrary getImageLibrary() {
		return imageLibrary;
	}

	public Pixmap loadImage(String path) {
		if (imageLibrary != null) {
			return imageLibrary.get(path);
		}
		return GameHelper.loadImage(path);
	}

	/**
	 * The font "font.name" of the ui file; the standard font when it has none.
	 */
	public Font getFont(String name) {
		Font font = fFonts.get(name);
		if (font == null) {
			font = readFont(name);
			fFonts.put(name, font);
		}
		return font;
	}

	public Font getStandardFont() {
		return getFont("standard");
	}

	public Font getItalicFont() {
		return getFont("italic");
	}

	public Font getBigBoldFont() {
		return getFont("bigbold");
	}

	private Font readFont(String name) {
		String spec = fUI != null ? fUI.getProperty("font." + name) : null;
		if (spec == null) {
			if (name.equals("italic")) {
				return new Font(Font.SANS_SERIF, Font.ITALIC, 12);
			} else if (name.equals("bigbold")) {
				return new Font(Font.SANS_SERIF, Font.BOLD, 16);
			} else if (!name.equals("standard")) {
				return getStandardFont();
			}
			return new Font(Font.SANS_SERIF, Font.PLAIN, 12);
		}
		String[] parts = spec.split(",");
		String family = parts[0].trim();
		String style = parts.length > 1 ? parts[1].trim() : "plain";
		float size = parts.length > 2 ? Float.parseFloat(parts[2].trim()) : 12f;
		int s = style.equals("bold") ? Font.BOLD : style.equals("italic") ? Font.ITALIC
				: style.equals("bolditalic") ? Font.BOLD | Font.ITALIC : Font.PLAIN;
		if (family.endsWith(".ttf")) {
			InputStream in = GameHelper.openResource(family);
			if (in != null) {
				try {
					try {
						return Font.createFont(Font.TRUETYPE_FONT, in).deriveFont(s, size);
					} finally {
						in.close();
					}
				} catch (FontFormatException e) {
					log.error("bad font " + family, e);
				} catch (IOException e) {
					log.error("can't read font " + family, e);
				}
			}
			return getStandardFont().deriveFont(s, size);
		}
		return new Font(family, s, (int) size).deriveFont(size);
	}

	// ---------------------------------------------------------------------------------------
	// Frame and painting

	public GameFrame getFrame() {
		return fFrame;
	}

	public int getWidth() {
		return fWidth;
	}

	public int getHeight() {
		return fHeight;
	}

	/**
	 * The time of one frame, in milliseconds.
	 */
	public int getTimer() {
		return FRAME_TIME;
	}

	public void setCursor(int cursor) {
		if (fFrame != null) {
			fFrame.setViewCursor(Cursor.getPredefinedCursor(cursor));
		}
	}

	public void repaint() {
		if (fFrame != null) {
			fFrame.repaintView();
		}
	}

	/**
	 * Paints the view: the background (background.img, repeated), then paintView.
	 */
	public void paint(GraphicContext g) {
		if (fBacktile != null) {
			g.drawTiledImage(fBacktile, 0, 0, fWidth, fHeight);
		} else {
			g.setColor(Color.black);
			g.fillRect(0, 0, fWidth, fHeight);
		}
		paintView(null);
	}

	/**
	 * Paints the controls, layer by layer, the dialog box and the open popup into fBackGraphics.
	 */
	public void paintView(Shape clip) {
		for (int layer = 0; layer < LAYERS; layer++) {
			if (layer == DIALOG_LAYER && isDialogShown()) {
				paintDialog(fBackGraphics);
			}
			for (Control c : new ArrayList<Control>(fControls[layer])) {
				if (c.isVisible()) {
					c.paint(fBackGraphics);
				}
			}
		}
		if (fPopup != null) {
			fPopup.paint(fBackGraphics);
		}
	}

	/**
	 * A device that draws in the back buffer.
	 */
	public GraphicDevice getDevice() {
		synchronized (fRenderLock) {
			makeBackBuffer();
			return new GraphicDevice(fBackGraphics, this);
		}
	}

	private void makeBackBuffer() {
		if (fBackImage == null) {
			fBackImage = GraphicToolkit.createImage(fWidth, fHeight);
			fBackGraphics = GraphicToolkit.createGraphics(fBackImage);
		}
	}

	/**
	 * Draws a whole frame in the back buffer: the background, the controls, then what the mouse
	 * does (an action, a drag) or the running animation's frame.
	 */
	public Pixmap render(Animation animation, int frame) {
		synchronized (fRenderLock) {
			makeBackBuffer();
			fBackGraphics.setTransform(null);
			fBackGraphics.setClip(null);
			fBackGraphics.resetComposite();
			paint(fBackGraphics);
			GraphicDevice device = new GraphicDevice(fBackGraphics, this);
			MouseAction action = fCurrentMouseAction;
			DADTrackAction tracker = fTracker;
			Control target = fDragTarget;
			if (animation != null) {
				animation.display(device, frame, 0);
			} else if (action != null) {
				action.display(device, fLastEvent, fFirst, fOld, fCurrent, 0);
			} else if (tracker != null) {
				if (target != null && (fCanDrop || target.wantsContinuousDragOver())) {
					target.dragOver(fLastEvent, device, fDragObject, fDragSignature, fDragSource, fCurrent, 0,
							fCanDrop, target == fDragSource);
				}
				tracker.display(device, fLastEvent, fFirst, fOld, fCurrent, 0, fCanDrop);
			}
			return fBackImage;
		}
	}

	/**
	 * Shows the back buffer on the screen now.
	 */
	public void blit(Rectangle area) {
		if (fFrame != null && fBackImage != null) {
			synchronized (fRenderLock) {
				fFrame.blit(fBackImage, area);
			}
		}
	}

	/**
	 * A dialog box: a title bar, the text, its buttons in a row at the bottom.
	 */
	private void paintDialog(GraphicContext g) {
		List<Control> buttons = fYesno ? fYesnoControls : fAlertControls;
		Font font = getStandardFont();
		int width = Math.min(DIALOG_WIDTH, fWidth - 2 * DIALOG_MARGIN);
		int textWidth = width - 2 * DIALOG_MARGIN;
		int textHeight = fDialogText != null ? GraphicUtilities.textHeight(g, textWidth, fDialogText, font) : 0;
		int buttonHeight = 0;
		int buttonsWidth = 0;
		for (Control b : buttons) {
			buttonHeight = Math.max(buttonHeight, b.getBounds().height);
			buttonsWidth += b.getBounds().width + DIALOG_MARGIN;
		}
		int titleHeight = g.getFontMetrics().getHeight() + 8;
		int h = titleHeight + textHeight + buttonHeight + 3 * DIALOG_MARGIN;
		Rectangle box = new Rectangle((fWidth - width) / 2, (fHeight - h) / 2, width, h);

		Color old = g.getColor();
		g.setColor(dialogColor("yesno.background.color", Color.gray));
		g.fillRect(box.x, box.y, box.width, box.height);
		g.setColor(dialogColor("yesno.title.background.color", Color.darkGray));
		g.fillRect(box.x, box.y, box.width, titleHeight);
		g.setColor(dialogColor("yesno.title.foreground.color", Color.white));
		if (fDialogTitle != null) {
			GraphicUtilities.drawCellText(g, new Rectangle(box.x + DIALOG_MARGIN, box.y, textWidth, titleHeight),
					fDialogTitle, font, 0);
		}
		g.setColor(dialogColor("yesno.foreground.color", Color.black));
		if (fDialogText != null) {
			GraphicUtilities.drawCenteredWordWrappedText(g,
					new Rectangle(box.x + DIALOG_MARGIN, box.y + titleHeight + DIALOG_MARGIN, textWidth, textHeight),
					fDialogText, font);
		}
		g.setColor(old);

		int x = box.x + (box.width - buttonsWidth + DIALOG_MARGIN) / 2;
		int y = box.y + box.height - DIALOG_MARGIN - buttonHeight;
		for (Control b : buttons) {
			Rectangle r = b.getBounds();
			b.setBounds(x, y, r.width, r.height);
			x += r.width + DIALOG_MARGIN;
		}
	}

	private Color dialogColor(String key, Color color) {
		Color c = GraphicUtilities.getColor(fUI, key);
		return c != null ? c : color;
	}

	// ---------------------------------------------------------------------------------------
	// Dialogs

	/**
	 * Shows the alert N: the messages alert.title.N and alert.text.N (a format for params).
	 */
	public void alert(int code, Object[] params) {
		String text = fStrings.getString("alert.text." + code);
		if (text != null && params != null) {
			text = String.format(text, params);
		}
		fAlert = true;
		fYesno = false;
		showDialog(fStrings.getString("alert.title." + code), text, fAlertControls, true);
	}

	/**
	 * An alert raised by the view itself, with no parameters.
	 */
	public void internalAlert(int code) {
		alert(code, null);
	}

	/**
	 * Asks yes or no; the answer comes to actionPerformed as "yesno.yes" or "yesno.no", while
	 * fYesNoID holds id.
	 *
	 * @param modal whether the rest of the view is blocked while the dialog is shown
	 */
	public void yesno(String title, String text, boolean modal, int id) {
		fYesNoID = id;
		fYesnoResult = false;
		fYesnoCallback = null;
		fYesno = true;
		fAlert = false;
		showDialog(title, text, fYesnoControls, modal);
	}

	/**
	 * Asks the question yesnomsg (the messages yesno.title.N and yesno.text.N); the answer comes
	 * to actionPerformed like the other yes/no dialogs, with fYesNoID set to id.
	 *
	 * @return true: the question is shown
	 */
	public boolean yesno(int yesnomsg, int id) {
		yesno(fStrings.getString("yesno.title." + yesnomsg), fStrings.getString("yesno.text." + yesnomsg), true, id);
		return true;
	}

	/**
	 * Asks yes or no; the answer goes to the callback.
	 */
	public void yesno(String title, String text, ConfirmationDialogCallback callback) {
		yesno(title, text, true, -1);
		fYesnoCallback = callback;
	}

	private void showDialog(String title, String text, List<Control> buttons, boolean modal) {
		for (Control c : fYesnoControls) {
			c.setVisible(false);
		}
		for (Control c : fAlertControls) {
			c.setVisible(false);
		}
		for (Control c : buttons) {
			c.setVisible(true);
		}
		fDialogTitle = title;
		fDialogText = text;
		fDialogCount++;
		if (fModalLayer != DIALOG_LAYER) {
			fModalLayerBeforeDialog = fModalLayer;
		}
		if (modal) {
			fModalLayer = DIALOG_LAYER;
		}
	}

	public boolean isDialogShown() {
		return fAlert || fYesno;
	}

	public void killDialog() {
		if (!isDialogShown()) {
			return;
		}
		for (Control c : fYesnoControls) {
			c.setVisible(false);
		}
		for (Control c : fAlertControls) {
			c.setVisible(false);
		}
		fAlert = false;
		fYesno = false;
		fYesnoCallback = null;
		fModalLayer = fModalLayerBeforeDialog;
	}

	/**
	 * Where every action goes: the answer of a dialog opened with a callback goes to the
	 * callback, the rest to actionPerformed. A dialog that the view leaves open after its own
	 * button's action (and that it did not replace by another) is closed here.
	 */
	public void dispatchAction(Object source, String action, InputEvent event) {
		boolean yesno = "yesno.yes".equals(action) || "yesno.no".equals(action);
		if (fYesno && yesno && fYesnoCallback != null) {
			ConfirmationDialogCallback callback = fYesnoCallback;
			fYesnoResult = "yesno.yes".equals(action);
			killDialog();
			callback.call(fYesnoResult);
			return;
		}
		int dialog = fDialogCount;
		actionPerformed(source, action, event);
		if (dialog == fDialogCount && ((fYesno && yesno) || (fAlert && "alert.ok".equals(action)))) {
			fYesnoResult = "yesno.yes".equals(action);
			killDialog();
		}
	}

	// ---------------------------------------------------------------------------------------
	// Popups

	public Popup createPopup() {
		return new Popup(this, "popup", fUI, fStrings);
	}

	/**
	 * Opens the popup at x, y (moved to stay inside the view), w wide; h is its height, or 0 for
	 * the height of its items.
	 */
	public void showPopup(Popup popup, int x, int y, int w, int h) {
		popup.open(x, y, w, h, fWidth, fHeight);
		fPopup = popup;
	}

	void closePopup(Popup popup) {
		if (fPopup == popup) {
			fPopup = null;
		}
	}

	// ---------------------------------------------------------------------------------------
	// Focus

	/**
	 * Gives the focus to c (null: to no control).
	 */
	public void hasFocus(Control c) {
		if (c == fHasFocus) {
			return;
		}
		Control old = fHasFocus;
		fHasFocus = c;
		if (old != null) {
			old.focusLost(c);
		}
		if (c != null) {
			c.focusGained(old);
		}
	}

	public Control focusedControl() {
		return fHasFocus;
	}

	private boolean canFocus(Control c) {
		return c.isFocusable() && c.isVisible() && c.isEnabled() && c.getLayer() >= fModalLayer;
	}

	/**
	 * Moves the focus to the next (or previous) focusable control, in the order of the ui file.
	 */
	private void moveFocus(boolean forward) {
		int n = fAllControls.size();
		int start = fHasFocus != null ? fAllControls.indexOf(fHasFocus) : (forward ? -1 : n);
		for (int i = 1; i <= n; i++) {
			int index = ((start + (forward ? i : -i)) % n + n) % n;
			Control c = fAllControls.get(index);
			if (canFocus(c)) {
				hasFocus(c);
				return;
			}
		}
	}

	// ---------------------------------------------------------------------------------------
	// Mouse and keys

	/**
	 * The top control under p that may take the mouse.
	 */
	private Control controlAt(Point p, boolean invisibleToo) {
		for (int layer = LAYERS - 1; layer >= fModalLayer; layer--) {
			// a copy: shutdown may clear the controls on another thread meanwhile
			Control[] controls = fControls[layer].toArray(new Control[0]);
			for (int i = controls.length - 1; i >= 0; i--) {
				Control c = controls[i];
				boolean shown = c.isVisible() || (invisibleToo && c.trackMouseMovementInvisible());
				if (shown && c.getBounds().contains(p)) {
					return c;
				}
			}
		}
		return null;
	}

	/**
	 * An animation started as modal keeps the mouse and the keys from the view.
	 */
	private boolean takesInput() {
		return !(fAnimate && AnimationEngine.getInstance().isModal(this));
	}

	/**
	 * Starts a mouse action on a press; the view then gives it the drags and the release.
	 *
	 * @return whether the action began
	 */
	public boolean registerMouseAction(MouseAction action, MouseEvent e) {
		Point p = e.getPoint();
		if (!action.begin(e, p)) {
			return false;
		}
		fCurrentMouseAction = action;
		fFirst = p;
		fOld = p;
		fCurrent = p;
		fLastEvent = e;
		return true;
	}

	public void mousePressed(MouseEvent e) {
		if (!takesInput()) {
			return;
		}
		Point p = e.getPoint();
		fLastEvent = e;
		fDragSource = null;
		if (fPopup != null && fPopup.mousePressed(e)) {
			return;
		}
		Control c = controlAt(p, false);
		fPressed = c;
		if (c == null) {
			return;
		}
		if (canFocus(c)) {
			hasFocus(c);
		}
		if (!c.mousePressed(e) && fCurrentMouseAction == null && c.isSource(e, p)) {
			fDragSource = c;
			fFirst = p;
		}
	}

	public void mouseDragged(MouseEvent e) {
		if (!takesInput()) {
			return;
		}
		Point p = e.getPoint();
		fLastEvent = e;
		if (fCurrentMouseAction != null) {
			fOld = fCurrent;
			fCurrent = p;
			if (!fCurrentMouseAction.drag(e, fFirst, fOld, fCurrent)) {
				// the action gives the press up: a drag and drop starts from the control pressed
				fCurrentMouseAction = null;
				if (fPressed != null && fPressed.isSource(e, fFirst)) {
					fDragSource = fPressed;
					startDrag(e);
				}
			}
		} else if (fTracker != null) {
			fOld = fCurrent;
			fCurrent = p;
			fTracker.drag(e, fFirst, fOld, fCurrent);
			fDragTarget = controlAt(p, false);
			fCanDrop = fDragTarget != null
					&& fDragTarget.isTarget(e, p, fDragObject, fDragSource, fDragSignature);
		} else if (fDragSource != null && p.distance(fFirst) >= DRAG_THRESHOLD) {
			startDrag(e);
		} else if (fPressed != null) {
			fPressed.mouseDragged(e);
		}
	}

	private void startDrag(MouseEvent e) {
		Point p = fFirst;
		fDragObject = fDragSource.getObject(e, p);
		fDragSignature = fDragSource.getSignature(p);
		fTracker = fDragSource.getTracker(getDevice(), p, fDragObject, fDragSignature);
		if (fTracker == null) {
			fDragSource = null;
			return;
		}
		fOld = p;
		fCurrent = e.getPoint();
		fDragTarget = null;
		fCanDrop = false;
	}

	public void mouseReleased(MouseEvent e) {
		if (!takesInput()) {
			return;
		}
		Point p = e.getPoint();
		fLastEvent = e;
		if (fCurrentMouseAction != null) {
			MouseAction action = fCurrentMouseAction;
			fCurrentMouseAction = null;
			action.end(e, p);
			action.done(e);
		} else if (fTracker != null) {
			DADTrackAction tracker = fTracker;
			fTracker = null;
			Control target = controlAt(p, false);
			if (target != null && target.isTarget(e, p, fDragObject, fDragSource, fDragSignature)) {
				target.dropTarget(getDevice(), fDragObject, fDragSignature, fDragSource, p);
			} else {
				fDragSource.cancelDrop(null, fDragObject, fDragSignature, fFirst, p, tracker);
			}
			tracker.release();
			fDragTarget = null;
		} else if (fPressed != null) {
			fPressed.mouseReleased(e);
		}
		fDragSource = null;
		fPressed = null;
	}

	public void mouseClicked(MouseEvent e) {
		if (!takesInput()) {
			return;
		}
		Control c = controlAt(e.getPoint(), false);
		if (c != null) {
			c.mouseClicked(e);
		}
	}

	public void mouseMoved(MouseEvent e) {
		if (fPopup != null) {
			fPopup.mouseMoved(e);
		}
		Control c = controlAt(e.getPoint(), true);
		if (c != fHover) {
			if (fHover != null) {
				fHover.mouseExit(e);
			}
			fHover = c;
			if (c != null) {
				c.mouseEnter(e);
			}
		}
		if (c != null && c.isVisible() && c.trackMouseMovement()) {
			c.mouseMoved(e);
		}
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		if (!takesInput()) {
			return;
		}
		Control c = controlAt(e.getPoint(), false);
		if (c != null) {
			c.mouseWheelMoved(e);
		}
	}

	/**
	 * Tab moves the focus (Shift-Tab backwards), unless the focused control moves it inside
	 * itself; the other keys go to the focused control.
	 */
	public void keyPressed(KeyEvent e) {
		if (!takesInput()) {
			return;
		}
		if (e.getKeyCode() == KeyEvent.VK_TAB && !e.isControlDown()) {
			if (fHasFocus == null || !fHasFocus.manageInnerFocus() || !fHasFocus.switchInnerFocus(e)) {
				moveFocus(!e.isShiftDown());
			}
			e.consume();
			return;
		}
		if (fHasFocus != null) {
			fHasFocus.keyPressed(e);
		}
	}

	public void keyTyped(KeyEvent e) {
		if (takesInput() && fHasFocus != null && e.getKeyChar() != '\t') {
			fHasFocus.keyTyped(e);
		}
	}

	public void keyReleased(KeyEvent e) {
		if (takesInput() && fHasFocus != null) {
			fHasFocus.keyReleased(e);
		}
	}

	// ---------------------------------------------------------------------------------------
	// Animations

	/**
	 * Stops the running animation, and every later one, on this view.
	 */
	public void abortAnimation() {
		fAnimationAborted = true;
	}

	public boolean animationAborted() {
		return fAnimationAborted;
	}

	/**
	 * Set by the AnimationEngine while it plays an animation on this view.
	 */
	public void setAnimating(boolean animating) {
		fAnimate = animating;
	}

	public boolean isAnimating() {
		return fAnimate;
	}
}
