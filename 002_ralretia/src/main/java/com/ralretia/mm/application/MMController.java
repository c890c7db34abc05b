/*
 * Connects game logic to the game view: alerts and help text go to the view, animations go to the
 * shared AnimationEngine with the view as their target, and the board control is reached through
 * the engine's view to mark moving or attacking units. The two-argument constructor registers
 * itself with the game through setController, so the game can call back into it. release drops
 * both references, after which methods that read fView would fail. Most AbstractController
 * callbacks here are empty or return a fixed answer.
 */
package com.ralretia.mm.application;

import com.ralretia.applet.AbstractController;
import com.ralretia.applet.Animation;
import com.ralretia.gamelib.AnimationEngine;
import com.ralretia.mm.application.controls.BoardControl;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.unit.Unit;
import com.ralretia.req.ClientFindInfoRequest;
import com.ralretia.req.ClientPlayerInfoRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMController extends AbstractController {

	private static Logger log = LoggerFactory.getLogger(MMController.class);
	
	
	/**
	 * Help message ids; help(int, ...) turns each into the resource key "help.<id>".
	 */
	public static final int HELP_WELCOME = 11;
	public static final int HELP_WELCOME_LURKER = 12;
	public static final int HELP_PLAYER_CHANGED = 29;
	public static final int HELP_PLAYER_REJOINED = 30;
	public static final int HELP_REMATCH_INVITATION = 61;
	public static final int HELP_TABLE_LEADER_WELCOME = 21;
	
	/**
	 * Ids for yes/no questions; yesno in this class answers none of them.
	 */
	public static final int ASK_TAKEGROUND = 20;
	public static final int ASK_ARMOROVERRUN = 30;
	public static final int ASK_IGNORE_FLAG = 40;
	public static final int ASK_PHASE_COMMIT = 50;
	public static final int ASK_STIFF_UPPER_LIP = 60;
	public static final int ASK_UNIT_EXIT = 70;
	public static final int ASK_MANUAL_AMBUSH = 80;
	public static final int ASK_OASIS_RECOVERY = 90;
	public static final int ASK_HOSPITAL_RECOVERY = 91;
	public static final int ASK_SEAL_CAVE = 100;
	public static final int ASK_SURRENDER = 200;
	
	
	/**
	 * Alert id passed through alert(...) to the view.
	 */
	public static final int ALERT_SERVER_CONNECTIONLOST_GAME = 0;
	
    //--------------------------------------------------
    // Instance variables
    //--------------------------------------------------

    protected MMGame fGame;

    protected MMGameView fView;
    

    //--------------------------------------------------
    // Constructors
    //--------------------------------------------------

    public MMController() {
    }

    /**
     * setController hands this controller to the game, so the game must not be null here.
     */
    public MMController(MMGame game, MMGameView view) {
        fGame = game;
        fView = view;
        fGame.setController(this);
    }
    
	/**
	 * After this, alert, help, animate and stopAnimations would throw because fView is null.
	 */
	public void release() {
		fView = null;
		fGame = null;
	}
	
	@Override
	public void alert(int alertmsg, Object[] array) {
		log.info("displaying alert " + alertmsg);
		fView.alert(alertmsg, array);
	}

	@Override
	public void batchRepaint(boolean on) {
	}

	@Override
	public void beep(int pid) {
	}
	
	@Override
	public void chat(String name, int chatmsg, int wid) {
	}

	@Override
	public void chat(String name, String chatmsg, int wid) {
	}
	

	@Override
	public void chatError(String msg, Object[] array) {
	}

	@Override
	public void fireStateChange() {
	}

	@Override
	public void help(int helpmsg, Object[] array) {
		// For example helpmsg 11 reads "help.11" from the view's strings, fills its placeholders
		// from array with String.format, and sends the text through chat under the name ":::";
		// chat is empty in this class, so nothing appears unless a subclass overrides it.
		chat(":::", String.format(fView.getStrings().getString("help." + helpmsg), array));
	}
	

	@Override
	public void help(String helpmsg, Object[] array) {
		chat(":::", String.format(fView.getStrings().getString("help." + helpmsg), array));
	}
	
	@Override
	public void repaintView() {
	}

	@Override
	public void reset() {
	}
	

	@Override
	public void setFindInfo(ClientFindInfoRequest req) {
	}

	@Override
	public void setPlayerInfo(ClientPlayerInfoRequest req) {
	}
	
	@Override
	public boolean yesno(int yesnomsg, int ynid) {
		// Every question is answered "no".
		return false;
	}
	
	@Override
	public String getName(String name, int color) {
		// The color is ignored and the name is returned unchanged.
		return name;
	}
	
	public void animate(Animation anim, int nbframes) throws InterruptedException {
		// When the view reports an abort, abortAnimation is called again, and the animation is
		// not registered.
		if (fView.animationAborted()) {
			log.info("animation is cancelled, bailing out");
			fView.abortAnimation();
			return;
		}
		// The two animate overloads differ only in the last flag given to register: true here,
		// false in the three-argument form.
		AnimationEngine engine = AnimationEngine.getInstance();
		engine.register(anim, nbframes, fView, false, true);
	}


	public void animate(Animation anim, int nbframes, boolean block) throws InterruptedException {
		if (fView.animationAborted()) {
			log.info("animation is cancelled, bailing out");
			fView.abortAnimation();
			return;
		}
		AnimationEngine engine = AnimationEngine.getInstance();
		engine.register(anim, nbframes, fView, false, false);
	}
	
	public void setAttackingUnit(Unit attacker, Unit target) {
		AnimationEngine engine = AnimationEngine.getInstance();
		// The board is looked up by the name "board" in the engine's current view, not in fView,
		// and the cast fails if that control is not a BoardControl.
		BoardControl board = (BoardControl) engine.getView().getControlByName("board");
		board.setAttackingUnit(attacker, target);
	}
	
	public void resetMovingUnit() {
		AnimationEngine engine = AnimationEngine.getInstance();
		BoardControl board = (BoardControl) engine.getView().getControlByName("board");
		board.resetMovingUnit();
	}

	public void setMovingUnit(BoardCoord unitPos) {
		AnimationEngine engine = AnimationEngine.getInstance();
		BoardControl boardControl = (BoardControl) engine.getView().getControlByName("board");
		boardControl.setMovingUnit(unitPos);
	}	
	
	public void stopAnimations() {
		// The same abort call animate makes when it finds the view already cancelled.
		fView.abortAnimation();
	}


}
