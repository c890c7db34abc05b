/*
 * Keyboard-driven view for a hex board game that paints the board image, terrain, units, retreat
 * and overrun markers, the cursor, hex centre crosses, status text and the player's card list into
 * the inherited back buffer. Key presses are routed to game actions according to the current game
 * state, and a mouse drag draws a line-of-sight line whose colour comes from the board's answer.
 * The cursor lives in fCenterX/fCenterY and fCenterCoord in screen space and passes through
 * getDisplayCoord before any board or game call. Pixel mapping uses 44-pixel columns, 38-pixel
 * rows, odd rows shifted right by 22 and an origin offset of (4,28).
 */
package com.ralretia.mm.application;

import com.ralretia.applet.Control;
import com.ralretia.applet.GameHelper;
import com.ralretia.applet.GraphicDevice;
import com.ralretia.applet.View;
import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.AbstractGameItem;
import com.ralretia.mm.MMPlayer;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.Board;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardType;
import com.ralretia.mm.coord.HexCoord;
import com.ralretia.mm.obstacles.Obstacle;
import com.ralretia.mm.terrain.Country;
import com.ralretia.mm.terrain.Hex;
import com.ralretia.mm.terrain.HexStack;
import com.ralretia.mm.unit.Unit;
import com.ralretia.util.Log;
import com.ralretia.util.UIProperties;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class MMTestGameView extends View
{

	private Pixmap fBoardImage;
	private Board fBoard;

	private int fCenterX;

	private int fCenterY;

	/**
	 * Wraps the coordinate as a STANDARD BoardCoord, asks the board for its side-relative position
	 * and unwraps it. It is used for screen-to-board conversion of cursor positions and for
	 * board-to-screen conversion before drawing.
	 */
	private HexCoord getDisplayCoord(Side side, HexCoord hc) {
		BoardCoord bc = BoardCoord.valueOf(BoardType.STANDARD, hc);
		BoardCoord bc2 = fBoard.getDisplayCoord(side, bc);
		return bc2.getHexCoord(BoardType.STANDARD);
	}

	/**
	 * Mouse tool registered on each press when no dialog is open: begin records the start hex,
	 * drag recomputes line of sight to the hex under the pointer, and display draws the line in
	 * green when sight is clear and in red when it is not.
	 */
	public class LOSMouseAction implements View.MouseAction {
		private HexCoord fStart;
		private boolean fLOS;
		private Point fStartPoint;
		
		

		@Override
		public boolean begin(MouseEvent e, Point p) {
			// fStart is a board coordinate for the line-of-sight query, while fStartPoint is the
			// screen pixel of the top-left of the pressed hex, snapped to the grid.
			fStart = getDisplayCoord(fGame.getMe().getSide(), pixelToCoord(p));
			fStartPoint = coordToPixel(pixelToCoord(p));
			// Starts clear, so the line shows green until the first drag computes a real result.
			fLOS = true;
			return true;
		}

		@Override
		public void display(GraphicDevice g, MouseEvent e, Point first, Point old, Point cur,
				int display) {
			g.setColor(fLOS ? Color.green : Color.red);
			// The +22/+19 offset moves the start from the hex's top-left corner toward its middle.
			// 22 is half the 44-pixel column width.
			g.drawLine(fStartPoint.x+22, fStartPoint.y + 19, cur.x, cur.y);
			g.setColor(Color.black);
		}

		@Override
		public void done(MouseEvent e) {

		}

		@Override
		public boolean drag(MouseEvent e, Point first, Point old, Point cur) {
			HexCoord hc = getDisplayCoord(fGame.getMe().getSide(), pixelToCoord(cur));

			// The result is stored rather than drawn here. The next display call picks the colour
			// from it.
			fLOS = fBoard.computeLineOfSight(BoardCoord.valueOf(BoardType.STANDARD, fStart), BoardCoord.valueOf(BoardType.STANDARD,  hc));
			return true;
		}

		@Override
		public boolean end(MouseEvent e, Point p) {
			return true;
		}
	}


	private ArrayList fAOS = new ArrayList();
	/**
	 * Adjusted by the '+' and '-' keys and kept within 0 to 10.
	 */
	private int fRange = 2;
	private Unit fUnit;

	private int fMode;
	private HashMap fPixmaps;

	private MMGame fGame;
	private List<Unit> fActivatedUnits = new ArrayList<Unit>();
	/**
	 * Unit that cursor steps drag along during movement states. move sends each step to the game.
	 */
	private Unit fMovingUnit;
	/**
	 * Attacker chosen with space and waiting for a target. Both this and fMovingUnit get a red
	 * overlay in paintView.
	 */
	private Unit fAttackingUnit;
	protected int fCurrentLevel;
	/**
	 * Zero-based index into the player's card list, moved by up/down in the play-card state and
	 * played with space.
	 */
	private int fCardSelected;
	private HexCoord fCenterCoord;

	/**
	 * The cursor starts at A(6,2). fUI is filled with the yes/no dialog button layout, whose
	 * actions "yesno.yes" and "yesno.no" are the ones actionPerformed handles.
	 */
	public MMTestGameView( MMGame game, Pixmap board, Board b, HashMap pixmaps ) {
		super(800, 450);
		fUI = new UIProperties();
		fStrings = new UIProperties();

		fBoardImage = board;
		fPixmaps = pixmaps;
		fBoard = b;
		fCenterX = 6;
		fCenterY = 2;
		fCenterCoord = HexCoord.newA(fCenterX, fCenterY);
		fUnit = null;
		fGame = game;

		fUI.put("yesno.foreground.color", "0,0,0");
		fUI.put("yesno.background.color", "128,128,128");
		fUI.put("yesno.title.foreground.color", "0,0,0");
		fUI.put("yesno.title.background.color", "128,128,128");
		fUI.put("yesno.title.background.color", "128,128,128");
		fUI.put("yes.yesno_control","button");
		fUI.put("yes.draw.r","0,0,92,28");
		fUI.put("yes.focus.r","0,0,92,28");
		fUI.put("yes.click.r","0,0,92,28");
		fUI.put("yes.on","img/yes_on.gif");
		fUI.put("yes.off","img/yes.gif");
		fUI.put("yes.disabled","img/yes.gif");
		fUI.put("yes.action","yesno.yes");
		fUI.put("no.yesno_control","button");
		fUI.put("no.draw.r","0,0,92,28");
		fUI.put("no.focus.r","0,0,92,28");
		fUI.put("no.click.r","0,0,92,28");
		fUI.put("no.on","img/no_on.gif");
		fUI.put("no.off","img/no.gif");
		fUI.put("no.disabled","img/no.gif");
		fUI.put("no.action","yesno.no");
	}



	/**
	 * Returns a fresh coordinate in screen space, not converted through getDisplayCoord.
	 */
	public HexCoord getCursor( ) {
		return HexCoord.newA(fCenterX, fCenterY);
	}


	/**
	 * A played card's client code gets the event first and can consume it. Otherwise the key-code
	 * switch runs, then the key-char switch also runs for the same event.
	 */
	public void keyPressed( KeyEvent e ) {
		// If a card wants keyPresses, give up control
		if (fGame.getPlayedCardClientCode() != null) {
			boolean relinquish = fGame.getPlayedCardClientCode().keyPressed(this, e);
			if (relinquish) return;
		}
		
		switch( e.getKeyCode() ) { 
		// Delete or backspace in the attack state asks the game to remove wire from the board hex
		// under the cursor.
		case KeyEvent.VK_DELETE:
		case KeyEvent.VK_BACK_SPACE:
			if(fGame.isAttackState()) {
				HexCoord hc = getDisplayCoord(fGame.getMe().getSide(), fCenterCoord);
				BoardCoord bc = BoardCoord.valueOf(BoardType.STANDARD, hc); 
				fGame.removeItem(bc, PBMMRequest.RemoveItemRequest.RemovableItem.WIRE);
			}
			break;
		case KeyEvent.VK_ENTER:
			// Selections are cleared before commit so no unit stays selected after the game state
			// advances.
			if (fGame.doesStateAllowMovement()) {
				fMovingUnit = null;
			} 
			if(fGame.isAttackState()) {
				fAttackingUnit = null;
			}

			fGame.commit();
			break;
			
		// Space does one thing, picked by the first matching branch. The play-card state is tested
		// first, then activation, movement, attack, retreat and armor overrun.
		case KeyEvent.VK_SPACE:

			if(fGame.isPlayCardState()) { 
				fGame.playCard(fCardSelected);
				// After playing, the selection returns to the first card.
				fCardSelected = 0;
			} else if (fGame.isActivateUnitState()) {
				HexCoord hc = getDisplayCoord(fGame.getMe().getSide(), fCenterCoord);
				BoardCoord bc = BoardCoord.valueOf(BoardType.STANDARD, hc); 
				Unit u = fBoard.getUnit(bc);
				if (u != null && !u.hasMovedInTurn()) { 
					// Passes the negation of the current flag, so space on an activated unit
					// deactivates it and vice versa. Units that already moved this turn are
					// skipped.
					if(fGame.activateUnit(u,!u.activated())) { 
						fActivatedUnits.add(u);						
					}
				}					
			} else if (fGame.doesStateAllowMovement() && fMovingUnit != null) {
				fMovingUnit = null;
			} else if (fGame.doesStateAllowMovement() && fMovingUnit == null) {
				HexCoord hc = getDisplayCoord(fGame.getMe().getSide(), fCenterCoord);
				BoardCoord bc = BoardCoord.valueOf(BoardType.STANDARD, hc); 
				Unit u = fBoard.getUnit(bc);
				// Only activated, unstopped units can be picked. An empty hex leaves fMovingUnit
				// null.
				if(u!= null && u.activated() && !u.stopped()) {
					fMovingUnit = u;
				}
			} else if (fGame.isAttackState() && fAttackingUnit == null) {
				HexCoord hc = getDisplayCoord(fGame.getMe().getSide(), fCenterCoord);
				BoardCoord bc = BoardCoord.valueOf(BoardType.STANDARD, hc); 
				Unit u = fBoard.getUnit(bc);
				// The attacker must belong to the local player's side.
				if(u != null && u.getSide() == fGame.getMe().getSide()) {
					fAttackingUnit = u;
				}
			} else if (fGame.isAttackState() && fAttackingUnit != null) {
				HexCoord hc = getDisplayCoord(fGame.getMe().getSide(), fCenterCoord);
				BoardCoord bc = BoardCoord.valueOf(BoardType.STANDARD, hc); 
				Unit target = fBoard.getUnit(bc);
				// Space on any other unit attacks it, space on the attacker itself cancels, and
				// space on an empty hex (target null) changes nothing.
				if (target != null && target != fAttackingUnit) {
					fGame.attack(fAttackingUnit, target);
					fAttackingUnit = null;
				} else if (target == fAttackingUnit) {
					fAttackingUnit = null;
				}
			} else if (fGame.isRetreatState() && fGame.getRetreatsList() != null) {
				HexCoord hexCoord = getDisplayCoord(fGame.getMe().getSide(), fCenterCoord);
				BoardCoord retreatTo = BoardCoord.valueOf(BoardType.STANDARD, hexCoord);
				if (fGame.getRetreatsList() != null) { 
					java.util.List<BoardCoord> retreats = fGame.getRetreatsList();
					// Only hexes in the game's retreat list are accepted. Other cursor positions
					// are ignored.
					if( retreats.contains(retreatTo)) {
						fGame.retreatsTo(retreatTo, true);
					}					
				}					
			} else if (fGame.isArmorOverrunState()) {
				HexCoord hc = getDisplayCoord(fGame.getMe().getSide(), fCenterCoord);
				BoardCoord bc = BoardCoord.valueOf(BoardType.STANDARD, hc); 
				Unit target = fBoard.getUnit(bc);
				// Accepted when the unit is in the overrun target list, or when that list is
				// empty, in which case any unit other than fAttackingUnit qualifies.
				if (target != null && target != fAttackingUnit && 
						(fGame.getArmorOverrunTargets().contains(target) || fGame.getArmorOverrunTargets().size()==0)) {
					Log.logDebug("Conditions are OK for armoroverrun");
					fGame.armorOverrun(target);					
				}
			}
			
			
			break;
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_NUMPAD4:
			// In the play-card state left/right are ignored, while up/down move the card selection
			// instead of the cursor.
			if(fGame.isPlayCardState()) { 
				break;
			}
			move(fCenterX - 1, fCenterY);
			break;
		case KeyEvent.VK_RIGHT:
		case KeyEvent.VK_NUMPAD6:
			if(fGame.isPlayCardState()) { 
				break;
			}
			move(fCenterX + 1, fCenterY);
			break;
		case KeyEvent.VK_UP:
		case KeyEvent.VK_NUMPAD8:
			if(fGame.isPlayCardState()) { 
				fCardSelected--;
				// Clamped at the first card.
				if(fCardSelected < 0) {
					fCardSelected = 0;
				}
				break;
			}

			move(fCenterX, fCenterY - 1);
			break;
		case KeyEvent.VK_DOWN:
		case KeyEvent.VK_NUMPAD2:
			if(fGame.isPlayCardState()) { 
				
				if (fGame.getMe() != null) {
					MMPlayer me = fGame.getMe();
					fCardSelected++;
					// The upper clamp is the card count itself, so with 3 cards the index ranges
					// over 0 to 3.
					if (fCardSelected > (me.getCards().size())) {
						fCardSelected = me.getCards().size();
					}					
				}

				break;
			} 
			move(fCenterX, fCenterY + 1);
			break;
		case KeyEvent.VK_NUMPAD9:
			if (fGame.isPlayCardState()) 
				break;
			// Diagonal keys rebuild the cursor in H form, step one H axis by one, and hand the A
			// form back to move.
			HexCoord coord = HexCoord.newA(fCenterX, fCenterY);
			coord = HexCoord.newH(coord.getX()+1, coord.getY());
			move(coord.getAX(), coord.getAY() );
			break;
		case KeyEvent.VK_NUMPAD3:
			if (fGame.isPlayCardState()) 
				break;
			coord = HexCoord.newA(fCenterX, fCenterY);
			coord = HexCoord.newH(coord.getX(), coord.getY()+1);
			move(coord.getAX(), coord.getAY() );
			break;
		case KeyEvent.VK_NUMPAD7:
			if (fGame.isPlayCardState()) 
				break;
			 coord = HexCoord.newA(fCenterX, fCenterY);
			 coord = HexCoord.newH(coord.getX(), coord.getY()-1);
			move(coord.getAX(), coord.getAY() );
			break;
		case KeyEvent.VK_NUMPAD1:
			if (fGame.isPlayCardState()) 
				break;
			 coord = HexCoord.newA(fCenterX, fCenterY);
			 coord = HexCoord.newH(coord.getX()-1, coord.getY());
			move(coord.getAX(), coord.getAY() );
			break;
		}

		// Runs for every key, including keys the first switch already handled.
		switch (e.getKeyChar()) {
		case '+':
			fRange++;
			if (fRange > 10) {
				fRange = 10;
			}

			break;
		case '-':
			fRange--;
			if (fRange < 0) {
				fRange = 0;
			}

			break;
		}

	}

	/**
	 * Clamps the target into 0..width-1 and 0..height-1; for example, width 13 and x = 15 gives
	 * 12. With a unit selected, the step is sent to the game first and the cursor follows only if
	 * the game accepts it.
	 */
	private void move( int x, int y ) {
		if( x < 0 ) x = 0;
		if( x >= fBoard.getWidth() -1 ) x = fBoard.getWidth() -1;
		if( y < 0 ) y = 0;
		if( y >= fBoard.getHeight() - 1  ) y = fBoard.getHeight() -1;
		
		if(fGame.doesStateAllowMovement() && fMovingUnit != null && !fMovingUnit.stopped()) {
			HexCoord hc = getDisplayCoord(fGame.getMe().getSide(), HexCoord.newA(x, y));
			
			Unit movingUnitOriginal = fMovingUnit;
			// A card in play may stand in another unit for the move. The unit actually moved is
			// the one it returns, and the original is put back into fMovingUnit afterwards unless it is spent.
			fMovingUnit = fGame.machine().gameContext().getCard().overloadUnitOrOriginal(fMovingUnit);
			// On refusal the target is reset to the current cursor, so the cursor stays on the
			// unit.
			if(!fGame.move(Protobuf.ClientGameState.MOVEUNIT_STATE, fMovingUnit, hc)) {
				x = fCenterX;
				y = fCenterY;
			}
			
			// Checks the unit the card returned, and drops the selection once it has no movement
			// points or is stopped.
			if(fMovingUnit.getMovementPoints() == 0 || fMovingUnit.stopped()) {
				fMovingUnit = null;
			}
			if (fMovingUnit != null) fMovingUnit = movingUnitOriginal;
			
		} 
		
		fCenterX = x;
		fCenterY = y;
		if( fCenterX < 0 ) fCenterX = 0;
		if( fCenterX >= fBoard.getWidth() -1 ) fCenterX = fBoard.getWidth() -1;
		if( fCenterY < 0 ) fCenterY = 0;
		if( fCenterY >= fBoard.getHeight() - 1  ) fCenterY = fBoard.getHeight() -1;
		
		// keyPressed and paintView read fCenterCoord, so it must be refreshed after every change
		// to the cursor integers.
		fCenterCoord = HexCoord.newA(fCenterX, fCenterY);
	}


	/**
	 * Clears both selections so no red highlight or pending action carries into the next turn.
	 */
	public void newTurn() {
		fAttackingUnit = null;
		fMovingUnit = null;

	}

	/**
	 * Inverse of coordToPixel, up to truncation. For example (100,100) becomes (96,72), row 72/38
	 * = 1.89 gives 1 (odd), x becomes 74, and 74/44 = 1.68 gives column 1, so the result is
	 * A(1,1). The int casts truncate toward zero.
	 */
	public HexCoord pixelToCoord( Point p ) {
		double x = p.getX();
		double y = p.getY();

		x -= xoff;
		y -= yoff;

		y = y/ysize;

		if( ((int)y) % 2 != 0 ) x -= 22;

		x = x/xsize;

		return HexCoord.newA( (int)x, (int)y);
	}

	/**
	 * Gives the top-left pixel of a hex cell. For example A(1,1) maps to x = 44 + 22 + 4 = 70 and
	 * y = 38 + 28 = 66.
	 */
	public Point coordToPixel( HexCoord c ) {
		double x = c.getAX();
		double y = c.getAY();

		x *= xsize;
		y *= ysize;

		if( c.getAY()%2 != 0 ) x+= 22;

		x += xoff;
		y += yoff;

		return new Point( (int)x, (int)y );
	}
	
	@Override
	public synchronized void mouseClicked(
			MouseEvent e) {
		super.mouseClicked(e);
	}

	public Dimension preferredSize() {
		return new Dimension(700,450);
	}

	public Dimension minimumSize() {
		return new Dimension(700,450);
	}

	/**
	 * Grid constants shared by both conversions and by every drawing loop in paintView, which
	 * repeats the same arithmetic inline.
	 */
	final double xsize = 44;
	final double ysize = 38;
	final double xoff = 4;
	final double yoff = 28;
	private Color[] fColors = {Color.black, Color.blue, Color.green, Color.cyan, Color.darkGray, Color.magenta, Color.orange, Color.pink, Color.red};
	
	/**
	 * Layers are drawn in order: board image, terrain, units with overlays, retreat and overrun
	 * markers, cursor, hex centre crosses, then text and cards. Each later layer paints over the
	 * earlier ones.
	 */
	public synchronized void paintView( Shape clip ) {
		
		// The axis player sees the board rotated by half a turn
		if(fGame.getMe() != null && fGame.getMe().getSide() == Side.AXIS) {
			// For the axis side the board image is rotated half a turn about its own centre. The
			// transform is reset right after so later drawing is unrotated.
			fBackGraphics.setTransform(AffineTransform.getRotateInstance(Math.PI,fBoardImage.getWidth()/2.0, fBoardImage.getHeight()/2.0));
		}
		
		fBackGraphics.drawImage( fBoardImage, 0,0, null);
		
		if(fGame.getMe() != null && fGame.getMe().getSide() == Side.AXIS) {
			fBackGraphics.setTransform(null);
		}
		
		Collection<? extends Hex> allHexes = fBoard.getHexes();
		for (Hex hex : allHexes) {
			// Country hexes get no image or rotation here, though the centre-cross loop below
			// still marks them.
			if(hex instanceof Country) { 
				continue;
			}
			
			HexCoord hc = hex.getCoord().getHexCoord(BoardType.STANDARD);
			if (fGame.getMe() != null) hc = getDisplayCoord(fGame.getMe().getSide(), hc);
			double x = hc.getAX();
			double y = hc.getAY();

			x *= xsize;
			y *= ysize;

			if( hc.getAY()%2 != 0 ) x+= 22;

			x += xoff;
			y += yoff;
			
			
			if(fGame.getMe() != null && fGame.getMe().getSide() == Side.AXIS) {
				// Each tile is rotated about (x+22, y+24), so its image is turned in place rather
				// than moved.
				fBackGraphics.setTransform(AffineTransform.getRotateInstance(Math.PI,x + 22 ,y+24));
			}
			
			// A HexStack has no image drawn for itself in this loop.
			if(! (hex instanceof HexStack) ) {
				Pixmap pix = (Pixmap) fPixmaps.get("img/"+((AbstractGameItem)hex).getImageID());
				if (hex instanceof Obstacle) {
					// Obstacles are centred in a 44 by 48 box. For example a 30 by 20 image is
					// shifted by (7, 14).
					x += (44 - pix.getWidth())/2.0;
					y += (48 - pix.getHeight())/2.0;
				}
				fBackGraphics.drawImage(pix, (int)x, (int)y, null);
			}
			
			if(fGame.getMe() != null && fGame.getMe().getSide() == Side.AXIS) {
				fBackGraphics.setTransform(null);
			}
		}
		
		for (Unit unit : fBoard.getUnits()) {
			if (unit != null) {
				Pixmap pix = (Pixmap) fPixmaps.get("img/"+((AbstractGameItem)unit).getImageID());
				HexCoord hc = unit.getCoord().getHexCoord(BoardType.STANDARD);
				if (fGame.getMe() != null) hc = getDisplayCoord(fGame.getMe().getSide(), hc);
				double x = hc.getAX();
				double y = hc.getAY();
				x *= xsize;
				y *= ysize;

				if( hc.getAY()%2 != 0 ) x+= 22;

				x += xoff;
				y += yoff;
				fBackGraphics.drawImage(pix, (int)x, (int)y, null);
				if (unit.activated() ) {
					// Activated units get a 25% blue wash, and selected units a 25% red one. A
					// unit that is both gets both.
					fBackGraphics.setAlphaComposite(AlphaComposite.SRC_OVER,(float)0.25);
					Color old = fBackGraphics.getColor();
					fBackGraphics.setColor(Color.blue);
					fBackGraphics.fillRect((int)x,(int)y,pix.getWidth(),pix.getHeight());
					fBackGraphics.setColor(old);
					fBackGraphics.resetComposite();


				}
				if (unit == fAttackingUnit || unit == fMovingUnit) {
					fBackGraphics.setAlphaComposite(AlphaComposite.SRC_OVER,(float)0.25);
					Color old = fBackGraphics.getColor();
					fBackGraphics.setColor(Color.red);
					fBackGraphics.fillRect((int)x,(int)y,pix.getWidth(),pix.getHeight());
					fBackGraphics.setColor(old);
					fBackGraphics.resetComposite();
				}

			}
		}
		// Retreat targets are marked with the purple tile. getMe is used without a null check
		// here.
		if(fGame.getRetreatsList() != null ) {
			List<BoardCoord> root = fGame.getRetreatsList();
			for (BoardCoord coord : root) { 
				HexCoord hc = coord.getHexCoord(BoardType.STANDARD);
				hc = getDisplayCoord(fGame.getMe().getSide(), hc);
				double x = hc.getAX();
				double y = hc.getAY();
				x *= xsize;
				y *= ysize;

				if( hc.getAY()%2 != 0 ) x+= 22;

				x += xoff;
				y += yoff;
				Pixmap pix = (Pixmap) fPixmaps.get("img/purple.png");
				fBackGraphics.drawImage(pix, (int)x, (int)y, null);
			}
		}
		
		if(fGame.isArmorOverrunState()) {
			List<Unit> root = fGame.getArmorOverrunTargets();
			for (Unit unit : root) { 
				HexCoord hc = unit.getCoord().getHexCoord(BoardType.STANDARD);
				hc = getDisplayCoord(fGame.getMe().getSide(), hc);
				double x = hc.getAX();
				double y = hc.getAY();
				x *= xsize;
				y *= ysize;

				if( hc.getAY()%2 != 0 ) x+= 22;

				x += xoff;
				y += yoff;
				Pixmap pix = (Pixmap) fPixmaps.get("img/purple.png");
				fBackGraphics.drawImage(pix, (int)x, (int)y, null);
			}			
		}
		// The cursor is drawn only on the player's turn or in the retreat state. fCenterCoord is
		// already in screen space, so it skips getDisplayCoord, and fCenterY has the same parity
		// as its row.
		if(fGame.isMyTurn() || fGame.isRetreatState()) { 
			HexCoord hca = fCenterCoord;
			double x = hca.getAX();
			double y = hca.getAY();
			x *= xsize;
			y *= ysize;

			if( fCenterY%2 != 0 ) x+= 22;

			x += xoff;
			y += yoff;
			
			Pixmap pix = (Pixmap) fPixmaps.get("img/ret.png");
			fBackGraphics.drawImage(pix, (int)x, (int)y, null);
			
			
		}
		
		for (Hex hex : allHexes) {
			
			HexCoord hc = hex.getCoord().getHexCoord(BoardType.STANDARD);
			if (fGame.getMe() != null) hc = getDisplayCoord(fGame.getMe().getSide(), hc);
			double x = hc.getAX();
			double y = hc.getAY();
			x *= xsize;
			y *= ysize;

			if( hc.getAY()%2 != 0 ) x+= 22;

			x += xoff;
			y += yoff;
			// Moves from the cell's top-left to roughly its centre for the 7-pixel cross.
			x += 21;
			y += 22;

			// Small red cross at the centre of each hex
			fBackGraphics.setColor(Color.red);
			fBackGraphics.drawLine((int)(x-3), (int)y, (int)(x+3), (int)(y));
			fBackGraphics.drawLine((int)(x), (int)(y - 3), (int)(x), (int)(y+3));
			fBackGraphics.setColor(Color.black);

			x += xoff;
			y += yoff;
				
		}
		
		if ( fGame != null && fGame.getMe() != null) {
			fBackGraphics.setColor(Color.white);
			fBackGraphics.drawString(fGame.getMe().toString(), 0,430);
			fBackGraphics.drawString(fGame.getState().toString(), 0,450);
			// Shows the board coordinate under the cursor, not the screen one.
			HexCoord hex = getDisplayCoord(fGame.getMe().getSide(), fCenterCoord);
			fBackGraphics.drawString("+: " + hex, 0, 470);
			CardName playedCard = fGame.getPlayedCard();
			if (playedCard != null) {
				fBackGraphics.drawString("Played: " + playedCard.toString(), 0, 490);
			}
			
			// Each card takes a 15-pixel row. The card at y = 45 has index 45/15 - 1 = 2 and label
			// "3:". The selected row gets a white box with black text.
			int y = 15;
			List<CardName> cards = fGame.getMe().getCards();
			for (CardName card : cards) {
				if (y/15 - 1 == fCardSelected) 
				{
					fBackGraphics.fillRect(585,y-15,115,20);
					fBackGraphics.setColor(Color.black);
				}
				fBackGraphics.drawString(((y/15 )) + ": " + card.toString(), 585, y);
				if (y/15 - 1== fCardSelected) {
					fBackGraphics.setColor(Color.white);
				}
				y += 15;
			}
			fBackGraphics.setColor(Color.black);
		}
		// Called last so the inherited view content paints on top of the board.
		super.paintView(clip);
	}

	private final static int[] X = { 0,  1,  2,  3,  4,  5,  6,  7,  8,  9,  10, 11, 12 };
	private final static int[] Y = {};

	private double transformX( double x ) {
		return x * (22.0/27.0) + 4;
	}
	private double transformY( double y ) {
		return y * (24.0/31.0) + 28;
	}
	


	public void installUI( ) throws IOException {

		fStrings = GameHelper.loadProperties(getMessageFile());
	}
	
	/**
	 * Locale "en" gives msg.properties. Any other locale, for example "de", gives
	 * msg_de.properties.
	 */
	public String getMessageFile() {
		if (GameHelper.getLocaleString().equals("en")) {
			return "msg.properties";
		}
		return "msg_"+GameHelper.getLocaleString()+".properties";
	}

	public void initImages() {

	}

	/**
	 * Acts only while a yes/no dialog is open. The dialog id is copied before it is reset to -1
	 * and the dialog closed, then the answer is sent to the game call matching that id.
	 */
	public void actionPerformed(Object source,String action,InputEvent trigger) {
		if (fYesno) 
		{
			if (action.equals("yesno.yes") || action.equals("yesno.no"))
			{
				boolean yes = action.equals("yesno.yes");
				int yesnoid = fYesNoID;
				fYesnoResult = false;
				fYesNoID = -1;
				killDialog();
				if (yesnoid == MMController.ASK_IGNORE_FLAG)
				{
					fGame.ignoreFlag(yes);
				}
				else if (yesnoid == MMController.ASK_TAKEGROUND)
				{
					fGame.sendTakeGround(yes);
				}
				else if (yesnoid == MMController.ASK_ARMOROVERRUN)
				{
					fGame.sendArmorOverrun(yes);
				}
			}
		}
	}

	public void mousePressed( MouseEvent e ) {
		// With no alert or yes/no dialog open, each press starts a new line-of-sight drag.
		// Otherwise the base class handles the press so dialog buttons keep working.
		if (!fAlert && !fYesno)
		{
			registerMouseAction( new LOSMouseAction(), e );
		}
		else 
			super.mousePressed(e);

	}

	/**
	 * Returns null for every prefix and name.
	 */
	public Control createControlImpl(String prefix, String name, UIProperties props, UIProperties text) {
		return null;
	}
}
