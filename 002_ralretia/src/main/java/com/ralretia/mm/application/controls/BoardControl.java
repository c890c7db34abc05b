/*
 * Draws the interactive hex game board and turns the player's mouse, keyboard and drag-and-drop
 * input into calls on the game object. It paints terrain, obstacles, labels, medals, units with
 * state highlights, target markers, attack lines and animations through a pan/zoom/rotate
 * transform. updateViewport builds fTransform from fTargetX/Y, fScale, fOffsetX/Y and fSign; hitVP
 * and hitHex invert it to map input back to virtual pixels and hexes. Mouse actions set the
 * selection fields (moving unit, attacking unit, targets, activated units) that paint reads, and
 * phaseChanged and stateChanged reset them or start animations. fTransform stays null until
 * setBounds first calls updateViewport, so hit testing needs a layout pass first.
 */
package com.ralretia.mm.application.controls;

import com.ralretia.applet.Animation;
import com.ralretia.applet.Control;
import com.ralretia.applet.DADTrackAction;
import com.ralretia.applet.GameHelper;
import com.ralretia.applet.GraphicDevice;
import com.ralretia.applet.View;
import com.ralretia.applet.View.MouseAction;
import com.ralretia.game.Player;
import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.gamelib.jogl.JOGLGraphicContext;
import com.ralretia.mm.GameItem;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.LabelItem;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.MMRulesEngineImpl;
import com.ralretia.mm.RoundPhase;
import com.ralretia.mm.Side;
import com.ralretia.mm.application.BoardPlaneAnimation;
import com.ralretia.mm.application.CropToolAnimation;
import com.ralretia.mm.application.GameStateChangeListener;
import com.ralretia.mm.application.HelperCardMouseAction;
import com.ralretia.mm.application.MMGame;
import com.ralretia.mm.application.SoundName;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.board.Board;
import com.ralretia.mm.board.BoardName;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardSection;
import com.ralretia.mm.coord.BoardType;
import com.ralretia.mm.coord.HexCoord;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.core.CardSection;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.event.PhaseChangeEvent;
import com.ralretia.mm.event.PhaseChangeListener;
import com.ralretia.mm.medal.MedalItem;
import com.ralretia.mm.tags.AbstractTag;
import com.ralretia.mm.tags.TagItem;
import com.ralretia.mm.terrain.Beach;
import com.ralretia.mm.terrain.Country;
import com.ralretia.mm.terrain.Desert;
import com.ralretia.mm.terrain.Hex;
import com.ralretia.mm.terrain.Winter;
import com.ralretia.mm.terrain.sea;
import com.ralretia.mm.unit.Unit;
import com.ralretia.util.Log;
import com.ralretia.util.UIProperties;
import com.ralretia.util.Utilities;
import com.google.common.collect.Maps;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Board widget that also listens for round-phase changes from the rules engine and client state
 * changes from the game; both listeners are registered in the constructor.
 */
public class BoardControl extends Control implements PhaseChangeListener, GameStateChangeListener {
	private static Logger log = LoggerFactory.getLogger(BoardControl.class);
	
	/**
	 * Background loop started by startAutoScrolling that keeps scrolling the board while
	 * isAutoScrolling() stays true. The point p is captured once, so the scroll direction is fixed
	 * for the thread's lifetime even if the pointer slides along the edge band.
	 */
	public class AutoscrollRunnable implements Runnable {

		private Point p;

		public AutoscrollRunnable(Point p) {
			this.p = p;
		}

		@Override
		public void run() {
			Log.logDebug("autoscroll timer started");
			
			// Interrupts are swallowed here and in the loop, so the thread ends only by seeing the
			// flag cleared, never by being interrupted.
			try {
				Thread.sleep(AUTOSCROLL_INITIAL_DELAY);
			} catch (InterruptedException e) {
			}
			
			// A do-while, so at least one step is scrolled even if stopAutoScrolling was called
			// during the initial delay. Each step moves by plus or minus AUTOSCROLL_AMOUNT screen
			// pixels per axis and then sleeps AUTOSCROLL_DELAY ms, which gives about 50 steps a
			// second.
			do {
				scroll(getHScrollAmount(p), getVScrollAmount(p));

				try {
					Thread.sleep(AUTOSCROLL_DELAY);
				} catch (InterruptedException e) {
				}
			} while (isAutoScrolling());
			
			Log.logDebug("autoscroll timer stopped");
		}
		
	}

	/**
	 * Milliseconds the autoscroll thread waits before its first step.
	 */
	private static final int AUTOSCROLL_INITIAL_DELAY = 100;
	
	private static final int AUTOSCROLL_DELAY = 20;
	
	/**
	 * Width in screen pixels of the band along each zone edge where hovering triggers autoscroll
	 * (see canAutoScroll).
	 */
	private static final int AUTOSCROLL_SIZE = 30;
	
	/**
	 * Screen pixels per autoscroll step; scroll divides it by fScale, so the step in board pixels
	 * grows as the view zooms out.
	 */
	private static final int AUTOSCROLL_AMOUNT = 10;
	
	/**
	 * Zoom multiplier for one wheel notch or one +/- key press; zooming out divides by it.
	 */
	private static final double SCALE_FACTOR = 1.1;
	
	/**
	 * Upper zoom bound. The lower bound is fMinScale, which setBounds derives from the zone size.
	 */
	private static final double SCALE_MAX = 1.35;
	    
	/**
	 * Size in virtual pixels of the hex area for each board type, indexed by BoardType ordinal, so
	 * these arrays must follow the enum's declaration order.
	 */
	private static final int[] BOARD_WIDTH = { 2444, 4888, 2444 };
	private static final int[] BOARD_HEIGHT = { 1512, 1512, 2856 };

	protected Board fBoard;
	protected double fScale = 1;
	/**
	 * Full image size of one hex tile, used for centring overlays and for culling units.
	 */
	protected final int fFullHexXSize = 188;
	protected final int fFullHexYSize = 216;
	/**
	 * Grid step between hexes. The row step of 162 is less than the tile height of 216, so rows
	 * overlap by 54 pixels (fFullHexYSize / 4), which is the slanted-edge height that hitHex uses.
	 */
	protected final int fHexXSize = 188;
	protected final int fHexYSize = 162;
	private final MMGameView fBoardView;
	/**
	 * Size of the virtual canvas. It starts equal to the hex area and setBounds widens one
	 * dimension so the canvas matches the zone's aspect ratio at minimum zoom.
	 */
	private int fVWidth;
	private int fVHeight;
	/**
	 * Size of the hex area alone, fixed by board type; fMinScale is computed to fit this whole
	 * area in the zone.
	 */
	private final int fHexWidth;
	private final int fHexHeight;
	/**
	 * Margin of the hex area inside the virtual canvas, which centres the board. Every hex pixel
	 * position from HexToPixels must have it added before drawing.
	 */
	private int fVX;
	private int fVY;
	/**
	 * Virtual point that the transform places at screen point (fTargetX, fTargetY). The pair -1,
	 * -1 is a sentinel that tells setBounds to run its first-time centring.
	 */
	private int fOffsetX = -1;
	private int fOffsetY = -1;
	private final Pixmap fFiller;
	private final Pixmap fSectionMark;
	/**
	 * Width in hexes of each board section, left to right. The constructor turns these into
	 * cumulative separator x positions in fSectionX; for the standard layout {4, 5} that gives 752
	 * and 1692.
	 */
	private static final int fStandardSectionX[] = { 4, 5 };
	private static final int fOverlordSectionX[] = { 4, 5, 4, 4, 5 };
	private final int[] fSectionX;
	/**
	 * Visible rectangle in virtual pixels. updateViewport keeps it inside the virtual canvas, and
	 * the inViewport checks use it to cull drawing.
	 */
	private final Rectangle fViewport = new Rectangle(0, 0, 0, 0);
	/**
	 * Orientation flag: -1 draws the board as stored, and 1 rotates it 180 degrees for a player
	 * seated at the top. PLAYER_SETUP sets it, and the transform, the pan directions, the numpad
	 * sections and the upright-item rotations all depend on it.
	 */
	private int fSign = -1;
	protected final MMGame fGame;
	/**
	 * Hex and virtual point under the mouse, updated in mouseMoved and shown in the debug overlay.
	 */
	protected HexCoord fCurrentCoord = HexCoord.newA(0, 0);
	private HexCoord fOldCurrentCoord = HexCoord.newA(0, 0);
	private Point fVP = new Point(0, 0);
	/**
	 * Virtual-to-screen transform rebuilt by updateViewport. It is null until the first
	 * updateViewport call.
	 */
	private AffineTransform fTransform;
	/**
	 * Pulse counter that bounces between 0 and 18, one step per paint, with fDecrease giving the
	 * direction; the highlight alpha, the target-marker scale and the rotation are derived from
	 * it.
	 */
	private int fFrame;
	private boolean fDecrease;
	/**
	 * Units that this control successfully activated through ActivateMouseAction; cleared at
	 * END_TURN and NEXT_BATTLE.
	 */
	protected final List<Unit> fActivatedUnits = new ArrayList<Unit>();
	/**
	 * Unit currently chosen to move; fMovingTargets holds its reachable hexes.
	 */
	protected Unit fMovingUnit;
	protected Unit fLastMovingUnit;
	/**
	 * Units that may no longer be picked to move this phase. Units compare by board coordinate
	 * through containsUnit.
	 */
	protected List<Unit> fMovedUnits = new ArrayList<Unit>();
	/**
	 * Units the current attacker may hit. It is refilled by computeTargetList and replaced rather
	 * than cleared by resetTargetsUnit.
	 */
	protected List<Unit> fTargetsUnit = new ArrayList<Unit>();
	/**
	 * Unit being toggled by an ActivateMouseAction. fActivated holds the state it would switch to,
	 * which controls the preview highlight.
	 */
	protected Unit fActivatedUnit;
	protected Unit fAttackingUnit;
	protected boolean fActivated;
	protected boolean fDragging;
	/**
	 * Reachable coordinates for fMovingUnit, each mapped to a Move that links to the previous
	 * coordinate. It drives the hex highlights, canMoveTo and the path rebuilt in move.
	 */
	protected Map<BoardCoord, CoreRules.Move> fMovingTargets = new HashMap<BoardCoord, CoreRules.Move>();
	private HexCoord fToHighlight;
	private final MMRulesEngine fRulesEngine;
	private AffineTransform fNoRotTransform;
    /**
     * Section highlighted by ChooseSectionAction; paint draws the activated image on every hex in
     * it.
     */
    public Set<BoardSection> fSelectedSection;
    private int fSelectedAction = -1;
    private final Vector fPopupContent = new Vector();
    private final Vector fPopupAction = new Vector();
    public CardName fSelectedCard;
    private Unit fSelection;
	/**
	 * Which scenario position each side is drawn at, filled in PLAYER_SETUP. It is empty before
	 * that, and paintUnitItems then falls back to TOP.
	 */
	private final Map<Side, Protobuf.ScenarioPosition> fSideToPosition = new HashMap<>();
	/**
	 * Unit under a shift-press and the dice count per hex it could roll there; paintSingleHex
	 * paints these as threat highlights until the press ends.
	 */
	public Unit fThreatLevelUnit;
    public Map<BoardCoord, Integer> fThreatLevelHex = new HashMap<BoardCoord, Integer>();
	/**
	 * Screen point where the virtual point (fOffsetX, fOffsetY) is drawn. Wheel zoom moves it to
	 * the cursor so that zooming is anchored there.
	 */
	private int fTargetX;
	private int fTargetY;
	/**
	 * Scale at which the whole hex area fits in the zone; fScale is never allowed below it.
	 */
	private double fMinScale;
	/**
	 * True while the space bar is held, so a plain left-button press starts a pan instead of a
	 * game action.
	 */
	private boolean fSpace;
	private Thread fAutoscroll;
	private boolean fAutoScrolling = false;
	/**
	 * Column and row of each numpad key's ninth of the board, indexed by key minus NUMPAD1. Row 2
	 * is the bottom third, so NUMPAD1 maps to bottom-left and NUMPAD9 to top-right, matching the
	 * keypad layout.
	 */
	private int sectionX[] = { 0, 1, 2, 0, 1, 2, 0, 1, 2 };
	private int sectionY[] = { 2, 2, 2, 1, 1, 1, 0, 0, 0 };
	private boolean fPaintCoords;
	/**
	 * Active animations, advanced once per paint. fAnimationFrame is a single counter incremented
	 * per animation per paint rather than a frame count for each animation.
	 */
	private List<Animation> fAnimations = new ArrayList<Animation>();
	private int fAnimationFrame;
	private List<Unit> fRemovableUnits = new ArrayList<Unit>();
	/**
	 * Incremented on every paintUnitLine call and used as the phase of the crawling arrows.
	 */
	private int fMonotonicFrame;
	public boolean fPanInProgress;
	protected Point fMouse;
	private Font fFont;
	/**
	 * Coordinates whose units are hidden. The set is keyed by hex, not by unit object, so
	 * visibility stays with the hex if a unit leaves it.
	 */
	private final Set<BoardCoord> fInvisibleUnits = EnumSet.noneOf(BoardCoord.class);
	/**
	 * Virtual point where the airdrop plane follows the cursor during the airdrop state; null
	 * hides it.
	 */
	private Point fPaintAirdropPlane;
	private Pixmap fPlane;
	private Pixmap fPlaneShadow;
	private static final double UNIT_LINE_ALPHA = 0.75;
	
	public BoardControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		
		// The parent must be an MMGameView; every collaborator (board, rules engine, game, fonts,
		// images) is taken from it.
		fBoard = ((MMGameView)father).getBoard();
		fRulesEngine = ((MMGameView)father).getRulesEngine();
		fBoardView = (MMGameView)father;
		fGame = ((MMGameView)father).getGame();
		fFont =  fBoardView.getBigBoldFont();
		fFont = fFont.deriveFont(32f);
		
		// Registers for phase and state callbacks; phaseChanged and stateChanged depend on these
		// registrations.
		fRulesEngine.addPhaseChangeListener(this);
		fGame.addStateListener(this);
		
		// Image paths come from UI properties keyed by this control's name plus a suffix, for
		// example "<name>.filler".
		fFiller = father.loadImage(ui.getProperty(name + ".filler"));
		fSectionMark = father.loadImage(ui.getProperty(name + ".section"));
		fPlane = father.loadImage(ui.getProperty(name + ".plane"));
		fPlaneShadow = father.loadImage(ui.getProperty(name + ".plane_shadow"));

		// Starts with the virtual canvas equal to the hex area, so fVX and fVY are 0 until
		// setBounds enlarges the canvas.
		fHexWidth = fVWidth = BOARD_WIDTH[fBoard.getBoardType().ordinal()];
		fHexHeight = fVHeight = BOARD_HEIGHT[fBoard.getBoardType().ordinal()];
		fVX = (fVWidth - fHexWidth) / 2;
		fVY = (fVHeight - fHexHeight) / 2;
		
		// Accumulates section widths into pixel x positions: with {4, 5} and 188-pixel hexes,
		// fSectionX becomes {752, 752 + 940 = 1692}.
		final int[] sections = fBoard.getBoardType() == BoardType.OVERLORD ? fOverlordSectionX : fStandardSectionX;
		fSectionX = new int[sections.length];
		for (int i = 0; i < sections.length; i++) {
			fSectionX[i] = sections[i] * fFullHexXSize;
			if (i > 0)
				fSectionX[i] += fSectionX[i - 1];
		}
	}

	@Override
	public String getType() {
		return "board";
	}

	/**
	 * Treats two units as the same when they share a board coordinate, so different Unit objects
	 * for the same hex match. Both null gives true through the identity check; exactly one null,
	 * or a non-Unit b, gives false.
	 */
	protected static boolean sameUnit(final Unit a, final Object b) {
		if (a == b)
			return true;
		if (a == null)
			return false;
		if (b == null)
			return false;
		if (!(b instanceof Unit))
			return false;
		final Unit bb = (Unit) b;
		// BoardCoord is an enum (it is used with EnumSet), so == compares coordinates correctly.
		return a.getCoord() == bb.getCoord();
	}

	/**
	 * Linear search with sameUnit, so the match is by coordinate, not by object identity.
	 */
	protected static boolean containsUnit(final List<Unit> list, final Object obj) {
		for (final Unit curUnit : list)
			if (sameUnit(curUnit, obj))
				return true;
		return false;
	}

	@Override
	public void paint(final GraphicContext g) {
		// Alpha pulses from 0.25 to 1 along a sine curve as fFrame goes from 0 to 18. The counter
		// then reverses, so one full pulse takes 36 paints.
		final float alpha = Utilities.sineInterpolate(0.25f, 1f, fFrame / 18f);
		if (fDecrease)
			--fFrame;
		else
			++fFrame;
		if (fFrame <= 0)
			fDecrease = false;
		if (fFrame >= 18)
			fDecrease = true;

		// Clips to the zone and switches to virtual coordinates; everything down to
		// setTransform(null) is drawn in board pixels.
		g.clipRect(fZone.x, fZone.y, fZone.width, fZone.height);
		g.setTransform(fTransform);

		// The filler is tiled over the whole virtual canvas, so the margins around the hex area
		// are covered as well.
		g.drawTiledImage(fFiller, 0, 0, fVWidth, fVHeight);
		
		// Layer order matters, since each layer is drawn over the previous one: patterned
		// background hexes, section marks, other terrain, target markers, obstacles, labels, then
		// the overlays and units below.
		paintBoardBackground(g);
		paintSectionSeparators(g);
		paintHexagons(g, alpha);
		paintTargetSigns(g);
		paintObstacles(g);
		paintLabels(g);
        
        if (fGame.getRetreatsList() != null) {
        	final List<BoardCoord> root = fGame.getRetreatsList();
            final Pixmap img = getBoardView().getImage("img/retreat.png");
            for (final BoardCoord hc : root) {
                final Point coord = HexToPixels(hc.getHexCoord(fBoard.getBoardType()));
                // Centres the marker on the hex: a 240-pixel-wide image is shifted left by (240 -
                // 188) / 2 = 26 from the hex's top-left.
                g.drawTranslucent(img, fVX + coord.x - (img.getWidth() - fFullHexXSize) / 2, fVY + coord.y - (img.getHeight() - fFullHexYSize) / 2, img.getWidth(), img.getHeight(), alpha, null);
            }
        }
        
        if (fSelectedSection != null) {
            final Pixmap img = getBoardView().getImage("img/activated.png");
            for (final Hex hex : fBoard.getHexes()) {
            	final Set<BoardSection> boardSection = fBoard.getSection(hex.getCoord());
            	// A hex is highlighted when its set of sections shares at least one section with
            	// the selected set.
            	boardSection.retainAll(fSelectedSection);
            	if (boardSection.size() > 0) {
                	final Point coord = HexToPixels(hex);
                    g.drawTranslucent(img, fVX + coord.x - (img.getWidth() - fFullHexXSize) / 2, fVY + coord.y - (img.getHeight() - fFullHexYSize) / 2, img.getWidth(), img.getHeight(), alpha, null);
            	}
            }
        }

        // Units go on top of terrain and markers, and animations go above the units.
        paintUnits(g, alpha);
        paintExtraUnits(g, alpha);
        paintGizmos(g);
        
		paintAnimations(g);
		
		paintShowOpponentDiceResult(g);
		
		if (fGame.isAskManualAmbushState()) {
			paintAmbushAttackLine(g);
		}
		
		if (fPaintAirdropPlane != null) {
			paintAirdropPlane(g, null, fPaintAirdropPlane);
		}
		
		// Back to screen coordinates, so the dice result and card choice overlays ignore pan, zoom
		// and rotation.
		g.setTransform(null);
		
		paintShowDiceResult(g);
		
		paintShowCardChoice(g);
		
		// Removes the zone clip before the debug text, which starts at the zone's top-left corner.
		g.setClip(null);

		// Debug overlay toggled by the Insert or Clear key in keyPressed.
		if (fPaintCoords) {
			g.drawString("Coord:" + fCurrentCoord, fZone.x, fZone.y + 15);
			g.drawString("O: " + fOffsetX + ", " + fOffsetY, fZone.x, fZone.y + 30);
			g.drawString("S: " + NumberFormat.getInstance().format(fScale) + " m: " + NumberFormat.getInstance().format(fMinScale), fZone.x, fZone.y + 45);
			g.drawString("VP: " + fViewport.x + ", " + fViewport.y + ", " + fViewport.width + ", " + fViewport.height, fZone.x, fZone.y + 60);
			g.drawString("VP: " + fVP.x + ", " + fVP.y, fZone.x, fZone.y + 75);
		}
	}

	public void paintAirdropPlane(GraphicContext g, Side side, Point p) {
		// Rotates the plane 180 degrees about p for an AXIS plane in the normal view, and for an
		// AXIS plane or the cursor plane (side null) in the flipped view. The same test guards the
		// pop below, so push and pop always pair.
		if (fSign == -1 && side == Side.AXIS || 
				fSign == 1 && (side == null || side == Side.AXIS)) {
			g.pushTransform(AffineTransform.getRotateInstance(Math.PI, p.x, p.y));
		}
		// The shadow's top-left corner is at p while the plane is centred on p, so the shadow
		// appears offset down and right by half the plane's size.
		g.drawImage(fPlaneShadow, p.x , p.y, null);
		g.drawImage(fPlane, p.x - fPlane.getWidth() / 2, p.y - fPlane.getHeight() / 2, null);		
		if (fSign == -1 && side == Side.AXIS || 
				fSign == 1 && (side == null || side == Side.AXIS)) {
			g.popTransform();
		}
	}

	/**
	 * For each animation: prepare, display, then advance; any animation whose nextFrame returns
	 * false is ended.
	 */
	private void paintAnimations(final GraphicContext g) {
		final GraphicDevice gd = new GraphicDevice(g, fView);
		
		List<Animation> toremove = null;
		for (final Animation a : fAnimations) {
			a.prepare(gd, fAnimationFrame);
			a.display(gd, fAnimationFrame, 1);
			if (!a.nextFrame(gd, fAnimationFrame)) {
				a.end(gd);
				if (toremove == null)
					toremove = new ArrayList<Animation>();
				toremove.add(a);
			}
			++fAnimationFrame;
		}
		
		// Finished animations are removed after the loop, because removing them while iterating
		// would break the for-each iterator.
		if (toremove != null)
			fAnimations.removeAll(toremove);
	}

	private void paintShowCardChoice(final GraphicContext g) {
		
		// Shown only in the card choice state on this player's turn; it dims the whole zone with
		// 75% black and lays the offered cards over it.
		if (!fGame.isChooseCardState() || !fGame.isMyTurn())
			return;
		
		g.setAlphaComposite(AlphaComposite.SRC_OVER, 0.75f);
		g.setColor(Color.black);
		g.fillRect(fZone.x, fZone.y, fZone.width, fZone.height);
		g.resetComposite();
		final List<CardName> cards = fGame.getCardToChoose();
		
		if (cards != null) {
			int dx = 0;
			int w = 0;
			int h = 0;
			
			// The first pass sums card widths and finds the tallest card. The second pass lays the
			// cards side by side, centred horizontally: two cards 200 and 220 wide give w = 420,
			// so drawing starts 210 pixels left of the zone centre.
			for (final CardName card : cards) {
				final Pixmap img = getBoardView().getImage("cards/" + card.getLargeImage(GameHelper.getLocaleString()));
				w += img.getWidth();
				if (h < img.getHeight())
					h = img.getHeight();
			}
			
			dx = -w / 2;
			for (final CardName card : cards) {
				final Pixmap img = getBoardView().getImage("cards/" + card.getLargeImage(GameHelper.getLocaleString()));

				// The selected card pulses its alpha with fFrame. ChooseCardMouseAction.hitCard
				// repeats this layout, so the two must change together.
				if (card == fSelectedCard) {
					final float beta = Utilities.sineInterpolate(0.15f, 1f, fFrame / 12f);
					g.setAlphaComposite(AlphaComposite.SRC_OVER, beta);
				}
				
				g.drawImage(img, fZone.x + fZone.width / 2 + dx, fZone.y + fZone.height / 2 - h / 2, null);
				
				if (card == fSelectedCard)
					g.resetComposite();

				dx += img.getWidth();
			}
		}
	}

	private void paintShowDiceResult(final GraphicContext g) {
			
	}

	private void paintShowOpponentDiceResult(final GraphicContext g) {
	}

	/**
	 * A medal is hidden as soon as any player has been awarded it.
	 */
	private boolean hideMedalBecauseAwarded(final MedalItem medalItem) {
		for (final Player p : fGame.getPlayers())
			if (medalItem.awarded((CorePlayer)p))
				return true;
		return false;
	}

	private void paintGizmos(final GraphicContext g) {
		Point p;
		Pixmap img;
		
		for (final TagItem boardItem : fBoard.getGizmoList())
			if (boardItem instanceof MedalItem) {
				if (hideMedalBecauseAwarded((MedalItem)boardItem))
					continue;
				final MedalItem medalItem = (MedalItem)boardItem;
				p = HexToPixels(boardItem.getCoord().getHexCoord(fBoard.getBoardType()));
				img = getBoardView().getImage(medalItem.getImageID());
		        if (img != null) {
		            g.drawImage(img, fVX + p.x, fVY + p.y, img.getWidth(), img.getHeight(), null);
		        }
			} else if (boardItem instanceof AbstractTag) {
				final AbstractTag t = (AbstractTag)boardItem;
				p = HexToPixels(boardItem.getCoord().getHexCoord(fBoard.getBoardType()));
				img = getBoardView().getImage(t.getImageID());
		        if (img != null) {
		        	
		            if (fSign == 1)
		            	g.pushTransform(AffineTransform.getRotateInstance(Math.PI, fVX + p.x + fFullHexXSize / 2, fVY + p.y
								+ fFullHexYSize / 2));
		            
		        	g.drawImage(img, fVX + p.x, fVY + p.y, img.getWidth(), img.getHeight(), null);

		            if (fSign == 1)
		            	g.popTransform();
		        }
			}
	}
	
	/**
	 * Draws each label's lines as a text block centred on its hex, over a 45% white backdrop. The
	 * font and colour are restored in finally even if drawing fails.
	 */
	private void paintLabels(final GraphicContext g) {
		final Color old = g.getColor();
		final Font oldFont = g.getFont();
		try {
			g.setFont(fFont);
			for (final LabelItem label : fBoard.getLabels()) {
				final Point p = HexToPixels(label.getCoord().getHexCoord(fBoard.getBoardType()));
				final Rectangle r = new Rectangle();
				int dy = 0;
				
				// Measures the block: r starts as an empty rectangle at 0,0, and adding each
				// line's right edge and cumulative height leaves r.width as the widest line and
				// r.height as the total height.
				for (final String line : label.getLabels()) {
					final int w = g.getFontMetrics().stringWidth(line);
					final int h = dy + g.getFontMetrics().getHeight();
					r.add(w, h);
					dy += g.getFontMetrics().getHeight();
				}
				
	            if (fSign == 1)
					g.pushTransform(AffineTransform.getRotateInstance(Math.PI, fVX + p.x + fFullHexXSize / 2, fVY + p.y
							+ fFullHexYSize / 2));
				// Offsets the hex's top-left so the text block is centred: a 100 by 80 block on a
				// 188 by 216 hex moves by (44, 68).
				p.translate((fFullHexXSize - r.width) / 2, (fFullHexYSize - r.height) / 2);				
				g.setColor(Color.white);
				g.setAlphaComposite(AlphaComposite.SRC_OVER, 0.45f);
				g.fillRect(fVX + p.x, fVY + p.y, r.width, r.height);
				g.resetComposite();
                			
				// Text is drawn by baseline, so the first line starts at the font ascent and each
				// following line one font height lower.
				dy = g.getFontMetrics().getAscent();
				g.setColor(Color.black);
				for (final String line : label.getLabels()) {
					g.drawString(line, fVX + p.x, fVY + p.y + dy);
					dy += g.getFontMetrics().getHeight();
				}

	            if (fSign == 1)
	            	g.popTransform();
           	}
		} finally {
			g.setFont(oldFont);
			g.setColor(old);
		}
	}

	private void paintTargetSigns(final GraphicContext g) {
        // incframe rises from 0 to 18 in both halves of the pulse, so the marker always turns the
        // same way from 0 to a quarter turn and jumps back to 0 each half-cycle. Scale (1 to 1.5)
        // and alpha (1 to 0.3) follow fFrame and breathe in and out instead.
        int incframe = fFrame;
        if (fDecrease)
            incframe = 18 - fFrame;
        
        final float targetScale = Utilities.sineInterpolate(1f, 1.5f, fFrame / 18f);
        final float targetAlpha = Utilities.sineInterpolate(1f, 0.3f, fFrame / 18f);
        final float rho = Utilities.interpolate(0f, (float)(Math.PI / 2), incframe / 18f);
        
        // In any attack-related state with an attacker, every target except the attacker gets a
        // marker. In the retreat state only the retreating unit is marked.
        if ((fGame.doesStateAllowAttack()  || fGame.isWaitIgnoreFlag() ||
                fGame.isAskIgnoreFlag() || fGame.isShowDiceResultState() || fGame.isExpertModeAskDiceRoll() || fGame.isExpertModeAskKills() || 
                fGame.isExpertAmbushAttackState()) && fAttackingUnit != null) {
            for (final Unit  unit : getTargetsUnit()) {
                if (sameUnit(unit, fAttackingUnit)) {
                	continue;
                }
                paintTargetSign(g, unit, targetScale, targetAlpha, rho);
        	}
        } else if (fGame.isRetreatState()) {
        	final Unit target = fGame.getTarget();
        	if (target != null)
        		paintTargetSign(g, target, targetScale, targetAlpha, rho);
        }
    }

    /**
     * Computes the attacker's dice against this unit and draws a marker for 1 to 3 dice; counts
     * above 3 are capped and units without dice get no marker.
     */
    protected void paintTargetSign(final GraphicContext g, final Unit unit, float targetScale, float targetAlpha, float rho) {
        int dicenb = 0;
        if (fAttackingUnit != null) {
            dicenb = fRulesEngine.computeDiceNb(fBoard, fAttackingUnit, unit);
        }
        
        if (dicenb > 3)
        	dicenb = 3;
        if (dicenb <= 0)
        	return;

        paintTargetSign(g, unit, targetScale, targetAlpha, rho, dicenb);
    }

	/**
	 * Draws img/target-N.png centred on the hex for N from 1 to 3, returning early for 0 or fewer.
	 */
	public void paintTargetSign(final GraphicContext g, final Unit unit, float targetScale, float targetAlpha, float rho, int dicenb) {
        if (dicenb > 3) dicenb = 3;
    	if (dicenb <= 0)
       		return;

        final HexCoord hc = unit.getCoord().getHexCoord(fBoard.getBoardType());
        final Point coord = HexToPixels(hc);
        final Pixmap img = getBoardView().getImage("img/target-" + dicenb + ".png");
                	
        // Translates to the hex centre, rotates and scales, then translates back, so the marker
        // spins and grows about the hex centre and not about the canvas origin.
        AffineTransform tr = AffineTransform.getTranslateInstance(fVX + coord.x + fFullHexXSize / 2, fVY + coord.y + fFullHexYSize / 2);
        tr.rotate(rho);
        tr.scale(targetScale, targetScale);
        tr.translate(-(fVX + coord.x + fFullHexXSize / 2), -(fVY + coord.y + fFullHexYSize / 2));
        g.pushTransform(tr);
        g.drawTranslucent(img, fVX + coord.x - (img.getWidth() - fFullHexXSize) / 2, fVY + coord.y - (img.getHeight() - fFullHexYSize) / 2, img.getWidth(), img.getHeight(), targetAlpha, null);
        g.popTransform();                
    }

    /**
     * Units at BoardCoord.EXTRA are never drawn on the board; others are hidden only when their
     * coordinate is in fInvisibleUnits.
     */
    public boolean isUnitVisible(Unit unit) {
        boolean result = true;
        
        final BoardCoord unitPos = unit.getCoord();
        if (unitPos == BoardCoord.EXTRA)
        	result = false;
        else if (fInvisibleUnits.contains(unitPos))
        	result = false;
        
        return result;
    }

    /**
     * Visibility is recorded by the unit's current coordinate, so after the unit moves the entry
     * stays with the hex it left.
     */
    public void setUnitVisibility(Unit unit, boolean isVisible) {
        final BoardCoord pos = unit.getCoord();
        
        if (isVisible)
        	fInvisibleUnits.remove(pos);
        else
        	fInvisibleUnits.add(pos);
    }

	/**
	 * Draws each visible unit in order: a state overlay, the selection ring, the unit itself,
	 * attack dice, ambush signs and the subclass hook.
	 */
	private void paintUnits(final GraphicContext g, final float alpha) {
		for (final Unit unit : fBoard.getUnits()) {
			
			if (!isUnitVisible(unit))
				continue;
			
			final HexCoord hc = unit.getCoord().getHexCoord(fBoard.getBoardType());
	        final Point coord = HexToPixels(hc);
			
	        // The unit being toggled shows the activated overlay only when the click would
	        // activate it, previewing the new state.
	        if (sameUnit(unit, fActivatedUnit)) {
	            if (fActivated) {
                    final Pixmap img = getBoardView().getImage("img/activated.png");
                    g.drawTranslucent(img, fVX + coord.x - (img.getWidth() - fFullHexXSize) / 2, fVY + coord.y - (img.getHeight() - fFullHexYSize) / 2, img.getWidth(), img.getHeight(), alpha, null);
	            }
	        } else if (unit.activated() && !sameUnit(unit, fMovingUnit) && !sameUnit(unit, fAttackingUnit)) {
                boolean noPaint = false;
                Pixmap img = getBoardView().getImage("img/activated.png");
                if ((fGame.doesStateAllowAttack() || fGame.isRetreatState() || fGame.isShowDiceResultState() || fGame.isExpertModeAskDiceRoll() ) && fAttackingUnit != null) {
                	if (unit.getSide() != fAttackingUnit.getSide()) {
                        img = getBoardView().getImage("img/attacking.png");
                        for (final Unit target : getTargetsUnit())
                            if (sameUnit(target, unit)) {
                                noPaint = true;
                                break;
                            }
                	}
                }
	            if (!noPaint) {
	                g.drawTranslucent(img, fVX + coord.x - (img.getWidth() - fFullHexXSize) / 2, fVY + coord.y - (img.getHeight() - fFullHexYSize) / 2, img.getWidth(), img.getHeight(), alpha, null);
	            }
	        } else if (unit.activated() && sameUnit(unit, fMovingUnit)) {
                final Pixmap img = getBoardView().getImage("img/moving.png");
                g.drawTranslucent(img, fVX + coord.x - (img.getWidth() - fFullHexXSize) / 2, fVY + coord.y - (img.getHeight() - fFullHexYSize) / 2, img.getWidth(), img.getHeight(), alpha, null);
	        } else if (unit.activated() && sameUnit(unit, fAttackingUnit)) {
                final Pixmap img = getBoardView().getImage("img/attacking.png");
                g.drawTranslucent(img, fVX + coord.x - (img.getWidth() - fFullHexXSize) / 2, fVY + coord.y - (img.getHeight() - fFullHexYSize) / 2, img.getWidth(), img.getHeight(), alpha, null);
	        }

	        if (fSelection != null) {
		        if (fGame.isMyTurn()) {
		            if (sameUnit(unit, fSelection)) {
		                final Pixmap img = getBoardView().getImage("img/select.png");
		                g.drawTranslucent(img, fVX + coord.x - (img.getWidth() - fFullHexXSize) / 2, fVY + coord.y - (img.getHeight() - fFullHexYSize) / 2, img.getWidth(), img.getHeight(), alpha, null);
		            }
		        }
	        }
	        
	        // A unit being dragged (the mover, or the retreating unit) is drawn translucent at its
	        // origin while the tracker draws it under the cursor; attack dice are shown only for
	        // units drawn normally.
	        if (fDragging && (sameUnit(unit, fMovingUnit) || (fGame.isRetreatState() && sameUnit(unit, fGame.getTarget())))) {
	            paintUnit(g, unit, coord, TRANSPARENT);
	        } else {
	        	paintUnit(g, unit, coord, NORMAL);
	        	paintTargetDice(g, unit, coord);
	        }
	        
	        // Each ambush attacker adjacent to the unit gets a sign rotated toward it: a quarter
	        // turn plus 60 degrees per HexDirection ordinal, so ordinal 0 gives 90 degrees and
	        // ordinal 1 gives 150 degrees.
	        for (BoardCoord ambushAttacker : fGame.getAmbushAttackers(unit)) {
	            HexDirection direction = getBoardType().isAdjacent(unit.getCoord(), ambushAttacker);
	            if (direction != null) {
	            	final Pixmap img = getBoardView().getImage("img/ambush_sign.png");
	            	g.pushTransform(AffineTransform.getRotateInstance(Math.PI / 2 + Math.PI * direction.ordinal() / 3, fVX + coord.x + fFullHexXSize / 2, fVY + coord.y
							+ fFullHexYSize / 2));

	            	g.drawTranslucent(img, fVX + coord.x - (img.getWidth() - fFullHexXSize) / 2, fVY + coord.y - (img.getHeight() - fFullHexYSize) / 2, img.getWidth(), img.getHeight(), alpha, null);
	            	g.popTransform();
	            }
	        }
	        
	        paintUnitExtraSign(g, unit, coord, alpha);
	    }
    }

	/**
	 * Subclass hook called after every visible unit; it draws nothing here.
	 */
	protected void paintUnitExtraSign(final GraphicContext g, final Unit unit, final Point coord, final float alpha) {
	}

	/**
	 * Draws up to six small dice on the bottom of each current target showing how many dice the
	 * attacker rolls. It returns early unless the state allows attack, an attacker is set, and the
	 * unit is a listed target other than the attacker.
	 */
	private void paintTargetDice(final GraphicContext g, final Unit unit, final Point coord) {
        if (!fGame.doesStateAllowAttack())
        	return;
        
        if (unit == null || fAttackingUnit == null)
        	return;

        if (sameUnit(unit, fAttackingUnit)) {
        	return;
        }
        boolean found = false;
	    for (final Unit u : getTargetsUnit())
	        if (sameUnit(unit, u)) {
	            found = true;
	            break;
	        }
	    
	    if (!found) {
	    	return;
	    }
	    
    	int dicenb = fRulesEngine.computeDiceNb(fBoard, fAttackingUnit, unit);
        if (dicenb > 6)
        	dicenb = 6;
        if (dicenb <= 0)
        	return;
        
        // Turns the dice 180 degrees in the flipped view so they read upright for the viewer.
        if (fSign == 1)
        	g.pushTransform(AffineTransform.getRotateInstance(Math.PI, fVX + coord.x + fFullHexXSize / 2, fVY + coord.y
					+ fFullHexYSize / 2));
    	final Pixmap pix = getBoardView().getImage("img/smalldice.png");
    	
    	final Point p = new Point(fVX + coord.x + fFullHexXSize / 2 - 3 * pix.getWidth() / 4, fVY + coord.y + fFullHexYSize - pix.getHeight());
    	// The dice step leftward along a shallow slope. With two dice, dx starts at 2 * 94 / 3 =
    	// 62 with dy = -31, and the next die sits at dx = 31, dy = -15.
    	int dx = (dicenb * fFullHexXSize / 2) / (dicenb + 1);
        int dy = -dx/ 2;
        for (int i = 0 ; i < dicenb; i++ ) {
            g.drawImage(pix, p.x + dx, p.y + dy, null);
            dx -= (fFullHexXSize / 2) / (dicenb + 1);
            dy = -dx / 2;
        }     
        if (fSign == 1)
        	g.popTransform();
	}

	/**
	 * Subclass hook for units drawn outside the board list; it draws nothing here.
	 */
	protected void paintExtraUnits(final GraphicContext g, final float alpha) {
	}

	/**
	 * Tells whether a hex's terrain image counts as background for the board's name (country
	 * terrain on every board, plus that board's own terrain kinds); paintHexagons skips such
	 * hexes.
	 */
	private boolean hexFromBackground(GameItem gameItem) {
		final String imageId = gameItem.getImageID();
		switch (fBoard.getName()) {
		case desert:
			return Country.gCountryImageID.equals(imageId) ||
					Desert.gDesertImageID.equals(imageId);
		case winter:
			return Country.gCountryImageID.equals(imageId) ||
					Winter.gWinterImageID.equals(imageId);
		case beach:
			return Country.gCountryImageID.equals(imageId) ||
					sea.gSeaImageID.equals(imageId) ||
					Beach.gBeachImageID.equals(imageId);
		case country:
		default:
			return Country.gCountryImageID.equals(imageId);
		}
	}

	/**
	 * Draws each hex's terrain image unless hexFromBackground says it belongs to the background,
	 * with move or threat highlights applied by paintSingleHex.
	 */
	private void paintHexagons(final GraphicContext g, final float alpha) {
		Pixmap img;

		for (final Hex h : fBoard.getHexes()) {
			final GameItem gameItem = h.terrainItem();
			if (hexFromBackground(gameItem))
				continue;
			
			img = getBoardView().getImage(gameItem.getImageID());
			paintSingleHex(g, h, img);
		}
	}

	/**
	 * Obstacles are drawn at the hex's top-left at their own image size, skipping any that lie
	 * fully outside the viewport.
	 */
	private void paintObstacles(final GraphicContext g) {
		Pixmap img;
		for (final Hex h : fBoard.getHexes()) {
			final Point coord = HexToPixels(h);
			for (final GameItem gameItem : h.obstacleItems()) {
				img = getBoardView().getImage(gameItem.getImageID());
				if (img != null && inViewport(fVX + coord.x, fVY + coord.y, img.getWidth(), img.getHeight()))
					g.drawImage(img, fVX + coord.x, fVY + coord.y, img.getWidth(), img.getHeight(), null);
			}
		}
	}

	/**
	 * Tiles the section-mark image down the full canvas height, centred horizontally on each
	 * separator x shifted by the board margin.
	 */
	private void paintSectionSeparators(final GraphicContext g) {		
		for (int y = 0; y < fVHeight; y += fSectionMark.getHeight())
			for (int s = 0; s < fSectionX.length; s++)
				g.drawImage(fSectionMark, fVX + fSectionX[s] - fSectionMark.getWidth() / 2, y, null);
	}

	/**
	 * Pattern row for each beach-board hex row, indexed by AY. The array must be at least as long
	 * as the board's row count, so the breakthrough variant uses the longer table.
	 */
	private static final int[] fBeachBoardRepartitionY = { 1, 1, 1, 2, 3, 4, 5, 6, 7 };

    private static final int[] fBTBeachBoardRepartitionY = { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 3, 4, 5, 6, 7, 7 };

    /**
     * Paint modes for paintUnit: NORMAL is opaque, TRANSPARENT is 35% alpha, and FORBIDDEN is
     * red-tinted through the JOGL context.
     */
    protected static final int NORMAL = 0;
    
	public static final int TRANSPARENT = 1;
    
	protected static final int FORBIDDEN = 2;
    
    /**
     * Paints the hexes whose terrain is drawn with positional pattern variants, choosing the
     * painter by board name; unknown names paint nothing.
     */
    private void paintBoardBackground(final GraphicContext g) {
		final BoardName boardName = fBoard.getName();

		for (final Hex h : fBoard.getHexes()) {
			switch (boardName) {
			case beach:
				paintBeachBoardHex(g, h);
				break;
			case desert:
				paintWinterDesertBoardHex(g, h);
				break;
			case country:
				paintCountryBoardHex(g, h);
				break;
			case winter:
				paintWinterDesertBoardHex(g, h);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Only plain country hexes are patterned here. Column parity picks variant 1 or 2 and the row
	 * modulo 3 picks rows 10 to 12; for example AX = 5, AY = 7 gives xx = 2, yy = 11.
	 */
	private void paintCountryBoardHex(GraphicContext g, Hex h) {
		final GameItem gameItem = h.terrainItem();
		final String imageID = gameItem.getImageID();

		if (Country.gCountryImageID.equals(imageID)) {
			final BoardCoord bc = h.getCoord();
			final int xx = bc.getHexCoord(fBoard.getBoardType()).getAX() % 2 + 1;
			final int yy = bc.getHexCoord(fBoard.getBoardType()).getAY() % 3 + 10;
			final Pixmap img = getBoardView().getImage(hexImageToPatternedImage(imageID, xx, yy));
			paintSingleHex(g, h, img);
		}
	}
	
	/**
	 * Same scheme for winter and desert terrain, but with rows 1 to 3; for example AX = 4, AY = 5
	 * gives xx = 1, yy = 3.
	 */
	private void paintWinterDesertBoardHex(GraphicContext g, Hex h) {
		final GameItem gameItem = h.terrainItem();
		final String imageID = gameItem.getImageID();

		if (Winter.gWinterImageID.equals(imageID) || Desert.gDesertImageID.equals(imageID)) {
			final BoardCoord bc = h.getCoord();
			final int xx = bc.getHexCoord(fBoard.getBoardType()).getAX() % 2 + 1;
			final int yy = bc.getHexCoord(fBoard.getBoardType()).getAY() % 3 + 1;
			final Pixmap img = getBoardView().getImage(hexImageToPatternedImage(imageID, xx, yy));
			paintSingleHex(g, h, img);
		}
	}

	/**
	 * Draws one hex, picking the threat highlight first, then the move highlight, then a plain
	 * draw. Null images and hexes outside the viewport are skipped.
	 */
	private void paintSingleHex(GraphicContext g, final Hex h, Pixmap img) {
		if (img == null)
			return;
		
		final Point coord = HexToPixels(h);

		if (!inViewport(fVX + coord.x, fVY + coord.y, img.getWidth(), img.getHeight()))
			return;

		// Threat display during a shift-press: 0 dice draws the hex plainly, 1 and 2 select their
		// own highlight pair, and any higher count uses the 3-dice pair.
		if (fThreatLevelUnit != null && fThreatLevelHex != null && fThreatLevelHex.containsKey(h.getCoord())) {
			int dicenb = fThreatLevelHex.get(h.getCoord());
			final String base = "img/attack_";
			String dice = "1_";
			switch (dicenb) {
			case 0: {
				g.drawImage(img, fVX + coord.x, fVY + coord.y, img.getWidth(), img.getHeight(), null);
				return;
			}
			
			case 1: {
				dice = "1_";
				break;
			}
			
			case 2: {
				dice = "2_";
				break;
			}

			default: {
				dice = "3_";
				break;
			}
			}
			

			final Pixmap s1	= getBoardView().getImage(base + dice + "1.png");
			// The highlight needs the JOGL context, so this path throws a ClassCastException with
			// any other GraphicContext.
			final Pixmap s2	= getBoardView().getImage(base + dice + "2.png");
			((JOGLGraphicContext)g).paintHighlightMT(img, fVX + coord.x - (img.getWidth() - fFullHexXSize) / 2, fVY + coord.y - (img.getHeight() - fFullHexYSize) / 2, Utilities.sineInterpolate(0.65f, 0.5f, fFrame / 18f), s1, s2);
		} 
		else if (fMovingTargets != null && fMovingUnit != null && fMovingTargets.containsKey(h.getCoord())) {
			// Reachable hexes use a different highlight pair depending on whether the unit may
			// still battle after moving there.
			final CoreRules.Move m = fMovingTargets.get(h.getCoord());
			final String base = m.getCanBattle() ? "img/move_" : "img/move_nobattle_";
			final Pixmap s1	= getBoardView().getImage(base + "1.png");
			final Pixmap s2	= getBoardView().getImage(base + "2.png");
			((JOGLGraphicContext)g).paintHighlightMT(img, fVX + coord.x - (img.getWidth() - fFullHexXSize) / 2, fVY + coord.y - (img.getHeight() - fFullHexYSize) / 2, Utilities.sineInterpolate(0.55f, 0.4f, fFrame / 18f), s1, s2);
		}
		else {
			g.drawImage(img, fVX + coord.x, fVY + coord.y, img.getWidth(), img.getHeight(), null);
		}
	}

    /**
     * Sea, beach and country hexes on a beach board take their pattern row from the row table
     * instead of a modulo, with column parity choosing the variant.
     */
    private void paintBeachBoardHex(GraphicContext g, Hex h) {
		final GameItem gameItem = h.terrainItem();
		final String imageID = gameItem.getImageID();
		
		if (sea.gSeaImageID.equals(imageID) || Beach.gBeachImageID.equals(imageID) || Country.gCountryImageID.equals(imageID)) {
			final BoardCoord bc = h.getCoord();
			final int xx = bc.getHexCoord(fBoard.getBoardType()).getAX() % 2 + 1;
			int[] array = fBoard.getBoardType() == BoardType.BRKTHRU ? fBTBeachBoardRepartitionY : fBeachBoardRepartitionY;
			final int yy = array[bc.getHexCoord(fBoard.getBoardType()).getAY()];
			final Pixmap img = getBoardView().getImage(hexImageToPatternedImage(imageID, xx, yy));
			paintSingleHex(g, h, img);
		}
	}
	
	/**
	 * Inserts "-yy-xx" before the last dot of the path, so "img/hex.png" with xx = 1 and yy = 10
	 * becomes "img/hex-10-1.png". The path must contain a dot, or substring(0, -1) throws.
	 */
	private String hexImageToPatternedImage(final String imageID, int xx, int yy) {
		final int lastPoint = imageID.lastIndexOf('.');
		final StringBuilder b = new StringBuilder();
		b.append(imageID.substring(0, lastPoint)).append('-').append(yy).append('-').append(xx).append(imageID.substring(lastPoint));
		return b.toString();
	}
	
	/**
	 * coord is the hex's top-left without the board margin; the margin is added here. The unit is
	 * culled against the full hex size and rotated 180 degrees about the hex centre in the flipped
	 * view so it reads upright.
	 */
	protected void paintUnit(final GraphicContext g, final Unit unit, Point coord, final int mode) {		
        if (!inViewport(fVX + coord.x, fVY + coord.y, fFullHexXSize, fFullHexYSize))
            return;
        if (fSign == 1)
        	g.pushTransform(AffineTransform.getRotateInstance(Math.PI, fVX + coord.x + fFullHexXSize / 2, fVY + coord.y
					+ fFullHexYSize / 2));

        // Member figures are drawn before the badge so the badge overlays them.
        paintUnitItems(g, unit, coord, mode);
        
        Pixmap img;
        if (unit.getBadgeImage() != null) {
            img = getBoardView().getImage(unit.getBadgeImage());
            if (mode == NORMAL) {
                g.drawImage(img, fVX + coord.x, fVY + coord.y, img.getWidth(), img.getHeight(), null);
            } else if (mode == TRANSPARENT) {
                g.drawTranslucent(img, fVX + coord.x, fVY + coord.y, img.getWidth(), img.getHeight(), 0.35f, null);
            } else if (mode == FORBIDDEN) {
                ((JOGLGraphicContext)g).drawImage(img, fVX + coord.x, fVY + coord.y, img.getWidth(), img.getHeight(), Color.red, null);
            }
        }
        if (fSign == 1)
        	g.popTransform();
    }

	/**
	 * Places each figure image of the unit on a slot. Position decides the layout table and falls
	 * back to TOP before PLAYER_SETUP has filled fSideToPosition. The n-th item goes to slot
	 * order[n], so the item count must not exceed the paint order length.
	 */
	protected void paintUnitItems(final GraphicContext g, final Unit unit, Point coord, final int mode) {
        final Protobuf.ScenarioPosition pos = sideToPosition(unit.getSide());
		final List<String> items = unit.getItems(pos == null ? Protobuf.ScenarioPosition.TOP : pos);
		
		final Protobuf.ScenarioPosition p = pos == null ? Protobuf.ScenarioPosition.TOP : pos;
		final int[] order = getPaintOrder(unit, p);
		final int[] itemX = getItemX(unit, p);
		final int[] itemY = getItemY(unit, p);
		int n = 0;
		Pixmap img;
		for (final String item : items) {
			img = getBoardView().getImage(item);
            if (mode == NORMAL) {
                g.drawImage(img, fVX + coord.x + itemX[order[n]], fVY + coord.y + itemY[order[n]], img.getWidth(),
                        img.getHeight(), null);
            } else if (mode == TRANSPARENT) {
                g.drawTranslucent(img, fVX + coord.x + itemX[order[n]], fVY + coord.y + itemY[order[n]], img.getWidth(),
                        img.getHeight(), 0.35f, null);
            } else if (mode == FORBIDDEN) {
	            ((JOGLGraphicContext)g).drawImage(img, fVX + coord.x + itemX[order[n]], fVY + coord.y + itemY[order[n]], img.getWidth(),
	                    img.getHeight(), Color.red, null);
            }
			++n;
		}
	}
	
	private Protobuf.ScenarioPosition positionToFace(final Protobuf.ScenarioPosition position) {
        if (fSign == -1)
        	return position;
        return position == Protobuf.ScenarioPosition.TOP ? Protobuf.ScenarioPosition.BOTTOM : Protobuf.ScenarioPosition.TOP;
	}

	/**
	 * Draws the w by h region at (subx, suby) of an image centred on a hex. It sets up and then
	 * removes the clip and virtual transform itself, so it can be called outside paint, but it
	 * leaves no clip or transform behind for the caller.
	 */
	public void paintElement(final GraphicContext g, final HexCoord hc, final Pixmap img, final int w, final int h, final int subx, final int suby, final int mode, final float alpha) {
		g.clipRect(fZone.x, fZone.y, fZone.width, fZone.height);
		g.setTransform(fTransform);
		
		final Point coord = HexToPixels(hc);
		coord.x = coord.x + fFullHexXSize / 2 - w / 2;
		coord.y = coord.y + fFullHexYSize / 2 - h / 2;
				
		((JOGLGraphicContext)g).drawSubImage(img, fVX + coord.x, fVY + coord.y, subx, suby, w, h);
		
		g.setTransform(null);
		g.setClip(null);
	}

	/**
	 * Draws a unit outside the normal paint pass with the same clip and transform setup; coord is
	 * hex-relative, since paintUnit adds the board margin.
	 */
	public void paintElement(final GraphicContext g, final Point coord, final Unit u, final int mode, final float alpha) {
		g.clipRect(fZone.x, fZone.y, fZone.width, fZone.height);
		g.setTransform(fTransform);

		paintUnit(g, u, coord, mode);
		
		g.setTransform(null);
		g.setClip(null);		
	}
	
	/**
	 * Slot offsets in pixels inside a hex, indexed as [side ordinal][position number][genre: 0
	 * default, 1 armor, 2 artillery][slot].
	 */
	private static final int[][][][] fItemX = { { { { 44, 2, 97, 56 }, { 4, 68, 14, 95 }, { 4, 65 } }, { { 40, 97, 1, 57 }, { 10, 81, 3, 75 }, { 82, 18 } } }, { { { 44, 2, 97, 56 }, { 88, 80, 11, 20 }, { 61, 1 } }, { { 40, 97, 1, 57 }, { 1, 68, 101, 27 }, { 3, 71 } } } };
	private static final int[][][][] fItemY = { { { { 0, 35, 26, 60 }, { 33, 30, 99, 80 }, { 47, 91 } }, { { 13, 33, 48, 69 }, { 31, 25, 96, 92 }, { 28, 62 } } }, { { { 0, 35, 26, 60 }, { 33, 92, 94, 34 }, { 38, 81 } }, { { 13, 33, 48, 69 }, { 34, 31, 81, 96 }, { 26, 61 } } } };
	
	/**
	 * Slot order for each remaining member count from 0 to 4; a count outside that range throws.
	 */
	private static final int[][] fPaintOrder = { { 0 }, { 0 }, { 0, 1 }, { 0, 1, 2 }, { 0, 1, 2, 3 } };

	/**
	 * Special layouts skip slot 1 and use slots {0, 2, 3}: an AXIS armor unit with exactly 3
	 * remaining members, or an ALLIES infantry unit that started with 3, in each case only at the
	 * TOP position. Otherwise the order follows the remaining member count.
	 */
	protected static int[] getPaintOrder(final Unit u, Protobuf.ScenarioPosition pos) {
		if (u.getSide() == Side.AXIS && u.isArmor() && u.getRemainingUnitMembers() == 3 && pos == Protobuf.ScenarioPosition.TOP)
			return new int[] { 0, 2, 3 };
		if (u.getSide() == Side.ALLIES && u.isInfantry() && u.getOriginalMembers() == 3 && pos == Protobuf.ScenarioPosition.TOP)
			return new int[] { 0, 2, 3 };

		return fPaintOrder[u.getRemainingUnitMembers()];
	}
	
	/**
	 * Same choice as above, but the remaining count used is increased by addMember.
	 */
	protected static int[] getPaintOrder(final Unit u, final Protobuf.ScenarioPosition pos, final int addMember) {		
		if (u.getSide() == Side.AXIS && u.isArmor() && u.getRemainingUnitMembers() + addMember == 3 && pos == Protobuf.ScenarioPosition.TOP)
			return new int[] { 0, 2, 3 };
		if (u.getSide() == Side.ALLIES && u.isInfantry() && u.getOriginalMembers() == 3 && pos == Protobuf.ScenarioPosition.TOP)
			return new int[] { 0, 2, 3 };

		return fPaintOrder[u.getRemainingUnitMembers() + addMember];
	}

	/**
	 * Genre is 0 by default, 1 for armor and 2 for artillery, with artillery winning when both
	 * apply. pos.getNumber() indexes the table directly, so only position numbers 0 and 1 are
	 * valid.
	 */
	protected static int[] getItemX(final Unit u, final Protobuf.ScenarioPosition pos) {
		int genre = 0;
		if (u.isArmor())
			genre = 1;
		if (u.isArtillery())
			genre = 2;
		return fItemX[u.getSide().ordinal()][pos.getNumber()][genre];
	}
	
	protected static int[] getItemY(final Unit u, final Protobuf.ScenarioPosition pos) {
		int genre = 0;
		if (u.isArmor())
			genre = 1;
		if (u.isArtillery())
			genre = 2;
		
		return fItemY[u.getSide().ordinal()][pos.getNumber()][genre];
	}
	
	/**
	 * Converts a hex to the top-left of its tile relative to the hex area. Odd rows shift right by
	 * half a hex: AX = 3, AY = 1 gives (3 * 188 + 94, 162) = (658, 162). Callers add fVX and fVY
	 * for virtual pixels.
	 */
	public Point HexToPixels(final Hex h) {
		final HexCoord hc = h.getCoord().getHexCoord(fBoard.getBoardType());
		double x = hc.getAX();
		double y = hc.getAY();
		x *= fHexXSize;
		y *= fHexYSize;
		if (hc.getAY() % 2 != 0)
			x += (double) fHexXSize / 2d;

		return new Point((int) x, (int) y);
	}

	/**
	 * Same conversion for a bare HexCoord.
	 */
	public Point HexToPixels(final HexCoord hc) {
		double x = hc.getAX();
		double y = hc.getAY();
		x *= fHexXSize;
		y *= fHexYSize;
		if (hc.getAY() % 2 != 0)
			x += (double) fHexXSize / 2d;

		return new Point((int) x, (int) y);
	}

	@Override
	public void release() {
	}
	
	@Override
	public synchronized boolean mouseWheelMoved(final MouseWheelEvent e) {
		// Ignored while a pan drag is in progress.
		if (fPanInProgress)
			return true;

		// Anchors the zoom at the cursor: the virtual point under it becomes the offset and the
		// cursor becomes the target, so after rescaling the same board point stays under the
		// pointer.
		final Point map = hitVP(e.getPoint());
		fOffsetX = map.x; //VC X
		fOffsetY = map.y; //VC Y
		final Point pix = e.getPoint();
		fTargetX = pix.x; // Pixel X
		fTargetY = pix.y; // Pixel Y
		
		// A positive wheel rotation zooms out by one step, anything else zooms in.
		scale(e.getWheelRotation() > 0 ? -1 : 1);
		updateViewport();
		return true;
	}
	
	@Override
	public boolean mousePressed(final MouseEvent e) {
		log.debug("mouse pressed: " + e);

		// Checks run in priority order: shift on a unit shows its threat, the middle button or
		// space plus left button pans, and control or the right button opens the hex inspector.
		// Only then do the game-state actions apply. Returns false when nothing is registered.
		if (e.isShiftDown()) {
			final HexCoord hc = hitHex(e.getPoint());
			final BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), hc);
			Unit u = null;
			if (fBoard.inBoard(bc) && (u = fBoard.getUnit(bc)) != null)
				return fView.registerMouseAction(new ThreatLevelUnitMouseAction(), e);
		}

		// The modifier masks are compared for equality, so holding any other button or key
		// prevents the pan.
		if (e.getModifiersEx() == InputEvent.BUTTON2_DOWN_MASK || e.getModifiersEx() == InputEvent.BUTTON1_DOWN_MASK && fSpace)
			return fView.registerMouseAction(new PanMouseAction(), e);
		
		if (e.isControlDown() || (e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
			final HexCoord hc = hitHex(e.getPoint());
			final BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), hc);
			
			final Map<Class<?>, InspectorElement> stack = fBoard.getInspectorStack(bc);
			
			// Scenario entries are merged into the board's inspector entries, and putAll
			// overwrites any key already present.
			stack.putAll(fGame.getScenario().getInspectorStack());
			
			return fView.registerMouseAction(new HelperCardMouseAction(stack, getBoardView(), fZone), e);
		}
		
		if (fGame.isChooseCardState())
			return fView.registerMouseAction(new ChooseCardMouseAction(), e);
		
		if (fGame.isActivateUnitState())
			return fView.registerMouseAction(new ActivateMouseAction(), e);

		if (fGame.doesStateAllowMovement()) {
			final HexCoord hc = hitHex(e.getPoint());
			final BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), hc);
			if (!fBoard.inBoard(bc))
				return false;
			final Unit u = fBoard.getUnit(bc);
			// Only a unit that is neither the current mover nor already moved starts a
			// MoveUnitMouseAction. A press on the current mover falls through to false here, while
			// isSource accepts that unit as a drag source.
			if (u != null && !sameUnit(u, fMovingUnit) && !containsUnit(fMovedUnits, u))
				return fView.registerMouseAction(createMoveUnitAction(), e);
			
			return false;
		}

		if (fGame.isMyTurn() && fGame.doesStateAllowAttack()) {
			final HexCoord hc = hitHex(e.getPoint());
			final BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), hc);
			if (!fBoard.inBoard(bc))
				return false;
			final Unit u = fBoard.getUnit(bc);
			if (u != null && !sameUnit(u, fAttackingUnit))
				return fView.registerMouseAction(new AttackingUnitMouseAction(), e);
			
			return false;
		}

		

		return false;
	}

	/**
	 * Factory hook so subclasses can supply their own move action.
	 */
	protected MoveUnitMouseAction createMoveUnitAction() {
		return new MoveUnitMouseAction();
	}

	/**
	 * Maps a screen point to virtual pixels by inverting a transform built from the current
	 * target, rotation, scale and offsets, which matches fTransform once updateViewport has run.
	 * If inversion fails the result stays at (0, 0).
	 */
	public Point hitVP(final Point point) {
		final Point dst = new Point();
		AffineTransform tr = AffineTransform.getTranslateInstance(fTargetX, fTargetY);
		if (fSign == 1)
			tr.rotate(Math.PI);
		tr.scale(fScale, fScale);
		tr.translate(-fOffsetX, -fOffsetY);

		try {
			tr.inverseTransform(point, dst);
		} catch (final NoninvertibleTransformException e) {
			Log.logDebug(e);
		}
		return dst;
	}

	/**
	 * Finds the hex under a screen point. The point is inverted to virtual pixels, the margin is
	 * removed, and it is split into 188 by 162 cells; the slanted top edges of each cell are then
	 * tested to assign corner triangles to the row above. A failed inversion leaves dst at (0, 0).
	 */
	public HexCoord hitHex(final Point point) {
		final Point dst = new Point();
		try {
			fTransform.inverseTransform(point, dst);
		} catch (final NoninvertibleTransformException e) {
			Log.logDebug(e);
		}

		final int x = dst.x - fVX;
		final int y = dst.y - fVY;
		final int sectX = x / fHexXSize;
		final int sectY = y / fHexYSize;
		final int sectPxlX = x % fHexXSize;
		final int sectPxlY = y % fHexYSize;
		// hexagonH = 54 is the height of a slanted edge and hexagonR = 94 is half a hex's width.
		final int hexagonH = fFullHexYSize / 4;
		final int hexagonR = fHexXSize / 2;
		int arrayX = 0;
		int arrayY = 0;

		// Even row: the triangle above the line from (0, 54) to (94, 0) belongs to the odd row
		// above, one column to the left; the triangle above the line from (94, 0) to (188, 54)
		// belongs to the same column in that row. For example, cell pixel (50, 5) is above 54 - 28
		// = 26, so it maps to (sectX - 1, sectY - 1).
		if ((sectY & 1) == 0) {
			arrayY = sectY;
			arrayX = sectX;
			if (sectPxlY < hexagonH - ((sectPxlX * hexagonH) / hexagonR)) {
				arrayY = sectY - 1;
				arrayX = sectX - 1;
			}
			if (sectPxlY < -hexagonH + ((sectPxlX * hexagonH) / hexagonR)) {
				arrayY = sectY - 1;
				arrayX = sectX;
			}
		} else { /* if odd */
			if (sectPxlX >= hexagonR) {
				if (sectPxlY < (2 * hexagonH) - ((sectPxlX * hexagonH) / hexagonR)) {
					arrayY = sectY - 1;
					arrayX = sectX;
				} else {
					arrayY = sectY;
					arrayX = sectX;
				}
			}
			if (sectPxlX < hexagonR) {
				if (sectPxlY < ((sectPxlX * hexagonH) / hexagonR)) {
					arrayY = sectY - 1;
					arrayX = sectX;
				} else {
					arrayY = sectY;
					arrayX = sectX - 1;
				}
			}
		}

		// The result can lie outside the board (for example column or row -1), so callers check
		// inBoard before using it.
		return HexCoord.newA(arrayX, arrayY);
	}

	/**
	 * Pans the view by dragging; while it runs, fPanInProgress blocks wheel zoom.
	 */
	protected class PanMouseAction implements MouseAction {

		public PanMouseAction() {
		}

		@Override
		public boolean begin(MouseEvent e, Point p) {
			fView.hasFocus(BoardControl.this);
			fPanInProgress = true;
			return true;
		}

		@Override
		public void display(GraphicDevice g, MouseEvent e, Point first, Point old, Point cur, int display) {
		}

		@Override
		public void done(final MouseEvent e) {
		}

		@Override
		public boolean drag(final MouseEvent e, final Point first, final Point old, final Point cur) {			
			// Synchronized with the autoscroll thread, since both rewrite the offsets and
			// fTransform.
			synchronized (BoardControl.this) {
				// Screen movement is divided by the scale to get board pixels and multiplied by
				// fSign, so the board follows the pointer in both orientations: with fSign -1, a
				// rightward drag lowers the offset and the content moves right.
				fOffsetX += fSign * (cur.x - old.x) / fScale;
				fOffsetY += fSign * (cur.y - old.y) / fScale;
				updateViewport();
			}
			return true;
		}

		@Override
		public boolean end(final MouseEvent e, final Point p) {
			fPanInProgress = false;
			return true;
		}
		
	}
		
	/**
	 * Rebuilds the transform, measures the visible virtual rectangle, shifts the offsets so that
	 * rectangle stays inside the canvas, and then rebuilds the transform with the corrected
	 * offsets.
	 */
	public synchronized void updateViewport() {
		if (fScale < fMinScale)
			fScale = fMinScale;
		// At scale 0.5 a 1000-pixel-wide zone shows 2000 virtual pixels.
		fViewport.width = (int) ((double) fZone.width / fScale);
		fViewport.height = (int) ((double) fZone.height / fScale);
		
		fTransform = AffineTransform.getTranslateInstance(fTargetX, fTargetY);
		if (fSign == 1)
			fTransform.rotate(Math.PI);
		fTransform.scale(fScale, fScale);
		fTransform.translate(-fOffsetX, -fOffsetY);
		// The corner mapped back to the viewport origin is the zone's top-left normally and its
		// bottom-right when rotated, because the 180-degree turn swaps which screen corner shows
		// the smallest virtual coordinates.
		final Point zo = new Point(fZone.x, fZone.y);
		if (fSign == 1)
			zo.translate(fZone.width, fZone.height);
		final Point vp = new Point();
		try {
			fTransform.inverseTransform(zo, vp);
		} catch (final Exception e) {
		}
		fViewport.x = vp.x;
		fViewport.y = vp.y;

		// Clamps the edges: a viewport starting at x = -100 shifts fOffsetX by 100 so the left
		// edge sits at 0, and a viewport overhanging the right or bottom is pulled back the same
		// way.
		if (fViewport.x < 0) {
			fOffsetX += -fViewport.x;
			fViewport.x = 0;
		}
		if (fViewport.y < 0) {
			fOffsetY += -fViewport.y;
			fViewport.y = 0;
		}
		if ((fViewport.x + fViewport.width) > fVWidth) {
			fOffsetX -= (fViewport.x + fViewport.width) - fVWidth;
			fViewport.x = fVWidth - fViewport.width;
		}
		if ((fViewport.y + fViewport.height) > fVHeight) {
			fOffsetY -= (fViewport.y + fViewport.height) - fVHeight;
			fViewport.y = fVHeight - fViewport.height;
		}
		
		// Built again because the clamping above may have changed the offsets; paint and hit
		// testing use this second transform.
		fTransform = AffineTransform.getTranslateInstance(fTargetX, fTargetY);
		if (fSign == 1)
			fTransform.rotate(Math.PI);
		fTransform.scale(fScale, fScale);
		fTransform.translate(-fOffsetX, -fOffsetY);
		
		// Same mapping without the 180-degree rotation, exposed through getNoRotTransform.
		fNoRotTransform = AffineTransform.getTranslateInstance(fTargetX, fTargetY);
		fNoRotTransform.scale(fScale, fScale);
		fNoRotTransform.translate(-fOffsetX, -fOffsetY);
	}

	/**
	 * On a resize, derives the fit-to-zone scale and reshapes the virtual canvas to the zone's
	 * aspect ratio.
	 */
	@Override
	public void setBounds(final int x, final int y, final int w, final int h) {
		final boolean sizeChanged = w != fZone.width || h != fZone.height;
		super.setBounds(x, y, w, h);
		
		// For example, a 1200 by 800 zone on a 2444 by 1512 board gives scaleW ~0.491 and scaleH
		// ~0.529, so fMinScale ~0.491 and the width fits exactly.
		final double scaleW = (double) fZone.width / (double) fHexWidth;
		final double scaleH = (double) fZone.height / (double) fHexHeight;
		fMinScale = Math.min(scaleW, scaleH);
		
		// A size change resets zoom to fit. The canvas becomes zone size divided by fMinScale; in
		// the example, height becomes about 1629, so fVY = (1629 - 1512) / 2 = 58 and the board is
		// centred vertically. The offsets are kept.
		if (sizeChanged) {
			fScale = fMinScale;
			fVWidth = fHexWidth + (int) (-fHexWidth + fZone.width / fMinScale);
			fVHeight = fHexHeight + (int) (-fHexHeight + fZone.height / fMinScale);
			fVX = (fVWidth - fHexWidth) / 2;
			fVY = (fVHeight - fHexHeight) / 2;
		}
		
		// First layout only (sentinel -1, -1): centre the canvas in the zone at fit scale.
		if (fOffsetX == -1 && fOffsetY == -1) {
			fScale = fMinScale;
			fOffsetX = fVWidth / 2;
			fOffsetY = fVHeight / 2;
			fTargetX = fZone.x + fZone.width / 2;
			fTargetY = fZone.y + fZone.height / 2;
		}
		
		updateViewport();
	}

	/**
	 * Half-open containment test in virtual pixels; an empty viewport contains nothing.
	 */
	public boolean inViewport(Point2D p) {
		if (fViewport.isEmpty())
			return false;
		final int x0 = fViewport.x;
		final int y0 = fViewport.y;

		return p.getX() >= x0 && p.getY() >= y0 && p.getX() < x0 + fViewport.width && p.getY() < y0 + fViewport.height;
	}

	/**
	 * True when the w by h box overlaps the viewport at all. Boxes of zero or negative size and an
	 * empty viewport never count as visible.
	 */
	public boolean inViewport(final int x, final int y, final int w, final int h) {
		if (fViewport.isEmpty() || w <= 0 || h <= 0)
			return false;
		final int x0 = fViewport.x;
		final int y0 = fViewport.y;
		return x + w > x0 && y + h > y0 && x < x0 + fViewport.width && y < y0 + fViewport.height;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// A double-click commits the current state's action: move the selected unit with
		// animation, retreat to a listed hex, confirm the highlighted card, attack, or overrun.
		if (e.getClickCount() == 2) {
			if (fGame.doesStateAllowMovement() && fMovingUnit != null) {
				final HexCoord hc = hitHex(e.getPoint());
				BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), hc);
				if (canMoveTo(bc))
					move(hc, true);			
			} else if (fGame.isMyRetreatState()) {
                final HexCoord hc = hitHex(e.getPoint());
                final List<BoardCoord> ret = fGame.getRetreatsList();
    			BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), hc);
                if (ret != null && ret.contains(bc))
                    fGame.retreatsTo(bc, false);                    		
			} else if (fGame.isChooseCardState()) {
				fGame.chooseCard(getSelectedCard());			
			} else if ((fGame.isAttackState() || fGame.isAttackBELState()) && fGame.isMyTurn()) {
				final HexCoord hc = hitHex(e.getPoint());
				final BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), hc);
				if (fBoard.inBoard(bc)) {
					final Unit u = fBoard.getUnit(bc);
					// On a double-click during an attack, removing wire is tried first, then a
					// cave, and only if neither applies does the click attack the unit on that
					// hex.
					if (fRulesEngine.mayRemoveItem(bc, PBMMRequest.RemoveItemRequest.RemovableItem.WIRE))
						fGame.removeItem(u.getCoord(), PBMMRequest.RemoveItemRequest.RemovableItem.WIRE);
					else if (fRulesEngine.mayRemoveItem(bc, PBMMRequest.RemoveItemRequest.RemovableItem.CAVE))
						fGame.removeItem(u.getCoord(), PBMMRequest.RemoveItemRequest.RemovableItem.CAVE);
					else if (u != null && fAttackingUnit != null)
						fGame.attack(fAttackingUnit, u);
				}
	            
			} else if (fGame.isArmorOverrunState()) {
				final HexCoord hc = hitHex(e.getPoint());
				final BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), hc);
				if (fBoard.inBoard(bc)) {
					final Unit u = fBoard.getUnit(bc);
					// An empty overrun target list from the game means any unit may be overrun.
					if (u != null && (containsUnit(fGame.getArmorOverrunTargets(), u) || fGame.getArmorOverrunTargets().size() == 0))
						fGame.armorOverrun(u);
				}				
			}
        } else {
        	// A single click during airdrop sends the hex as the drop target and hides the cursor
        	// plane.
        	if (fGame.isAirdropState()) {
				final BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), hitHex(e.getPoint()));
				if (fBoard.inBoard(bc)) {
					fGame.sendAirdropTarget(bc);
					fPaintAirdropPlane = null;
				}
			}
        }
	}

	/**
	 * A hex is a valid move destination only when it is on the board and among the computed moving
	 * targets.
	 */
	protected boolean canMoveTo(BoardCoord bc) {
		return fBoard.inBoard(bc) && fMovingTargets.containsKey(bc);
	}

	@Override
	public synchronized void keyPressed(final KeyEvent e) {
		final int newKeyCode = e.getKeyCode();

		// Holding space turns left-button presses into pans (see mousePressed) and shows a hand
		// cursor.
		if (newKeyCode == KeyEvent.VK_SPACE) {
			fSpace = true;
			fView.setCursor(Cursor.HAND_CURSOR);
		}
			
		if (newKeyCode == KeyEvent.VK_INSERT || newKeyCode == KeyEvent.VK_CLEAR) {
			fPaintCoords = !fPaintCoords;
		}
		
		int dx = 0;
		int dy = 0;
		
		// Arrow keys pan 10 screen pixels; the sign flip at the bottom of this method keeps the
		// direction right in the rotated view.
		if (newKeyCode == KeyEvent.VK_LEFT)
			dx = 10;
		if (newKeyCode == KeyEvent.VK_RIGHT)
			dx = -10;
		if (newKeyCode == KeyEvent.VK_UP)
			dy = 10;
		if (newKeyCode == KeyEvent.VK_DOWN)
			dy = -10;

		// Zoom keys return straight away, so they never combine with the other key handling below.
		if (newKeyCode == KeyEvent.VK_ADD || newKeyCode == KeyEvent.VK_PLUS || newKeyCode == KeyEvent.VK_SUBTRACT || newKeyCode == KeyEvent.VK_MINUS) {
			scale((newKeyCode == KeyEvent.VK_ADD || newKeyCode == KeyEvent.VK_PLUS) ? 1 : -1);
			updateViewport();
			return;
		}
		
		if (newKeyCode == KeyEvent.VK_NUMPAD0 || newKeyCode == KeyEvent.VK_HOME) {
			centerBoard();
		}
		
		// Numpad 1 to 9 zoom onto a ninth of the board. The index is mirrored (8 - s) in the
		// flipped view so the keypad layout still matches what the player sees.
		if (newKeyCode >= KeyEvent.VK_NUMPAD1 && newKeyCode <= KeyEvent.VK_NUMPAD9) {
			int section = newKeyCode - KeyEvent.VK_NUMPAD1;
			if (fSign == 1)
				section = 8 - section;
			
			// Centres the chosen third. On a 2444-wide board, third 814 plus half-third 407 puts
			// column 1 at 814 + 407 + fVX.
			fOffsetX = (int) ((double) fHexWidth / 3.0) * sectionX[section] + (int) ((double) fHexWidth / 3.0 / 2.0) + fVX;
			fOffsetY = (int) ((double) fHexHeight / 3.0) * sectionY[section] + (int) ((double) fHexHeight / 3.0 / 2.0) + fVY;
			fTargetX = fZone.x + fZone.width / 2;
			fTargetY = fZone.y + fZone.height / 2;
			// Scales so the zone shows one third of the width plus one hex, or one third of the
			// height, whichever is tighter.
			final double scaleW = (double) fZone.width / ((fHexWidth / 3.0) + fHexXSize);
			final double scaleH = (double) fZone.height / (fHexHeight / 3.0);
			fScale = Math.min(scaleW, scaleH);

			updateViewport();
		}
		
		if (dx != 0 || dy != 0) {
			// The screen step is converted to board pixels and signed by fSign, the same as in
			// scroll.
			fOffsetX = (int)(fOffsetX + fSign * dx / fScale);
			fOffsetY = (int)(fOffsetY + fSign * dy / fScale);
			
			updateViewport();
		}
	}

	/**
	 * Restores the fit-to-zone view centred on the canvas; used by Home, Numpad 0 and the
	 * opponent's play-card phase.
	 */
	private synchronized void centerBoard() {
		fScale = fMinScale;
		fOffsetX = fVWidth / 2;
		fOffsetY = fVHeight / 2;
		fTargetX = fZone.x + fZone.width / 2;
		fTargetY = fZone.y + fZone.height / 2;
		
		updateViewport();
	}
	
	@Override
	public void keyReleased(final KeyEvent e) {
		final int newKeyCode = e.getKeyCode();

		// Releasing space leaves pan mode and restores the cursor.
		if (newKeyCode == KeyEvent.VK_SPACE) {
			fSpace = false;
			fView.setCursor(Cursor.DEFAULT_CURSOR);
		}
	}

	@Override
	public boolean isFocusable() {
		return true;
	}

	@Override
	public void focusGained(final Control oldc) {
		if (fGame.isMyTurn() && !fGame.isActivateUnitState() && !fGame.doesStateAllowAttack()
				&& fGame.doesStateAllowMovement())
			;
	}

	@Override
	public void focusLost(Control newc) {
		// Losing focus drops the keyboard selection, so paintUnits stops drawing the select ring.
		fSelection = null;
	}

	@Override
	public boolean manageInnerFocus() {
		return true;
	}

	@Override
	public boolean switchInnerFocus(KeyEvent e) {
        final int newKeyCode = e.getKeyCode();
        if (newKeyCode == KeyEvent.VK_TAB) {
            final Unit start = fSelection;
        }
		
		return fSelection != null;
	}

	/**
	 * Decides whether a press at p may start a drag-and-drop: the current mover that has not yet
	 * moved, the attacker (only if it has targets), the overrun attacker, or the retreating unit
	 * in this player's retreat state.
	 */
	@Override
	public boolean isSource(Point p) {
		if (fGame.doesStateAllowMovement() && fMovingUnit != null) {
			final HexCoord coord = hitHex(p);
			final BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), coord);
			if (!fBoard.inBoard(bc))
				return false;
			final Unit u = fBoard.getUnit(bc);
			return u != null && sameUnit(u, fMovingUnit) && !containsUnit(fMovedUnits, u);
		}

		if ((fGame.isAttackState() || fGame.isAttackBELState() || fGame.isExpertAmbushAttackState()) && fAttackingUnit != null) {
			// Recomputes the target list into fTargetsUnit on every check, so an attacker without
			// targets cannot be dragged.
			fRulesEngine.computeTargetList(fBoard, fAttackingUnit, fTargetsUnit);
			if (fTargetsUnit.size() == 0)
				return false;
			final HexCoord coord = hitHex(p);
			final BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), coord);
			if (!fBoard.inBoard(bc))
				return false;
			final Unit u = fBoard.getUnit(bc);
			return u != null && sameUnit(u, fAttackingUnit);
		}

		if (fGame.isArmorOverrunState() && fAttackingUnit != null) {
			final HexCoord coord = hitHex(p);
			final BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), coord);
			if (!fBoard.inBoard(bc))
				return false;
			final Unit u = fBoard.getUnit(bc);
			return u != null && sameUnit(u, fAttackingUnit);
		}

		if (fGame.isMyRetreatState()) {
			final HexCoord coord = hitHex(p);
			final BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), coord);
			if (!fBoard.inBoard(bc))
				return false;
			final Unit target = fGame.getTarget();
			return target != null && target.getCoord() == bc;
		}

		return false;
	}

	@Override
	public Object getObject(final Point p) {
		if (fGame.doesStateAllowMovement() && fMovingUnit != null) {
			final HexCoord coord = hitHex(p);
			final BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), coord);
			if (!fBoard.inBoard(bc))
				return null;
			final Unit u = fBoard.getUnit(bc);
			if (u != null && sameUnit(u, fMovingUnit) && !containsUnit(fMovedUnits, u))
				return u;
			return null;
		}
		final HexCoord coord = hitHex(p);
		final BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), coord);
		if (!fBoard.inBoard(bc))
			return null;
		if (!fGame.isRetreatState()) {			
			final Unit u = fBoard.getUnit(bc);
			if (u != null && sameUnit(u, fAttackingUnit))
				return u;

			return null;
		}

		final Unit u = fGame.getTarget();
		if (u != null && u.getCoord() == bc)
			return u;

		return null;
	}

	@Override
	public String getSignature(Point p) {
		return "unit";
	}

	@Override
	public DADTrackAction getTracker(final GraphicDevice g, final Point p, final Object o, final String s) {
		if (fGame.doesStateAllowMovement() && fMovingUnit != null && sameUnit(fMovingUnit, o)
				&& !containsUnit(fMovedUnits, o)) {
			final HexCoord coord = fMovingUnit.getCoord().getHexCoord(fBoard.getBoardType());
			final Point q = HexToPixels(coord);
			q.translate(fVX, fVY);
			final Point np = hitVP(p);
			// fDragging makes paintUnits draw the original unit translucent while it is carried;
			// dropTarget and cancelDrop clear it.
			fDragging = true;
			fGame.getSoundManager().play(SoundName.UNIT_CLICK);
			return new UnitTrackAction((Unit) o, getBoardView(), np.x - q.x, np.y - q.y);
		}
		
		// Attacks drag an aiming line rather than the unit image.
		if ((fGame.isExpertAmbushAttackState() || fGame.isAttackState() || fGame.isAttackBELState()) && fAttackingUnit != null && sameUnit(fAttackingUnit, o)) {
			final HexCoord coord = fAttackingUnit.getCoord().getHexCoord(fBoard.getBoardType());
			final Point q = HexToPixels(coord);
			q.translate(fVX, fVY);
			final Point np = hitVP(p);
			return new AttackLineTrackAction((Unit) o, getBoardView(), np.x - q.x, np.y - q.y);
		}

		if (fGame.isArmorOverrunState() && fAttackingUnit != null && sameUnit(fAttackingUnit, o)) {
			final HexCoord coord = fAttackingUnit.getCoord().getHexCoord(fBoard.getBoardType());
			final Point q = HexToPixels(coord);
			q.translate(fVX, fVY);
			final Point np = hitVP(p);
			return new AttackLineTrackAction((Unit) o, getBoardView(), np.x - q.x, np.y - q.y);
		}

		if (fGame.isRetreatState()) {
			final Unit target = fGame.getTarget();
			if (target != null) {
				final HexCoord coord = target.getCoord().getHexCoord(fBoard.getBoardType());
				final Point q = HexToPixels(coord);
				q.translate(fVX, fVY);
				final Point np = hitVP(p);
				fDragging = true;
				fGame.getSoundManager().play(SoundName.UNIT_CLICK);
				return new UnitTrackAction((Unit) o, getBoardView(), np.x - q.x, np.y - q.y);
			}
		}

		return null;
	}

	/**
	 * Checks whether the dragged object may be dropped at p. Cards from PlayerControl are accepted
	 * by play rules (the ambush card never on the board), and the board's own unit drags are
	 * accepted by the current state's move, retreat, attack or overrun rules.
	 */
	@Override
	public boolean isTarget(final Point p, final Object o, final Control source, String s) {

		if (o instanceof PlayerControl.CardSlot) {
			final PlayerControl.CardSlot c = (PlayerControl.CardSlot) o;
			// Cards dragged only to reorder the hand are never accepted.
			if (c.reorder)
				return false;
		}

		if (source instanceof PlayerControl) {
			if (!fGame.isLurking() && fGame.isMyTurn()
					&& fGame.isPlayCardState()
					&& o instanceof PlayerControl.CardSlot) {
				final PlayerControl.CardSlot hitc = (PlayerControl.CardSlot) o;
				if (hitc != null && hitc.fCard != CardName.ambush)
					return fGame.canPlay(((PlayerControl.CardSlot) o).fCard) || fGame.isRussianCommissar() && fGame.canUseAsRussianCard(((PlayerControl.CardSlot) o).fCard);
			} else if (fGame.isRussianCommissarActionRequestState()) {
				final PlayerControl.CardSlot hitc = (PlayerControl.CardSlot) o;
				if (hitc != null && fGame.canUseAsRussianCard(hitc.fCard))
					return true;				
			}
		}

		else if (source == this && o instanceof Unit && o != null && fGame.doesStateAllowMovement()) {
			final HexCoord coord = hitHex(p);
			final BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), coord);

			if (canMoveTo(bc))
				return true;
		}

		else if (source == this && o instanceof Unit && o != null && fGame.isMyRetreatState()) {
			final HexCoord coord = hitHex(p);
			final BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), coord);
			if (!fBoard.inBoard(bc))
				return false;
			final List<BoardCoord> ret = fGame.getRetreatsList();
			if (ret != null && ret.contains(bc))
				return true;			
		}
		
		else if (source == this && o instanceof Unit && (fGame.doesStateAllowAttack() || fGame.isExpertAmbushAttackState())) {
			final HexCoord coord = hitHex(p);
			final BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), coord);
			if (!fBoard.inBoard(bc))
				return false;
			final Unit target = fBoard.getUnit(bc);
			if ((fGame.isExpertAmbushAttackState() || fGame.isAttackState() || fGame.isAttackBELState()) && fAttackingUnit != null) {
				if (target != null && target.getSide() != fAttackingUnit.getSide()) {
					if (fRulesEngine.canAttack(fBoard, fAttackingUnit, target)) {
						return true;
					}
				}
			}
			else if (fGame.isArmorOverrunState() && target != null && (containsUnit(fGame.getArmorOverrunTargets(), target) || fGame.getArmorOverrunTargets().size() == 0)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void dragOver(final GraphicDevice g, final Object o, final String s, final Control source, final Point p,
			final int display, final boolean target, final boolean incontrol) {
		if (source == this && o instanceof Unit) {
			final HexCoord coord = hitHex(p);
			final BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), coord);

			if (canMoveTo(bc)) {
				fToHighlight = coord;
				return;
			}
			
			if (canAutoScroll(p))
				scroll(getHScrollAmount(p), getVScrollAmount(p));
		}
		fToHighlight = null;
	}

	/**
	 * Positive i, j come from the right and bottom edges. With fSign -1, i = 10 at scale 0.5
	 * raises fOffsetX by 20, revealing more board on the right. Synchronized because the
	 * autoscroll thread calls it.
	 */
	private synchronized void scroll(int i , int j) {
		fOffsetX = (int)(fOffsetX - fSign * i / fScale);
		fOffsetY = (int)(fOffsetY - fSign * j / fScale);
		updateViewport();
	}

	@Override
	public boolean wantsContinuousDragOver() {
		return true;
	}

	/**
	 * Carries out the drop that isTarget approved.
	 */
	@Override
	public void dropTarget(final GraphicDevice g, final Object o, final String s, final Control source, final Point p) {
		if (source instanceof PlayerControl) {
			if (!fGame.isLurking() && fGame.isMyTurn()
					&& fGame.isPlayCardState()
					&& o instanceof PlayerControl.CardSlot) {
				final PlayerControl.CardSlot hitc = (PlayerControl.CardSlot) o;
				if (hitc != null && hitc.fCard != CardName.ambush && fGame.canPlay(hitc.fCard)) {
					fGame.getSoundManager().play(SoundName.CARD_PLAY);
					fGame.playCard(((PlayerControl.CardSlot) o).fCard, ((PlayerControl.CardSlot) o).fSlot, p);
				} else if (fGame.isRussianCommissar() && hitc.fCard.isPlayable()) {
					// The Commissar branches add the card to this player's hand before sending the
					// chip request.
					fGame.getMe().add(hitc.fCard);
					fGame.playRussianCommissarChip(hitc.fCard, p, true);
				}
			} else if (fGame.isRussianCommissarActionRequestState() && fGame.isRussianCommissar()) {
				final PlayerControl.CardSlot hitc = (PlayerControl.CardSlot) o;
				fGame.getMe().add(hitc.fCard);
				fGame.moveCardToRussianCommissarChip(hitc.fCard, p);
			} 
		} else if (source == this && o instanceof Unit && fGame.doesStateAllowMovement()) {
			Log.logDebug("Drop move at " + p);
			fDragging = false;
			final HexCoord coord = hitHex(p);
			final BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), coord);
			
			if (o != null && canMoveTo(bc)) {
				fGame.getSoundManager().play(SoundName.UNIT_DROP);
				// animate is false because the player has already dragged the unit to its place; a
				// double-click move passes true instead.
				move(coord, false);
			}
		} else if (source == this && o instanceof Unit && fGame.isRetreatState()) {
			Log.logDebug("Drop retreat at " + p);
			fDragging = false;
			final HexCoord coord = hitHex(p);
			final BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), coord);
			
			if (o != null && fBoard.inBoard(bc)) {
				List<BoardCoord> ret = fGame.getRetreatsList();
				if (ret != null && ret.contains(bc)) {
					fGame.getSoundManager().play(SoundName.UNIT_DROP);
					// The second argument mirrors the move case: true here for a drop, false for a
					// double-click retreat.
					fGame.retreatsTo(bc, true);
					}
			}
		} else if (source == this && o instanceof Unit && (fGame.isAttackState() || fGame.isAttackBELState() || fGame.isExpertAmbushAttackState())) {
			Log.logDebug("Drop attack at " + p);
			final HexCoord coord = hitHex(p);
			final BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), coord);
			
			if (fBoard.inBoard(bc)) {
				final Unit target = fBoard.getUnit(bc);
				if (target != null && fAttackingUnit != null)
					fGame.attack(fAttackingUnit, target);
			}
        } else if (source == this && o instanceof Unit && fGame.isArmorOverrunState()) {
            Log.logDebug("Drop AOR at " + p);
            final HexCoord coord = hitHex(p);
			final BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), coord);
			
			if (fBoard.inBoard(bc)) {
				final Unit target = fBoard.getUnit(bc);
				if (target != null && (containsUnit(fGame.getArmorOverrunTargets(), target) || fGame.getArmorOverrunTargets().size() == 0))
					fGame.armorOverrun(target);
			}
		}
	}

	@Override
	public void cancelDrop(final GraphicDevice g, final Object o, final String s, final Point drag, final Point drop,
			final DADTrackAction tracker) {
		// A cancelled drag only restores normal unit painting; the unit never left its hex in the
		// model.
		Log.logDebug("send back unit at " + drag);
		fDragging = false;
	}

	/**
	 * Tracks the hovered hex and virtual point, and starts or stops autoscroll as the pointer
	 * enters or leaves the edge band.
	 */
	@Override
	public void mouseMoved(final MouseEvent e) {
		fOldCurrentCoord = fCurrentCoord;
		fCurrentCoord = hitHex(e.getPoint());
		fVP = hitVP(e.getPoint());
		fMouse = e.getPoint();
		final Point p = e.getPoint();
		// The thread is started with this point, so its direction stays fixed until the pointer
		// leaves the band and comes back.
		if (canAutoScroll(p) && !isAutoScrolling())
			startAutoScrolling(p);
		else if (!canAutoScroll(p) && isAutoScrolling() && fAutoscroll.isAlive())
			stopAutoScrolling();

		// During airdrop the plane follows the cursor in virtual pixels.
		if (fGame.isAirdropState()) {
			fPaintAirdropPlane = fVP;
		}
	}
	
	/**
	 * While the shift-press lasts, it shows how many dice the pressed unit would roll at each hex;
	 * releasing clears the display.
	 */
	protected class ThreatLevelUnitMouseAction implements MouseAction {

		private HexCoord fFirstCoord;
	
		@Override
		public boolean begin(final MouseEvent e, final Point p) {
			fFirstCoord = hitHex(p);
			final BoardCoord fc = BoardCoord.valueOf(fBoard.getBoardType(), fFirstCoord);
			final Unit u = fBoard.getUnit(fc);
            if (u != null) {
                fThreatLevelUnit = u;
                // Fills fThreatLevelHex, which paintSingleHex reads; the overrun flag is passed
                // along from the game's current state.
                fRulesEngine.computeDiceNbList(fBoard, u, fThreatLevelHex, fGame.isArmorOverrunState());
                Log.logDebug("Threat level Unit begin :" + u);
                return true;
            }
            // Pressing an empty hex clears any earlier threat display and returns false, so no
            // action is kept.
            if (u == null) {
                fThreatLevelUnit = null;
                fThreatLevelHex.clear();
			}
				
			return false;
		}
	
		@Override
		public boolean drag(final MouseEvent e, final Point first, final Point old, final Point cur) {
            return true;
		}
	
		@Override
		public boolean end(final MouseEvent e, final Point p) {
            fThreatLevelUnit = null;
            fThreatLevelHex.clear();
			return false;
		}
	
		@Override
		public void done(final MouseEvent e) {
		}
	
		@Override
		public void display(GraphicDevice g, MouseEvent e, Point first, Point old, Point cur, int display) {
		}
	}


	

	/**
	 * Toggles one unit's activation with a click, previewing the result during the press and
	 * committing it in done.
	 */
	protected class ActivateMouseAction implements MouseAction {

		private HexCoord fFirstCoord;

		@Override
		public boolean begin(final MouseEvent e, final Point p) {
			fFirstCoord = hitHex(p);
			final BoardCoord fc = BoardCoord.valueOf(fBoard.getBoardType(), fFirstCoord);
			
			log.debug("activating hex: {}", fc);
			
			final Unit u = fBoard.getUnit(fc);
			
			log.debug("Trying activation of {} - hasMovedInTurn: {}",
					u, (u != null ? (u.hasMovedInTurn() ? "yes" : "no") : "N/A"));
			
			// Units that have already moved this turn cannot be toggled, and the game must allow
			// the toggle to the opposite state.
			if (u != null && !u.hasMovedInTurn()) {
				if (fGame.canActivateUnit(u, !u.activated())) {
					fGame.getSoundManager().play(SoundName.UNIT_CLICK);
					fActivatedUnit = u;
					fActivated = !u.activated();
					Log.logDebug("Activate Unit begin :" + u);
	
					return true;
				}
				
				log.debug("activation is not possible");
			}
				
			return false;
		}

		@Override
		public boolean drag(final MouseEvent e, final Point first, final Point old, final Point cur) {
			// Sliding off the pressed hex cancels the toggle; sliding back restores the unit.
			if (fActivatedUnit != null) {
				HexCoord coord = hitHex(cur);
				if (!(coord.equals(fFirstCoord)))
					fActivatedUnit = null;
				return true;
			}

			final HexCoord coord = hitHex(cur);
			if (coord.equals(fFirstCoord)) {
				final BoardCoord fc = BoardCoord.valueOf(fBoard.getBoardType(), fFirstCoord);
				fActivatedUnit = fBoard.getUnit(fc);				
			}
			return true;
		}

		@Override
		public boolean end(final MouseEvent e, final Point p) {
			// Releasing on the pressed hex keeps the unit for done; releasing elsewhere cancels.
			final HexCoord coord = hitHex(p);
			if (fFirstCoord.equals(coord)) {
				final BoardCoord fc = BoardCoord.valueOf(fBoard.getBoardType(), fFirstCoord);
				fActivatedUnit = fBoard.getUnit(fc);
				return true;
			}
			
			fActivatedUnit = null;
			return false;
		}

		@Override
		public void done(final MouseEvent e) {
			if (fActivatedUnit != null) {
				Log.logDebug("done: " + e);

				// The unit is recorded only when the game accepts the toggle.
				if (fGame.activateUnit(fActivatedUnit, !fActivatedUnit.activated()))
					fActivatedUnits.add(fActivatedUnit);
			}
			fActivatedUnit = null;
		}

		@Override
		public void display(final GraphicDevice g, final MouseEvent e, final Point first, final Point old, final Point cur, final int display) {
		}
	}

	/**
	 * Clears the mover and its highlights without touching the moved list.
	 */
	public void resetMovingUnit() {
		fMovingUnit = null;
		fMovingTargets.clear();
	}
	
	/**
	 * Makes the unit at unitPos the only one that can move by marking every other activated unit
	 * as moved, then computes its destinations.
	 */
	public void setMovingUnit(final BoardCoord unitPos) {
		final CoreBoard board = fGame.getScenario().getBoard();
		fMovedUnits.clear();
		for (final Unit unit : board.getActivatedUnits())
			if (unit.getCoord() != unitPos)
				fMovedUnits.add(unit);
		
		fMovingUnit = board.getUnit(unitPos);
		fMovingTargets.clear();
		
        if (fMovingUnit != null) {
        	Map<BoardCoord, CoreRules.Move> moves = Maps.newHashMap();
        	// While waiting on NADR, destinations come from computeNADRMoves, each a single step
        	// whose previous coordinate is unitPos; otherwise the normal movement computation is
        	// used.
        	if (fGame.isWaitingNADRState()) {
        		final Set<BoardCoord> computeNADRMoves = fRulesEngine.computeNADRMoves(unitPos);
        		for (final BoardCoord bc : computeNADRMoves)
        			moves.put(bc, new MMRulesEngineImpl.MoveImpl(bc, unitPos, false));
        	} else {
                moves = fRulesEngine.computeMovement(board, fMovingUnit);
            }
    		fMovingTargets.putAll(moves);
        }
	}

    
	/**
	 * Lets the player pick one of the offered cards; the choice is sent by a double-click in
	 * mouseClicked.
	 */
	protected class ChooseCardMouseAction implements MouseAction {

		private CardName fFirstCard;

		/**
		 * Repeats the layout of paintShowCardChoice to find the card under p, returning null
		 * outside every card. The two layouts must stay in step.
		 */
		private CardName hitCard(final Point p) {
			int dx = 0;
			int w = 0;
			int h = 0;
			
			final List<CardName> cards = fGame.getCardToChoose();
			
			if (cards != null) {
				for (final CardName card : cards) {
					final Pixmap img = getBoardView().getImage("cards/" + card.getLargeImage(GameHelper.getLocaleString()));
					w += img.getWidth();
					if (h < img.getHeight())
						h = img.getHeight();
				}
				
				dx = -w / 2;
				for (final CardName card : cards) {
					final Pixmap img = getBoardView().getImage("cards/" + card.getLargeImage(GameHelper.getLocaleString()));
					final Rectangle r = new Rectangle(fZone.x + fZone.width / 2 + dx, fZone.y + fZone.height / 2 - h / 2, img.getWidth(), img.getHeight());
					if (r.contains(p))
						return card; 
					dx += img.getWidth();
				}
			}
			
			return null;
		}

		@Override
		public boolean begin(final MouseEvent e, final Point p) {
			// The card pressed becomes the selection; a null card clears it.
			fSelectedCard = fFirstCard = hitCard(p);
			return true;
		}

		@Override
		public boolean drag(final MouseEvent e, final Point first, final Point old, final Point cur) {
			final CardName card = hitCard(cur);
            // The selection holds only while the pointer is over the card first pressed.
            if (card != fFirstCard) {
            	fSelectedCard = null;
            } else
            	fSelectedCard = fFirstCard;
			return true;
		}

		@Override
		public boolean end(final MouseEvent e, final Point p) {
			final CardName card = hitCard(p);
            // Releasing over a different card drops the selection and rejects the action.
            if (card != fFirstCard) {
            	fSelectedCard = null;
            	return false;
            } else
            	fSelectedCard = fFirstCard;
			return true;
		}

		@Override
		public void done(final MouseEvent e) {
		}

		@Override
		public void display(final GraphicDevice g, final MouseEvent e, final Point first, final Point old, final Point cur, final int display) {
		}

	}

	/**
	 * Picks or drops the unit to move with a press and release on the same hex; the unit then
	 * moves by drag-and-drop or double-click.
	 */
	protected class MoveUnitMouseAction implements MouseAction {

		protected HexCoord fFirstCoord;

		@Override
		public boolean begin(final MouseEvent e, final Point p) {
			fFirstCoord = hitHex(p);
			final BoardCoord fc = BoardCoord.valueOf(fBoard.getBoardType(), fFirstCoord);
			final Unit u = fBoard.getUnit(fc);
            // A new mover must be activated, not stopped, not already the mover and not already
            // moved. Switching from a mover that has moved this turn locks it into fMovedUnits.
            if (u != null && u.activated() && !u.stopped() && (fMovingUnit == null || !sameUnit(u, fMovingUnit)) && !containsUnit(fMovedUnits, u)) {
                if (fMovingUnit != null && fMovingUnit.hasMovedInTurn())
                    fMovedUnits.add(fMovingUnit);
                fMovingUnit = u;
                fMovingTargets.clear();
                Log.logDebug("Moving Unit begin :" + u);
	
				return true;
			}
            // Pressing an empty hex deselects, locking a mover that has already moved.
            if (u == null) {
                if (fMovingUnit != null && fMovingUnit.hasMovedInTurn())
                    fMovedUnits.add(fMovingUnit);
				fMovingUnit = null;
				fMovingTargets.clear();
            }

			return false;
		}

		@Override
		public boolean drag(final MouseEvent e, final Point first, final Point old, final Point cur) {
			// Returns false once the pointer has moved more than 2 pixels horizontally with a
			// mover set, or more than 2 pixels vertically in any case.
			if ((fMovingUnit != null && Math.abs(cur.x - first.x) > 2) || Math.abs(cur.y - first.y) > 2)
				return false;

			if (fMovingUnit != null) {
				HexCoord coord = hitHex(cur);
				if (!(coord.equals(fFirstCoord)))
					fMovingUnit = null;
				return true;
			}

			final HexCoord coord = hitHex(cur);
			if (!coord.equals(fFirstCoord))
				fMovingUnit = null;
			else {
				final BoardCoord fc = BoardCoord.valueOf(fBoard.getBoardType(), fFirstCoord);
				fMovingUnit = fBoard.getUnit(fc);				
			}
			return true;
		}

		@Override
		public boolean end(final MouseEvent e, final Point p) {
			final HexCoord coord = hitHex(p);
			// Releasing on the pressed hex fixes the mover, computes its destinations and lets the
			// game check for an exit move from that hex.
			if (fFirstCoord.equals(coord) && fMovingUnit != null) {
				final BoardCoord fc = BoardCoord.valueOf(fBoard.getBoardType(), fFirstCoord);
				fMovingUnit = fBoard.getUnit(fc);
				final Map<BoardCoord, CoreRules.Move> moves = fRulesEngine.computeMovement(fGame.getScenario().getBoard(), fMovingUnit);
                fMovingTargets.clear();
                fMovingTargets.putAll(moves);
                fGame.checkExit(fc);
				return true;
			}
			
			fMovingUnit = null;
			fMovingTargets.clear();
			
			return false;
		}

		@Override
		public void done(final MouseEvent e) {			
		}

		@Override
		public void display(final GraphicDevice g, final MouseEvent e, final Point first, final Point old, final Point cur, final int display) {
		}
	}

	/**
	 * Picks the attacking unit with a press and release on the same hex; the attack itself follows
	 * by drag-and-drop or double-click.
	 */
	protected class AttackingUnitMouseAction implements MouseAction {

		protected HexCoord fFirstCoord;

		@Override
		public boolean begin(final MouseEvent e, final Point p) {
			fFirstCoord = hitHex(p);
			final BoardCoord fc = BoardCoord.valueOf(fBoard.getBoardType(), fFirstCoord);
			final Unit u = fBoard.getUnit(fc);
            // An attacker must be activated, able to attack and not already the attacker, and it
            // must be this player's turn.
            if (u != null && u.activated() && u.canAttack() && (fAttackingUnit == null || fAttackingUnit != u) && fGame.isMyTurn()) {
                fAttackingUnit = u;
                Log.logDebug("Attack Unit begin :" + u);
	
				return true;
            }
            if (u == null) {
                fAttackingUnit = null;
                resetTargetsUnit();
            }

			return false;
		}

		@Override
		public boolean drag(final MouseEvent e, final Point first, final Point old, final Point cur) {
			if ((fAttackingUnit != null && Math.abs(cur.x - first.x) > 2) || Math.abs(cur.y - first.y) > 2)
				return false;

			if (fAttackingUnit != null) {
				HexCoord coord = hitHex(cur);
				if (!(coord.equals(fFirstCoord)))
					fAttackingUnit = null;
				return true;
			}

			final HexCoord coord = hitHex(cur);
			if (!coord.equals(fFirstCoord))
				fAttackingUnit = null;
			else {
				final BoardCoord fc = BoardCoord.valueOf(fBoard.getBoardType(), fFirstCoord);
				fAttackingUnit = fBoard.getUnit(fc);				
			}
			return true;
		}

		@Override
		public boolean end(final MouseEvent e, final Point p) {
			final HexCoord coord = hitHex(p);
			if (fFirstCoord.equals(coord) && fAttackingUnit != null) {
				final BoardCoord fc = BoardCoord.valueOf(fBoard.getBoardType(), fFirstCoord);
				fAttackingUnit = fBoard.getUnit(fc);
				// Fills the targets for the markers and lets the game check for a cave seal at
				// that hex.
				fRulesEngine.computeTargetList(fBoard, fAttackingUnit, fTargetsUnit);
                fGame.checkSealCave(fc);
				return true;
			}
			
			fAttackingUnit = null;
			resetTargetsUnit();
			return false;
		}

		@Override
		public void done(final MouseEvent e) {			
		}

		@Override
		public void display(final GraphicDevice g, final MouseEvent e, final Point first, final Point old, final Point cur, final int display) {
		}
	}

    /**
     * Draws the dragged unit under the cursor during a move or retreat drag.
     */
    public class UnitTrackAction implements DADTrackAction {

		private final int fDx;
		private final int fDy;
		private final Unit fUnit;
		private final Color fRed;

		public UnitTrackAction(final Unit u, final MMGameView view, final int tx, final int ty) {
            fUnit = u;
            fView = view;
			fDx = tx;
			fDy = ty;
			fRed = new Color(0xff, 0, 0, 64);
		}

		@Override
		public void display(final GraphicDevice g, final MouseEvent e, final Point s, final Point o, final Point n, final int action, final boolean candrop) {
			// Converts the cursor to virtual pixels, removes the grab offset, and removes the
			// board margin, because paintUnit adds it back.
			Point p = hitVP(n);
			p.translate(-fDx, -fDy);
			p.translate(-fVX, -fVY);
			g.getRealGraphics().setTransform(fTransform);

			// A droppable spot shows the unit half transparent; otherwise it is drawn opaque with
			// the red FORBIDDEN tint.
			if (candrop) {
				g.setAlphaComposite(AlphaComposite.SRC_OVER, 0.5f);
				paintUnit(g.getRealGraphics(), fUnit, p, NORMAL);
				g.resetComposite();
			} else {
                g.setAlphaComposite(AlphaComposite.SRC_OVER, 1f);
                paintUnit(g.getRealGraphics(), fUnit, p, FORBIDDEN);
                g.resetComposite();
            }
			g.getRealGraphics().setTransform(null);
		}

		
		public int getDx() {
			return fDx;
		}

		public int getDy() {
			return fDy;
		}

		@Override
		public void drag(final MouseEvent e, final Point s, final Point o, final Point n) {
		}

		@Override
		public void release() {
		}
	}
    
    /**
     * Draws an aiming line from the attacker's hex centre to the cursor during an attack or
     * overrun drag.
     */
    public class AttackLineTrackAction implements DADTrackAction {

        private final int fDx;
        private final int fDy;
        private final Unit fUnit;
        private final Color fRed;

        public AttackLineTrackAction(final Unit u, final MMGameView view, final int tx, final int ty) {
            fUnit = u;
            fView = view;
            fDx = tx;
            fDy = ty;
            fRed = new Color(0xff, 0, 0, 64);
        }

        @Override
        public void display(final GraphicDevice g, final MouseEvent e, final Point s, final Point o, final Point n, final int action, final boolean candrop) {
            if (fAttackingUnit != null) {
                Point p = hitVP(n);
                final HexCoord coord = fAttackingUnit.getCoord().getHexCoord(fBoard.getBoardType());
                Point q = HexToPixels(coord);
                
                final HexCoord hc = hitHex(n);
                // The line's image reflects the dice against an attackable unit under the cursor;
                // with no valid target, dice stays 0.
                int dice = 0;
                final Unit target = fBoard.getUnit(BoardCoord.valueOf(fBoard.getBoardType(), hc));
                if (target != null && fRulesEngine.canAttack(fBoard, fAttackingUnit, target))
                    dice = fRulesEngine.computeDiceNb(fBoard, fAttackingUnit, target);
                q.translate(fVX + fFullHexXSize / 2, fVY + fFullHexYSize / 2);
                paintUnitLine(g.getRealGraphics(), p, q, hc, dice, 1, candrop, true);
            }
        }

        public int getDx() {
            return fDx;
        }

        public int getDy() {
            return fDy;
        }

        @Override
        public void drag(final MouseEvent e, final Point s, final Point o, final Point n) {
        }

        @Override
        public void release() {
        }
    }


    /**
     * Rebuilds the path by following previous coordinates back from the destination and reversing
     * it. With A (no previous), B (previous A) and C (previous B), dropping on C gives [C, B, A],
     * reversed to [A, B, C].
     */
    protected void move(final HexCoord coord, final boolean animate) {
    	final List<HexCoord> shortest = new ArrayList<HexCoord>();
        CoreRules.Move start = fMovingTargets.get(BoardCoord.valueOf(fBoard.getBoardType(), coord));
        while (start != null) {
        	shortest.add(start.getCoord().getHexCoord(fBoard.getBoardType()));
            if (start.getPreviousCoord() != null)
                start = fMovingTargets.get(start.getPreviousCoord());
            else
                start = null;
        }
        Collections.reverse(shortest);

        // Clears highlights before sending the move so they do not linger while the move is
        // carried out.
        fMovingTargets.clear();  
        
        fGame.move(fMovingUnit, shortest, animate, new Runnable() {

			@Override
			public void run() {
	            // The callback runs after the move: a unit that died, has 0 movement points or is
	            // stopped is locked into fMovedUnits; otherwise its remaining destinations are
	            // computed again.
	            if (fMovingUnit == null) {
	                fMovingTargets.clear();
	            } else if (fMovingUnit.isDead() || fMovingUnit.getMovementPoints() == 0 || fMovingUnit.stopped()) {
	                fMovedUnits.add(fMovingUnit);
	                fMovingUnit = null;
	            } else {
	                final Map<BoardCoord, CoreRules.Move> moves = fRulesEngine.computeMovement(fGame.getScenario().getBoard(), fMovingUnit);
	                fMovingTargets.clear();
	                fMovingTargets.putAll(moves);
	            }
			}
        	
        });
    }
    
	/**
	 * Sets the attacker and its targets: a null target means every target the rules allow,
	 * otherwise just the given one.
	 */
	public synchronized void setAttackingUnit(Unit attacker, Unit target) {
		fAttackingUnit = attacker;
		resetTargetsUnit();
		
		log.debug("setAttackingUnits: {} -> {}", attacker, target);
		
        if (target == null) {
        	log.debug("setAttackingUnits: {} computing targets", attacker);
        	fRulesEngine.computeTargetList(fGame.getBoard(), attacker, fTargetsUnit);
        }
        else
            fTargetsUnit.add(target);
		
	}

	/**
	 * Draws a line of arrows from q to p across the fraction percent of its length, picking the
	 * image by dice count clamped to 0 to 3. With transform true it installs the virtual transform
	 * itself and then resets the graphic context's transform to null.
	 */
	public void paintUnitLine(final GraphicContext g, Point p, final Point q, final HexCoord hc, final int dicenb, final float percent, final boolean candrop, final boolean transform) {
		++fMonotonicFrame;
		
		if (transform)
			g.setTransform(fTransform);

		int dice = dicenb;
		if (dice > 3)
			dice = 3;
		if (dice <= 0)
			dice = 0;
		
		final Pixmap arrow	= getBoardView().getImage("img/los_" + dice  + ".png");
		final Pixmap shadow	= getBoardView().getImage("img/los_shadow.png");

		// An artillery line is drawn as an arc. The control point sits off the midpoint,
		// perpendicular to the line, at 0.375 of its length; if that point falls outside the
		// viewport, the arc bends the other way.
		if (fAttackingUnit != null && fAttackingUnit.isArtillery()) {
			final Point2D j = new Point2D.Double();
			j.setLocation(0.5 * (q.x + p.x + 0.75 * (q.y - p.y)), 0.5 * (q.y + p.y + 0.75 * (-q.x + p.x)));
			
			if (!inViewport(j)) {
				j.setLocation(0.5 * (q.x + p.x + 0.75 * (-q.y + p.y)), 0.5 * (q.y + p.y + 0.75 * (q.x - p.x)));
			}
			
			final double delta = 1.0 / unitCurveDelta(q, p, arrow.getHeight());
			final Point2D pos = new Point2D.Double();
			final Point2D orientation = new Point2D.Double();
			AffineTransform tr;

			// Arrows start at a phase that advances with fMonotonicFrame, so they appear to crawl
			// along the line.
			for (double t = Utilities.monotonicInterpolate(0.0, delta, fMonotonicFrame, 20); t < percent; t += delta) {
				unitCurvePoint(t, q, p, j, pos);
				final double scale = unitCurveScale(t);
				// The shadow follows the straight line while the arrow follows the arc, so the
				// arrow seems to rise above its shadow; unitCurveScale makes it largest at
				// mid-flight.
				final Point linpos = Utilities.interpolate(q, p, (float) t);
				orientation.setLocation(p.x - q.x, p.y - q.y);
				
				tr = AffineTransform.getTranslateInstance(linpos.getX(), linpos.getY());
				tr.rotate(Math.atan2(orientation.getY(), orientation.getX()));
				tr.rotate(Math.PI / 2);
				tr.translate(-linpos.getX(), -linpos.getY());		
				g.pushTransform(tr);
				g.drawImage(shadow, linpos.x - (int) (shadow.getWidth() * scale / 2), linpos.y - (int) (shadow.getHeight() * scale / 2), (int) (arrow.getWidth() * scale), (int) (arrow.getHeight() * scale), null);
				g.popTransform();

				unitCurveOrientation(t, q, p, j, orientation);
				
				tr = AffineTransform.getTranslateInstance(pos.getX(), pos.getY());
				tr.rotate(Math.atan2(orientation.getY(), orientation.getX()));
				tr.rotate(Math.PI / 2);
				tr.translate(-pos.getX(), -pos.getY());		
				g.pushTransform(tr);
				g.drawImage(arrow, (int) pos.getX(), (int) pos.getY(), (int) (arrow.getWidth() * scale), (int) (arrow.getHeight() * scale), null);
				g.popTransform();
			}
		} else {
			// Straight lines space arrows 1.4 arrow heights apart: 560 pixels with 40-pixel arrows
			// gives delta = 0.1, about ten arrows.
			final double delta = 1.4 / (p.distance(q) / arrow.getHeight());
			for (double t = Utilities.monotonicInterpolate(0.0, delta, fMonotonicFrame, 20); t < percent; t += delta) {
				final Point linpos = Utilities.interpolate(q, p, (float) t);
				AffineTransform tr = AffineTransform.getTranslateInstance(linpos.getX(), linpos.getY());
				// Each arrow is rotated to the line's angle plus a quarter turn about its own
				// position.
				tr.rotate(Math.PI / 2);
				tr.rotate(Math.atan2(p.y - q.y, p.x - q.x));
				tr.translate(-linpos.getX(), -linpos.getY());

				g.pushTransform(tr);
				g.drawImage(shadow, linpos.x + shadow.getWidth() / 2, linpos.y + shadow.getHeight() / 2, arrow.getWidth(), arrow.getHeight(), null);
				g.drawImage(arrow, (int) linpos.getX(), (int) linpos.getY(), arrow.getWidth(), arrow.getHeight(), null);
				g.popTransform();
			}
		}
		
		if (transform)
			g.setTransform(null);
	}

	/**
	 * Quadratic Bezier point (1-t)^2 A + 2(1-t)t J + t^2 B, written into out.
	 */
	private Point2D unitCurvePoint(final double t, final Point2D A, final Point2D B, final Point2D J, final Point2D out) {
		
		out.setLocation((1 - t) * (1 - t) * A.getX() + 2 * (1 - t) * t * J.getX() + t * t * B.getX(),
				(1 - t) * (1 - t) * A.getY() + 2 * (1 - t) * t * J.getY() + t * t * B.getY());
		
		return out;
	}

	/**
	 * Derivative of the same Bezier, giving the arrow's heading at t.
	 */
	private Point2D unitCurveOrientation(final double t, final Point2D A, final Point2D B, final Point2D J, final Point2D out) {
		
		out.setLocation(-2 * (1 - t) * A.getX() + 2 * (1 - 2 * t) * J.getX() + 2 * t * B.getX(),
				-2 * (1 - t) * A.getY() + 2 * (1 - 2 * t) * J.getY() + 2 * t * B.getY());
		
		return out;
	}

	/**
	 * Equals 1 at both ends and peaks at 2 at t = 0.5.
	 */
	private double unitCurveScale(final double t) {
		return 1 + 4 * t * (1 - t);
	}

	/**
	 * Arc length estimated as the chord in arrow lengths times 0.6; its reciprocal is the step in
	 * t between arrows.
	 */
	private double unitCurveDelta(final Point2D A, final Point2D B, final int l) {
		return A.distance(B) / l * 0.6;
	}

	/**
	 * Draws an ambush line from the attacker to the first listed target. Without an attacker, src
	 * is null and the line collapses onto the target.
	 */
	private void paintAmbushAttackLine(GraphicContext g) {
		final float alpha = Utilities.interpolate(0f, 1f, fMonotonicFrame / 30f);
		
		final HexCoord src = fAttackingUnit != null ? fAttackingUnit.getCoord().getHexCoord(fBoard.getBoardType()) : null;
		final HexCoord dst = fTargetsUnit.size() > 0 ? fTargetsUnit.get(0).getCoord().getHexCoord(fBoard.getBoardType()) : null;
		if (dst == null)
			return;

		paintUnitLine(g, src, dst, 0, 1, true);
	}
	
	/**
	 * Converts both hexes to virtual centre points. A missing or off-board source is replaced by
	 * the destination, which gives a zero-length line.
	 */
	public void paintUnitLine(final GraphicContext g, HexCoord src, HexCoord dst, final int dice, final float percent, final boolean candrop) {
		if (src == null)
			src = dst;
		else {
			final BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), src);
			if (!fBoard.inBoard(bc))
				src = dst;
		}

		Point p = HexToPixels(dst);
		Point q = HexToPixels(src);
		p.translate(fVX + fFullHexXSize / 2, fVY + fFullHexYSize / 2);
		q.translate(fVX + fFullHexXSize / 2, fVY + fFullHexYSize / 2);
		
		paintUnitLine(g, p, q, null, dice, percent, candrop, true);
	}

    /**
     * Maps virtual pixels to screen pixels with the current transform, the reverse of hitVP.
     */
    public Point pixelToScreen(final Point point) {
    	final Point dst = new Point();
    	fTransform.transform(point, dst);
    	return dst;
    }

	@Override
	public void phaseChanged(final PhaseChangeEvent e) {
		// Recentres the board when the opponent starts playing a card.
		if (e.getPhase() == RoundPhase.PLAY_CARD && !fGame.isMyTurn()) {
			centerBoard();
		}
		
		// Movement is over, so mover state is dropped and the wire-removal tool markers are
		// refreshed.
		if (e.getPhase() == RoundPhase.ATTACK || e.getPhase() == RoundPhase.MINE_EXPLOSION) {
            fMovingTargets.clear();
            fMovingUnit = null;
            fMovedUnits.clear();
            refreshRemovableUnits();
		} else if (e.getPhase() == RoundPhase.END_TURN || e.getPhase() == RoundPhase.NEXT_BATTLE) {
			fActivatedUnit = null;
			fActivatedUnits.clear();
			fAttackingUnit = null;
			resetTargetsUnit();
            fMovingTargets.clear();
            fMovingUnit = null;
            fMovedUnits = new ArrayList<Unit>();
            fRemovableUnits.clear();
            if (e.getPhase() == RoundPhase.END_TURN)
			removeCropToolAnimations();
            else
                refreshRemovableUnits();
        } else if (e.getPhase() == RoundPhase.MOVE) {
            removeCropToolAnimations();
        } else if (e.getPhase() == RoundPhase.ARMOR_OVERRUN) {
            fMovingTargets.clear();
            fMovingUnit = null;
            if (fGame.isMyTurn()) {
            	resetTargetsUnit();
                if (fGame.getArmorOverrunTargets() != null)
                    fTargetsUnit.addAll(fGame.getArmorOverrunTargets());
            }
		} else if (e.getPhase() == RoundPhase.PLAYER_SETUP) {
			if (fGame.getMe() != null) {
				fSign = fGame.getMe().getPosition() == Protobuf.ScenarioPosition.BOTTOM ? -1 : 1;
				fSideToPosition.put(fGame.getMe().getSide(), getPositionBySide(fGame.getMe().getSide(), fGame.getMe().getPosition()));
				fSideToPosition.put(fGame.getMe().getSide().opponent(), reverse(fSideToPosition.get(fGame.getMe().getSide())));
				
				updateViewport();
			}
		} else if (e.getPhase() == RoundPhase.NADR) {
		}
		
	}

    /**
     * Shows a crop-tool animation above each activated unit that may remove wire (outside the play
     * state), at the hex's horizontal centre, a quarter of the way down. Old markers are removed
     * first so they are not duplicated.
     */
    public void refreshRemovableUnits() {
        removeCropToolAnimations();

        fRemovableUnits.clear();
        for (final Unit u : fBoard.getActivatedUnits()) {
            if (u.activated() && !fGame.isPlayState() &&  fGame.canRemoveWire(u)) {
                fRemovableUnits.add(u);
                final HexCoord hc = u.getCoord().getHexCoord(fBoard.getBoardType());
                final Point coord = HexToPixels(hc);
                coord.translate(fVX + fFullHexXSize / 2, fVY + fFullHexYSize / 4);
                final Animation a = new CropToolAnimation(fView, coord);
                fAnimations.add(a);
            }
        }
    }

	/**
	 * Uses the iterator's remove so other animations stay untouched and the list is not modified
	 * behind the loop.
	 */
	private void removeCropToolAnimations() {
		for (final Iterator<Animation> it = fAnimations.iterator(); it.hasNext();) {
			final Animation a = it.next();
			if (a instanceof CropToolAnimation)
				it.remove();
		}
	}

	/**
	 * Reverses the seat position when the board places this side at the top.
	 */
	private Protobuf.ScenarioPosition getPositionBySide(final Side side, final Protobuf.ScenarioPosition position) {
		final CardSection.BoardPosition boardPosition = fBoard.getBoardPosition(side);		
		return boardPosition == CardSection.BoardPosition.BOARD_TOP ? reverse(position) : position;
	}

	private Protobuf.ScenarioPosition reverse(Protobuf.ScenarioPosition position) {
		return position == Protobuf.ScenarioPosition.TOP ? Protobuf.ScenarioPosition.BOTTOM : Protobuf.ScenarioPosition.TOP;
	}

	public synchronized float getScale() {
		return (float) fScale;
	}

	/**
	 * Hex top-left in virtual pixels, including the board margin.
	 */
	public Point hexToVirtualPixels(final HexCoord coord) {
		Point p = HexToPixels(coord);
		p.translate(fVX, fVY);
		return p;
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		// Shows the plane at once when the pointer enters during airdrop, before any mouseMoved.
		if (fGame.isAirdropState()) {
			fPaintAirdropPlane = hitVP(e.getPoint());
		}
	}

	@Override
	public void mouseExit(MouseEvent e) {
            // Leaving the control stops autoscroll and hides the airdrop plane.
            if (isAutoScrolling() && fAutoscroll.isAlive()) {
            	stopAutoScrolling();
            }
            
            if (fGame.isAirdropState()) {
    			fPaintAirdropPlane = null;
    		}
	}
	
	/**
	 * Lets the player pick a board section, highlighting it during the press and handing the
	 * pressed hex to the selector in done.
	 */
	public class ChooseSectionAction implements MouseAction {
		
		private final LocationSelector fSelector;
		private HexCoord fFirstCoord;
		
		public ChooseSectionAction(final LocationSelector selector) {
			fSelector = selector;
		}

		@Override
		public boolean begin(final MouseEvent e, final Point p) {
			 // Presses outside the zone are rejected. A hex in zero or several sections clears the
			 // highlight but keeps the action, so dragging onto a single-section hex can still
			 // select.
			 if (fZone.contains(p)) {
				fFirstCoord = hitHex(p);
				
				final BoardCoord fc = BoardCoord.valueOf(fBoard.getBoardType(), fFirstCoord);
				if (fBoard.getSection(fc).size() != 1) {
					fSelectedSection = null;
					return true;
				}
					
				if(fSelector != null && fSelector.canSelect(BoardCoord.valueOf(fBoard.getBoardType(), fFirstCoord))) {
					fSelectedSection = fBoard.getSection(fc);
					return true;
				}
			}
			
			return false;
		}

		@Override
		public void display(final GraphicDevice g, final MouseEvent e, final Point first, final Point old, final Point cur, final int display) {
		}

		@Override
		public void done(final MouseEvent e) {
			// Selects only when exactly one section is still highlighted and the selector accepts
			// the pressed hex; the highlight is always cleared afterwards.
			if (fSelectedSection != null && fSelectedSection.size() == 1 && fSelector != null && fSelector.canSelect(BoardCoord.valueOf(fBoard.getBoardType(), fFirstCoord)))
				fSelector.select(BoardCoord.valueOf(fBoard.getBoardType(), fFirstCoord));
			fSelectedSection = null;
		}

		@Override
		public boolean drag(final MouseEvent e, final Point first, final Point old, final Point cur) {
			// Leaving the highlighted section clears it; the action stays alive.
			if (fSelectedSection != null) {
				final HexCoord coord = hitHex(cur);

				final BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), coord);
				if (fBoard.getSection(bc).equals(fSelectedSection))
					return true;

				fSelectedSection = null;
				return true;
			}
			
			final HexCoord coord = hitHex(cur);
			
			final BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), coord);
			final BoardCoord fc = BoardCoord.valueOf(fBoard.getBoardType(), fFirstCoord);
			// Coming back onto a hex in the same single section as the start restores the
			// highlight.
			if (fBoard.getSection(fc).equals(fBoard.getSection(bc))) {
				if (fBoard.getSection(bc).size() == 1)
					fSelectedSection = fBoard.getSection(fc);
			}
			
			return true;
		}

		@Override
		public boolean end(final MouseEvent e, final Point p) {
			if (fSelectedSection != null) {
				final HexCoord coord = hitHex(p);

				final BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), coord);
				if (fBoard.getSection(bc).equals(fSelectedSection))
					return true;
				
				fSelectedSection = null;
				return true;
			}
			
			final HexCoord coord = hitHex(p);

			final BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), coord);
			final BoardCoord fc = BoardCoord.valueOf(fBoard.getBoardType(), fFirstCoord);
			if (fBoard.getSection(fc).equals(fBoard.getSection(bc)))
				fSelectedSection = fBoard.getSection(fc);
			
			return true;
		}

	}

    /**
     * Callback for ChooseSectionAction: canSelect filters hexes during the press, and select
     * receives the confirmed hex.
     */
    public interface LocationSelector {
        void select(BoardCoord hex);

        boolean canSelect(BoardCoord hex);
    }

	public CardName getSelectedCard() {
		return fSelectedCard;
	}

	/**
	 * Returns null before PLAYER_SETUP has filled the map.
	 */
	protected Protobuf.ScenarioPosition sideToPosition(Side side) {
		return fSideToPosition.get(side);
	}

	public synchronized boolean isAutoScrolling() {
		return fAutoScrolling;
	}

	/**
	 * Starts a new thread on each call; mouseMoved calls it only when no autoscroll is running.
	 */
	public synchronized void startAutoScrolling(final Point p) {
		fAutoscroll = new Thread(new AutoscrollRunnable(p));
		fAutoScrolling = true;		
		fAutoscroll.start();
	}

	/**
	 * Only clears the flag, so the thread exits after its current sleep, or after one more step if
	 * it is still in the initial delay.
	 */
	public synchronized void stopAutoScrolling() {
		fAutoScrolling = false;
	}

	/**
	 * True within 30 pixels of any zone edge.
	 */
	private boolean canAutoScroll(final Point p) {
		return p.x < fZone.x + AUTOSCROLL_SIZE ||
			   p.x > fZone.x + fZone.width - AUTOSCROLL_SIZE ||
			   p.y < fZone.y + AUTOSCROLL_SIZE ||
			   p.y > fZone.y + fZone.height - AUTOSCROLL_SIZE;
	}

	/**
	 * -10 near the left edge, +10 near the right, 0 otherwise; in a corner both axes scroll.
	 */
	private int getHScrollAmount(final Point p) {
		return p.x < fZone.x + AUTOSCROLL_SIZE ? -AUTOSCROLL_AMOUNT :
			p.x > fZone.x + fZone.width - AUTOSCROLL_SIZE ? AUTOSCROLL_AMOUNT : 0;		
	}

	private int getVScrollAmount(final Point p) {
		return p.y < fZone.y + AUTOSCROLL_SIZE ? -AUTOSCROLL_AMOUNT :
			p.y > fZone.y + fZone.height - AUTOSCROLL_SIZE ? AUTOSCROLL_AMOUNT : 0;		
	}

	/**
	 * +1 multiplies the scale by 1.1 and -1 divides it by 1.1. The result is clamped to
	 * [fMinScale, SCALE_MAX]: 1.3 zoomed in gives 1.43, which is capped at 1.35.
	 */
	private void scale(final int amount) {			
		fScale *= amount > 0 ? amount * SCALE_FACTOR : -amount / SCALE_FACTOR;
		if (fScale > SCALE_MAX)
			fScale = SCALE_MAX;
		if (fScale < fMinScale)
			fScale = fMinScale;
	}

	public int getFullHexXSize() {
		return fFullHexXSize;
	}

	public int getFullHexYSize() {
		return fFullHexYSize;
	}

	public int getVWidth() {
		return fVWidth;
	}

	public int getVHeight() {
		return fVHeight;
	}

	public int getHexWidth() {
		return fHexWidth;
	}

	public int getHexHeight() {
		return fHexHeight;
	}

	public int getVX() {
		return fVX;
	}

	public int getVY() {
		return fVY;
	}

	public int getOffsetX() {
		return fOffsetX;
	}

	public int getOffsetY() {
		return fOffsetY;
	}

	/**
	 * Returns the live rectangle, which updateViewport rewrites on every change.
	 */
	public Rectangle getViewport() {
		return fViewport;
	}

	public int getSign() {
		return fSign;
	}

	public Point getVP() {
		return fVP;
	}

	/**
	 * Null until the first updateViewport call.
	 */
	public AffineTransform getTransform() {
		return fTransform;
	}

	public AffineTransform getNoRotTransform() {
		return fNoRotTransform;
	}

	@Override
	public void stateChanged(final MMGame game, final Protobuf.ClientGameState oldState, final Protobuf.ClientGameState newState) {
		// Both dice result states start a dice throw animation at the target hex.
		if (newState == Protobuf.ClientGameState.SHOWDICERESULT_STATE ||
				newState == Protobuf.ClientGameState.SHOWDICERESULTALL_STATE) {
			startThrowDiceAnimation(fGame.getDiceResults(), fGame.getTargetCoord());
		}
	}

	/**
	 * Chooses where the dice land: by default the virtual point under the zone centre, otherwise
	 * the hex next to the target on the viewer's right (AX + 1 normally, AX - 1 flipped), or the
	 * opposite neighbour if that hex is off the board.
	 */
	public void startThrowDiceAnimation(final List<Dice> dr, final HexCoord coord) {
		final Rectangle target = new Rectangle();
		target.x = fOffsetX;
		target.y = fOffsetY;
		final Point p = new Point(fZone.x + fZone.width / 2, fZone.y + fZone.height / 2);
		final Point q = hitVP(p);
		target.x = q.x;
		target.y = q.y;
		if (coord != null) {
			HexCoord ncoord = HexCoord.newA(coord.getAX() + (fSign == 1 ? -1 : 1), coord.getAY());
			BoardCoord bc = BoardCoord.valueOf(fBoard.getBoardType(), ncoord);
			Log.logDebug("coord: " + ncoord);
			if (fBoard.inBoard(bc)) {
				final Point t = hexToVirtualPixels(ncoord);
				// In the flipped view the far corner of the hex is used, since the rotation turns
				// that corner into the visual top-left.
				target.x = t.x + (fSign == 1 ? fFullHexXSize : 0);
				target.y = t.y + (fSign == 1 ? fFullHexYSize : 0);
			} else {
				ncoord = HexCoord.newA(coord.getAX() + (fSign == 1 ? 1 : -1), coord.getAY());
				bc = BoardCoord.valueOf(fBoard.getBoardType(), ncoord);
				Log.logDebug("coord2: " + ncoord);
				if (fBoard.inBoard(bc)) {
					final Point t = hexToVirtualPixels(ncoord);
					target.x = t.x + (fSign == 1 ? fFullHexXSize : 0);
					target.y = t.y + (fSign == 1 ? fFullHexYSize : 0);
				}
			}
		}
		// The dice sound is scaled to the number of dice rolled.
		fGame.getSoundManager().playDice(dr.size());
		fAnimations.add(new DiceAnimation(dr, fViewport, getBoardView(), target, this));
	}

	public void startPlaneAnimation(final Side side, final BoardCoord target) {
		final HexCoord coord = target.getHexCoord(getBoardType());
		final Point t = hexToVirtualPixels(coord);
		t.translate(fFullHexXSize / 2, fFullHexYSize / 2);
		// The plane aims at the target hex's centre in virtual pixels.
		fAnimations.add(new BoardPlaneAnimation(side, t, getBoardView(), this));		
	}

	/**
	 * Midpoint of the top or bottom edge of the virtual canvas on the side's end: y = 0 when the
	 * side's position is TOP in the normal view, or BOTTOM in the flipped view, otherwise
	 * fVHeight.
	 */
	public Point getBoardSideCenter(Side side) {
		return new Point(fVWidth / 2, fSideToPosition.get(side) == (fSign == 1 ? Protobuf.ScenarioPosition.BOTTOM : Protobuf.ScenarioPosition.TOP) ?	0 : fVHeight);		
	}

	public MMGameView getBoardView() {
		return fBoardView;
	}

	public BoardType getBoardType() {
		return fBoard.getBoardType();
	}

	/**
	 * Replaces the list instead of clearing it, so anyone holding the old list keeps its contents.
	 */
	public synchronized void resetTargetsUnit() {
		fTargetsUnit = new ArrayList<Unit>();
	}

	private synchronized List<Unit> getTargetsUnit() {
		return fTargetsUnit;
	}

	protected MMRulesEngine getRulesEngine() {
		return fRulesEngine;
	}
	
}
