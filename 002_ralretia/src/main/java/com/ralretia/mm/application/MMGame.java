/*
 * Client side of a two-player hex-board match: a worker thread reads server requests and hands
 * each one to a request dispatcher, which calls back into the handle methods here. Those methods
 * update the board, the players and the rules engine, and play animations through the app
 * controller. User actions go the other way, as requests written to the client connection. play()
 * runs setup, then preStart consumes lobby requests until a game-state request arrives, then start
 * builds the scenario, board and rules engine before the main request loop. A ClientGameState
 * guarded by fStateLock decides which actions are allowed, and every change is sent to
 * GameStateChangeListeners.
 */
package com.ralretia.mm.application;

import com.ralretia.applet.Animation;
import com.ralretia.applet.BaseGame;
import com.ralretia.applet.Controller;
import com.ralretia.applet.DisconnectException;
import com.ralretia.applet.DisconnectionException;
import com.ralretia.applet.GameHelper;
import com.ralretia.applet.View;
import com.ralretia.client.ChatClient;
import com.ralretia.client.GameFactory;
import com.ralretia.game.Player;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBGame.GameData;
import com.ralretia.game.pb.PBGame.PlayerAchievement;
import com.ralretia.game.pb.PBGame.PlayerAchievementUpdate;
import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.PBMM.MMGameData;
import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBMMRequest.CardMovementRequest;
import com.ralretia.game.pb.PBMMRequest.CardMovementRequest.Where;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.game.pb.PBStat;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.game.pb.Protobuf.AttackContext;
import com.ralretia.game.pb.Protobuf.CardContext;
import com.ralretia.game.pb.Protobuf.ClientGameState;
import com.ralretia.game.pb.Protobuf.EquipmentPackChoice;
import com.ralretia.game.pb.Protobuf.GameOptions;
import com.ralretia.mm.AbstractGameItem;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.MMGameContextImpl;
import com.ralretia.mm.MMPlayer;
import com.ralretia.mm.MMPlayerImpl;
import com.ralretia.mm.MMRequestDispatcher;
import com.ralretia.mm.MMRequestDispatcherImpl;
import com.ralretia.mm.MMRequestHandler;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.MMRulesEngineImpl;
import com.ralretia.mm.RoundPhase;
import com.ralretia.mm.Scenario;
import com.ralretia.mm.Side;
import com.ralretia.mm.application.CardAnimation.EndPoint;
import com.ralretia.mm.application.controls.PlayerControl;
import com.ralretia.mm.application.views.EndOfMatchView;
import com.ralretia.mm.board.Board;
import com.ralretia.mm.cards.AmbushTacticCard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.cards.MMCard;
import com.ralretia.mm.cards.MMClientCard;
import com.ralretia.mm.client.MMCardClientCode;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.HexCoord;
import com.ralretia.mm.core.AttackStep;
import com.ralretia.mm.core.CardSection;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.core.DiceResult;
import com.ralretia.mm.core.DiceResultImpl;
import com.ralretia.mm.core.Hits;
import com.ralretia.mm.core.IEquipmentPacks;
import com.ralretia.mm.event.GroupEvent;
import com.ralretia.mm.event.MedalAwardEventListener;
import com.ralretia.mm.event.MedalEvent;
import com.ralretia.mm.event.UnitExitEvent;
import com.ralretia.mm.event.UnitExitListener;
import com.ralretia.mm.machine.MMMachine;
import com.ralretia.mm.machine.MMMachineImpl;
import com.ralretia.mm.medal.DecoyMedalMineField;
import com.ralretia.mm.medal.Medal;
import com.ralretia.mm.req.MMAARAcceptRequest;
import com.ralretia.mm.req.MMAAREntryRequest;
import com.ralretia.mm.req.MMAARUpdateRequest;
import com.ralretia.mm.req.MMActivateAmbushRequest;
import com.ralretia.mm.req.MMActivateUnitRequest;
import com.ralretia.mm.req.MMAirDropRequiredRequest;
import com.ralretia.mm.req.MMAirDropResultRequest;
import com.ralretia.mm.req.MMAirDropTargetRequest;
import com.ralretia.mm.req.MMArmorOverrunRequest;
import com.ralretia.mm.req.MMAttackResultRequest;
import com.ralretia.mm.req.MMAttackUnitRequest;
import com.ralretia.mm.req.MMBooleanQuestionClientResponse;
import com.ralretia.mm.req.MMCardMovementRequest;
import com.ralretia.mm.req.MMChooseCardRequest;
import com.ralretia.mm.req.MMClientStartGameRequest;
import com.ralretia.mm.req.MMCommitRequest;
import com.ralretia.mm.req.MMDiceResultRequest;
import com.ralretia.mm.req.MMEquipmentPackChoiceRequest;
import com.ralretia.mm.req.MMExitUnitRequest;
import com.ralretia.mm.req.MMFrozenRiverRequest;
import com.ralretia.mm.req.MMGameOptionsRequest;
import com.ralretia.mm.req.MMGameScoreRequest;
import com.ralretia.mm.req.MMGameStateRequest;
import com.ralretia.mm.req.MMGetNewCardsRequest;
import com.ralretia.mm.req.MMIgnoreFlagRequest;
import com.ralretia.mm.req.MMMineExplosionRequest;
import com.ralretia.mm.req.MMMoveAgainUnitRequest;
import com.ralretia.mm.req.MMMoveCardToRussianCommissarChipRequest;
import com.ralretia.mm.req.MMMoveUnitRequest;
import com.ralretia.mm.req.MMNextBattleRequest;
import com.ralretia.mm.req.MMNightVisibilityChangedRequest;
import com.ralretia.mm.req.MMPlayCardActionRequest;
import com.ralretia.mm.req.MMRecoveryQuestionRequest;
import com.ralretia.mm.req.MMRecoveryRequest;
import com.ralretia.mm.req.MMRecoveryResponseRequest;
import com.ralretia.mm.req.MMRefreshWarTreasureRequest;
import com.ralretia.mm.req.MMRemoveItemRequest;
import com.ralretia.mm.req.MMRequestToClientType;
import com.ralretia.mm.req.MMRetreatRequest;
import com.ralretia.mm.req.MMRussianCommissarActionRequiredRequest;
import com.ralretia.mm.req.MMRussianCommissarCardPlayedRequest;
import com.ralretia.mm.req.MMSideChangeRequest;
import com.ralretia.mm.req.MMTakeGroundRequest;
import com.ralretia.mm.req.MMUnitResurrectRequest;
import com.ralretia.mm.req.MMYourTurnRequest;
import com.ralretia.mm.unit.Unit;
import com.ralretia.req.ChatRequest;
import com.ralretia.req.ClientLeaveGameRequest;
import com.ralretia.req.ClientLurkRequest;
import com.ralretia.req.ClientPlayerInfoRequest;
import com.ralretia.req.ClientStartGameRequest;
import com.ralretia.req.ClientTableRequest;
import com.ralretia.req.GameRematchAcceptedRequest;
import com.ralretia.req.GameRematchInvitationRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestFactory;
import com.ralretia.req.ServerEndMatch;
import com.ralretia.req.ServerNewPlayerRequest;
import com.ralretia.steam.AchievementLibrary;
import com.ralretia.steam.SteamClient;
import com.ralretia.util.AsyncExecutor;
import com.ralretia.util.AsyncExecutor.AsyncHandler;
import com.ralretia.util.ProgressInputStream;
import com.google.common.collect.Sets;

import java.awt.Point;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMGame extends BaseGame implements MMRequestHandler, MedalAwardEventListener, UnitExitListener {
  private static final Logger log = LoggerFactory.getLogger(MMGame.class);
  
  public static final String GAME_BUILD = "MMGAME $Revision$";
  public static final boolean MEMORY_DEBUG = true;

  /**
   * Set by dontReset; when true, play() skips its final reset(), so the finished game's board,
   * scenario and players stay readable after the loop exits.
   */
  private boolean fDontReset;
  
  
	/**
	 * Milliseconds passed to waitUserAction while dice are shown for ignore-flag, resurrect,
	 * night-visibility, airdrop-plane and plain dice-result requests; DICE_RESULT_TIME is used
	 * instead for attack, mine, remove-item, recovery and frozen-river results.
	 */
	private static final long DICE_TIME = 2000;
  protected static final long DICE_RESULT_TIME = 4000;

  /**
   * Prebuilt Integer keys 0 to 9, so getPlayerByID can look up small ids in fPlayerHash without
   * allocating; larger ids get a fresh Integer, which finds the same entry by equals.
   */
  private static Integer fIntegerCanonicalized[] = new Integer[10];
  static {
    for ( int it = 0; it < fIntegerCanonicalized.length; it++ )
      fIntegerCanonicalized[it] = new Integer(it);
  }
  
  private boolean fSoloGame;
  protected MMAppController fMMController;
  private MMPlayer fMMMe;
  /**
   * Id of the player whose turn it is; reset() sets it to -1, which getPlayerByID maps to null and
   * which makes isMyTurn false.
   */
  private int fCurrentPlayerID;
  private Scenario fScenario;
  /**
   * Retreat hexes offered for the current attack, filled from an attack result or an attack
   * context and cleared by take ground, by a completed retreat and at each new turn.
   */
  protected List<BoardCoord> fRetreatsList;
  protected Unit fAttacker;
  protected Unit fTarget;
  private MMMachine fMachine;
  protected MMRulesEngine fRulesEngine;
  protected HexCoord fTargetCoord;
  /**
   * Final and refilled in place, so a list obtained from getArmorOverrunTargets reflects later
   * overrun updates and clears.
   */
  private final List<Unit> fArmorOverrunTargets = new ArrayList<Unit>();
  private MMClientCard fPlayedCard;
  /**
   * Card played on the previous turn; canPlay and canUseAsRussianCard refuse counter_attack while
   * it is null.
   */
  private CardName fLastPlayedCard;
  private MMCardClientCode fCardClientCode;
  protected boolean fArmorOverrunPossible;
  protected List<Dice> fDiceResults;
  /**
   * Cards drawn with a choice, offered while in CHOOSE_CARD_STATE; chooseCard accepts only a card
   * in this list, and a new turn clears it.
   */
  private List<CardName> fCardToChoose;
  protected MMApplication fApplication;
  private GameData fCurrentGameData;
  private Board fBoard;
  /**
   * Set whenever a card is played or discarded; getTopOfDiscardPile falls back to the played card
   * while this is null.
   */
  private CardName fDiscardPileTop;
  
  /**
   * Decodes requests and calls back into this object; it also holds the protocol card context, the
   * current board position and the sides used by the attack handlers. reset() replaces it so
   * nothing carries into the next game.
   */
  protected MMRequestDispatcher fRequestDisptcher;
  
  /**
   * Guards fState only; setState notifies listeners and the rules engine before taking it, so a
   * listener reading getState during the callback still sees the old state.
   */
  private Object fStateLock = new Object();
  private ClientGameState fState = ClientGameState.NORMAL_MODE;
  /**
   * Plain lists; adding, removing and firing are not synchronized, and firing runs on the calling
   * thread.
   */
  private List<GameStateChangeListener> fStateListeners = new ArrayList<GameStateChangeListener>();
  private List<EquipmentPackChoiceListener> fEquipmentPackChoiceListeners = new ArrayList<EquipmentPackChoiceListener>();
  private List<DiceResultListener> fDiceResultListener = new ArrayList<DiceResultListener>();
  private List<GameOptionsListener> fGameOptionsListeners = new ArrayList<GameOptionsListener>();
  private PBStat.StatScenario fLiteScenario;
  private boolean fPaused;
  private boolean fAmbushAttack;
  private AmbushTacticCard fAmbush;
  /**
   * Units switched off temporarily, either to isolate one BEL unit for its second move or because
   * they had nothing to attack; resetBELActivation and unactivateUnitsWithoutTargets switch them
   * back on when they are useful again.
   */
  private List<Unit> fWasActivated = new ArrayList<Unit>();
  private ChatClient fChatClient;
  private MMSoundEffectsManager fSoundManager;
  private ClientGameState fBeforeAirdropState;
  private PBRequest.RematchAcceptedRequest fRematch;
  private BoardCoord exitFrom;
  private boolean fIsUpperLipAttack;
  /**
   * Hex of the pending oasis or hospital question, sent back by recoveryOasis and
   * recoveryHospital.
   */
  private BoardCoord fRecoveryPosition;
  /**
   * Hex of a cave that may be sealed, held between checkSealCave asking and sealCave answering.
   */
  private BoardCoord removeItemPosition;

  /**
   * Path being walked one hex per server round trip; null when no move is in progress.
   */
  private Movement fCurrentMove;

  /**
   * The BEL unit taking its second move; the first BEL move or attack sets it and the other
   * activated units are parked in fWasActivated.
   */
  private Unit belMoveAgainUnit;
  
  public MMGame()
  {
    // The dispatcher is created first, with this object as delegate, so every request it decodes
    // lands in a handle method here.
    fRequestDisptcher = createRequestDispatcher();
  }

  /**
   * Overridable factory, also used by reset() to start a fresh dispatcher for the next game.
   */
  protected MMRequestDispatcher createRequestDispatcher() {
    final MMRequestDispatcher dispatcher = new MMRequestDispatcherImpl();
    dispatcher.setDelegate(this);
    return dispatcher;
  }

  public synchronized void setController(Controller controller) {
    super.setController(controller);
    // fMMController stays null unless the controller is an MMAppController; animations, selections
    // and help messages throughout go through it.
    if ( controller instanceof MMAppController )
      fMMController = (MMAppController) controller;
    else
      fMMController = null;
  }

  public void dontReset()
  {
    fDontReset = true;
  }

  @Override
  public boolean networkEvent(GameRequest req1) throws InterruptedException {
    
    GameRequest req = req1;
    
    log.debug("req: {}", req.getClass().getSimpleName());
    
    // Requests flagged as postponed are converted to their typed form here; if conversion throws,
    // the original request is dispatched as it is.
    if (req.isTransmogrifyPostponed()) {
      try {
        req = (GameRequest) RequestFactory.makeRequest(req);
      } catch ( Exception ex ) {
        log.debug("ex: {}", ex);
      }
    }
    
    // After the handler runs, the machine is rebuilt from the new game context, and fEndMatch is
    // returned so play()'s loop stops once the match has ended.
    fRequestDisptcher.handleRequest(req);
    resetMachine();
    return fEndMatch;
  }

  protected synchronized void resetAttackContext() {
    // Clears who attacks whom and the overrun targets, and tells the controller no unit is
    // attacking; fDiceResults is left as it is.
    fArmorOverrunTargets.clear();
    fAttacker = null;
    fTarget = null;
    fTargetCoord = null;
    fRetreatsList = null;
    fAmbushAttack = false;
    fMMController.setAttackingUnit(null, null);
  }

  private void setNewTurn() {
    fCardToChoose = null;
    // Each side's units get the board's new-turn treatment, and parked units are forgotten because
    // a new turn starts with fresh activation.
    fBoard.newTurn(Side.AXIS);
    fBoard.newTurn(Side.ALLIES);
    fWasActivated.clear();
  }

  @Override
  public void join(ClientTableRequest res) {
    setGameData(res.getTableData());
  }

  @Override
  public void lurk(ClientLurkRequest res) {
    // Only a lurk answer that carries players changes anything: the observed players, my id and
    // the current player are copied in and the game is marked started.
    if ( res.getPlayerCount() > 0 ) {
      log.debug("Observing returned infos on players");
      setPlayers(res.getPlayers());
      setMyID(res.getPlayerID());
      fCurrentPlayerID = res.getCurrentPlayerID();
      log.debug("current player id: " + fCurrentPlayerID);
      fGameStarted = true;
      fController.fireStateChange();
    }    
  }

  @Override
  public void resurrect(ClientTableRequest res) {
    setGameData(res.getTableData());
  }

  @Override
  public void newPlayer(ServerNewPlayerRequest np) throws InterruptedException {
    String name = np.getName();
    // The name is cut only for the log line, e.g. a 20-character name logs as its first 15
    // characters followed by "..."; the help message uses the player's full name.
    if ( name.length() > 15 ) {
      name = name.substring(0,15);
      name += "...";
    }
    log.info("{} is joining ", name);
    final MMPlayer p = (MMPlayer)GameFactory.getInstance().createPlayer(np.getPlayer());
    fController.help(3, new Object[]{p.getName()});

    p.setID(np.getPlayerID());
    p.setScore(np.getScore());
    
    // The side comes from the MM protocol extension of the player message, so the player must
    // carry that extension.
    Protobuf.MMPlayer pbMMPlayer = np.getPlayer().getExtension(PBMM.mmPlayer);
  
    p.setSide(Side.fromPBSide(pbMMPlayer.getSide()));
    
    if ( isResurrected() ) {
      log.debug("Resume: name " + name);
      log.debug("Resume: id " + np.getPlayerID());
      log.debug("Resume: score " + np.getScore());
    }
    // Added to both the ordered player list and the id hash; getPlayerByID reads the hash and
    // getOpponent walks the list.
    fPlayer.add(p);
    fPlayerHash.put(new Integer(p.getID()),p);

    firePlayerChanged();
  }
  
  
  public void setApplication(MMApplication app) {
    fApplication = app;    
  }
  
  private GameRequest preStart() throws InterruptedException
  {
    GameRequest req = null;
      // We should perform initialization of client objetc based on server info
      do {
        log.debug("WaitFor...");
        req = waitFor();
        log.debug("WaitFor...found: " + req);
        if ( (req == null) || ( req == GameRequest.POISON_PILL ) )
        {
          req = null;
          break;
        }

        // Every request goes through the dispatcher before the type switch, so dispatcher-side
        // bookkeeping is done even for types this switch does not handle.
        fRequestDisptcher.handleRequest(req);
        
        MMRequestToClientType requestType = MMRequestToClientType.fromRequest(req);
        
        boolean exitLoop = false;
        
        if (requestType != null)
        {
          
          switch (requestType)
          {

          case SERVER_NEW_PLAYER:
            newPlayer((ServerNewPlayerRequest)req);
            break;

          case SIDE_CHANGE:
            playerChangedSide(req);
            break;

          case EQUIPMENT_PACK_CHOICE:
            handleEquipmentPackChoice((MMEquipmentPackChoiceRequest)req);
            break;

          case REFRESH_WAR_TREASURE:
            handleWarTreasureUpdate((MMRefreshWarTreasureRequest)req);
            break;
            
          case GAME_OPTIONS:
            fireGameOptionsListener(((MMGameOptionsRequest)req).getOptions());
            break;

          // A scenario error ends play() through a ScenarioLoadingException, which play() rethrows
          // instead of wrapping it.
          case ERROR:
            throw new ScenarioLoadingException("invalid scenario");

          // The game-state request starts the game and leaves the loop; it is returned so play()
          // passes it on to start.
          case GAME_STATE:
            log.debug("GameStateRequest...");
            fireStartGame();

            exitLoop = true;
            break;

          default:
            log.error("unknown req: " + req);
            break;
            
          }
          
        }
        else
        {
          log.error("unknown req: " + req);
        }
        
        if (exitLoop)
        {
          break;
        }
        
      } while (true);
      
      return req;
    
  }
  
  
  @Override
  public void play() throws InterruptedException {
    
    // setup must run before preStart, since it registers the players with the dispatcher and sets
    // fMMMe.
    setup();
    
    try {
      GameRequest req = preStart();

      fController.fireStateChange();

      if ( req != null )
      {
        start(req);
        fController.fireStateChange();
        do {
          
          waitForUnPause();
          req = waitFor();
        } while ((!Thread.currentThread().isInterrupted()) && (req != null) &&  (req != GameRequest.POISON_PILL) && (!networkEvent(req)) );
        // A poison pill on a disconnected client marks the game resumable and leaves play() with a
        // DisconnectException, skipping the reset below.
        if ( (req == GameRequest.POISON_PILL) && getClient().isDisconnected() )
        {
          setResumableGame(true);
          throw new DisconnectException("disco");
        }  
        // The first branch is empty, so only a lurker whose match ended after a real request takes
        // the second: fKeepPlaying is cleared, reset() runs and play returns before the resume
        // bookkeeping.
        if ( (req == null) || ( req == GameRequest.POISON_PILL ) || !isLurking() || !fEndMatch ) {
        } else {
          fKeepPlaying = false;
          reset();
          return;
        }
      }
    } catch (BaseGame.AbortUserActionException auae) {
      log.debug("AbortUserAction...");
      getClient().flush();

    } catch(DisconnectionException e) {      
      log.info("Disconnection exception", e);
      fController.alert(e.getAlertCode(), e.getAlertParams());
      getClient().flush();
      abort();
      getClient().flush();
    } catch(InterruptedException ie) {
    } catch(DisconnectException de) {
      throw de;
    } catch(ScenarioLoadingException sle) {
      throw sle;
    } catch(Exception ex) {
      log.error("Exception in MMGame", ex);
      throw new RuntimeException(ex);
    }
    
    // A non-lurking player whose started game was aborted may resume; this is computed before
    // reset() and applied with setResumableGame after it.
    boolean shouldResume = false;
    if ( !isLurking() && fAborted && fGameBegun ) {
      shouldResume = true;
    } 

    fInGame = false;
    if ( ! fDontReset )
      reset();
    
    setResumableGame( shouldResume );
  }

  protected void start(GameRequest req) throws InterruptedException
	 {
	   // Expects the game-state request returned by preStart; the cast fails for any other type.
	   fGameBegun = true;    
	   final MMGameStateRequest gsr = (MMGameStateRequest)req;  

	   log.info("Game starting - server table id: {}",  gsr.getGameID());

	   // LOADING_RESOURCES covers the image loading below, which reports progress through the
	   // callback from the loading UI.
	   setState(ClientGameState.LOADING_RESOURCES);
	   final ProgressInputStream.ProgressCallback callback = fApplication.installLoadingUI(this);
	   
	   GameHelper.cancelResurrectStatus();

     ((MMPlayerImpl) fMMMe).resetHand();

	         // Here we create reordered player list according to server order.
	         if ( gsr.getOrderedIDs().size() > 0 ) {
	           // When the server sends an order of ids, fPlayer is rebuilt in that order and
	           // fMeIndex set to my place in it, which getPlayerByLocation uses to rotate seats.
	           log.debug("reordering players from resume ids");
	           final List<Integer> order = gsr.getOrderedIDs();
	           final List<Player> newPlayers = new ArrayList<Player>(fPlayer.size());
	           for (int i = 0 ; i < order.size(); i++) {
	             final MMPlayer p = getPlayerByID(order.get(i));
	             log.debug("Adding: " + i + " id: " + order.get(i) + " name: " + p.getName());
	             if ( p == fMe )
	               fMeIndex = i;
	             newPlayers.add(p);
	           }
	           fPlayer = newPlayers;
	           fController.reset();
	           fController.fireStateChange();
	         }
	         setCurrentPlayer(gsr.getCurrentPlayerID());
	         log.debug("CurrentPlayerID: " + getCurrentPlayer());
	         // A resumed game with no stat scenario fetches one from the application by expert
	         // flag and scenario id.
	         fScenario = gsr.newScenario();
	         if (fResurrected && (getStatScenario() == null)) {
	           setStatScenario(fApplication.getScenario(isExpert(),fScenario.getId()));
	         }
	         fBoard = fScenario.getBoard();
	         // A fresh rules engine per game, with this object registered for medal and unit-exit
	         // events so medalAwarded and unitExit fire from rules processing.
	         fRulesEngine = createRulesEngine();
	         fRulesEngine.addMedalEventListener(this);
	         fRulesEngine.addUnitExitListener(this);
	         // Each player is filled from the game state; only my player gets the hand's cards,
	         // and board turns are reset per side only for a new game so a resumed game keeps its
	         // activations.
	         for ( final Player p : fPlayer ) {
	           log.debug("setting: " + p.getName() + " SIDE: " + ((MMPlayer)p).getSide());
	           ((MMPlayerImpl) p).setFromClient( gsr,fScenario );    
	           if ( p == fMMMe)  { // me
	             ((MMPlayerImpl) p).setCards( gsr.getCards() );
	           }

	           if ( ! fResurrected ) {
	             fBoard.newTurn(((MMPlayer)p).getSide());
	           }

	         }
	         
	         // Resuming restores the played card, the state (WAITING_OTHER_PLAYERS_STATE is not
	         // restored), the card's client code when it is my turn past the play-card step, and
	         // any attack in progress.
	         if ( fResurrected ) {
	           fCurrentPlayerID = gsr.getCurrentPlayerID();
             fPlayedCard = gsr.getPlayedCard()!=null?
                 (MMClientCard)gsr.getPlayedCard().newCard(gsr.getCardContext(),fRequestDisptcher.getCurrentBoardPosition())
                     :null;
             fLastPlayedCard = gsr.getLastPlayedCard();
	           if (gsr.getClientState() != ClientGameState.WAITING_OTHER_PLAYERS_STATE) setState(gsr.getClientState());
             if ( getState() != ClientGameState.PLAYCARD_STATE ) {
               if ( ( fPlayedCard != null ) && isMyTurn() ) {
                 fCardClientCode = (MMCardClientCode) fPlayedCard.getClientCode(getGameContext());
                 if ( fCardClientCode != null )
                   fCardClientCode.setup(this);
               }              
             }
             if (gsr.getAttackContext() != null) setAttackContext(gsr.getAttackContext());
	         }
	         
	         // The machine is built before board initialization and victory binding, which use the
	         // rules engine it wraps.
	         resetMachine();
	         fScenario.getBoard().initialize(fRulesEngine,null);
	         fScenario.bindVictoryAndMedalConditions(fRulesEngine);
	         
	         log.debug("load scenario images...");
	         try {
	           // A set removes duplicates, and its size becomes the loader's maximum for progress;
	           // e.g. 40 scenario resources plus 3 medal images, one repeated, gives a maximum of
	           // 42.
	           final Set<String> resources = Sets.newHashSet(fScenario.getResources());
	           for ( Player p : fPlayer ) {
	             for (Medal item : ((MMPlayer) p).getMedals()) {
	               if (item instanceof Unit) {
	                 resources.add(item.getMedalImage());
	               } else if (item instanceof AbstractGameItem) {
	                 String imageID = ((AbstractGameItem)item).getImageID(); 
	                 if (imageID != null) {
	                   resources.add(imageID);
	                 }
	               }
	             }
	           }
	           if (fApplication.getImageLibrary() != null) {
	             fApplication.getImageLibrary().resetProgress();
	             fApplication.getImageLibrary().setMax(resources.size());
	             fApplication.getImageLibrary().loadImagesFrom(resources, fApplication.getLocaleString(), callback);             
	           }
	         } catch (IOException ioe) {
	           log.debug("ex: {}", ioe);
	         }
	         log.debug("end load scenario images...");
	         
	         fApplication.launchGameUI(fRulesEngine,fScenario, this);
	         
	         // A non-lurking guest gets the welcome help, a lurking guest the lurker welcome with
	         // my name, and the table leader the leader welcome.
	         if ( ! isLurking() && ! isTableLeader() ) {
	           fMMController.help(MMController.HELP_WELCOME,null);
	         } else if ( isLurking() && ! isTableLeader() ) {
	           fMMController.help(MMController.HELP_WELCOME_LURKER, new Object[]{fMMMe.getName()});
	         } else if ( isTableLeader() ) {
	           fMMController.help(MMController.HELP_TABLE_LEADER_WELCOME,null);
	         }
	         
	         fRulesEngine.firePhaseChanged(RoundPhase.PLAYER_SETUP);
	         
	         // The restored state is announced again now that the UI is launched, with a null old
	         // state.
	         if ( fResurrected ) {
	           fireStateListener(null,getState());
	         }
	   
	 }
  
	
	 public void setup()
	 {
	     // Must precede preStart: fMMMe caches the current player as an MMPlayer, and both known
	     // players are registered with the dispatcher.
	     fInGame = true;
	     
	     fMMMe = (MMPlayer)fMe;
	     
	     fRequestDisptcher.addNewPlayer(getMe().toPBPlayer());
       
       MMPlayer opponent = getOpponent();
       if (opponent != null) {
         fRequestDisptcher.addNewPlayer(opponent.toPBPlayer());
       }
	     
       // Only the table leader who is playing triggers a state change here.
       if ( ! isLurking() &&  isTableLeader() )
         fController.fireStateChange();
	     
	 }
  
  public void startForIntegrationTest() throws InterruptedException
  {
    // Same registration as setup without the state-change notification, for driving the game
    // without the play() loop.
    fInGame = true;
    
    fMMMe = (MMPlayer)fMe;
    
    fRequestDisptcher.addNewPlayer(getMe().toPBPlayer());
    
    MMPlayer opponent = getOpponent();
    if (opponent != null) {
      fRequestDisptcher.addNewPlayer(opponent.toPBPlayer());
    }
    
  }
  
  protected MMRulesEngine createRulesEngine() {
    return MMRulesEngineImpl.newMMRulesEngine();
  }

	/*
	 * network event
	 */
  
  private void playerChangedSide(GameRequest req) {
    // Every player listed in the request gets the side from its MM extension; ids not in this game
    // are skipped.
    MMSideChangeRequest sideChange = (MMSideChangeRequest) req;
    for (PBGame.Player player: sideChange.getPlayers()){
      MMPlayer p =  getPlayerByID(player.getId());
      if ( p != null ) {
        Protobuf.MMPlayer pbMMPlayer = player.getExtension(PBMM.mmPlayer);
        p.setSide(Side.fromPBSide(pbMMPlayer.getSide()));
      }
    }
    firePlayerChanged();
  }
  


  
	protected synchronized MMPlayer getCurrentPlayer() {
    // Null when no current player is known, e.g. before start or after reset.
    return getPlayerByID(fCurrentPlayerID);
  }
  
  private synchronized void setCurrentPlayer(final int currentPlayerID)
  {
    fCurrentPlayerID = currentPlayerID;
  }


  @Override
  public synchronized void reset() {
    // Clears per-game fields and swaps in a fresh dispatcher; the application, sound manager, chat
    // client and listener lists are kept for the next game.
    log.info( "resetting game" );
    super.reset();
    fMMMe = null;
    fCurrentPlayerID = -1;
    fInGame = false;
    fCardToChoose = null;
    fAttacker = null;
    fArmorOverrunPossible = false;
    fArmorOverrunTargets.clear();
    fWasActivated.clear();
    
    fCardClientCode = null;
    fCurrentGameData = null;
    setDiceResult(null);
    fLastPlayedCard = null;
    fPlayedCard = null;
    fRetreatsList = null;
    fRulesEngine = null;
    fScenario = null;
    fTarget = null;
    fTargetCoord = null;
    fBoard = null;
    
    fRequestDisptcher = createRequestDispatcher();
  }

  @Override
  public synchronized MMPlayer getPlayerByID(int id)
  {
    // -1 is the no-player marker; ids 0 to 9 use the shared Integer keys.
    if ( id == -1 )
      return null;
    if (id >= 0 && id < fIntegerCanonicalized.length) {
      return (MMPlayer)fPlayerHash.get(fIntegerCanonicalized[id]);
    } else {
      return (MMPlayer)fPlayerHash.get(new Integer(id));
    }
  }

  @Override
  public MMPlayer getMe() {
    return (MMPlayer)super.getMe();
  }
  
  public MMPlayer getPlayerByLocation(int loc)
  {
    // Seat rotation: with fMeIndex 1, location 0 maps to index 1 and location 3 to (3 + 1) % 4 =
    // 0; an index past the player count returns null.
    loc = (loc + fMeIndex) % 4;

    if ( ( loc >= 0 ) && ( loc < fPlayer.size() ) )
      return (MMPlayer)fPlayer.get(loc);
    else
      return null;
  }

  public boolean isPlayerTurn(final MMPlayer p)
  {
    // Compared by id, so any MMPlayer with the current id matches.
    return p.getID() == fCurrentPlayerID;
  }
    
  public boolean isMyTurn()
  {
    // False until setup sets fMMMe and again after reset.
    if ( fMMMe != null )
      return fMMMe.getID() == fCurrentPlayerID;
    else
      return false;
  }

  public boolean isMyAction() {
    // During an ambush attack the defender acts, so the answer flips: on my turn it is the
    // opponent's action.
    return isAmbushAttack() ? !isMyTurn() : isMyTurn();
  }

  
  public void setState(ClientGameState state)
  {
    // The phase reported is the one being left, e.g. moving from MOVEUNIT_STATE to
    // MOVE_COMMIT_STATE fires MOVE; states outside the switch fire no phase.
    log.debug("Moving state from: "+getState().name()+" to "+state.name());
    RoundPhase phase = null;
    switch (getState()) {
      case PLAYCARD_STATE: phase = RoundPhase.PLAY_CARD; break;
      case ACTIVATEUNIT_STATE: phase = RoundPhase.ACTIVATION; break;
      case ATTACKUNIT_STATE: phase = RoundPhase.ATTACK; break;
      case MOVEUNIT_STATE: phase = RoundPhase.MOVE; break;
      case WAITING_ARMOROVERRUN_RESULTS: phase = RoundPhase.ARMOR_OVERRUN; break;
      case ARMOROVERRUN_STATE: phase = RoundPhase.ARMOR_OVERRUN; break;
      case RETREAT_STATE: phase = RoundPhase.RETREAT; break;
      case NADR_STATE: phase = RoundPhase.NADR; break;
      default: break;
    }
    // Listeners run first, then the rules engine hears of the phase, and only then is the new
    // state stored.
    fireStateListener(getState(), state);
    if (phase != null && fRulesEngine != null) {
      fRulesEngine.firePhaseChanged(phase);
    }
    synchronized ( fStateLock ) {
      fState = state;  
    }
  }

  /**
   * Each state predicate reads fState under fStateLock, so it sees a whole value but may be
   * outdated as soon as it returns.
   */
  public boolean isWaitingPlayers() {
    synchronized ( fStateLock ) {
      return fState == ClientGameState.WAITING_PLAYERS;
    }
  }

  public boolean isWaitingOtherPlayers() {
    synchronized ( fStateLock ) {
      return fState == ClientGameState.WAITING_OTHER_PLAYERS_STATE;
    }
  }

  public boolean isActivateUnitState() {

    synchronized ( fStateLock ) {
      return fState == ClientGameState.ACTIVATEUNIT_STATE;
    }
    
  }

  public boolean isRetreatState() {
    synchronized ( fStateLock ) {
      return fState == ClientGameState.RETREAT_STATE;      
    }
    
  }
  
  public boolean isAskManualAmbushState() {
    synchronized ( fStateLock ) {
      return fState == ClientGameState.ASK_MANUAL_AMBUSH;      
    }
  }

  public boolean isMyRetreatState() {
    // My retreat applies only while in RETREAT_STATE and on the defending side, the opponent of
    // the attacker side.
    return isRetreatState() && fRequestDisptcher.getMySide() == fRequestDisptcher.getAttackerSide().opponent();
  }
  
  public boolean isArmorOverrunState() {
    synchronized ( fStateLock ) {
      return fState == ClientGameState.ARMOROVERRUN_STATE;
    }
    
  }

  public boolean doesStateAllowMovement() {
    // Normal moves, the BEL second move and the NADR take-ground move all use the movement UI.
    return isMoveState() || isBELState() || isNADRState();
  }
  
  public boolean doesStateAllowAttack() {
    // Attacks are allowed in the normal attack state, during armor overrun and in the BEL attack
    // state.
    return isAttackState() || isArmorOverrunState() || isAttackBELState();
  }

  public boolean isNADRState() {
    synchronized ( fStateLock ) {
      return fState == ClientGameState.NADR_STATE;
    }
  }
  
  public boolean isWaitingNADRState() {
    synchronized ( fStateLock ) {
      return fState == ClientGameState.WAITING_NADR_STATE;
    }
  }
  
  private boolean isTakingGroundState() {
    synchronized ( fStateLock ) {
      return fState == ClientGameState.TAKING_GROUND_STATE;
    }
  }
  
  public boolean isMoveState() {
    synchronized ( fStateLock ) {
      return fState == ClientGameState.MOVEUNIT_STATE;
    }
  }
  
  public boolean isUnitInMovementState() {
    synchronized ( fStateLock ) {
      return fState == ClientGameState.UNIT_MOVING_STATE;
    }
  }
  
  public boolean isBELState() {
    synchronized ( fStateLock ) {
      return  fState ==  ClientGameState.MOVE_AGAIN_BEL_STATE;
    }
  }
  
  public boolean isActivationCommittedState()
  {
    synchronized ( fStateLock ) {
      return  fState ==  ClientGameState.ACTIVATE_COMMIT_STATE;
    }
  }
  
  public boolean isMovementCommittedState()
  {
    synchronized ( fStateLock ) {
      return fState ==  ClientGameState.MOVE_COMMIT_STATE;
    }
  }

  public boolean isAttackCommittedState()
  {
    synchronized ( fStateLock ) {
      return  fState ==  ClientGameState.ATTACK_COMMIT_STATE;
    }
  }

  public boolean isShowDiceState() {
    synchronized ( fStateLock ) {
      return fState ==  ClientGameState.SHOWDICE_STATE;
    }
  }

  public boolean isShowDiceResultState() {
    synchronized ( fStateLock ) {
      return fState ==  ClientGameState.SHOWDICERESULT_STATE;
    }
  }

  public boolean isShowDiceResultForAllState() {
    synchronized ( fStateLock ) {
      return fState ==  ClientGameState.SHOWDICERESULTALL_STATE;
    }
  }

  public boolean isExpertAmbushAttackState() {
    synchronized ( fStateLock ) {
      return fState ==  ClientGameState.EXPERT_AMBUSH_ATTACK_STATE;
    }
  }

  public boolean isAttackState()
  {
    synchronized ( fStateLock ) {
      return  fState ==  ClientGameState.ATTACKUNIT_STATE;
    }
  }

  public boolean isAttackBELState()
  {
    synchronized ( fStateLock ) {
      return  fState ==  ClientGameState.ATTACKUNIT_BEL_STATE;
    }
  }
  
  public boolean isWaitingAttackResultState() {
    synchronized ( fStateLock ) {
      return  fState ==  ClientGameState.WAITING_ATTACK_RESULT;
    }
  }

  public boolean isArmorOverrunResults()
  {
    synchronized ( fStateLock ) {
      return fState ==  ClientGameState.WAITING_ARMOROVERRUN_RESULTS;
    }
  }

  public boolean isTakeGroundResultState()
  {
    synchronized ( fStateLock ) {
      return fState ==  ClientGameState.WAITING_TAKEGROUND_RESULTS;
    }
  }

  public boolean isPlayCardState()
  {
    synchronized ( fStateLock ) {
      return fState ==  ClientGameState.PLAYCARD_STATE;
    }
  }
  
  public boolean isPlayedCardState()
  {
    synchronized ( fStateLock ) {
      return fState ==  ClientGameState.PLAYED_CARD;
    }
  }
  
  public boolean isAirdropState()
  {
    synchronized ( fStateLock ) {
      return fState ==  ClientGameState.AIRDROP;
    }
  }
  
  
  public boolean isAskIgnoreFlag()
  {
    synchronized ( fStateLock ) {
      return fState ==  ClientGameState.ASK_IGNORE_FLAG;
    }
  }

  public boolean isWaitIgnoreFlag()
  {
    synchronized ( fStateLock ) {
      return fState ==  ClientGameState.WAIT_IGNORE_FLAG;
    }
  }
  
  public boolean isChooseCardState()
  {
    synchronized ( fStateLock ) {
      return fState ==  ClientGameState.CHOOSE_CARD_STATE;
    }
  }

  public boolean isExpertModeAskDiceRoll() {
    synchronized ( fStateLock ) {
      return fState ==  ClientGameState.EXPERT_ASK_DICE_ROLL;
    }
  }

  public boolean isExpertModeAskKills() {
    synchronized ( fStateLock ) {
      return fState ==  ClientGameState.EXPERT_ASK_HIT;
    }
  }

  public boolean isRussianCommissarActionRequestState() {
    synchronized (fStateLock) {
      return fState == ClientGameState.RUSSIAN_COMMISSAR_ACTION_STATE;
    }
  }

  /*
   * Server Actions
   */
  
  public synchronized boolean activateUnit(Unit unit, boolean activate)
  {
    // The request is sent, then the unit is activated locally; the server's echo comes back
    // through handleActivateUnit, which also updates the played card.
    if ( canActivateUnit(unit, activate) ) {
        log.debug("Sending Unit Activation: " + unit + (activate?"activate":"desactivate"));
        getClient().write(new MMActivateUnitRequest(unit.getCoord(), activate));
        unit.activate(activate);
      return true;
    } else {
      log.debug("Ouch can't activate: {}", fPlayedCard);
    }
    return false;
  }
  
  public synchronized boolean canActivateUnit(Unit unit, boolean activate) {
    // Whether a unit may be switched on or off is up to the played card; with no card played
    // nothing may be.
    if (fPlayedCard == null) {
      return false;
    } else {
      if ( activate ) {
        return fPlayedCard.canActivate(getGameContext(), unit.getCoord());
      } else {
        return fPlayedCard.canDeactivate(getGameContext(), unit.getCoord());
      }
    }
  }

  public synchronized void commit()
  {
    // Each state commits to a given next state: activation goes to ACTIVATE_COMMIT_STATE and
    // movement to MOVE_COMMIT_STATE, each with the matching request; the handleCommit methods then
    // move on when the echo arrives.
    log.debug("Commit current action");
    if (isActivateUnitState()) {
      setState(ClientGameState.ACTIVATE_COMMIT_STATE);
      getClient().write(MMCommitRequest.newCommitActivation());
    } else if ( isMoveState() ) {
      setState(ClientGameState.MOVE_COMMIT_STATE);
      getClient().write(MMCommitRequest.newCommitMove());
    } else if ( isMovementCommittedState() || isAttackState() || isArmorOverrunState() ) {
      setState(ClientGameState.ATTACK_COMMIT_STATE);
      getClient().write(MMCommitRequest.newCommitAttack());
    } else if ( isAttackBELState() ) {
      setState(ClientGameState.MOVE_AGAIN_BEL_STATE);
    } else if ( isBELState() ) {
      getClient().write(MMMoveAgainUnitRequest.newCommitBEL());
    } else if ( isNADRState() ) {
      // Finishing NADR goes to ARMOROVERRUN_STATE before the commit is sent.
      setState(ClientGameState.ARMOROVERRUN_STATE);
      getClient().write(MMMoveAgainUnitRequest.newCommitNADR());
    } else {
      log.error("Cannot commit this state: " + getState().name());
    }
  }
  
  public Board getBoard() {
    // Null before start and after reset, since it reads through the scenario.
    return fScenario!=null?fScenario.getBoard():null;
  }
  
  /**
   * One path walked a hex at a time: each step sends one move request, and the server's echo
   * (handleMoveUnit or handleMoveAgainUnitBEL) calls step again for the next hex. state is the
   * state saved before UNIT_MOVING_STATE and is restored when the walk ends.
   */
  private class Movement {
    Iterator<HexCoord> moves;
    boolean animate;
    Runnable finish;
    private Unit unit;
    private ClientGameState state;
    private boolean ended;
    
    Movement(ClientGameState state, Unit unit, List<HexCoord> moves, boolean animate, Runnable finish) {
      this.state = state;
      this.unit = unit;
      this.moves = moves.iterator();
      this.animate = animate;
      this.finish = finish;
    }
    
    void step() {
      // An exhausted path ends the walk instead of sending anything.
      if (moves.hasNext()) {
        move (state, unit, moves.next());
      } else {
        end();
      }
    }

    boolean ended() {
      return ended;
    }
    
    void end() {
      // The ended flag makes the finish task and the state restore run once, whether the walk ends
      // through step or through resetCurrentMove.
      if ( ! ended() ) {
        ended = true;
        if (finish != null) {
          log.debug("finishing move");
          // A failing finish task is logged, so the saved state is still restored and the move
          // cleared.
          try { finish.run(); } catch (Exception ex) { log.error("finish move exception", ex); }          
        }
        setState(state); 
        resetCurrentMove();
      }
    }
    
    boolean animate() {
      return animate;
    }

  }
  
  
  public boolean move(Unit unit, List<HexCoord> shortest, boolean animate,
      final Runnable finish) {
    // The current state is saved in the Movement before UNIT_MOVING_STATE replaces it, and
    // Movement.end puts it back.
    final ClientGameState state = getState();
    setState(ClientGameState.UNIT_MOVING_STATE);

    fCurrentMove = new Movement(state, unit, shortest, animate, finish);
    
    // Only the first step is sent from this background task; the others follow the server's
    // echoes. The method returns true in every case.
    AsyncExecutor.getInstance().execute("anim-retreat", new AsyncExecutor.AsyncRunnable() {

      public Object run (String title) throws Exception {
        fCurrentMove.step();
        return null;
      }

    },new AsyncHandler() {

      public void handleResult(String title, Object result) {        
      }
      
      public void handleException(String title, Throwable ex) {
        log.debug("exception while doing background move");
        log.debug("ex: {}", ex);
      }
      
    });

    return true;

  }

  public synchronized void resetCurrentMove() {
    // Synchronized so ending and clearing the current move is not interleaved with another thread
    // doing the same.
    if (fCurrentMove != null && !fCurrentMove.ended()) {
      fCurrentMove.end();
    }
    fCurrentMove = null;
  }

  protected boolean moveNADR(Unit unit, BoardCoord bc) {
    log.debug("Sending MMMoveAgainUnitRequest NADR: " + unit+ " to " + bc);
    getClient().write(MMMoveAgainUnitRequest.newNADR(unit.getCoord(),bc));
    return true;
  }

  protected boolean moveAgainBEL(Unit unit, BoardCoord bc) {
    log.debug("Sending MMMoveAgainUnitRequest BEL: " + unit + " to " + bc);    
    getClient().write(MMMoveAgainUnitRequest.newBEL(unit, bc));                
    return true;
  }
  
  
  public boolean move(ClientGameState state, Unit unit, HexCoord hc) {
    try {
      // The saved state decides the request type: BEL second move, NADR take ground, or a normal
      // move; a hex that cannot be turned into a board coordinate throws IllegalStateException,
      // which yields false.
      BoardCoord bc = BoardCoord.valueOf(getBoard().getBoardType(), hc);
      
      if (state == ClientGameState.MOVE_AGAIN_BEL_STATE) {
        return moveAgainBEL(unit, bc);        
      } else if (state == ClientGameState.NADR_STATE) {
        return moveNADR(unit, bc);        
      } else {
        log.debug("Sending Unit Movement: " + unit + " to " + hc);
        getClient().write(MMMoveUnitRequest.newClientRequest(unit.getCoord(),bc));
        return true;
      }
      
    } catch(IllegalStateException ise) {
      log.debug(ise.getMessage());
    }
    
    return false;
    
  }

	
  public synchronized void attack(Unit unit, Unit target) {
    
    // A missing attacker or target cancels quietly, and an attack the rules engine refuses is only
    // logged, with no state change.
    if ( ( target == null ) || ( unit == null ) ) {
      log.info("Cancelling attack: no target or attacker");
      return;
    }
    if (!fRulesEngine.canAttack(fBoard, unit, target)) {
      log.error("Attack:" + unit + " can't attack " + target);
      return;
    }
    // The state changes first and dice listeners get null to clear old dice, before the attack
    // request is sent.
    setState(ClientGameState.WAITING_ATTACK_RESULT);
    fireDiceResultListener(null);
    log.debug("Sending Unit Attack: " + unit + " to " + target);
    getClient().write(new MMAttackUnitRequest(unit.getCoord(),target.getCoord()));
  }
    
  
  /**
   * @return the fState
   */
  public ClientGameState getState()
  {
    synchronized ( fStateLock ) {
      return fState;
    }
  }

  public List<BoardCoord> getRetreatsList() {
    return fRetreatsList;
  }

  public void retreatsTo(BoardCoord retreatTo, boolean doit) {
    // The state waits for take-ground results, and the chosen hex goes to the server.
    setState(ClientGameState.WAITING_TAKEGROUND_RESULTS);
    getClient().write(MMRetreatRequest.newRetreatTo(retreatTo));
    
  }
  
  public List<Unit> getArmorOverrunTargets()  {
    return fArmorOverrunTargets;
  }
  
  public void armorOverrun(Unit target) {
    log.debug("launch an armorOverrun on target");
    // Uses fAttacker, which handleSetClientAttackStateOverrun set when the overrun began.
    setState(ClientGameState.WAITING_ARMOROVERRUN_RESULTS);
    getClient().write(MMArmorOverrunRequest.newResponseToServer(fAttacker.getCoord(),target.getCoord()));
  }
  
  
  public void playCard(int cardSelected) {
    log.debug("play Card N° " + cardSelected);
    // The card is taken out of my hand by slot before it is played.
    playCardImpl(fMMMe.playCard(cardSelected),cardSelected, null);
  }
  

  private void playCardImpl(final CardName playCard, final int cardSelected, final Point p) {
      final CardName cardToSend = playCard;
      // PLAYED_CARD blocks further plays while the animation runs; the card context and board
      // position are captured now, before the background task, so they reflect the moment of play.
      setState(ClientGameState.PLAYED_CARD);

      final CardContext pbCardContext = fRequestDisptcher.pbCardContext().toBuilder().setCard(playCard.toPBCardName()).build();
      if (playCard == CardName.counter_attack) {
        log.debug("stop here for debug");
      }
      final CardSection.BoardPosition curPlayerPosition = fRequestDisptcher.getCurrentBoardPosition();
      
      AsyncExecutor.getInstance().execute("anim", new AsyncExecutor.AsyncRunnable() {
        
        public Object run(String title) throws Exception {
          

          try {
            fSoundManager.playCardSound(playCard);
            // An interrupted animation is only logged; the card is still played.
            fMMController.animate(new ViewCardAnimation(playCard, p == null ? EndPoint.PLAYER : EndPoint.CURRENT,EndPoint.BOARD, p), 10);        
          } catch (InterruptedException ex) {
            log.debug("ex: {}", ex);
            //ignore
          }
          
          log.debug("playing: {}", playCard);
          
          // ACTIVATEUNIT_STATE and fPlayedCard are set before the request goes out, so the
          // server's echo in handlePlayCard already finds the card here.
          setState(ClientGameState.ACTIVATEUNIT_STATE);
          fPlayedCard = substituteCard(playCard.newCard(pbCardContext, curPlayerPosition));
          log.debug("playing: substituted {}", fPlayedCard);
          setDiscardPileTop(fPlayedCard.cardName());

          // Only tactic cards get client code, set up with this game.
          if ( fPlayedCard.isTacticCard() ) {
            fCardClientCode = (MMCardClientCode)fPlayedCard.getClientCode(getGameContext());
            if ( fCardClientCode != null )
              fCardClientCode.setup(MMGame.this);
          }
          
          log.debug("playing: sending {}", cardToSend);
          getClient().write(MMPlayCardActionRequest.newPlayCardFromClient(cardToSend));
          return null;
        }
        
      }, new AsyncHandler() {

        public void handleResult(String title, Object result) {                  
        }
        
        public void handleException(String title, Throwable ex) {
          log.debug("Argh");
          log.debug("ex: {}", ex);
        }
        
      });
  }
  
  protected MMClientCard substituteCard(MMCard newCard) {
    // Hook for subclasses to swap the card object; here it is only cast to the client card type.
    return (MMClientCard)newCard;
  }

  public MMCardClientCode getPlayedCardClientCode( ) {
  	return fCardClientCode;
  }
  
  public synchronized void send( GameRequest request ) {
  	getClient().write(request);
  }

  private synchronized MMGameContext getGameContext() {
  	// The axis and allies slots are filled from my side; with no current player the current side
  	// defaults to ALLIES. A new context is built on each call.
  	MMPlayer me = getMe();
  	MMPlayer opponent = getOpponent();
  	
  	MMPlayer axisPlayer;
  	MMPlayer alliesPlayer;
  	if ( me.getSide() == Side.AXIS ) {
  		axisPlayer = me;
  		alliesPlayer = opponent;
  	} else {
  		axisPlayer = opponent;
  		alliesPlayer = me;
  	}
  	
  	return MMGameContextImpl.newGameContext( getCurrentPlayer() != null ? 
  	    getCurrentPlayer().getSide() : Side.ALLIES,
  	    axisPlayer,
  	    alliesPlayer,
  	    fRequestDisptcher.pbCardContext(),
  	    fScenario
  	);
  }
  
  public MMMachine machine() {
    return fMachine;
  }
  private void resetMachine() {
    // The machine wraps the current context and rules engine and learns the played card's name
    // when there is one.
    fMachine = MMMachineImpl.newMachine(getGameContext(), fRulesEngine);
    if ( fPlayedCard != null ) {
      fMachine.setCardName( fPlayedCard.cardName() );
    }
  }
  
  public final synchronized CardName getPlayedCard() {
    return fPlayedCard!=null?fPlayedCard.cardName():null;
  }
  
  public final synchronized CardName getCounterAttackOperandCard() {
    // Read from the dispatcher's protocol card context, not from fPlayedCard.
    return CardName.fromPBCardName(fRequestDisptcher.pbCardContext().getCounterAttackOperandCard());
  }
  
  
  public final synchronized CardName getRealPlayedCard() {
    // Requires a played card, unlike getPlayedCard.
    return fPlayedCard.cardName();
  }

  
  public synchronized void ignoreFlag( boolean ignore ) {
    getClient().write(MMBooleanQuestionClientResponse.newIgnoreFlag(ignore));
  }

  public synchronized void stiffUpperLip( boolean stiffUpperLip ) {
    getClient().write(MMBooleanQuestionClientResponse.newStiffUpperLip(stiffUpperLip));
  }
  
  
  public synchronized void sendArmorOverrun(boolean yes)  {
    // The overrun answer travels as a take-ground response; the state then waits for take-ground
    // results.
    getClient().write(MMBooleanQuestionClientResponse.newTakeGround(yes));
    setState(ClientGameState.WAITING_TAKEGROUND_RESULTS);
  }
  
  public synchronized void sendTakeGround(boolean yes) {
    if ( yes )
    {
      // A yes while overrun is possible asks the overrun question instead and sends nothing; the
      // answer later goes through sendArmorOverrun.
      if ( fArmorOverrunPossible )
      {
        fController.yesno(MMController.ASK_ARMOROVERRUN,MMController.ASK_ARMOROVERRUN);
        setState(ClientGameState.ASK_ARMOROVERRUN);
        return;
      }
      getClient().write(MMBooleanQuestionClientResponse.newTakeGround(true));
    } else {
      getClient().write(MMBooleanQuestionClientResponse.newTakeGround(false));
    }
    
    setState(ClientGameState.WAITING_TAKEGROUND_RESULTS);
  }
  

  public void removeItem(BoardCoord pos, PBMMRequest.RemoveItemRequest.RemovableItem removableItem) {
    // Only acts in states that allow attacks; the item is removed locally first, then the server
    // is told.
    if (doesStateAllowAttack() ) {
      Unit unit = fBoard.getUnit(pos);
      fRulesEngine.removeItem(pos, removableItem);
      getClient().write(MMRemoveItemRequest.newRemoveItemToServer(pos, removableItem));
      
      // If the unit type may still battle after this removal the attack state returns; otherwise a
      // non-BEL unit is switched off.
      if (fRulesEngine.canBattleAfterRemove(removableItem, unit.getUnitType())) {
        setState(ClientGameState.ATTACKUNIT_STATE);
      } else {
        if (!unit.isBEL()) {
          unit.activate(false);
        }
      }
    }
    
  }
  
  @Override
  public void animate(Animation anim) throws InterruptedException {
    // Delegated with the second argument 100 and false, unlike the other animate calls here which
    // pass 10.
    fMMController.animate(anim, 100, false);
  }

	@Override
  public void playCard(CardName card, int i, Point p) {
    playCardImpl(card, i, p);
  }
	
	public List<Dice> getDiceResults() {
	  return fDiceResults;
	}
	
	public HexCoord getTargetCoord() {
	  return fTargetCoord; 
	}
	
	public Unit getAttacker( ) {
	  return fAttacker;
	}
	
	public MMPlayer getOpponent() {
    for ( Player player : fPlayer) {
      if ( player != fMMMe ) {
        return (MMPlayer)player;
      }
    }
    return null;
	}
  
  public boolean canPlay(CardName card) {
    // Ambush is never playable from the hand, and counter_attack needs a card played on the
    // previous turn.
    if (card == CardName.ambush ) {
      //Ambush is a "virtual" card, i.e., not playable from hand
      return false;
    }

    if (card == CardName.counter_attack && fLastPlayedCard == null) {
      return false;
    }
    else if (isRussianCommissar()) {
      if(card.isRecon() || card == CardName.counter_attack && fLastPlayedCard!=null) {
        return true;
      }
      else {
        return false;
      }
    }
   
    return true;
  }

  public boolean canUseAsRussianCard(CardName card) {
    // Same card rules as canPlay without the recon limit, and only for the commissar side.
    if (!isRussianCommissar()) {
      return false;
    }
    if (card == CardName.ambush ) {
      //Ambush is a "virtual" card, i.e., not playable from hand
      return false;
    }

    if (card == CardName.counter_attack && fLastPlayedCard == null) {
      return false;
    }
   return true;
  }

  
  public synchronized List<CardName> getCardToChoose() {
    return fCardToChoose;
  }
  
  public void chooseCard(CardName selectedCard) {
    // A card not in the offered list, or no list at all, sends nothing.
    if (fCardToChoose != null && fCardToChoose.contains(selectedCard)) {
      getClient().write(new MMChooseCardRequest(selectedCard));
    }
    
  }
  
  public void askForStart() {
    // A fresh start request each call, written straight to the connection.
    ClientStartGameRequest req = new ClientStartGameRequest();
    getClient().write(req);
  }
  
  public synchronized GameData getCurrentGameData() {
    return fCurrentGameData;
  }
  
  
  public synchronized boolean isPlayState() {
    synchronized ( fStateLock ) {
      return fState == ClientGameState.PLAY_STATE; 
    }
  }
  

  public synchronized Scenario getScenario()
  {
    return fScenario;
  }

  
  public void changeSide(Side side) {
    // Only asks the server; the local side changes when the side-change request arrives in
    // preStart.
    getClient().write(new MMSideChangeRequest(side));
  }
  
  
  /* Server evens treatment */
  
  public void handleActivateUnit(MMActivateUnitRequest unitActivation) {
      // Mirrors the server's activation: the unit is switched, the played card records it and the
      // board overload follows that card. A registered ambush is evaluated again, since
      // activations change what it may attack.
      Unit u = fBoard.getUnit(unitActivation.getUnitPos());  
      u.activate(unitActivation.getActivateState());
      log.debug("activating {} {}", u, unitActivation.getActivateState());
      fPlayedCard.activateUnit(u, unitActivation.getActivateState(), getGameContext());
      fBoard.setOverloadingCard( fPlayedCard.cardName() );
      if ( fAmbush != null ) {
        fAmbush.evaluate(fRulesEngine);
      }

      fController.fireStateChange();
  }
  
  /**
   * With no NADR destination, the state is entered and committed at once, which moves on to
   * ARMOROVERRUN_STATE. A lurker commits nothing.
   */
  public void handleSetClientAttackStateNADR(BoardCoord from, Set<BoardCoord> to) {
    if (isMyTurn() && ! isLurking()) {
      if (to.size() == 0) {
        setState(ClientGameState.NADR_STATE);
        commit();
      } else {
        fMMController.setMovingUnit(from);
        setState(ClientGameState.NADR_STATE);        
      }
    }
  }

  public void handleSetClientAttackStateOverrun(Unit attacker, List<Unit> target) {
    log.debug("Start Armor Overrun");
    // The overrun attacker is shown to every client, but only the current player enters
    // ARMOROVERRUN_STATE to pick a target.
    fAttacker = attacker;
    fMMController.setAttackingUnit(fAttacker, null);
    fArmorOverrunTargets.clear();
    fArmorOverrunTargets.addAll(target);
    
    if ( isMyTurn() )
      setState(ClientGameState.ARMOROVERRUN_STATE);    
  }
  
  
  public void handleAttackResult(MMAttackResultRequest result) throws InterruptedException  {
    // afterAmbush marks a normal result arriving while an ambush was under way, i.e. the original
    // attack going on after the ambush.
    boolean afterAmbush = isAmbushAttack() && ! result.isAmbush();
    fAttacker = fBoard.getUnit(result.getAttacker());
    fTarget = fBoard.getUnit(result.getTarget());
    fTargetCoord = fTarget.getCoord().getHexCoord(getBoard().getBoardType());
    fAmbushAttack = result.isAmbush();
    fIsUpperLipAttack = result.getAttackContext().getStiffUpperLip();
    log.debug("attack result {} -> {}", fAttacker, fTarget);
    log.debug("attack ambush? {} ", fAmbushAttack);
    List<Dice> r = result.getDiceResult();
    setDiceResult(r);
    log.debug(fDiceResults.toString());
    Hits h = result.getHits();
    log.debug(h.toString());
    
    // Waiting for my own attack result maps back to ATTACKUNIT_STATE, so the attacker resumes
    // attacking after the dice.
    ClientGameState oldstate = isWaitingAttackResultState()?ClientGameState.ATTACKUNIT_STATE:getState(); 
    fMMController.setAttackingUnit(fAttacker, fTarget);
    
    fSoundManager.playUnitAttack(fAttacker);
    
    // Overrun results always animate; otherwise, outside the ignore-flag states, the attack
    // animates for the opponent's attacks, stiff-upper-lip attacks, ambushes and the attack after
    // an ambush.
    if ( isArmorOverrunResults() ) {
      log.debug("Entering ArmorOverrun result phase");
      fMMController.animate(new AttackTargetAnimation(fAttacker, fTarget, fDiceResults), 10);
    } else if ( getState() != ClientGameState.WAIT_IGNORE_FLAG && getState() != ClientGameState.ASK_IGNORE_FLAG  ) {
      
      if (! isMyTurn() || result.getAttackContext().getStiffUpperLip() || fAmbushAttack || afterAmbush ) {
        fMMController.animate(new AttackTargetAnimation(fAttacker, fTarget, fDiceResults), 10);        
      }
      
    }

    // In the ignore-flag states the dice were already shown by handleIgnoreFlag, so they are not
    // shown again.
    if ( getState() != ClientGameState.WAIT_IGNORE_FLAG && getState() != ClientGameState.ASK_IGNORE_FLAG ) {
      setState(ClientGameState.SHOWDICERESULT_STATE);
      waitUserAction(DICE_RESULT_TIME);
    }
    setDiceResult(null);
    
    // The explosion shows only when there are casualties and this is not an overrun result.
    if ( ! isArmorOverrunResults() ) {
      if (h.getNbrCasualty() > 0) {
        fMMController.animate(new ExplosionAnimation(fTargetCoord),10);
      }
    }

    fTarget.getRemainingUnitMembers();
    fTarget.applyHit(h.getNbrCasualty());

    // A dead target leaves the board and its medal goes to the current player, except for an
    // ambush or stiff-upper-lip attack where the defender gets it; e.g. on my turn the opponent.
    if ( fTarget.isDead() ) {
      log.debug("target is dead!");
      fRulesEngine.removeUnit(fBoard, fTarget);
      MMPlayer p = getCurrentPlayer();
      
      // if this was a counter ambush attack then the current player is the attacker
      // but still the medal should go to the defender
      if ( isAmbushAttack() || result.getAttackContext().getStiffUpperLip()  ) {
        p = isMyTurn() ? getOpponent() : getMe(); 
      }
      
      if ( isArmorOverrunResults() ) {
        log.debug("ArmorOverrun target is dead!");
      } else if (fTarget.asMedal().countsFor() > 0) {
        int animTarget = 3;
        if (isAmbushAttack() || result.getAttackContext().getStiffUpperLip()) {
          animTarget = isMyTurn() ? 2 : 1;
        }
        fSoundManager.play(SoundName.MEDAL_EARNED);
        fMMController.animate(new ZoomMedalAnimation(fTarget.asMedal(), p.getSide(), 0, animTarget), 10);
        fSoundManager.play(SoundName.MEDAL_ON_VICTORY_TRACK);
      }
      p.addMedal(fTarget.asMedal());

      fRulesEngine.fireClientDeath(fTarget);
    }

    // An ambush answered during an ignore-flag question returns to the attack state, not to the
    // question.
    if ( isAmbushAttack() && ( 
        (oldstate == ClientGameState.ASK_IGNORE_FLAG) || (oldstate == ClientGameState.WAIT_IGNORE_FLAG) 
        )
      ) {
      oldstate = ClientGameState.ATTACKUNIT_STATE;
    }
    setState(oldstate);
    
    List<BoardCoord> retreats = result.getRetreats();    
    // Retreats are used only when the target survived; the non-attacking side then enters
    // RETREAT_STATE and picks one.
    if ( ( retreats.size() > 0 ) && ( ! fTarget.isDead() ) ) {
      log.debug("There are some retreats!");
      fRetreatsList = retreats;

      if (fRequestDisptcher.getMySide() != fRequestDisptcher.getAttackerSide()) {
        setState(ClientGameState.RETREAT_STATE);        
      }
      
    } else {
      if (!fTarget.isDead()) {
        // After an overrun, the card may swap in an overload unit for the attacker; a BEL attacker
        // then gets its second move (or PLAY_STATE off my turn), and any other attacker is
        // switched off.
        if ( isArmorOverrunResults() ) {
          fAttacker = getGameContext().getCard().overloadUnitOrOriginal(fAttacker);
          if ( fAttacker.isBEL() ) {
            resetAttackContext();
            if ( isMyTurn() ) 
              setState(ClientGameState.MOVE_AGAIN_BEL_STATE);
            else 
              setState(ClientGameState.PLAY_STATE);
          } else {
            fAttacker.activate(false);
          }
        } else if (  ! isAmbushAttack() && ! fRulesEngine.shouldStiffUpperLip(result.getAttackContext()) )
        {
          if ( fAttacker.isBEL() ) {
            if ( isMyTurn() )
            {
              if ( fRulesEngine.mayStillRemoveAnItem(fAttacker.getCoord()) )
                setState(ClientGameState.ATTACKUNIT_BEL_STATE);
              else
                setState(ClientGameState.MOVE_AGAIN_BEL_STATE);
              resetAttackContext();
              return;
            }
          } else {
            // A non-BEL attacker stays on only if it may battle again this turn or still remove an
            // item.
            if ( ! fAttacker.canBattleAgainInTurn() && (!fRulesEngine.mayStillRemoveAnItem(fAttacker.getCoord()))) {
              fAttacker.activate(false);
            }
          }

          resetAttackContext();
          setState(ClientGameState.ATTACKUNIT_STATE);
        }
      } else {
        // A kill resolved while the ignore-flag question was pending lets a BEL attacker move
        // again on my turn; otherwise the attacker is switched off unless it may battle again.
        if ( fTarget.isDead() && (getState() == ClientGameState.WAIT_IGNORE_FLAG ) ) {
          
          if ( fAttacker.isBEL() ) {
            if ( isMyTurn() )
            {
              setState(ClientGameState.MOVE_AGAIN_BEL_STATE);
              return;
            }
          } else {
            if ( ! fAttacker.canBattleAgainInTurn() ) {
              fAttacker.activate(false);
            }
          }
        }
      }
    }
    
  }

  public boolean isAmbushAttack() {
    return fAmbushAttack;
  }

  /**
   * @param diceList the dice results to set
   */
  public void setDiceResult( List<Dice> diceList ) {
    // Wrapped in an unmodifiable view, so holders of getDiceResults cannot change it; null clears
    // the dice.
    fDiceResults = diceList!=null?Collections.unmodifiableList(diceList):null;
  }
  

  public void handleAttack(MMAttackUnitRequest result)
  {
      
      // The rules engine applies the attack, with ambush and stiff upper lip both passed as the
      // counter-attack flag.
      Unit attacker = fBoard.getUnit(result.getAttackerPos());
      Unit target = fBoard.getUnit(result.getTargetPos());
      fRulesEngine.attack(fBoard,attacker, target, result.isAmbush() || result.isStiffUpperLip(), result.isArmorOverrun());
      fAmbushAttack = result.isAmbush();
      
      log.debug("received an "+(fAmbushAttack?"ambush":"")+" attack {} -> {}",attacker, target);
      // A BEL attacker becomes the only activated unit, the others parked in fWasActivated for
      // later.
      if ( attacker.isBEL() ) {
        activateOnlyBELMoveAgainUnit(result.getAttackerPos());
      }
      // An ambush shows the defender's card: on my turn the opponent loses a hidden card,
      // otherwise my ambush card leaves my hand and the registered ambush is dropped.
      if ( result.isAmbush() ) {
        setState(ClientGameState.WAITING_ATTACK_RESULT);
        Animation anim = null;
        if (isMyTurn()) {
          getOpponent().playCard(0);
          anim = new ViewCardAnimation(CardName.ambush, EndPoint.OPPONENT, EndPoint.BOARD);
        } else {
          if (fAmbush != null) {
            fAmbush.unregisterEvent(fRulesEngine);
          }
          fAmbush = null;
          getMe().remove(CardName.ambush);
          anim = new ViewCardAnimation(CardName.ambush, EndPoint.PLAYER, EndPoint.BOARD);
        }
        
        try {
          fMMController.animate(anim, 10);
        } catch (InterruptedException ex) {
          // An interrupted ambush animation returns before the attacking units are set on the
          // controller.
          return;
        }
        
      }
      fMMController.setAttackingUnit(attacker, target);
  }

  /**
   * For counter_attack, the overload uses the operand card instead of counter_attack itself. The
   * opponent's commit only notifies listeners and leaves my state alone, as does any commit for a
   * lurker, who commits nothing.
   */
  public void handleCommitActivation(MMCommitRequest creq) {
    log.debug("received commit activation");
    // The played card's activation action runs before the board overload and the ACTIVATION phase
    // event.
    fPlayedCard.actionActivation(getGameContext(), null, fMachine.rulesEngine());
    fRulesEngine.overloadActivated( fScenario.getBoard(), getGameContext().getCard()==CardName.counter_attack?getCounterAttackOperandCard():getGameContext().getCard());
    fRulesEngine.firePhaseChanged(RoundPhase.ACTIVATION);
    
    if (isMyTurn() && ! isLurking()) {
      if (isActivateUnitState() || isActivationCommittedState() || isPlayCardState()) {
        setState(ClientGameState.MOVEUNIT_STATE);
        fRulesEngine.firePhaseChanged(RoundPhase.MOVE);
      	// When the dispatcher says the move step is skipped, MOVEUNIT_STATE is committed at once,
      	// which leads on to the attack step.
      	if ( fRequestDisptcher.shouldSkipMove() ) {
      		commit();
      	}
      }      
    } else {
      fireStateListener(getState(), ClientGameState.MOVEUNIT_STATE);
      log.debug("User: " + fCurrentPlayerID + " COMMIT");      
    }
  }
  
  
  public void handleCommitAttack(MMCommitRequest creq) {
    log.debug("received commit attack");
    // Acts only on my own commit from ATTACK_COMMIT_STATE; the next state depends on units that
    // may still move or remain activated on the board.
    if (isMyTurn() && isAttackCommittedState()) {
      if (canMoveUnits()) {
        setState(ClientGameState.PLAY_STATE);
      } else {
        boolean found = false;
        for (Unit u : fBoard.getActivatedUnits()) {
          found = true;
        }
        if (found) {
          setState(ClientGameState.MOVEUNIT_STATE);                    
        } else {
          setState(ClientGameState.PLAY_STATE);        
        }        
      }
    }
  }

  public void handleGameState(MMGameStateRequest gsr) {
  }

  public void handleGetNewCards(MMGetNewCardsRequest ncreq) throws InterruptedException {
    // Three cases: drawing while in CHOOSE_CARD_STATE, cards gained during an ambush, and normal
    // draws. The opponent always shows as card backs, e.g. 2 cards become 2 backs added to their
    // hand.
    if (isChooseCardState()) {
        log.debug("User: choosecardState on " + fCurrentPlayerID + " got " + ncreq.getCardNumber() + " new cards");
        if (isMyTurn()) {
          setState(ClientGameState.PLAY_STATE);
          fMMController.animate(new CardAnimation(ncreq.getCards(), EndPoint.BOARD, EndPoint.PLAYER),10);
          fMMMe.addAll(ncreq.getCards());

        } else {
          List<CardName> list = Collections.nCopies(ncreq.getCardNumber(), CardName.back);
          fMMController.animate(new CardAnimation(list, EndPoint.BOARD, EndPoint.OPPONENT), 10);
        }
    } else if (isAmbushAttack()) {
        if (!isMyTurn()) {          
          fMMController.animate(new CardAnimation(ncreq.getCards(), EndPoint.DECK, EndPoint.PLAYER),10);
          fMMMe.addAll(ncreq.getCards());
        } else {
          List<CardName> list = Collections.nCopies(ncreq.getCardNumber(), CardName.back);
          fMMController.animate(new CardAnimation(list, EndPoint.DECK, EndPoint.OPPONENT), 10);
          getOpponent().addAll(list);
        }
    } else {
      log.debug("User: " + fCurrentPlayerID + " got " + ncreq.getCardNumber() + " new cards");
      if (isMyTurn()) {
        // A supply-HQ draw keeps the current state; a draw with choice puts the cards on the board
        // and waits in CHOOSE_CARD_STATE instead of adding them to the hand.
        if (! ncreq.isSupplyHQ() ) {
          setState(ClientGameState.PLAY_STATE);
        }
        if ( ! ncreq.isChose() )
        {
          fMMController.animate(new CardAnimation(ncreq.getCards(), EndPoint.DECK, EndPoint.PLAYER),10);
          fMMMe.addAll(ncreq.getCards());
        } else {
          List<CardName> cards = ncreq.getCards();
          fMMController.animate(new CardAnimation(cards, EndPoint.DECK, EndPoint.BOARD),10);
          fCardToChoose = Collections.unmodifiableList(cards);
          setState(ClientGameState.CHOOSE_CARD_STATE);
        }  
      } else {
        if ( ! ncreq.isChose() )
        {
          List<CardName> list = Collections.nCopies(ncreq.getCardNumber(), CardName.back);
          fMMController.animate(new CardAnimation(list, EndPoint.DECK, EndPoint.OPPONENT),10);
          getOpponent().addAll(list);
        }        
      }
    }
  }

  /**
   * Dice are shown for DICE_TIME, then the old state is restored. Only the answering side is
   * asked; the other, and a lurker, waits in WAIT_IGNORE_FLAG.
   */
  public void handleIgnoreFlag(MMIgnoreFlagRequest result) throws InterruptedException  {
    // The attacker, target and target hex come from the request, so later handlers such as
    // handleAttackResult use the same units.
    fAttacker = fBoard.getUnit(result.getAttacker());
    fTarget = fBoard.getUnit(result.getTarget());
    fTargetCoord = fTarget.getCoord().getHexCoord(getBoard().getBoardType());
    setDiceResult(result.getDiceResult());
    log.debug(fDiceResults.toString());
    
    ClientGameState oldstate = getState();
    
    // forMe is decided before the dice are shown, and a lurker is never asked.
    boolean forMe = ! isLurking() && result.getAnsweringSide() == getMe().getSide();
    fMMController.animate(new AttackTargetAnimation(fAttacker, fTarget, fDiceResults), 10);
    setState(ClientGameState.SHOWDICERESULT_STATE);
    waitUserAction(DICE_TIME);
    setState(oldstate);

    
    if ( forMe ) {
      log.debug("Received Ask Ignore Flag");
      fController.yesno(MMController.ASK_IGNORE_FLAG, MMController.ASK_IGNORE_FLAG);
      setState(ClientGameState.ASK_IGNORE_FLAG);
    } else {
      setState(ClientGameState.WAIT_IGNORE_FLAG);
    }
  }

  
  public void handleMoveAgainUnitBEL(BoardCoord from, BoardCoord to) {
    // While a path is being walked the state stays UNIT_MOVING_STATE; Movement.end restores the
    // saved state later.
    if ( isMyTurn() && ! isUnitInMovementState() ) {
      setState(ClientGameState.MOVE_AGAIN_BEL_STATE);
    }
    Unit unit = fBoard.getUnit(from);
    log.info("Moving Again BEL" + unit + " from " + unit.getCoord() + " to " + to);
    
    try {
      // The move animates for the opponent's moves and for my moves walked with animation.
      if (!isMyTurn() || (fCurrentMove != null && fCurrentMove.animate())) {
        fSoundManager.playUnitMove(unit, getBoard().getHex(to));
        fMMController.animate(new UnitMovementAnimation(unit,
          unit.getCoord().getHexCoord(getBoard().getBoardType()), to.getHexCoord(getBoard().getBoardType()), isMyTurn()), 20);      
      }      
    } catch (InterruptedException ex) {
      log.error(ex.getMessage());
    }
    
    // The first BEL move isolates the moving unit by parking the other activated units.
    if (belMoveAgainUnit == null) {
      activateOnlyBELMoveAgainUnit(from);
    }
    fRulesEngine.move(getBoard(), unit, to);
    
    // Continues my current path with the next hex, or clears any stale move.
    if (fCurrentMove != null) {
      fCurrentMove.step();      
    } else {
      resetCurrentMove();
    }
  }

  
  public void handleMoveAgainUnitNADR(BoardCoord from, BoardCoord to) {
    
    // A NADR move is applied as take ground, not as a normal move; only the opponent's NADR
    // animates here.
    Unit unit = fBoard.getUnit(from);
    log.info("Moving Again NADR" + unit + " from " + unit.getCoord() + " to " + to);
    if (!isMyTurn()) {
      
      fSoundManager.playUnitMove(unit, getBoard().getHex(to));
      
      try {
        fMMController.animate(new UnitMovementAnimation(unit,
                unit.getCoord().getHexCoord(getBoard().getBoardType()), to.getHexCoord(getBoard().getBoardType()),isMyTurn()), 20);              
      } catch (InterruptedException ex) {
        log.error("do we even care that we interrupted the animation?", ex);
      }                
    }
    
    fRulesEngine.takeGround(getBoard(), unit, to);
    fMMController.resetMovingUnit();
    resetCurrentMove();
  }

  
  public void handleMoveUnit(MMMoveUnitRequest um) throws InterruptedException {
    Unit u = fBoard.getUnit(um.getUnitPos());
    BoardCoord bc = um.getCoord(); 
    // A move of an unactivated unit throws IllegalStateException out of the handler.
    if ( ! u.activated() )
    {
      log.error("Unit: " + u + " has not been activated");
      throw new IllegalStateException("Unit: " + u + " has not been activated");
    }
    log.info("Moving " + u + " from " + u.getCoord() + " to " + bc);

    // Animates the opponent's moves and my moves walked with animation.
    if (!isMyTurn() || (fCurrentMove != null && fCurrentMove.animate())) {
      fSoundManager.playUnitMove(u, getBoard().getHex(bc));
      fMMController.animate(new UnitMovementAnimation(u, u.getCoord().getHexCoord(getBoard().getBoardType()), bc.getHexCoord(getBoard().getBoardType()),isMyTurn()), 20);        
    }
    
    fRulesEngine.move(getBoard(),u, bc);
    // A unit with nothing left to do is switched off: e.g. a non-BEL unit that cannot move
    // further, has not battled, cannot attack and has no removable item nearby.
    if ( ! u.canMove() && ! u.isBEL() && ! u.hasBattledInTurn() && ! u.canAttack() && ( fBoard.getItemsRemovableBy(u.getCoord()).size() == 0 ) ) {
      log.debug("deactivating after move (can't move, nor battle again): {}", u);
      u.activate(false);
    }
    // A BEL unit that has battled and cannot move again is done for the turn.
    if ( u.hasBattledInTurn() && u.isBEL() && ! u.canMove() ) {
      log.debug("deactivating after move (second move, already battled): {}", u);
      u.activate(false);      
    }
    
    fController.fireStateChange();
    
    // My path continues only when the server marks the move as one to follow; otherwise the walk
    // ends and the saved state returns.
    if ( isMyTurn() && fCurrentMove!=null && um.shouldSendNextMove()) {
      fCurrentMove.step();
    } else {
      resetCurrentMove();
    }
  }

  
  
  public void handleCommitMove(MMCommitRequest creq) {
    log.debug("received commit move");
    boolean isBEL = false;
    // Activated BEL units get their movement reset so they can make a second move.
    for (Unit unit : fBoard.getActivatedUnits()) {
      if (unit.isBEL()) {
        unit.resetMovement();
        isBEL = true;
      }
    }
    
    if (isMyTurn()) {
      if (isMovementCommittedState())  {
      	// Skipping battle commits MOVE_COMMIT_STATE again, which sends the attack commit.
      	if ( fRequestDisptcher.shouldSkipBattle() ) {
      		commit();
      	} else {
  	      // With BEL units the BEL attack state opens and the second-move unit is cleared;
  	      // otherwise units with no target are parked before ATTACKUNIT_STATE.
  	      if (isBEL)  {
  	        setState(ClientGameState.ATTACKUNIT_BEL_STATE);
  	        belMoveAgainUnit = null;
  	      } else {
  	        unactivateUnitsWithoutTargets();
  	        setState(ClientGameState.ATTACKUNIT_STATE);
  	      }
  	      fRulesEngine.firePhaseChanged(RoundPhase.ATTACK);
      	}
      }
    } else {
      fireStateListener(getState(), ClientGameState.ATTACKUNIT_STATE);
      log.debug("User: " + fCurrentPlayerID + " COMMIT");      
    }
  }
   
  

  public void handleNextBattle(MMNextBattleRequest req) {
    log.debug("User: " + fCurrentPlayerID + " next battle");    
    // The previous attacker is switched off unless it may battle again, and the attack context is
    // cleared.
    if (fAttacker != null) {
      if (!fAttacker.canBattleAgainInTurn() ) {
        fAttacker.activate(false);        
      }
      resetAttackContext();
    }
    
    if (isAttackBELState()) {
      log.info("do we even go here?");
    } else if (isBELState()) {
      boolean hasOneMoreBELUnit = resetBELActivation();
      if (hasOneMoreBELUnit) {
        setState(ClientGameState.ATTACKUNIT_BEL_STATE);        
      } else {
        setState(ClientGameState.ATTACKUNIT_STATE);                
      }              
    } else {
      unactivateUnitsWithoutTargets();
      setState(ClientGameState.ATTACKUNIT_STATE);                      
    }
    fRulesEngine.firePhaseChanged(RoundPhase.NEXT_BATTLE);
  }

  private boolean resetBELActivation() {
    // Switches off the second-move unit, switches every parked unit back on and returns true when
    // at least one was restored.
    if (belMoveAgainUnit != null) {
      belMoveAgainUnit.activate(false);
      belMoveAgainUnit = null;
    }
    boolean hasOneMoreBELUnit = false;
    for (Unit unit : fWasActivated) {
      unit.activate(true);
      hasOneMoreBELUnit = true;
    }
    fWasActivated.clear();
    return hasOneMoreBELUnit;
  }
  
  private void activateOnlyBELMoveAgainUnit(BoardCoord pos) {
    // BoardCoord is an enum, so != compares positions exactly; every activated unit elsewhere is
    // switched off and remembered.
    belMoveAgainUnit = fBoard.getUnit(pos);
    for (Unit unit : fBoard.getActivatedUnits()) {
      if (unit.getCoord() != pos) {
        unit.activate(false);
        fWasActivated.add(unit);
      }
    }
    
  }
    
  private void unactivateUnitsWithoutTargets() {
    final List<Unit> targets = new ArrayList<Unit>();
    // Skipped entirely when the played card activates opponent units. The first pass brings back
    // parked units that now have a target, an item to remove, BEL status or another battle.
    if ((fPlayedCard != null) && 
        (! fPlayedCard.activateOpponent(getGameContext())) ) { // we don't unact. if this is an overload card the opponent may now have an already activated unit
      for (Iterator<Unit> it = fWasActivated.iterator();it.hasNext();) {
        Unit u = it.next();
        if ( ! u.activated() ) {
          // A parked unit that cannot attack, is not BEL, has no item to remove and is done
          // battling stays parked only if its target list is also empty.
          if ( ( ! u.canAttack() && ! u.isBEL() && ! fRulesEngine.mayStillRemoveAnItem(u.getCoord())) && 
              ( u.hasBattledInTurn() || !u.canBattleAgainInTurn() ) ) {
            targets.clear();
            fRulesEngine.computeTargetList(fBoard, u, targets);
            if ((targets.size() <= 0) && (! fRulesEngine.mayStillRemoveAnItem(u.getCoord()) )) {
            } else {
              it.remove();
              u.activate(true);
            }
          } else {
            it.remove();
            u.activate(true);
          }
        }
      }
      // The second pass parks activated units that are done: no attack and no item and not BEL, or
      // battled without a second battle and not BEL, or simply no target and no item and not BEL.
      for (Unit u : fBoard.getActivatedUnits()) {
        if ( u.activated() ) {
          if (( ! u.canAttack()  && ! u.isBEL() && ! fRulesEngine.mayStillRemoveAnItem(u.getCoord()) ) 
              || ( u.hasBattledInTurn() && ! u.canBattleAgainInTurn() && ! u.isBEL() )) {
            u.activate(false);
            fWasActivated.add(u);
          } else {
            targets.clear();
            fRulesEngine.computeTargetList(fBoard, u, targets);
            if ((targets.size() == 0) && (! fRulesEngine.mayStillRemoveAnItem(u.getCoord())) && (! u.isBEL() )) {
              u.activate(false);
              fWasActivated.add(u);
            }
          }
        }
      }
    }
  }
  

  /**
   * For the opponent the card is rebuilt from the server's card context, and one hidden card
   * leaves their hand or their commissar chip. counter_attack shows the operand card and the
   * counter card together. On my turn fPlayedCard was already set by playCardImpl, and only the
   * units it suggests are activated here, each through activateUnit so the server is told. A
   * lurker plays no card: on the watched player's turn the card is rebuilt as the opponent's, and
   * it leaves the watched player's hand.
   */
  private void handlePlayCard(CardName card, boolean fromRussianCommissar) throws InterruptedException {
    log.debug("Player played card: " + card);
    fRulesEngine.firePhaseChanged(RoundPhase.PLAY_CARD);
    if ( ! isMyTurn() || isLurking() ) {
      fPlayedCard = null;
      setDiscardPileTop(card);
      fireStateListener(getState(), ClientGameState.PLAYCARD_STATE);
      EndPoint from = isMyTurn() ? EndPoint.PLAYER : EndPoint.OPPONENT;
      if (fromRussianCommissar) {
        from = isMyTurn() ? EndPoint.PLAYER_RUSSIAN_COMMISSAR : EndPoint.OPPONENT_RUSSIAN_COMMISSAR;
        (isMyTurn() ? getMe() : getOpponent()).playRussianCommissarChipCard();
      } else if (isMyTurn()) {
        getMe().playCard(card);
      } else {
        getOpponent().playCard(0);
      }
      if ( card != CardName.counter_attack ) {
        fSoundManager.playCardSound(card);
        fMMController.animate(new ViewCardAnimation(card, from, EndPoint.BOARD), 10);
      } else {
        fSoundManager.playCardSound(getCounterAttackOperandCard());
        fMMController.animate(new ViewCardAnimation(Arrays.asList(new CardName[] {getCounterAttackOperandCard(), card}), from, EndPoint.BOARD), 10);
      }
      fPlayedCard = (MMClientCard) card.newCard(fRequestDisptcher.pbCardContext(), fRequestDisptcher.getCurrentBoardPosition());
      fireStateListener(getState(), ClientGameState.ACTIVATEUNIT_STATE);
    } else {
      // On my turn, units the card suggests are switched on through activateUnit, which also sends
      // each activation to the server; units already active, of another side, or refused by the
      // card are skipped.
      Collection<BoardCoord> toActivate = fPlayedCard.activationHelper(getGameContext());
      if (toActivate != null) {
        for (BoardCoord pos : toActivate) {
          Unit unit = getBoard().getUnit(pos);
          if (!unit.activated() && (unit.getSide() == getCurrentPlayer().getSide()) && fPlayedCard.canActivate(getGameContext(), unit.getCoord())) {
            activateUnit(unit, true);
          }
        }
      }
    }
  }

  public void handlePlayCard(MMPlayCardActionRequest cardPlayedAction) throws InterruptedException {
    // A card played from the hand; commissar chip plays come through
    // handleRussianCommissarCardPlayedRequest.
    handlePlayCard(cardPlayedAction.getPlayedCard(), false);
  }
  

  public void handleRemoveItem(MMRemoveItemRequest req) {
    BoardCoord bc = req.getCoord();
    Unit u = fBoard.getUnit(bc);
    log.debug("received {} removing item at {}", u, bc);
    
    // Dice are shown only when the removal involved a roll, then the previous state returns.
    if (req.diceList().size() != 0) {
      ClientGameState oldstate = getState();
      fMMController.setAttackingUnit(null, u);
      setDiceResult(req.diceList());
      setState(ClientGameState.SHOWDICERESULT_STATE);
      waitUserAction(DICE_RESULT_TIME);
      setState(oldstate);
      setDiceResult(null);
    }

    // The item leaves the local rules engine only when the server reports success.
    if (req.success()) {
      fRulesEngine.removeItem(bc, req.removableItem());      
    }
    
    // After removal the unit may battle if its type allows; a BEL unit otherwise moves on (on my
    // turn), and any other unit is switched off unless it may battle again.
    if (fRulesEngine.canBattleAfterRemove(req.removableItem(), u.getUnitType())) {
      setState(ClientGameState.ATTACKUNIT_STATE);
    } else {
      if (u.isBEL()) {
        resetAttackContext();
        if (isMyTurn()) {
          setState(ClientGameState.MOVEUNIT_STATE);          
        }
      } else {
        if (!u.canBattleAgainInTurn()) {
          u.activate(false);
        }
        resetAttackContext();
        if (isMyTurn() && (fBoard.getNbrActivatedUnit(fMMMe.getSide()) > 0)) {
          setState(ClientGameState.ATTACKUNIT_STATE);                    
        } else {
          setState(ClientGameState.ATTACKUNIT_STATE);                                      
        }
      }
    }
  }
  
  
  public void handleRetreat(MMRetreatRequest req) throws InterruptedException {
    BoardCoord newPos = req.getRetreatCoord();
    BoardCoord from = req.getRetreatFrom();
    Unit retreater = getBoard().getUnit(from);
    // An unknown source hex falls back to the stored target as the retreating unit.
    if (retreater == null) {
      log.debug("we were given an unknown retreater at {} -> {}", from, newPos);
      retreater = fTarget;
    }
    log.debug(retreater + " is retreating to " + newPos);
    // A retreat to the unit's own hex does nothing on the board, and the retreat list is kept.
    if ( retreater.getCoord() != newPos ) {
      fSoundManager.playUnitMove(retreater, getBoard().getHex(newPos));      
      fMMController.animate(new UnitMovementAnimation(retreater, retreater.getCoord().getHexCoord(getBoard().getBoardType()) , newPos.getHexCoord(getBoard().getBoardType())),10);
      fRulesEngine.retreat(Arrays.asList(retreater.getCoord(),newPos));
      fRetreatsList = null;
    }
    // After an ambush the roles swap so the original attacker becomes fAttacker again.
    if ( isAmbushAttack() ) {
      Unit tmp = fAttacker;
      fAttacker = fTarget;
      fTarget = tmp;
    }
    
  }

  /**
   * Only the attacking side is asked, never a lurker. Armor overrun replaces the take-ground
   * question when it is possible.
   */
  public void handleSetClientAttackStateTakeground(BoardCoord from, BoardCoord to) {
    if (! isLurking() && fRequestDisptcher.getMySide() == fRequestDisptcher.getAttackerSide()) {
      Unit attacker = fBoard.getUnit(from);
      fArmorOverrunPossible = fRulesEngine.canArmorOverrunAfterTakeGround(fScenario,attacker,to);
      log.debug("Asking for take ground, armor overrun is " + ( fArmorOverrunPossible?"possible":"not possible" ));
      
      if ( fArmorOverrunPossible ) {
        fController.yesno(MMController.ASK_ARMOROVERRUN,MMController.ASK_ARMOROVERRUN);
        setState(ClientGameState.ASK_ARMOROVERRUN);
      } else {
        fController.yesno(MMController.ASK_TAKEGROUND,MMController.ASK_TAKEGROUND);
        setState(ClientGameState.ASK_TAKEGROUND);
      }
    }
  }

  public void handleTakeGround(MMTakeGroundRequest req) throws InterruptedException {
    log.debug("take ground while in {}", getState());
    boolean takeground = req.isTakeGround();
    if ( takeground )
       log.debug("player is doing take ground");
    
    
    // The attack context is refreshed from the request, which sets fTargetCoord to the target's
    // original hex.
    setAttackContext(req.getAttackContext());
    fRetreatsList = null;
    // Take ground moves the attacker into the target's original hex.
    if (takeground) {
      setState(ClientGameState.TAKING_GROUND_STATE);
      BoardCoord bc = BoardCoord.valueOf(getBoard().getBoardType(), fTargetCoord);
      fSoundManager.playUnitMove(fAttacker, getBoard().getHex(bc));
      fMMController.animate(new UnitMovementAnimation(fAttacker, fAttacker.getCoord().getHexCoord(getBoard().getBoardType()),fTargetCoord),10);
      fRulesEngine.takeGround(fBoard, fAttacker, bc);
    }

    // The next step is chosen in order: a possible NADR, then armor overrun, then a BEL move again
    // (on my turn) or play state, and otherwise the attacker is switched off and the attack step
    // resumes.
    if ( fRulesEngine.mightNADR(fAttacker.getCoord()) ) {
      setState(ClientGameState.WAITING_NADR_STATE);
    } else if (fRulesEngine.canArmorOverrun(fAttacker.getCoord())) {
      setState(ClientGameState.WAITING_ARMOROVERRUN_RESULTS);
    } else if (fAttacker.isBEL()) {
      resetAttackContext();
      if (isMyTurn()) {
        setState(ClientGameState.MOVEUNIT_STATE);        
      } else {
        setState(ClientGameState.PLAY_STATE);        
      }
    } else {
      fAttacker.activate(false);
      resetAttackContext();
      setState(ClientGameState.ATTACKUNIT_STATE);  
    }
  }

  private void setAttackContext(AttackContext context) {
    // The attacker is looked up at its current position and then at its original one, since take
    // ground may have moved it.
    fAttacker = fBoard.getUnit(BoardCoord.fromPBBoardPos(context.getAttackerPos()));
    if ( fAttacker == null  ) {
      fAttacker = fBoard.getUnit(BoardCoord.fromPBBoardPos(context.getAttackerOrigPos()));
    }
    fTarget = fBoard.getUnit(BoardCoord.fromPBBoardPos(context.getTargetPos()));
    // The target hex is always the original position, which take ground needs even after the
    // target has left it.
    fTargetCoord = BoardCoord.fromPBBoardPos(context.getTargetOrigPos()).getHexCoord(getBoard().getBoardType());
    if ( fTarget == null ) {
      fTarget = fBoard.getUnit(BoardCoord.fromPBBoardPos(context.getTargetOrigPos()));
    }
    
    fAmbushAttack = context.getAmbush();
    
    // Dice and retreats are decoded from their protocol forms; retreats become board coordinates.
    List<Dice> r = DiceResultImpl.fromProtocolBuffer(context.getDiceResult()).getDices();
    setDiceResult(r);
    
    fRetreatsList = GameRequest.collect(new GameRequest.Collector<BoardCoord, PBMMSed.BoardPos>() {

      public BoardCoord collect(PBMMSed.BoardPos s) {
       return BoardCoord.fromPBBoardPos(s);
      }
      
    }, context.getRetreatsList());
    
  }

  public void handleUnitResurrect(MMUnitResurrectRequest req) {
    List<Dice> dice = req.getDiceResult();
    // Dice animate at the unit's hex, then it heals; zero healing switches the unit off.
    fMMController.newDiceAnimation(dice, fBoard.getUnit(req.getAttacker()).getCoord().getHexCoord(fBoard.getBoardType()));
    waitUserAction(DICE_TIME);
    Unit unit = getBoard().getUnit(req.getAttacker());
    unit.heal(req.nbrHeal());
    if (req.nbrHeal() == 0) {
      unit.activate(false);
    }
  }
  
  public void handleYourTurn(MMYourTurnRequest yt) {
    // Before any card is played (the first turn, or an airdrop), a turn notice only reaches the
    // player concerned, and nothing is reset.
    if ((fPlayedCard == null) && ! isAirdropState()) {
      if ( yt.getPlayerID() == fMe.getID() ) {
        try {
          fSoundManager.play(SoundName.YOUR_TURN);
          fController.animate(new YourTurnAnimation(), 10);
        } catch ( InterruptedException iex ) {
          
        }
        setState(ClientGameState.PLAYCARD_STATE);        
      }
      return;
    }

    
    // The board overload is removed and the played card's end-of-turn action runs before the turn
    // passes.
    fRulesEngine.unoverload(fScenario.getBoard());
    fPlayedCard.actionEndTurn(getGameContext(), null);
    fRulesEngine.firePhaseChanged(RoundPhase.END_TURN);
    if ( yt.getPlayerID() == fMe.getID() ) {
      try {
        fSoundManager.play(SoundName.YOUR_TURN);
        fController.animate(new YourTurnAnimation(), 10);
      } catch ( InterruptedException iex ) {
        return;
      }
      log.debug("Your Turn!");
      // My turn: the current player is set, the board gets new turns and any registered ambush is
      // dropped.
      fCurrentPlayerID = fMe.getID();
      setNewTurn();

      if (fAmbush != null) {
        fAmbush.unregisterEvent(fRulesEngine);
        fAmbush = null;
      }
      setState(ClientGameState.PLAYCARD_STATE);            
    } else {
      // The opponent's turn: when the id is known it becomes current, and listeners learn of the
      // opponent's PLAYCARD_STATE.
      setState(ClientGameState.PLAY_STATE);            
      int id = yt.getPlayerID();
      log.debug("Get a YourTurn for opponent: " + id);
      MMPlayer p = getPlayerByID(id);
      if ( p != null) {
        log.debug("Turn of: {}", p.getName());
        fCurrentPlayerID = id;
        setNewTurn();
        fController.help(2, new Object[]{p.getName()});
        fireStateListener(getState(), ClientGameState.PLAYCARD_STATE);
      }
      
      // Holding an activated ambush arms it with the rules engine for the opponent's turn.
      if ( getMe().contains(CardName.ambush) && getMe().isAmbushActivated() ) {
        fAmbush = (AmbushTacticCard) CardName.ambush.newCard();
        fAmbush.registerEvent(fRulesEngine);
        fAmbush.evaluate(fRulesEngine);
      }

    }
    fCardClientCode = null;
    // The played card becomes the last played card; fPlayedCard itself is kept and replaced by the
    // next play.
    fLastPlayedCard = fPlayedCard.cardName();
    fRetreatsList = null;
    fTarget = null;
    fTargetCoord = null;
    fAmbushAttack = false;
    fArmorOverrunTargets.clear();
    setDiceResult(null);
    fCardToChoose = null;
    
    fMMController.newTurn();
    fController.fireStateChange();
  }

  public void handleGameScore(MMGameScoreRequest req) {
    // AAR_STATE is set and animations stopped before the end-of-match view is installed.
    setState(ClientGameState.AAR_STATE);
    
    //stop all animations so that the actual end of match view is shown and not interrupted
    fController.stopAnimations();
    
    // Victory sound when my website id is among the winners.
    if (req.getMatchWinner().contains(getMe().getWebsiteID()) ) {
      fSoundManager.play(SoundName.VICTORY);
    } else {
      fSoundManager.play(SoundName.DEFEAT);
    }
    View v = new EndOfMatchView(fApplication.getConfig(), fApplication.getImageLibrary(),
        this,
        req.getGameOutcome(),
        req.getMMGameOutcome(),
        req.getRobotList(),
        req.getPlayers(),
        req.getMatchWinner());
    
    
    // Chat moves into the end-of-match view when a chat controller exists.
    final ChatController chatController = ((MMAppController)getController()).getChat();
    if ( chatController != null ) {
      chatController.setView(v);      
    }

    grantAchievementsAtPartners(req);

    fApplication.installView(v);
  }

  /**
   * Grants achievements to the player after the end of the game
   */
  public void grantAchievementsAtPartners(final MMGameScoreRequest req) {
    // Only when an initialized achievement client exists and the outcome carries MM data; entries
    // for other players are skipped.
    final SteamClient steam = fApplication.getSteamClient();

    if (steam != null && steam.getInitialized() && req.getMMGameOutcome() != null) {
      AchievementLibrary steamAchievements = new AchievementLibrary(steam);

      List<PlayerAchievementUpdate> playersAchievement = req.getMMGameOutcome()
              .getPlayerAchievementUpdatesList();
      for (Iterator<PlayerAchievementUpdate> iterator = playersAchievement.iterator(); iterator.hasNext();) {
        PlayerAchievementUpdate playerAchievements = iterator.next();
        if (playerAchievements.getPlayerId() != getMe().getWebsiteID()) {
          continue;
        }

        List<PlayerAchievement> myAchievements = playerAchievements.getAchievementsList();
        grantSteamAchievements(myAchievements, steamAchievements);
      }
    }
  }

  /**
   * Grants achievements in Steam
   * @param myAchievements the list of achievements for this player
   */
  public void grantSteamAchievements(List<PlayerAchievement> myAchievements, AchievementLibrary steam) {
    for (PlayerAchievement achievement : myAchievements) {
      // Each achievement is granted by its tag.
      steam.grant(achievement.getAchievement().getTag());
    }
  }

  public void handleEndMatch(ServerEndMatch req) {
    // fEndMatch makes networkEvent return true, ending play()'s request loop.
    setState(ClientGameState.END_GAME);
    fController.fireStateChange();
    fEndMatch = true;
  }

  public void handleUnknownRequest(GameRequest req) {
    // The played card may claim any request the dispatcher did not type, and runs it when it does.
    if ( fPlayedCard != null ) {
      if ( fPlayedCard.handle(getGameContext(), req) )
        fPlayedCard.run(getGameContext(), req);
    }
    

    // Chat needs a chat client; player-info requests make the controller beep for that player.
    if ( ( req instanceof ChatRequest ) && ( fChatClient != null ) ) {
      fSoundManager.play(SoundName.CHAT);
      fChatClient.handle( (ChatRequest) req, this );
    }
    
    if ( ( req instanceof ClientPlayerInfoRequest ) && ( fController != null ) ) {
    	final ClientPlayerInfoRequest info = (ClientPlayerInfoRequest)req;
    	fController.beep(info.getPlayerID());
    }
  }
  
  public void readyToStart(boolean state, IEquipmentPacks packs, Side side) {
    getClient().write(new MMClientStartGameRequest(state, packs, side));
  }
  
  public void sendEquipmentPackChoice(IEquipmentPacks packs, Side side) {
    getClient().write(new MMEquipmentPackChoiceRequest(packs, side));
  }
  
  public void sendAARUpdate(String text, boolean validated) {
    getClient().write(new MMAARUpdateRequest(text,validated));    
  }
  
  public void handleAARUpdate(MMAARUpdateRequest req) {
    // Only updates the opponent's report when the end-of-match view is showing.
    if (fApplication.getInstalledView() instanceof EndOfMatchView) {
      EndOfMatchView eom =(EndOfMatchView) fApplication.getInstalledView();
      eom.updateOpponentAAR(req.getAAR(),req.isValidated());
    }
  }
  
  public void sendAARAccept(String aar) {
    getClient().write(new MMAARAcceptRequest(true, aar));    
  }
  
  public void handleAARAccept(MMAARAcceptRequest req) {
    if (fApplication.getInstalledView() instanceof EndOfMatchView) {
      EndOfMatchView eom =(EndOfMatchView) fApplication.getInstalledView();
      eom.opponentAcceptedAAR(req.isAccept());
    }
    
  }
  
  public void sendAAREntry(int rating) {
    // The state is set directly under the lock, so no listeners hear it; fEndMatch ends the
    // request loop and releaseClients wakes waiting clients, with any failure only logged.
    getClient().write(MMAAREntryRequest.newAAREntry(rating));    
    
    synchronized (fStateLock) {
      fState = ClientGameState.END_GAME;
    }
    fEndMatch = true;

    try {
      getClient().releaseClients();
    } catch (Exception ex) {
      log.debug("ex: {}", ex);
    }
    
  }

  public void create(ClientTableRequest req) {
  }

  public ChatClient getChatClient() {
    return fChatClient;
  }

  public void setChatClient(ChatClient chatClient) {
    fChatClient=chatClient;
  }

  public void setGameData(GameData data) {
    fCurrentGameData = data;
  }
  
  public void handleLeaveGame(ClientLeaveGameRequest req) {
    // The leaving player is handled first; an end-of-match view is told as well.
    playerLeaving(req);
    if (fApplication.getInstalledView() instanceof EndOfMatchView) {
      EndOfMatchView eom =(EndOfMatchView) fApplication.getInstalledView();
      eom.playerLeaving();
    }
  }
  

  public synchronized boolean canCommitPhaseSafely() {
    // A phase is safe to commit on my turn when nothing is left to do in it, e.g. the attack step
    // with no unit able to attack.
    if (!isMyTurn()) return false;
    if (isActivateUnitState() && ! canActivateUnits()) return true;
    if (doesStateAllowMovement() && ! canMoveUnits()) return true;
    if (doesStateAllowAttack() && ! canAttackUnits()) return true;
    return false;
  }
  
  public synchronized RoundPhase shouldAskForCommit() {
    // ACTIVATION is reported only outside expert mode while units can still be activated; ATTACK
    // while some unit can still attack.
    if (!isMyTurn()) return RoundPhase.NONE;
    if ((isActivateUnitState()) && (! isExpert()) && (canActivateUnits())) return RoundPhase.ACTIVATION;
    if (doesStateAllowAttack() && canAttackUnits()) return RoundPhase.ATTACK;
    return RoundPhase.NONE;
  }
  
  private boolean unitCanMove() {
    // True as soon as one activated unit has somewhere to move.
    for (Unit u : fBoard.getActivatedUnits()) {
      if (fRulesEngine.canMoveSomewhere(fBoard,u)) {
        return true;
      }
    }
    return false;
  }

  public synchronized boolean canActivateUnits() {
    // On my turn during activation, true when the played card allows at least one inactive unit of
    // my side.
    if (! isMyTurn()) return false;
    if(! isActivateUnitState() ) return false;
    // OK, here we need to take into account the played card
    if (fPlayedCard == null) return false;
    for (Unit u : fBoard.getUnits(getMe().getSide())) {
      if (!u.activated() && fPlayedCard.canActivate(getGameContext(), u.getCoord())) {
        return true;
      }
    }    
    return false;
  }
  
  public synchronized boolean canMoveUnits() {
    // True when one of my activated units has not moved and is not stopped.
    if (! isMyTurn()) return false;
    if ( ! doesStateAllowMovement() ) return false;

    for (Unit u : fBoard.getUnits(getMe().getSide())) {
      if ( u.activated() && ! u.hasMovedInTurn() && ! u.stopped() ) {
        return true;
      }
    }
    return false;
  }


  public synchronized boolean unitHasMoved() {
    // True once any of my units has moved this turn.
    if (! isMyTurn()) return false;
    if ( ! doesStateAllowMovement() ) return false;

    for (Unit u : fBoard.getUnits(getMe().getSide())) {
      if (u.hasMovedInTurn()) {
        return true;
      }
    }
    return false;
  }

  public synchronized boolean canAttackUnits() {
    if (! isMyTurn()) return false;    
    if ( ! doesStateAllowAttack() ) return false;
    // An activated unit counts when it may battle and has a target or an item to remove, or is
    // BEL, even without a target.
    List<Unit> targets = new ArrayList<Unit>();
    for (Unit u : fBoard.getUnits(getMe().getSide())) {
      if ( u.activated() ) {
        if (u.canAttack() && ( ! u.hasBattledInTurn() || u.canBattleAgainInTurn() )) {
          fRulesEngine.computeTargetList(fBoard, u, targets);
          if ((targets.size() <= 0) && (! fRulesEngine.mayStillRemoveAnItem(u.getCoord()) ) && ( ! u.isBEL() ) ) {
          } else {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  
  /**
   * add a GameStateChangeListener
   * @param l the listener to add
   */
  public void addStateListener(GameStateChangeListener l) {
    fStateListeners.add(l);
  }
  
  /**
   * remove a GameStateChangeListener
   * @param l the listener to remove
   */
  public void removeStateListener(GameStateChangeListener l) {
    fStateListeners.remove(l);
  }
  
  private void fireStateListener(ClientGameState oldState, ClientGameState newState) {
    // Called before the state is stored by setState, on whatever thread changed the state.
    for (GameStateChangeListener l: fStateListeners) {
      l.stateChanged(this,oldState, newState);
    }
  }
  
  public void medalAwarded(final MedalEvent e) {
    // A decoy minefield medal goes to the opponent of the event's side; the medal is added only
    // when the zoom animation runs its Runnable.
    e.consume();
    Side playerSide = e.getPlayerSide();
    final Medal medal = e.medal();
    if (medal instanceof DecoyMedalMineField) {
      playerSide = playerSide.opponent();
    }
    final CorePlayer player = fMachine.gameContext().getPlayer(playerSide);
    log.debug("awarding medal {} to {}", medal, player);
    fSoundManager.play(SoundName.MEDAL_EARNED);
    Runnable addMedal = new Runnable() {

      public void run() {
        log.debug("adding medal {} to {}", medal, player);
        fSoundManager.play(SoundName.MEDAL_ON_VICTORY_TRACK);
        player.addMedal(medal);
      }
      
    };

    try {
      // Target 1 when the medal goes to me, 2 for the opponent.
      int to = player == getMe() ? 1 : 2;                
      fController.animate(new ZoomMedalAnimation(medal, player.getSide(),0,to, addMedal), 10);
    } catch (InterruptedException ex) {
      log.error("Exception caught", ex);
    }
  }
  
  public void medalUnawarded(MedalEvent e) {
    // The medal is removed only when the animation runs its Runnable, from slot 1 for me and 2 for
    // the opponent.
    e.consume();
    final Medal medal = e.medal();
    final CorePlayer player = fMachine.gameContext().getPlayer(e.getPlayerSide());
    log.debug("unawarding medal {} from {}", medal, player);
    
    Runnable removeMedal = new Runnable() {

      public void run() {
        log.debug("removing medal {} from {}", medal, player);        
        player.removeMedal(medal);
      }
      
    };

    
    try {
      int from = player == getMe() ? 1: 2;
      fController.animate(new MedalAnimation(medal, from, 0, removeMedal), 10);
    } catch (InterruptedException ex) {
      log.error("Exception caught", ex);
    }
  }

  public synchronized Unit getTarget() {
    return fTarget;
  }

  public void handleDiceResult(MMDiceResultRequest req) {
    final MMDiceResultRequest result = req;
    // Listeners get the dice first, then the played card may handle the request, then the dice
    // show for DICE_TIME and the old state returns.
    setDiceResult(result.getDiceResult());
    fireDiceResultListener(fDiceResults);
    log.debug(fDiceResults.toString());
    
    if ( fPlayedCard.handle(getGameContext(), req) ) {
      fPlayedCard.run(getGameContext(), req);
    }
    ClientGameState oldstate = getState();
    setState(ClientGameState.SHOWDICERESULTALL_STATE);
    waitUserAction(DICE_TIME);
    setState(oldstate);
  }

  public boolean isExpert() {
    // Always false here; shouldAskForCommit consults it.
    return false;
  }

  public void resetState() {
    // Set directly under the lock; no listeners and no phase event.
    synchronized (fStateLock) {
      fState = ClientGameState.WAITING_PLAYERS_MODE;
    }
  }

  
  public boolean canRemoveWire(Unit u) {
    // Asks the rules engine whether the unit's hex still allows removing an item.
    return fRulesEngine.mayStillRemoveAnItem(u.getCoord());
  }

  public void handleEquipmentPackChoice(MMEquipmentPackChoiceRequest req) {
    fireEquipmentPackChoiceListener(req.getEquipmentPackChoice());
  }
  
  public void addEquipmentPackChoiceListener(EquipmentPackChoiceListener l) {
    fEquipmentPackChoiceListeners.add(l);
  }
  
  public void removeEquipmentPackChoiceListener(EquipmentPackChoiceListener l) {
    fEquipmentPackChoiceListeners.remove(l);    
  }

  
  private void fireEquipmentPackChoiceListener(EquipmentPackChoice choice) {
    for (EquipmentPackChoiceListener l : fEquipmentPackChoiceListeners) {
      l.equipmentPackChanged(choice);
    }
  }

  public void addDiceResultListener(DiceResultListener l) {
    fDiceResultListener.add(l);
  }
  
  public void removeDiceResultListener(DiceResultListener l) {
    fDiceResultListener.remove(l);
  }
  
  public void fireDiceResultListener(List<Dice> dice) {
    for (DiceResultListener l : fDiceResultListener) {
      l.diceResultChanged(dice);
    }
  }
  
  
  public void refreshWarTreasure() {
    getClient().write(new MMRefreshWarTreasureRequest());    
  }
  
  public void handleWarTreasureUpdate(MMRefreshWarTreasureRequest req) {
    ((MMPlayer)fMe).setWarTreasure(req.getWarTreasure());
    firePlayerChanged();
  }
  

  public void sendGameOptions(GameOptions options) {
    // Options go into the local game data first, then to the server.
    refreshOptions(options);
    getClient().write(new MMGameOptionsRequest(options));
  }
  
  
  public void addGameOptionsListener(GameOptionsListener l) {
    fGameOptionsListeners.add(l);
  }
  
  public void removeGameOptionsListener(GameOptionsListener l) {
    fGameOptionsListeners.remove(l);
  }
  
  private void fireGameOptionsListener(GameOptions options) {
    // Options from the server are stored before listeners are told.
    refreshOptions(options);
    for (GameOptionsListener l : fGameOptionsListeners) {
      l.gameOptionsChanged(options);
    }
  }

  private void refreshOptions(GameOptions options) {
    // Merges the options into the MM extension of the game data, starting from default data when
    // none exists yet.
    MMGameData data = MMGameData.getDefaultInstance();
    if ( fCurrentGameData != null ) {
      data = fCurrentGameData.getExtension(MMGameData.mmGameData);
    }
    data = MMGameData.newBuilder(data).setOptions(options).build();
    setGameData((fCurrentGameData != null ? GameData.newBuilder(fCurrentGameData) : GameData.newBuilder())
      .setExtension(MMGameData.mmGameData, data)
      .build());
  }
  
  public boolean isSoloGame() {
    // False while no game data is known.
    return (fCurrentGameData != null ) && fCurrentGameData.getExtension(MMGameData.mmGameData).getSolo();
  }

  public void setStatScenario(PBStat.StatScenario scenario) {
    fLiteScenario = scenario;    
  }
  
  public PBStat.StatScenario getStatScenario() {
    return fLiteScenario;
  }
  public synchronized void setPaused(boolean b) {
    // Pausing and unpausing use this object's monitor; notifyAll wakes waitForUnPause.
    fPaused = b;
    notifyAll();
  }
  
  public synchronized boolean isPaused() {
    return fPaused;
  }

  public synchronized void waitForUnPause() {
    // An interrupt while paused restores the interrupt flag and stops waiting, which play()'s loop
    // then sees.
    while (isPaused()) {
      try {
        wait();
      } catch (InterruptedException ex) {
        Thread.currentThread().interrupt();
        break;
      }
    }
  }
  
  public void askForDeckCard(final boolean animate) {
    
    // The optional animation runs before the request, on a background task, so the caller does not
    // block.
    AsyncExecutor.getInstance().execute("anim", new AsyncExecutor.AsyncRunnable() {
      
      public Object run(String title) throws Exception {
        try {
          if (animate) {
            fMMController.animate(new CardAnimation(CardName.back, EndPoint.DECK, EndPoint.PLAYER), 10);        
          }
        } catch (InterruptedException ex) {
          log.debug("ex: {}", ex);
          //ignore
        }
        getClient().write(new MMCardMovementRequest(CardMovementRequest.newBuilder().setFrom(Where.DECK).setTo(Where.HAND).build()));
        return null;
      }

    }, new AsyncHandler() {

      public void handleResult(String title, Object result) {        
      }
      
      public void handleException(String title, Throwable ex) {
        log.debug("Argh");
        log.debug("ex: {}", ex);
      }
      
    });
  }

  public void discardCard(CardName playCard, int cardSlot) {
    // Sends the card and its hand slot; the hand changes when the echo reaches handleCardMovement.
    getClient().write(new MMCardMovementRequest(CardMovementRequest.newBuilder().setCard(playCard.toPBCardName()).setCardSlot(cardSlot).setFrom(Where.HAND).setTo(Where.DISCARD).build()));
  }
  
  protected void setLastPlayedCard(CardName lastPlayedCard) {
    fLastPlayedCard = lastPlayedCard;
  }
  
  public CardName getTopOfDiscardPile() {
    // Falls back to the played card when no discard or play has set the top.
    return (fDiscardPileTop != null ? fDiscardPileTop : getPlayedCard());
  }
  
  protected void setDiscardPileTop(CardName c) {
    fDiscardPileTop = c;
  }

  public GameOptions getGameOptions() {
    // Default options when no game data is known.
    return fCurrentGameData != null ? 
        fCurrentGameData.getExtension(MMGameData.mmGameData).getOptions() : 
          GameOptions.getDefaultInstance();
  }

  public void activateAmbush(PlayerControl.CardSlot hitc) {
    boolean newAmbushActivationState;
    MMPlayer me = getMe();
    // A toggle: turning off is always allowed; turning on during the opponent's turn needs an
    // ambush card in hand, and during my turn needs nothing.
    if(me.isAmbushActivated()) {
      //deactivate ambush
      newAmbushActivationState = false;
    } else {
      if(!isMyTurn()) {
        if(me.contains(CardName.ambush)) {
          newAmbushActivationState = true;
        } else {
          newAmbushActivationState = false;
        }
      } else {
        newAmbushActivationState = true;
      }
    }
    getMe().setAmbushActivated(newAmbushActivationState);
    log.debug("Activating ambush: {}", newAmbushActivationState);
    getClient().write(new MMActivateAmbushRequest(newAmbushActivationState));
  }

  public void handleActivateAmbush(MMActivateAmbushRequest req) {
    // The server's state wins; an ambush is armed only when active during the opponent's turn,
    // otherwise any armed one is dropped.
    boolean isAmbushActivated = req.state();
    getMe().setAmbushActivated(isAmbushActivated);
    if (isAmbushActivated && !isMyTurn()) {
      log.debug("registering ambush");
      fAmbush = (AmbushTacticCard) CardName.ambush.newCard();
      fAmbush.registerEvent(fRulesEngine);
      fAmbush.evaluate(fRulesEngine);
      
    } else {
      log.debug("unregistering ambush");
      if (fAmbush != null) {
        fAmbush.unregisterEvent(fRulesEngine);
      }
      fAmbush = null;
    }
    
  }
  
  public void handleNewPlayer(ServerNewPlayerRequest req) {
    // Help differs for a bot taking a seat and a player coming back; unknown ids are ignored.
    final Player p = getPlayerByID(req.getPlayer().getId());
    if (p != null) {
      fController.help(req.getPlayer().getIsBot() ? MMController.HELP_PLAYER_CHANGED : MMController.HELP_PLAYER_REJOINED, new Object[]{p.getName()});
    }
  }
  
  public void handleMineExplosion(MMMineExplosionRequest result) throws InterruptedException {
    Unit target = fBoard.getUnit(result.getTarget());

    log.debug("mine explosion result {} -> {}", target, result.getDiceResult());
    DiceResult r = result.getDiceResult();
    setDiceResult(r.getDices());
    log.debug(r.toString());
    Hits h = result.getHits();
    log.debug(h.toString());

    ClientGameState oldstate = getState();
    
    // A revealed mine is placed before the phase event; a zero-power mine shows no dice and leaves
    // the unit free to go on.
    if (result.isRevealing()) {
      fRulesEngine.revealMine(result.getTarget(), result.getMinePower());
    }
    fRulesEngine.firePhaseChanged(RoundPhase.MINE_EXPLOSION);
    if (result.getMinePower() != 0) {
      target.stopThere();
      fMMController.setAttackingUnit(null, target);
      fMMController.animate(new AttackTargetAnimation(null, target, fDiceResults), 10);
      setState(ClientGameState.SHOWDICERESULT_STATE);
      waitUserAction(DICE_RESULT_TIME);
    }
    setState(oldstate);
    setDiceResult(null);
    
    // Casualties are applied after the previous state returns.
    applyCasualtiesToUnit(target, h.getNbrCasualty(), r, AttackStep.MINE);
  }

  private void applyCasualtiesToUnit(Unit target, int nbrCasualties, DiceResult diceResult, AttackStep attackStep) throws InterruptedException {
    // A dead target's medal goes to the target's opponent: target 2 when my unit died, 1
    // otherwise; any move in progress ends.
    if (nbrCasualties > 0) {
      HexCoord targetCoord = target.getCoord().getHexCoord(getBoard().getBoardType());
      fMMController.animate(new ExplosionAnimation(targetCoord),10);
    }
    target.applyHit(nbrCasualties);

    if ( target.isDead() ) {
      log.debug("target is dead!");
      fRulesEngine.removeUnit(fBoard, target);
      MMPlayer p = getPlayer(target.getSide().opponent());
      if (target.asMedal().countsFor() > 0) {
        int animTarget = target.getSide() == getMe().getSide()? 2 : 1;
        fSoundManager.play(SoundName.MEDAL_EARNED);
        fMMController.animate(new ZoomMedalAnimation(target.asMedal(), p.getSide(), 0, animTarget), 10);
        fSoundManager.play(SoundName.MEDAL_ON_VICTORY_TRACK);
      }
      fMMController.resetMovingUnit();
      p.addMedal(target.asMedal());
      fRulesEngine.fireClientDeath(target);
      resetCurrentMove();
    }
    
  }

  public void handleAirdropRequired(MMAirDropRequiredRequest req) {
    // The state is saved so the result can bring it back.
    fBeforeAirdropState = getState();
    log.info("entering airdrop: {}", req.getAirDrop());
    setState(ClientGameState.AIRDROP);
  }

  public void sendAirdropTarget(BoardCoord target) {
    // Waits for the result after sending the target hex.
    setState(ClientGameState.WAITING_AIRDROP_RESULTS);
    log.info("Sending airdrop target to: {}", target);
    getClient().write( new MMAirDropTargetRequest(target));
    
  }

  public void handleAirdropResult(MMAirDropResultRequest req) {
    if (fBeforeAirdropState != null) {
      setState(fBeforeAirdropState);
      fBeforeAirdropState = null;
    } else {
      fMMController.newPlaneAnimation(getOpponent().getSide(),req.getTarget());
      waitUserAction(DICE_TIME);
    }
    fSoundManager.play(SoundName.AIRDROP);
    // Each landed unit is added to the board and given a fresh turn.
    for (Protobuf.Unit pbUnit : req.getLandedUnit()) {
      log.info("new airdrop unit: {}", pbUnit);
      getBoard().addUnit(pbUnit, getScenario().options());
      getBoard().getUnit(BoardCoord.fromPBBoardPos(pbUnit.getUnitData().getCoord())).newTurn();
    }
  }

  protected void setAmbushAttack(boolean ambushAttack) {
    fAmbushAttack = ambushAttack;
  }

  public MMSoundEffectsManager getSoundManager() {
    return fSoundManager;
  }
  
  public void setSoundManager(MMSoundEffectsManager soundManager) {
    fSoundManager = soundManager;
  }

  public void shop() {
    // The store runs between saving and reinstalling the current view, and the war treasure is
    // refreshed afterwards.
    View old = fApplication.getCurrentView();
    fApplication.store();
    fApplication.installView(old);
    refreshWarTreasure();
  }
  
  @SuppressWarnings("unchecked")
  public Iterable<BoardCoord> getAmbushAttackers(Unit unit) {
    // Without an armed ambush the result is an empty set.
    return fAmbush == null ? EnumSet.noneOf(BoardCoord.class) : fAmbush.getAttackersFor(unit);
  }
  
  public void handleGameRematch(GameRematchAcceptedRequest req) {
    // Stored rematch data makes shouldRematch true; the state is set to END_GAME directly and the
    // clients are released so play() can return.
    fRematch = req.getRematchInformation();
    
    synchronized (fStateLock) {
      fState = ClientGameState.END_GAME;
    }
    fEndMatch = true;

    try {
      log.debug("Rematch triggered");
      getClient().releaseClients();
      log.debug("clients should have been unlocked");
    } catch (Exception ex) {
      log.debug("ex: {}", ex);
    }
    
  }
  
  public void handleGameRematchInvitation(GameRematchInvitationRequest req) {
    // Only shows who asked; accepting goes through other requests.
    fController.help(MMController.HELP_REMATCH_INVITATION, new Object[] {req.getRematchPlayer().getName()});    
  }
  
  public boolean shouldRematch() {
    return fRematch != null;
  }
  
  public PBRequest.RematchAcceptedRequest getRematchInformation() {
    return fRematch;
  }

  public void handleSetClientAttackStateStiffUpperLip() {
   fController.yesno(MMController.ASK_STIFF_UPPER_LIP, MMController.ASK_STIFF_UPPER_LIP);
  }

  /**
   * A defender with a single retreat option is sent there without being asked. The attacker side
   * only records the context, as does a lurker, who answers nothing.
   */
  public void handleSetClientAttackStateRetreat(AttackContext pbAttackContext) {
    // With a single retreat hex the defender retreats at once without being asked.
    setAttackContext(pbAttackContext);
    log.debug("ask retreat result {} -> {}", fAttacker, fTarget);
    log.debug("ask retreat ambush? {} ", fAmbushAttack);
    fMMController.setAttackingUnit(fAttacker, fTarget);
    if (! isLurking() && fRequestDisptcher.getMySide() == fRequestDisptcher.getAttackerSide().opponent()) {
      if (fRetreatsList.size() == 1) {
        retreatsTo(fRetreatsList.get(0), false);
      } else {
        setState(ClientGameState.RETREAT_STATE);        
      }
    }
  }

  public void checkExit(BoardCoord pos) {
    // The state picks how the exit happens: take ground for NADR and take-ground states, move for
    // move states; any other state passes null.
    GroupEvent.How how = null;
    if (isNADRState() || isWaitingNADRState() || isTakingGroundState()) {
      how = GroupEvent.How.TAKEGROUND;
    } else if (isBELState() || isMoveState() || isUnitInMovementState()) {
      how = GroupEvent.How.MOVE;
    }
    if (fRulesEngine.canExit(pos, how)) {
      fRulesEngine.fireUnitMayExit(pos);
    }
  }

  public void sealCave(boolean yes) {
    // Only a yes sends the request; the stored hex is cleared either way.
    if (yes) {
      getClient().write(MMRemoveItemRequest.newRemoveCave(removeItemPosition));
    }
    removeItemPosition = null;
  }

  public void checkSealCave(BoardCoord pos) {
    // Asks only when the rules engine allows sealing the cave at that hex.
    if (fRulesEngine.mayRemoveItem(pos, PBMMRequest.RemoveItemRequest.RemovableItem.CAVE)) {
      removeItemPosition = pos;
      fController.yesno(MMController.ASK_SEAL_CAVE,MMController.ASK_SEAL_CAVE);
    }
  }

  public void unitExit(UnitExitEvent event) {
    // Only the current player is asked; exitFrom holds the hex until exitUnitNow.
    if (isMyTurn()) {
      fController.yesno(MMController.ASK_UNIT_EXIT, MMController.ASK_UNIT_EXIT);
      exitFrom = event.from();
    }
  }

  public synchronized void exitUnitNow(boolean exitNow) {
    // A yes with a stored hex sends the exit; the hex is cleared either way.
    if (exitNow && exitFrom != null) {
      fMMController.resetMovingUnit();
      getClient().write(MMExitUnitRequest.newRequest(exitFrom));
    }
    exitFrom = null;
  }

  public void handleExitUnit(BoardCoord from) {
    // The unit leaves the board, its medal goes to the current player's side, then it is re-added
    // from its protocol form before the rules engine processes the exit.
    Unit unit = getBoard().getUnit(from);
    fSoundManager.play(SoundName.MEDAL_EARNED);
    try {
      getBoard().removeUnit(from);
      int to = isMyTurn() ? 1 : 2;
      fController.animate(new ZoomMedalAnimation(unit.asMedal(), getCurrentPlayer().getSide(), 0, to), 10);
      fSoundManager.play(SoundName.MEDAL_ON_VICTORY_TRACK);
      getBoard().addUnit(unit.toPBUnit(), getScenario().options());
      fRulesEngine.exit(from);
      fMMController.resetMovingUnit();
      
      // An exit during NADR ends that step and returns to attacking.
      if (isNADRState()) {
        resetAttackContext();
        setState(ClientGameState.ATTACKUNIT_STATE);  
      }
    } catch (InterruptedException ex) {
      log.error("Exception caught", ex);
    }
  }
  
  public void handleRussianCommissarActionRequiredRequest(MMRussianCommissarActionRequiredRequest req) {
    setState(ClientGameState.RUSSIAN_COMMISSAR_ACTION_STATE);
  }

  public boolean isRussianCommissar() {
    // Needs a loaded scenario and my player.
    return getScenario().getRussianCommissarSide() == getMe().getSide();
  }
  
  public void moveCardToRussianCommissarChip(CardName card) {
    // My hand changes before the request is sent.
    getMe().moveHandCardToRussianCommissarChip(card);
    getClient().write( new MMMoveCardToRussianCommissarChipRequest(card, getMe().getSide()));    
  }
  
  public void moveCardToRussianCommissarChip(final CardName card, final Point p) {
    // PLAYED_CARD holds off other plays while the animation runs; the commissar action state
    // follows it.
    setState(ClientGameState.PLAYED_CARD);
    AsyncExecutor.getInstance().execute("anim", new AsyncExecutor.AsyncRunnable() {
      
      public Object run(String title) throws Exception {
        
        try {
          
          fSoundManager.playCardSound(card);
          fMMController.animate(new ViewCardAnimation(card, p == null ? EndPoint.PLAYER : EndPoint.CURRENT,EndPoint.PLAYER_RUSSIAN_COMMISSAR, p), 10);
          setState(ClientGameState.RUSSIAN_COMMISSAR_ACTION_STATE);
          moveCardToRussianCommissarChip(card);
        } catch (InterruptedException ex) {
          log.debug("ex: {}", ex);
          //ignore
        }
        
        return null;
      }

    }, new AsyncHandler() {

      public void handleResult(String title, Object result) {        
      }
      
      public void handleException(String title, Throwable ex) {
        log.debug("Argh");
        log.debug("ex: {}", ex);
      }
      
    });
    
  }
  
  public void playRussianCommissarChip(CardName nextCard, Point p) {
      // Defaults to a card not dropped on the board.
      playRussianCommissarChip(nextCard, p, false);
  }
  
  
  public void playRussianCommissarChip(final CardName nextCard, final Point p, final boolean droppedOnBoard) {
    // The chip's card is taken first; nextCard then goes from the hand to the chip, with the
    // animation starting at the drop point when there is one.
    final CardName playCard = getMe().playRussianCommissarChipCard();
    setState(ClientGameState.PLAYED_CARD);
    
    AsyncExecutor.getInstance().execute("anim", new AsyncExecutor.AsyncRunnable() {
      
      public Object run(String title) throws Exception {
        Point lastDrop = p;
        
        try {
          if (droppedOnBoard) {
            fSoundManager.playCardSound(playCard);        
            fMMController.animate(new CardAnimation(nextCard, lastDrop == null ? EndPoint.PLAYER : EndPoint.CURRENT,EndPoint.PLAYER_RUSSIAN_COMMISSAR, lastDrop), 10);
            lastDrop = null;
          }
          getMe().moveHandCardToRussianCommissarChip(nextCard);
          fSoundManager.playCardSound(playCard);        
          fMMController.animate(new ViewCardAnimation(playCard, lastDrop == null ? EndPoint.PLAYER_RUSSIAN_COMMISSAR :EndPoint.CURRENT,EndPoint.BOARD, lastDrop), 10);
        } catch (InterruptedException ex) {
          log.debug("ex: {}", ex);
          //ignore
        }
        
        log.debug("playing: {}", playCard);
        
        // The chip card becomes the played card and the server learns only which card now sits on
        // the chip.
        setState(ClientGameState.ACTIVATEUNIT_STATE);
        fPlayedCard = substituteCard(playCard.newCard(fRequestDisptcher.pbCardContext(), fRequestDisptcher.getCurrentBoardPosition()));
        log.debug("playing: substituted {}", fPlayedCard);
        
        setDiscardPileTop(fPlayedCard.cardName());

        if ( fPlayedCard.isTacticCard() ) {
          fCardClientCode = (MMCardClientCode)fPlayedCard.getClientCode(getGameContext());
          if ( fCardClientCode != null )
            fCardClientCode.setup(MMGame.this);
        }
        
        getClient().write( new MMMoveCardToRussianCommissarChipRequest(nextCard, getMe().getSide()));
        return null;
      }
      
    }, new AsyncExecutor.AsyncHandler() {
      
      public void handleResult(String title, Object result) {        
      }
      
      public void handleException(String title, Throwable ex) {
        log.debug("Argh");
        log.debug("ex: {}", ex);
      }
      
    });
  }
  
  public void handleRussianCommissarMoveCardRequest(MMMoveCardToRussianCommissarChipRequest req) {
    
    // The opponent's chip gets a hidden card.
    if (req.getSide() != getMe().getSide()) {
      try {
        fMMController.animate(new CardAnimation(Arrays.asList(CardName.back), EndPoint.OPPONENT, EndPoint.OPPONENT_RUSSIAN_COMMISSAR), 10);
      } catch (InterruptedException ex) {
        // ignore
      }
      getOpponent().moveHandCardToRussianCommissarChip(CardName.back);
    } 
    
    // Ends the commissar step: PLAYCARD_STATE with the turn animation on my turn, PLAY_STATE
    // otherwise.
    if ( isRussianCommissarActionRequestState() )
    {
      if ( isMyTurn() ) {
        fSoundManager.play(SoundName.YOUR_TURN);
        try {
          fController.animate(new YourTurnAnimation(), 10);
        } catch ( InterruptedException ex ) { log.error("Exception caught", ex); }
        setState(ClientGameState.PLAYCARD_STATE);
      } else {
        setState(ClientGameState.PLAY_STATE);
      }
    }
  }
  
  
  public void handleRussianCommissarCardPlayedRequest(MMRussianCommissarCardPlayedRequest req) {
    // Plays the chip card through the same path as a hand card.
    try {
      handlePlayCard( req.getRussianCommissarCard(), true);
    } catch (InterruptedException ex) {
      log.error("Exception caught", ex);
    }
  }
  
  
  public void handleCardMovement(MMCardMovementRequest req) throws InterruptedException {
    CardMovementRequest movement = req.getMovement();
    
    if (movement.getFrom() == Where.HAND && movement.getTo() == Where.DISCARD) {
      // A movement that names a card is mine; without one it is the opponent's hidden card.
      MMPlayer discardPlayer = movement.hasCard() ? getMe() : getOpponent();
      CardName card = discardPlayer.playCard(movement.getCardSlot());
      fController.animate(new CardAnimation(card, movement.hasCard() ? EndPoint.PLAYER : EndPoint.OPPONENT, EndPoint.INFO), 10);
      setDiscardPileTop(card);
    }
  }

  public void handleSetClientAttackStateAmbush(AttackContext attackContext) {
    // Every client shows the units; only the defending side is asked.
    Unit attacker = getBoard().getUnit(BoardCoord.fromPBBoardPos(attackContext.getAttackerPos()));
    Unit target = getBoard().getUnit(BoardCoord.fromPBBoardPos(attackContext.getTargetPos()));
    fMMController.setAttackingUnit(attacker, target);
    setState(ClientGameState.ASK_MANUAL_AMBUSH);
    if (fRequestDisptcher.getAttackerSide() != getMe().getSide()) {
      fController.yesno(MMController.ASK_MANUAL_AMBUSH,MMController.ASK_MANUAL_AMBUSH);
    }
  }

  public void manualAmbush(boolean answer) {
    // Waits for the attack result after answering.
    setState(ClientGameState.WAITING_ATTACK_RESULT);
    getClient().write(MMBooleanQuestionClientResponse.newManualAmbush(answer));
  }

  public void handleNightVisibilityChanged(MMNightVisibilityChangedRequest req) {
    List<Dice> dice = req.getDiceResult();
    // The dice show without a board position, then the visibility level changes.
    fMMController.newDiceAnimation(dice,null);
    waitUserAction(DICE_TIME);
    getBoard().setVisibilityLevel(req.getLevel());
  }

  public void handleRecovery(MMRecoveryRequest req) throws InterruptedException {
    // Dice show at the unit; then it heals, cannot battle and stops where it is.
    setDiceResult((req.diceResult()).getDices());
    Unit unit = fBoard.getUnit(req.pos());
    ClientGameState oldstate = getState();
    fMMController.setAttackingUnit(null, unit);
    fMMController.animate(new AttackTargetAnimation(null, unit, fDiceResults), 10);
    setState(ClientGameState.SHOWDICERESULT_STATE);
    waitUserAction(DICE_RESULT_TIME);
    setState(oldstate);
    setDiceResult(null);
    unit.heal(req.heal());
    unit.cannotBattle();
    unit.stopThere();
  }

  public void handleQuestionRecovery(MMRecoveryQuestionRequest req) {
    // Only the current player is asked, and the position is kept for the answer.
    if (isMyTurn()) {
      fRecoveryPosition = req.pos();
      switch (req.method()) {
        case OASIS: 
          fController.yesno(MMController.ASK_OASIS_RECOVERY,MMController.ASK_OASIS_RECOVERY);
          break;
        case HOSPITAL:
          fController.yesno(MMController.ASK_HOSPITAL_RECOVERY,MMController.ASK_HOSPITAL_RECOVERY);
          break;
      }
    }
  }

  public void recoveryOasis(boolean yes) {
    getClient().write(MMRecoveryResponseRequest.newOasisRecoveryResponse(fRecoveryPosition,yes));
  }

  public void recoveryHospital(boolean yes) {
    getClient().write(MMRecoveryResponseRequest.newHospitalRecoveryResponse(fRecoveryPosition, yes));
  }

  public void handleFrozenRiver(MMFrozenRiverRequest req) throws InterruptedException {
    Unit target = fBoard.getUnit(req.pos());
    // The dice show, then the unit is treated as moving while casualties apply, and the old state
    // returns last.
    ClientGameState oldstate = getState();
    fMMController.setAttackingUnit(null, target);
    setDiceResult((req.diceResult()).getDices());
    setState(ClientGameState.SHOWDICERESULT_STATE);
    waitUserAction(DICE_RESULT_TIME);
    setState(ClientGameState.UNIT_MOVING_STATE);
    setDiceResult(null);
    applyCasualtiesToUnit(target, req.nbrCasualties(), req.diceResult(), null);
    setState(oldstate);
  }

  public MMRulesEngine re() {
    return fRulesEngine;
  }

  public MMPlayer getPlayer(Side side) {
    // Returns the last player on that side, or null when none is.
    MMPlayer result = null;
    for (Player player : getPlayers()) {
      MMPlayer mmp = (MMPlayer)player;
      if ( mmp.getSide() == side) {
        result = mmp;
      }
    }
    return result;
  }

  public void handleExtraMoveBEL(BoardCoord unitPos) {
    // The unit is switched on for every client; only on my turn does it become the moving unit in
    // the BEL state.
    Unit unit = getBoard().getUnit(unitPos);
    unit.activate(true);
    if (isMyTurn()) {
      fMMController.setMovingUnit(unitPos);
      fRulesEngine.firePhaseChanged(RoundPhase.MOVE);
      setState(ClientGameState.MOVE_AGAIN_BEL_STATE);
    }
  }

  public void handleExtraRemoveWire(BoardCoord attacker) {
  }
}
