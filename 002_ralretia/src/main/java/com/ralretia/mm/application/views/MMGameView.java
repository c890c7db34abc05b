/*
 * The in-game screen view. It builds board, player, opponent, dice and other controls from UI
 * property files and routes named actions to the scenario and settings groups, the chat handler or
 * the game. It also turns yes/no dialog answers into game calls. It listens to the game for state
 * changes, which show either the player or the opponent group, and to the rules engine for phase
 * changes, which can start a one-shot timer that presses and releases the attack-commit button.
 * The constructor registers both listeners and picks a scenario downloader, and init() then fills
 * the controls using state the constructor set. Opening info or settings pauses the game and the
 * animation engine; "go" and "settings_ok" resume them.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.ButtonControl;
import com.ralretia.applet.Control;
import com.ralretia.applet.GameHelper;
import com.ralretia.applet.TextButtonControl;
import com.ralretia.applet.TextControl;
import com.ralretia.game.pb.PBStat;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.gamelib.AnimationEngine;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.MMPlayer;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.RoundPhase;
import com.ralretia.mm.Scenario;
import com.ralretia.mm.application.ChatContentStore;
import com.ralretia.mm.application.GameStateChangeListener;
import com.ralretia.mm.application.HelpControl;
import com.ralretia.mm.application.InspectorSettingsControl;
import com.ralretia.mm.application.MMController;
import com.ralretia.mm.application.MMGame;
import com.ralretia.mm.application.Memoir44MusicSequencer;
import com.ralretia.mm.application.api.LocalScenarioDownloader;
import com.ralretia.mm.application.api.RemoteScenarioDownloader;
import com.ralretia.mm.application.api.ScenarioDownloader;
import com.ralretia.mm.application.controls.AvatarControl;
import com.ralretia.mm.application.controls.BoardControl;
import com.ralretia.mm.application.controls.DeckControl;
import com.ralretia.mm.application.controls.DiceControl;
import com.ralretia.mm.application.controls.InspectorControl;
import com.ralretia.mm.application.controls.MedalsControl;
import com.ralretia.mm.application.controls.NightVisibilityControl;
import com.ralretia.mm.application.controls.OpponentControl;
import com.ralretia.mm.application.controls.OpponentRussianCommissarControl;
import com.ralretia.mm.application.controls.PhaseControl;
import com.ralretia.mm.application.controls.PhaseGlowControl;
import com.ralretia.mm.application.controls.PlayedCardControl;
import com.ralretia.mm.application.controls.PlayerControl;
import com.ralretia.mm.application.controls.RussianCommissarControl;
import com.ralretia.mm.application.ui.NationName;
import com.ralretia.mm.application.ui.OfficerRank;
import com.ralretia.mm.board.Board;
import com.ralretia.mm.event.PhaseChangeEvent;
import com.ralretia.mm.event.PhaseChangeListener;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.ui.controls.FileImageControl;
import com.ralretia.ui.controls.TextFieldControl;
import com.ralretia.util.AsyncExecutor;
import com.ralretia.util.Config;
import com.ralretia.util.Log;
import com.ralretia.util.UIProperties;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.Timer;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as the game's state listener, the rules engine's phase listener and the Swing
 * ActionListener for its own auto-done timer.
 */
public class MMGameView extends MMView implements GameStateChangeListener, PhaseChangeListener, ActionListener
{
	private static Logger log = LoggerFactory.getLogger(MMGameView.class);
	
	/**
	 * Delay in milliseconds before the auto-done timer in phaseChanged fires, so 2000 means two
	 * seconds.
	 */
	private static final int DONE_COMMIT_TIMEOUT = 2000;

	private Scenario fScenario;
	protected MMGame fGame;
	private MMRulesEngine fRulesEngine;
	protected Thread fGameThread;
	
	/**
	 * Dialog id for the leave confirmation. The answer chain tests it first, so on a yes answer it
	 * takes precedence over any MMController ask id.
	 */
	public static final int YESNO_LEAVE = 0xDEADBEEF;

	
	private ChatControlHandler fChatHandler;

	/**
	 * Resource names taken from the scenario in init, and only when a scenario exists; shutdown
	 * hands them to the image library for unloading.
	 */
	private Set<String> fResources;
	
	private ScenarioControlGroup fScenarioControlGroup;
	
	/**
	 * Its scenario id feeds the full download on "info", and init passes it to the scenario group
	 * when non-null.
	 */
	private PBStat.StatScenario fLiteScenario;
	
	/**
	 * Non-null while an auto-done countdown is pending. phaseChanged checks it so timers do not
	 * stack, and the timer callback clears it.
	 */
	private Timer commitAttackTimer;
	
	/**
	 * Used as a set of image ids already reported missing, so getImage logs each id at most once;
	 * the values are always null.
	 */
	private Map<String, Void> logged = new HashMap<String, Void>();
	
	private Memoir44MusicSequencer sequencer;



	public MMGameView(Scenario s, PBStat.StatScenario liteScenario, Config config, ImageLibrary il, MMGame game, MMRulesEngine r , Thread gameThread, Memoir44MusicSequencer sequencer ) 
	{
		super(config, il);
				
		fGame = game;
		fScenario = s;
		fRulesEngine = r;
		fGameThread = gameThread;
		fChatHandler = new ChatControlHandler(this, game.getChatClient());
		
		fGame.addStateListener(this);
		fRulesEngine.addPhaseChangeListener(this);
		
		fLiteScenario = liteScenario;
	
		// A "url.scenario" value of "local" selects the local downloader; any other value builds a
		// remote one from the config.
		ScenarioDownloader downloader = null;
		String urlScenarioProperty = config.getProperty("url.scenario");
		if (urlScenarioProperty.equals("local"))
		{
			downloader = new LocalScenarioDownloader();
		} else {
			downloader = new RemoteScenarioDownloader(config);
		}
		
		// A commissar exists only when there is a scenario naming a commissar side. The position
		// becomes "player" when that side is mine, else "opponent", and init builds names such as
		// "player_russian_commissar" from it.
		fHasRussian = (fScenario != null && fScenario.getRussianCommissarSide() != null);
		
		if (fHasRussian)
			fRussianPosition = fGame.getMe().getSide() == fScenario.getRussianCommissarSide() ? "player" : "opponent";
		
		fScenarioControlGroup = new ScenarioControlGroup(this, downloader);
		
		fSettingsControlGroup = new SettingsControlGroup(this, sequencer);
	}
	
	/**
	 * Every non-null action is first offered to the scenario and settings groups and then matched
	 * here. A yes/no answer is handled in its own block, and only when it is not one can a control
	 * action reach the commit or chat branch.
	 */
	public void actionPerformed(Object e, String a, InputEvent event)
	{
		Log.logDebug("MMGameView action: " + a);		
		
		if (a != null)
		{
			fScenarioControlGroup.actionPerformed(e, a, event);
			fSettingsControlGroup.actionPerformed(e, a, event);
		}

		if (a != null && a.equals("leave.game"))
		{
			Log.logDebug("leave game by back");
			// The answer returns later as "yesno.yes" or "yesno.no" and is matched against
			// YESNO_LEAVE below.
			yesno(fStrings.getString("yesno.leave.title"), fStrings.getString("yesno.leave.text"), true, YESNO_LEAVE);
		}
		else if (a != null && a.equals("info"))
		{
			// The full scenario is downloaded only if the group does not already hold it. The view
			// then moves to modal layer 3 and pauses both the game and the animation engine while
			// the panel is open.
			if (!fScenarioControlGroup.isComplete())
			{
				fScenarioControlGroup.download(fLiteScenario.getScenarioId(), GameHelper.getLocaleString(), getScenarioMode());
			}
			setModalLayer(3);
			fGame.setPaused(true);
			AnimationEngine.getInstance().setPaused(true);
			fScenarioControlGroup.setVisible(true);
		}
		else if (a != null && a.equals("settings"))
		{
			setModalLayer(3);
			fGame.setPaused(true);
			AnimationEngine.getInstance().setPaused(true);
			
			setGroupVisible("settings", true);
		}
		else if (a != null && a.equals("settings_ok"))
		{
			// Undoes the "settings" branch: clears the modal layer, hides the group and resumes
			// animation, then the game.
			resetModalLayer();
			setGroupVisible("settings", false);
			AnimationEngine.getInstance().setPaused(false);
			fGame.setPaused(false);
		}	
		else if (a != null && a.equals("go"))
		{
			resetModalLayer();
			
			fScenarioControlGroup.setVisible(false);
			AnimationEngine.getInstance().setPaused(false);
			fGame.setPaused(false);
		}
		// An alert is closed only when one is actually shown.
		if (fAlert && a != null && a.equals("alert.ok"))
		{
			killDialog();
		}
		if (fYesno && a != null && (a.equals("yesno.yes") || a.equals("yesno.no")))
		{
			// The dialog id is copied before fYesNoID is reset to -1 and the dialog killed,
			// because the branches below test the copy. For example, a no to ASK_TAKEGROUND calls
			// sendTakeGround(false).
			boolean yes = a.equals("yesno.yes");
			int yesnoid = fYesNoID;
			fYesnoResult = false;
			fYesNoID = -1;
			killDialog();
			
			// Leaving and phase commit act only on a yes answer, while the other ask ids forward
			// the yes/no value to the game. Leaving aborts the game, interrupts its thread and
			// stops any running animation.
			if (yes && yesnoid == YESNO_LEAVE)
			{
				fGame.abort();
				
				if (fGameThread != null)
					fGameThread.interrupt();

				Log.logDebug("aborting animation: " + fAnimate + " ab " + fAnimationAborted);
				
				abortAnimation();
				
				Log.logDebug("aborting animation: " + fAnimate + " ab " + fAnimationAborted);

			}
			else if (yesnoid == MMController.ASK_IGNORE_FLAG)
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
			else if (yes && yesnoid == MMController.ASK_PHASE_COMMIT)
			{
				fGame.commit();
			}
			else if (yesnoid == MMController.ASK_STIFF_UPPER_LIP)
			{
				fGame.stiffUpperLip(yes);
			}
			else if (yesnoid == MMController.ASK_UNIT_EXIT)
			{
				fGame.exitUnitNow(yes);
			}
			else if (yesnoid == MMController.ASK_MANUAL_AMBUSH)
			{
				fGame.manualAmbush(yes);
			} 
			else if (yesnoid == MMController.ASK_OASIS_RECOVERY)
			{
				fGame.recoveryOasis(yes);
			}
			else if (yesnoid == MMController.ASK_HOSPITAL_RECOVERY)
			{
				fGame.recoveryHospital(yes);
			}
			else if (yesnoid == MMController.ASK_SEAL_CAVE)
			{
				fGame.sealCave(yes);
			}
		}
		else if (a != null && e instanceof Control)
		{
			// In choose-card state this sends the card selected on the board, or does nothing if
			// none is selected. Otherwise a phase returned by shouldAskForCommit other than NONE
			// asks for confirmation, with keys built from the lowercased phase name, e.g.
			// NEXT_BATTLE gives "yesno.title.next_battle"; NONE commits at once.
			if (a.equals("phase_commit.done"))
			{
				Log.logDebug("Phase commit");
				if (fGame.isChooseCardState())
				{
					BoardControl bc = (BoardControl) getControlByName("board");
					if (bc.getSelectedCard() != null)
					{
						fGame.chooseCard(bc.getSelectedCard());
					}
				}
				else
				{
					RoundPhase phase = RoundPhase.NONE;
					if ((phase = fGame.shouldAskForCommit()) != RoundPhase.NONE)
					{
						yesno(fStrings.getString("yesno.title." + phase.name().toLowerCase()), fStrings.getString("yesno.text." + phase.name().toLowerCase()), true, MMController.ASK_PHASE_COMMIT);
					}
					else
					{
						fGame.commit();
					}
				}
			}
			else
			{

				// Any other control action is handed to the chat handler.
				fChatHandler.actionPerformed(e, a, event);
			}		
			
		}
	}

	/**
	 * Mode string sent with the scenario download on "info"; a subclass can override it.
	 */
	public String getScenarioMode() {
		return "online";
	}
	
	/**
	 * Maps type names, ignoring case, to game controls; unknown types fall through to the parent
	 * view.
	 */
	public Control createControlImpl(String type, String name, UIProperties ui, UIProperties text)
	{
		if (type.equalsIgnoreCase("board"))
		{
			return new BoardControl(this, name, ui, text);
		}
		else if (type.equalsIgnoreCase("player"))
		{
			return new PlayerControl(this, name, ui, text);
		}
		else if (type.equalsIgnoreCase("player_russian"))
		{
			return new RussianCommissarControl(this, name, ui, text);
		}
		else if (type.equalsIgnoreCase("phase"))
		{
			return new PhaseControl(this, name, ui, text);
		}
		else if (type.equalsIgnoreCase("opponent"))
		{
			return new OpponentControl(this, name, ui, text);
		}
		else if (type.equalsIgnoreCase("opponent_russian"))
		{
			return new OpponentRussianCommissarControl(this, name, ui, text);
		}
		else if (type.equalsIgnoreCase("medals"))
		{
			return new MedalsControl(this, name, ui, text);
		}
		else if (type.equalsIgnoreCase("inspector"))
		{
			return new InspectorControl(this, name, ui, text);
		}
		else if (type.equalsIgnoreCase("inspectorset"))
		{
			return new InspectorSettingsControl(this, name, ui, text);
		}
		else if (type.equalsIgnoreCase("helpingame"))
		{
			return new HelpControl(this, name, ui, text);
		}
		else if (type.equalsIgnoreCase("textfield"))
		{
			return new TextFieldControl(this, name, ui, text);
		}
		else if (type.equalsIgnoreCase("played"))
		{
			return new PlayedCardControl(this, name, ui, text);
		}
		else if (type.equalsIgnoreCase("deck"))
		{
			return new DeckControl(this, name, ui, text);
		}
		else if (type.equalsIgnoreCase("dice"))
		{
			return new DiceControl(this, name, ui, text);
		}
		else if (type.equalsIgnoreCase("phaseglow"))
		{
			return new PhaseGlowControl(this, name, ui, text);
		}
		else if (type.equalsIgnoreCase("visibility"))
		{
			return new NightVisibilityControl(this, name, ui, text);
		}
		return super.createControlImpl(type, name, ui, text);
	}

	public void installUI() throws IOException 
	{
		// Messages and UI layout are loaded from the files chosen by the two methods below.
		fStrings = GameHelper.loadProperties(getMessageFile());	
		fUI = GameHelper.loadProperties(getUIFile());
	}
	
	public String getUIFile()
	{
		// With skin "night", for example, this returns "ui-night.properties".
		if (GameHelper.isSkinned())
			return "ui-" + GameHelper.getSkin() + ".properties";
		return "ui.properties";	
	}
	
	public String getMessageFile()
	{
		// English uses the base file; locale "fr" would give "msg_fr.properties".
		if (GameHelper.getLocaleString().equals("en"))
			return "msg.properties";
		
		return "msg_" + GameHelper.getLocaleString() + ".properties";
	}
	
	public Board getBoard()
	{
		return fScenario.getBoard();
	}
	
	public MMRulesEngine getRulesEngine()
	{
		return fRulesEngine;
	}
	
	public Pixmap getImage(String imageID)
	{
		// A null id returns null without a lookup. A missing image is logged once per id through
		// the logged map, and null is still returned.
		if (imageID == null)
			return null;
		
		Pixmap img = super.getImage(imageID);
		if (img == null)
		{
			if (!logged.containsKey(imageID))
			{
				log.error("Image: {} hasn't been loaded!", imageID);
				logged.put(imageID, null);
			}
		}
		return img;
	}
	
	public void newTurn() {
		
	}
	
	public MMGame getGame() {
		return fGame;
	}

	
	/**
	 * When no dialog is shown and no mouse action is in progress, a release during a dice display
	 * continues the game instead of reaching the parent handler.
	 */
	public synchronized void mouseReleased(MouseEvent e)
	{
		if (!isDialogShown())
		{
			if (fCurrentMouseAction == null)
			{
				if (fGame.isShowDiceResultState() || fGame.isShowDiceState() || fGame.isShowDiceResultForAllState())
				{
					// we'll release
					fGame.releaseFromUserAction();
				}
				else
					super.mouseReleased(e);
			}
			else
			{
				super.mouseReleased(e);
			}
		}
		else
			super.mouseReleased(e);
	}
	
	public synchronized void mousePressed(MouseEvent e)
	{
		// The played card's client code sees the press first, but only with no modal layer and no
		// dialog. A true result consumes the press so the parent never gets it.
		if (getModalLayer() == 0 && !isDialogShown() && fGame.getPlayedCardClientCode() != null)
		{
			boolean relinquish = fGame.getPlayedCardClientCode().mousePressed(this, e);
			if (relinquish)
				return;
		}
		super.mousePressed(e);
	}
	
	
	
	/**
	 * Replaces %0 to %9 with array entries and turns "%%" into "%". A % before any other character
	 * is kept with that character, and a trailing % is kept alone. An out-of-range digit or null
	 * entry adds nothing, and only one digit is read: "%12" gives array[1] then "2". Example: "%0
	 * has %1%%" with {"Tank", 3} gives "Tank has 3%". A null input gives "".
	 */
	public String format(String in, Object[] array)
	{
		if (in != null)
		{
			StringBuffer buf = new StringBuffer();
	
			for (int i = 0; i < in.length(); i++)
			{
				char c = in.charAt(i);
				if (c == '%')
				{
					if (i < in.length()-1)
					{
						i++;
						char d = in.charAt(i);
						if (Character.isDigit(d))
						{
							int digit = d - '0';
							if (array.length > digit)
							{	
								if (array[digit] instanceof String)
									buf.append((String)array[digit]);
								else if (array[digit] != null)
									buf.append(array[digit].toString());
							}
						}
						else if (d == '%')
						{
							buf.append(c);
						}
						else
							buf.append(c).append(d);
					}
					else
						buf.append(c);
				}
				else
					buf.append(c);
			}
			return buf.toString();
		}
		return "";
	}
	
	private String fRussianPosition;
	private SettingsControlGroup fSettingsControlGroup;
	
	public void init() throws IOException
	{
		// The commissar constraint is put into fUI before super.init(), pinning the side's right
		// edge two pixels left of the commissar control. The control is looked up and shown only
		// after super.init().
		if (fHasRussian)
			fUI.put(fRussianPosition + ".right.constrain", "left,-2," + fRussianPosition + "_russian_commissar");
		super.init();
		if (fHasRussian)
			getControlByName(fRussianPosition + "_russian_commissar").setVisible(true);
		
		Control c = getControlByName("board");
		if (c != null)
		{
			// Gives the board keyboard focus when it exists.
			hasFocus(c);
		}
		// Init chat
		fChatHandler.init();

		// The chat handler is initialised before the shared chat store is bound to it.
		ChatContentStore.getInstance().init(fChatHandler);
		
		fChatHandler.preventPrivateMessages();
		
				
		setGroupVisible("info", false);
		if (fScenario != null)
		{
			TextControl scenario = (TextControl) getControlByName("scenario");
			scenario.setText(fScenario.getName(GameHelper.getLocaleString()));
			
			fResources = fScenario.getResources();
			
			fScenarioControlGroup.init(fStrings);
			if (fLiteScenario != null)
				fScenarioControlGroup.setScenario(fLiteScenario);
			fScenarioControlGroup.getGoButton().setEnabled(true);
			fScenarioControlGroup.setVisible(false);
		}
		
		setGroupVisible("settings", false);
		fSettingsControlGroup.init();
		
		fSettingsControlGroup.setGame(fGame);

	
// player	
		MMPlayer me = fGame.getMe();
		if (me != null)
		{
			TextControl name = (TextControl) getControlByName("player_name");
			// abbreviate caps names at 15 characters including the ellipsis; the opponent's title
			// is also capped at 20, the player's is not.
			name.setText(StringUtils.abbreviate(me.getName(), 15));
			TextControl title = (TextControl) getControlByName("player_title");
			title.setText(NationName.title(me, fStrings));
			FileImageControl sign = (FileImageControl) getControlByName("player_sign");
			sign.setImage(OfficerRank.image(me, false));
			AvatarControl avatar = (AvatarControl) getControlByName("player_avatar");
			avatar.setAvatar(me);
		}
		
		MMPlayer opp = fGame.getOpponent();
		if (opp != null)
		{
			TextControl name = (TextControl) getControlByName("opponent_name");
			name.setText(StringUtils.abbreviate(opp.getName(), 15));
			TextControl title = (TextControl) getControlByName("opponent_title");
			title.setText(StringUtils.abbreviate(NationName.title(opp, fStrings), 20));
			FileImageControl sign = (FileImageControl) getControlByName("opponent_sign");
			sign.setImage(OfficerRank.image(opp, true));
			AvatarControl avatar = (AvatarControl) getControlByName("opponent_avatar");
			avatar.setAvatar(opp);
		}
	}


	
	/**
	 * The phase-commit buttons that Enter may press or release, checked in this order.
	 */
	private static final String[] fPhaseButtonNames = new String[] { "phase_commit_card", "phase_commit_move", "phase_commit_activate", "phase_commit_attack" };
	
	private boolean fHasRussian;
	private String fRussianPlayer;

	/**
	 * Enter, with no dialog and focus on nothing or the board, presses every enabled, visible
	 * phase button and consumes the key. Keys left unconsumed go to chat unless a dialog is open
	 * or they are hotkeys. The board receives focus if nothing has it, and the parent handler runs
	 * last.
	 */
	public void keyPressed(KeyEvent e)
	{
		int newKeyCode = e.getKeyCode();
		if (newKeyCode == KeyEvent.VK_ENTER && !isDialogShown() && (focusedControl() == null || focusedControl() instanceof BoardControl)) 
		{
			for (String phase: fPhaseButtonNames)
			{
				TextButtonControl ctl = (TextButtonControl) getControlByName(phase);
				if (ctl.isEnabled() && ctl.isVisible())
				{
					log.debug("enter pressed for {}", ctl);
					ctl.buttonPress();
					e.consume();
				}
			}
		}
		
		if (!e.isConsumed())
		{
			if (!isDialogShown() && !isHotKey(e))
				fChatHandler.keyPressed(e);
			if (fHasFocus == null)
			{
				hasFocus(getControlByName("board"));
			}
			super.keyPressed(e);
		}
	}
	
	@Override
	public void keyTyped(KeyEvent e) {
		super.keyTyped(e);
	}
	
	/**
	 * Numpad digits, Insert, Space and the arrow keys count as hotkeys, so keyPressed keeps them
	 * out of the chat field.
	 */
	private boolean isHotKey(KeyEvent e) {
		e.getKeyChar();
		int newKeyCode = e.getKeyCode();
		return 
		newKeyCode == KeyEvent.VK_NUMPAD0 || 
		newKeyCode == KeyEvent.VK_NUMPAD1 || 
		newKeyCode == KeyEvent.VK_NUMPAD2 || 
		newKeyCode == KeyEvent.VK_NUMPAD3 ||
		newKeyCode == KeyEvent.VK_NUMPAD4 || 
		newKeyCode == KeyEvent.VK_NUMPAD5 || 
		newKeyCode == KeyEvent.VK_NUMPAD6 || 
		newKeyCode == KeyEvent.VK_NUMPAD7 ||
		newKeyCode == KeyEvent.VK_NUMPAD8 || 
		newKeyCode == KeyEvent.VK_NUMPAD9 || 
		newKeyCode == KeyEvent.VK_INSERT || 
		newKeyCode == KeyEvent.VK_LEFT ||
		newKeyCode == KeyEvent.VK_SPACE || 
		newKeyCode == KeyEvent.VK_RIGHT || 
		newKeyCode == KeyEvent.VK_UP || 
		newKeyCode == KeyEvent.VK_DOWN;
	}
	
	public void keyReleased(KeyEvent e)
	{
		int newKeyCode = e.getKeyCode();
		// Mirrors keyPressed, but releases only buttons whose state shows them pressed, so an
		// Enter released without a matching press changes nothing.
		if (newKeyCode == KeyEvent.VK_ENTER && !isDialogShown() && (focusedControl() == null || focusedControl() instanceof BoardControl)) 
		{
			for (String phase: fPhaseButtonNames)
			{
				TextButtonControl ctl = (TextButtonControl) getControlByName(phase);
				if (ctl.isEnabled() && ctl.isVisible() && ctl.getState())
				{
					log.debug("enter unpressed for {}", ctl);
					ctl.buttonUnpress(e);
					e.consume();
				}
			}
		}
		
		if (!e.isConsumed())
		{
			super.keyReleased(e);
		}
	}
	
	/**
	 * Releases the scenario's images for the current locale after the parent shutdown.
	 */
	public synchronized void shutdown()
	{
		super.shutdown();
		getImageLibrary().unloadImages(fResources, GameHelper.getLocaleString());
	}

	public void stateChanged(MMGame game, Protobuf.ClientGameState oldState, Protobuf.ClientGameState newState)
	{
		// At the card-play state only one of the player and opponent groups is shown, chosen by
		// whose turn it is.
		if (newState == Protobuf.ClientGameState.PLAYCARD_STATE)
		{
			setGroupVisible("player", fGame.isMyTurn());
			setGroupVisible("opponent", !fGame.isMyTurn());
		}
		
	}

	public void phaseChanged(PhaseChangeEvent e)
	{
		// Auto-done starts only for a non-expert player on their own turn, in the NEXT_BATTLE
		// phase, when committing is safe and no countdown is running. The Swing timer fires once,
		// calling actionPerformed(ActionEvent) below.
		if (!fGame.isExpert() && fGame.isMyTurn() && e.getPhase() == RoundPhase.NEXT_BATTLE && fGame.canCommitPhaseSafely() 
				&& (commitAttackTimer == null || !commitAttackTimer.isRunning()))
		{
			log.debug("Starting auto-done timer");
			commitAttackTimer = new Timer(DONE_COMMIT_TIMEOUT, this);
			commitAttackTimer.setRepeats(false);
			commitAttackTimer.start();
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		log.debug("Auto-done timer triggered");
		// Stopping and clearing the timer lets the next qualifying phase change start a fresh one.
		commitAttackTimer.stop();
		commitAttackTimer = null;
		final ButtonControl ctl = (ButtonControl)getControlByName("phase_commit_attack");
		if (ctl != null)
		{
			// The press runs on the "anim" executor. After a 200 ms pause the button is released
			// only if committing is still safe; otherwise the release is skipped.
			AsyncExecutor.getInstance().execute("anim", new AsyncExecutor.AsyncRunnable() {
				
				public Object run(String method) throws Exception {
					log.debug("timer pressing done");
					ctl.buttonPress();
					try { Thread.sleep(200); } catch (Exception ex) {};
					if (fGame.canCommitPhaseSafely())
					{
						log.debug("timer unpressing done");
						ctl.buttonUnpress(null);
					}
					return null;
				}
			}, new AsyncExecutor.AsyncHandler() {
			
				public void handleResult(String method, Object o) {
					
				}
				
				// Failures of the simulated press are only logged at debug level.
				public void handleException(String method, Throwable t) {
					log.debug("Argh");
					log.debug("ex: {}", t);
				}
			});
		}
	}

	public Collection<Pixmap> getImagesByPrefix(final String prefix) {
		// Returns a view computed on access, so each read calls getImage. Missing images show up
		// as null elements and are logged once per id.
		return Collections2.transform(getImagesNamesByPrefix(prefix), new Function<String, Pixmap>() {
            public Pixmap apply(String from) {
                return getImage(from);
            }
        });
	}
	
	public Collection<String> getImagesNamesByPrefix(final String prefix) {
		// A filtered view over the loaded pixmap keys that reflects later changes to them; null
		// keys never match.
		return Collections2.filter(getPixmaps().keySet(), new Predicate<String>() {
            public boolean apply(String input) {
                return input != null ? input.startsWith(prefix) : false;
            }
        });
	}
}
