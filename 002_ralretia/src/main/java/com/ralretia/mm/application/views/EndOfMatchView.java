/*
 * Builds and runs the results screen shown after a two-player match. The constructor reads
 * casualty, dice, scenario and ranking stats from the outcome messages. It picks the local player
 * and the opponent out of the ranking list. When the outcome also holds a previous match, it
 * builds per-round player maps, round winners and combined medal and figure totals. installUI must
 * load the property files before init fills the named controls from these fields. After that,
 * actionPerformed switches panels and sends report text, report acceptance, the scenario rating
 * and rematch acceptance through the game, while textValueChanged batches report edits through a
 * shared timer.
 */
package com.ralretia.mm.application.views;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.matchers.Matcher;

import com.ralretia.applet.BackgroundControl;
import com.ralretia.applet.ComboBoxControl;
import com.ralretia.applet.Control;
import com.ralretia.applet.GameHelper;
import com.ralretia.applet.StateButtonControl;
import com.ralretia.applet.StaticColoredTextControl;
import com.ralretia.applet.StaticTextControl;
import com.ralretia.applet.TextControl;
import com.ralretia.game.pb.PBApi;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBGame.GameOutcome;
import com.ralretia.game.pb.PBGame.Player;
import com.ralretia.game.pb.PBGame.PlayerAchievement;
import com.ralretia.game.pb.PBGame.PlayerAchievementUpdate;
import com.ralretia.game.pb.PBGame.PlayerRankingUpdate;
import com.ralretia.game.pb.PBGame.RankingUpdate;
import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBStat;
import com.ralretia.game.pb.PBStat.CasualtiesStat;
import com.ralretia.game.pb.PBStat.DiceStat.DicePerTarget;
import com.ralretia.game.pb.PBStat.MMGameOutcome;
import com.ralretia.game.pb.PBStat.Units;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMPlayer;
import com.ralretia.mm.Side;
import com.ralretia.mm.application.MMApplication;
import com.ralretia.mm.application.MMGame;
import com.ralretia.mm.application.api.MMApiHelper;
import com.ralretia.mm.application.controls.AchievementsControl;
import com.ralretia.mm.application.controls.AvatarControl;
import com.ralretia.mm.application.ui.NationName;
import com.ralretia.mm.application.ui.OfficerRank;
import com.ralretia.mm.core.DiceFace;
import com.ralretia.req.GameRematchAcceptRequest;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.ui.controls.FileImageControl;
import com.ralretia.ui.controls.HttpImageControl;
import com.ralretia.ui.controls.TextAreaControl;
import com.ralretia.util.AsyncExecutor;
import com.ralretia.util.Config;
import com.google.common.collect.Maps;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DurationFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The view also registers itself as the TextListener of both report text areas, so edits there
 * reach textValueChanged.
 */
public class EndOfMatchView extends MMView implements TextListener {

	private static final Logger log = LoggerFactory.getLogger(EndOfMatchView.class);
	/**
	 * Delay in milliseconds before edited report text is sent; edits made within this window are
	 * merged into one send.
	 */
	private static final long AAR_PUBLISH_TIMEOUT = 5000L;
	/**
	 * Dialog id passed to yesno for the leave confirmation and compared with fYesNoID when the
	 * answer arrives; the rematch confirmation uses a different id so the two answers can be told
	 * apart.
	 */
	private static final int YESNO_LEAVE = 0xDEADBEEF;
	
	/**
	 * Total is not a game of its own; it stands for both rounds added together.
	 */
	private static enum Round { _1st, _2nd, Total };
	private final NumberFormat percentFormatter;
	private DecimalFormat floatFormatter;
	private final NumberFormat intFormatter;
	private PBStat.CasualtiesStat casualtiesStat;
	private PBStat.GameStat gameStat;
	private RankingUpdate rankingUpdate;
	private List<PBGame.Player> players;
	private TextControl title;
	private TextControl winnerTitle;
	/**
	 * Holds every achievement the local player unlocked in this game; promotions and achievements
	 * are live filtered views over it.
	 */
	private EventList<PlayerAchievement> allAchievements = new BasicEventList<PlayerAchievement>();
	private ChatControlHandler chatHandler;
	private Timer timer;
	private Player player;
	private Player opponent;
	/**
	 * True while a delayed report send is pending; it is read and written only while holding this
	 * view's monitor.
	 */
	private boolean textUpdated;
	private MMGame game;
	/**
	 * Scenario rating the local player gave earlier; it stays 0 when no rating record matches.
	 */
	private int initialRating;
	/**
	 * A non-empty list marks a game against robots; isSoloGame is based only on this.
	 */
	private List<Integer> robots;
	private List<Integer> winners;
	private PBStat.ScenarioStat scenarioStat;
	private AchievementsControl achievementsControl;
	private StaticTextControl achievementText;
	private HttpImageControl achievementImage;
	private StaticTextControl achievementTitle;
	private FilterList<PlayerAchievement> promotions;
	private FilterList<PlayerAchievement> achievements;
	/**
	 * Set when the outcome carries the previous match's outcome, which switches on the two-round
	 * displays.
	 */
	private boolean isRematch;
	/**
	 * Toggled by the rematch_results action and picks which of the single-game and two-round
	 * panels is shown.
	 */
	private boolean rematchResults;
	private GameOutcome firstRoundOutcome;
    /**
     * Keyed by round, then by website id; only _1st and _2nd are ever filled.
     */
    private Map<Round, Map<Integer, Player>> rematchPlayers = Maps.newEnumMap(Round.class);
    private Map<Round, List<Integer>> rematchWinners = Maps.newEnumMap(Round.class);
    /**
     * Combined medals and figures over both rounds per website id, compared by breakRematchTie.
     */
    private Map<Integer, MatchResult> rematchScores = Maps.newHashMap();

	
	/**
	 * Totals for one player over both rounds of a rematch.
	 */
	private static class MatchResult
	{
		int medals;
		int figures;
	}
	
	/**
	 * The local player, opponent, achievement lists and chat handler are set up only when game is
	 * non-null, and init reads all of them. Ranking is expected to hold both players of this game.
	 */
	public EndOfMatchView(Config config, ImageLibrary il, MMGame game, final GameOutcome outcome, MMGameOutcome mmOutcome,
			List<Integer> robots, List<Player> ranking, List<Integer> winners) {
		super(config, il);
		this.robots = robots;
		// Whether a previous match outcome is present decides if this game counts as the second
		// round of a rematch.
		this.isRematch = outcome.hasLastMatchOutcome();
		this.firstRoundOutcome = outcome.getLastMatchOutcome();
		casualtiesStat = mmOutcome.getCasualties();
		gameStat = mmOutcome.getGameStat();
		rankingUpdate = outcome.getRankingUpdate();
		scenarioStat = mmOutcome.getScenarioStat();
		if (game != null) {
			fillAchievements(game.getMe(), mmOutcome.getPlayerAchievementUpdatesList());
			// Stops at the first rating record whose player id equals the local website id.
			for(PBMMSed.ScenarioPlayerRating spr : mmOutcome.getPlayerRatingList()) {
				if (spr.getPlayerID() == game.getMe().getWebsiteID()) {
					initialRating = spr.getRating();
					break;
				}
			}
			// The first entry matching the local player by website id or in-game id becomes
			// player. Every other entry, including a later match, is written to opponent, so the
			// last of them remains.
			for(Player p : ranking) {
				if ((player == null) && ((p.getWWWId() == game.getMe().getWebsiteID()) || (p.getId() == game.getMe().getID()))) {
					player = p;
				} else {
					opponent = p;
				}
			}
			this.game = game;
			chatHandler = new ChatControlHandler(this, game.getChatClient());
			chatHandler.preventPrivateMessages();
		}
		// Pairs each current player with their first-round entry by website id to build the
		// per-round maps and combined scores.
		if (isRematch) {
		    for (Player p : ranking) {
		        for (Player q : firstRoundOutcome.getPlayerList()) {
		            if (q.getWWWId() == p.getWWWId()) {
		                // The round map is created lazily on first use and stored back after each
		                // put.
		                Map<Integer, Player> map = rematchPlayers.get(Round._1st);
		                if (map == null) {
		                    map = Maps.newHashMap();
		                }
		                map.put(q.getWWWId(), q);
		                rematchPlayers.put(Round._1st, map);
		                MatchResult results = new MatchResult();
		                // Medals over both rounds, e.g. 4 in the first round plus 6 in the second
		                // gives 10.
		                results.medals = q.getScore() + p.getScore();
		                // Figures won in each round come from that round's own record: the
		                // first-round entry against the first-round casualties, the current entry
		                // against the current casualties.
		                Units uc1st = findCasualtiesFor(firstRoundOutcome, q);
		                Units uc2nd = findCasualtiesFor(p);
		                // e.g. first-round kills of 3 armor, 5 infantry and 2 artillery plus
		                // second-round kills of 1, 4 and 0 give 15 figures.
		                results.figures = uc1st.getArmor() + uc1st.getInfantry() + uc1st.getArtillery()
		                        + uc2nd.getArmor() + uc2nd.getInfantry() + uc2nd.getArtillery();
		                rematchScores.put(q.getWWWId(), results);
		            }
		        }
	            // Every current player goes into the second-round map, whether or not a
	            // first-round entry was found.
	            Map<Integer, Player> map = rematchPlayers.get(Round._2nd);
	            if (map == null) {
	                map = Maps.newHashMap();
	            }
	            map.put(p.getWWWId(), p);
	            rematchPlayers.put(Round._2nd, map);
		    }
		    // Winners of each round, used by isWinner and by the per-round win markers in
		    // setHeader.
		    rematchWinners.put(Round._1st, firstRoundOutcome.getWinnerList());
		    rematchWinners.put(Round._2nd, winners);
		}
		// Runs the delayed report sends scheduled in textValueChanged; shutdown cancels it.
		timer = new Timer("AARUpdate");
		players = ranking;
		this.winners = winners;
		percentFormatter = NumberFormat.getPercentInstance();
		// If the default-locale number format cannot be cast to DecimalFormat, the English one is
		// used instead.
		try {
			floatFormatter = (DecimalFormat) NumberFormat.getNumberInstance();
		} catch (Exception e) {
			floatFormatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
		}
		// Averages always show exactly one fraction digit, e.g. 7 medals over 3 games formats as
		// 2.3.
		floatFormatter.setDecimalSeparatorAlwaysShown(false);
		floatFormatter.setMinimumFractionDigits(1);
		floatFormatter.setMaximumFractionDigits(1);
		// Used for ranking delta and score, which are whole numbers.
		intFormatter = NumberFormat.getIntegerInstance();
	}

	/**
	 * Converts the side stored in the player's MM extension into the Side enum.
	 */
	private Side getSide(Player p) {
		Protobuf.MMPlayer mp = p.getExtension(PBMM.mmPlayer);
		return Side.fromPBSide(mp.getSide());
	}

	/**
	 * The write lock is held while filling the list and wrapping it in FilterLists, as Glazed
	 * Lists requires for changes and new views. Category 0 goes to promotions and categories above
	 * 0 go to achievements; negative categories appear in neither. A null player leaves both
	 * filtered lists null.
	 */
	private void fillAchievements(MMPlayer me,
			List<PBGame.PlayerAchievementUpdate> playerAchievementUpdatesList) {
		if (me != null) {
			allAchievements.getReadWriteLock().writeLock().lock();
			try {
				// Only updates whose player id equals the local website id are copied.
				for (PlayerAchievementUpdate playerAchievementUpdate : playerAchievementUpdatesList) {
					if (playerAchievementUpdate.getPlayerId() == me.getWebsiteID())
						allAchievements.addAll(playerAchievementUpdate.getAchievementsList());
				}
				promotions = new FilterList<PlayerAchievement>(allAchievements, new Matcher<PlayerAchievement>() {
					public boolean matches(PlayerAchievement item) { 
						return item.getAchievement().getCategory() == 0; 
					}
				});
				achievements = new FilterList<PlayerAchievement>(allAchievements, new Matcher<PlayerAchievement>() {
					public boolean matches(PlayerAchievement item) {
						return item.getAchievement().getCategory() > 0;
					}
				});
			} finally {
				allAchievements.getReadWriteLock().writeLock().unlock();
			}
		}
	}
	
	
	/**
	 * installUI must have run first, because each text here is formatted from fStrings and each
	 * control is looked up by name from the UI file.
	 */
	@Override
	public void init() throws IOException 
	{
		log.info("init");
		super.init();
		initImages();
		if (chatHandler != null) {
			chatHandler.init();
			chatHandler.setLoseFocusOnEnter(false);
		}
		title = (TextControl) getControlByName("title");
		// The title is formatted with the scenario name in the current locale.
		title.setText(String.format(fStrings.getString("aartitle"), game.getScenario().getName(GameHelper.getLocaleString())));
		winnerTitle = (TextControl) getControlByName("winnertitle");
		winnerTitle.setText(String.format(fStrings.getString("won"), findWinningPlayerNames()).toUpperCase());
		
		// Both buttons start disabled; textValueChanged enables validation and updateOpponentAAR
		// enables approval.
		getControlByName("aar_player_validate").setEnabled(false);
		getControlByName("aar_opponent_approve").setEnabled(false);
		setText("nbturns", String.format(fStrings.getString("nbturns"), gameStat.getRound()));
		// The stamps are multiplied by 1000, so they are in seconds; e.g. a 1500-second game
		// formats as 25 minutes with the zero seconds dropped.
		setText("time", String.format(fStrings.getString("time"), DurationFormatUtils.formatDurationWords((gameStat.getFinishStamp() - gameStat.getStartStamp()) * 1000L, true, true)));
		// e.g. a rating of 3 shows as three asterisks.
		setText("rating", String.format(fStrings.getString("rating"), stars(initialRating)));
		ComboBoxControl rating = (ComboBoxControl)getControlByName("scenario_rating");
		// The rating combo box is optional in the UI file; when present it starts on the earlier
		// rating.
		if (rating != null)
			rating.setSelected(initialRating);
		setKillStats("player", getMe());
		setKillStats("opponent", getOpponent());
		setDiceStats("player", getMe());
		setDiceStats("opponent", getOpponent());
		// The per-round panels are filled only in a rematch, because rematchPlayers is empty
		// otherwise.
		if (isRematch) {
		    setRematchResults("player", getMe());
		    setRematchResults("opponent", getOpponent());
		    setRematchKillStats("player", getMe());
		    setRematchKillStats("opponent", getOpponent());
		}
		// Shown only in non-solo games with at least one non-promotion achievement.
		setGroupVisible("achievements", !game.isSoloGame() && (achievements.size() > 0));
		achievementsControl = (AchievementsControl) getControlByName("achievements");
		achievementsControl.setAchievementList(achievements);
		achievementText = (StaticTextControl) getControlByName("award_text");
		achievementImage = (HttpImageControl) getControlByName("award_graphic");
		achievementTitle = (StaticTextControl) getControlByName("award_title");
		setGroupVisible("chat", robots.size() == 0);
		// For a promotion, the officer career is fetched in the background and stored
		// application-wide, with errors ignored. The promotion text names the rank taken from the
		// first promotion's achievement id.
		if (isPromoted()) {
			MMApiHelper.getAsyncOfficerCareer(String.format(getConfig().getProperty("url.officer"), GameHelper.getLocaleString()), 
					new AsyncExecutor.AsyncHandler() {
						public void handleException(String method, Throwable exception) { 
							//ignore exception
						}

						public void handleResult(String method, Object result) {
							MMApplication.setOfficerCareer((PBApi.OfficerCareer) result);
						}
			});
			setText("promotion_text", String.format(fStrings.getString("promotion_text"), NationName.title(getMe(), OfficerRank.valueOf(getPromotion().getAchievement().getId()), fStrings)));
		}
		setGroupVisible("promotion", isPromoted());
		// The first achievement is selected at once so the award panel opens already filled.
		getControlByName("player_achievement").setVisible(achievements.size() > 0);
		if (!game.isSoloGame() && achievements.size() > 0) {
			getControlByName("player_achievement").setVisible(true);
			achievementsControl.addSelectionListener(new AchievementSelectionListener());
			selectAchievement(achievements.get(0));
			achievementsControl.setSelected(0);
		}
		setAARpreview("player", fStrings.getString("aar_preview_none"));
		setAARpreview("opponent", fStrings.getString("aar_preview_none"));
		// StringUtils.abbreviate caps names at 15 characters, ellipsis included, so a 20-character
		// name shows as 12 characters and three dots.
		setText("aar_player_panel_title", String.format(fStrings.getString("aar_player_panel_title"), StringUtils.abbreviate(getMe().getName(), 15)));
		setText("aar_opponent_panel_title", String.format(fStrings.getString("aar_opponent_panel_title"), StringUtils.abbreviate(getOpponent().getName(), 15)));
		setText("aar_approve_title_player", String.format(fStrings.getString("aar_approve_title_player"), StringUtils.abbreviate(getMe().getName(), 15)));
		setText("aar_approve_title_opponent", String.format(fStrings.getString("aar_approve_title_opponent"), StringUtils.abbreviate(getOpponent().getName(), 15)));
		setGroupVisible("aar", false);
		setGroupVisible("chat", !isSoloGame());
		setGroupVisible("aar_preview", !isSoloGame());
        // The rematch offer is shown only after a first, non-solo match, and the round-results
        // toggle only in a rematch.
        getControlByName("rematch").setEnabled(!isRematch && !isSoloGame());
        getControlByName("rematch").setVisible(!isRematch && !isSoloGame());
        getControlByName("rematch_results").setEnabled(isRematch && !isSoloGame());
        getControlByName("rematch_results").setVisible(isRematch && !isSoloGame());
        setGroupVisible("game_results", !rematchResults);
        setGroupVisible("rematch_results", rematchResults);
		setHeader("player", getMe());
		setHeader("opponent", getOpponent());
		setResults("player", getMe());
		setResults("opponent", getOpponent());
		// Both acceptance indicators start off and disabled; acceptance messages and approvals set
		// them later.
		getControlByName("aar_approve_btn_opponent").setEnabled(false);
		((StateButtonControl)getControlByName("aar_approve_btn_opponent")).setState(false);
		getControlByName("aar_approve_btn_player").setEnabled(false);
		((StateButtonControl)getControlByName("aar_approve_btn_player")).setState(false);
		// The opponent's report is read-only here and is filled by updateOpponentAAR.
		TextAreaControl opponent = (TextAreaControl) getControlByName("aar_opponent");
		opponent.setEditable(false);
		// Solo games register no text listeners, so no report updates are ever sent.
		if (!isSoloGame()) {
			TextAreaControl area = (TextAreaControl)getControlByName("aar_opponent");
			area.addTextListener(this);
			TextAreaControl my_area = (TextAreaControl)getControlByName("aar_player");
			my_area.addTextListener(this);
		}
	}

	/**
	 * Returns one asterisk per rating point; zero or negative input gives an empty string.
	 */
	private String stars(int x) {
		StringBuilder b = new StringBuilder();
		for(int i=0;i<x;++i)
			b.append("*");
		return b.toString();
	}

	/**
	 * Any robot in the game makes it a solo game.
	 */
	private boolean isSoloGame() {
		return robots.size() > 0;
	}

	private boolean isPromoted() {
		return promotions.size() > 0;
	}

	/**
	 * Only valid when isPromoted is true; the first promotion is used.
	 */
	private PlayerAchievement getPromotion() {
		return promotions.get(0);
	}

	/**
	 * Average medals per game won by p's side in this scenario, with one decimal, e.g. 17 allied
	 * medals over 5 games gives 3.4. It is empty when no games are recorded.
	 */
	private String getSideScenarioStat(Player p) {
		String result = "";
		if (scenarioStat.getGameCount() > 0) {
			if (isAllies(p)) {
				result = floatFormatter.format((double)scenarioStat.getAlliesMedals() / (double)scenarioStat.getGameCount());
			} else {
				result = floatFormatter.format((float)scenarioStat.getAxisMedals() / (float)scenarioStat.getGameCount());
			}
		} 
		return result;
	}

	/**
	 * Names of winners in ranking order, joined by a comma with no space, e.g. "A,B".
	 */
	private String findWinningPlayerNames() {
		List<String> winners = new ArrayList<String>();
		for(Player p : players) {
			if (this.winners.contains(p.getWWWId()))
				winners.add(p.getName());
		}
		return StringUtils.join(winners, ',');
	}

    /**
     * Match winners over both rounds; when medals and figures are both equal, breakRematchTie is
     * true for both players, so both names appear.
     */
    private String findWinningMatchPlayerNames() {
        List<String> winners = new ArrayList<String>();
        for (Player p : players) {
            if (breakRematchTie(p))
                winners.add(p.getName());
        }
        return StringUtils.join(winners, ',');
    }

	
	/**
	 * Figures won by p are the losses of the other side, so an allied player gets the axis
	 * casualties.
	 */
	private Units findCasualtiesFor(Player p) {
		if (isAllies(p)) 
			return casualtiesStat.getAxis();
		else
			return casualtiesStat.getAllies();
	}

	/**
	 * Matches by website id or in-game id. With no match it returns the protobuf default instance,
	 * whose delta and score are 0.
	 */
	private PlayerRankingUpdate findPlayerRanking(Player p) {
		for(PlayerRankingUpdate pru : rankingUpdate.getUpdateList()) {
			if ((pru.getPlayerId() == p.getWWWId()) || (pru.getPlayerId() == p.getId()))
				return pru;
		}
		return PlayerRankingUpdate.getDefaultInstance();
	}

	/**
	 * A missing control is skipped. Content goes through toString, so numbers can be passed
	 * directly.
	 */
	private void setText(String control, Object content) {
		TextControl c = (TextControl) getControlByName(control);
		if (c != null)
			c.setText(content.toString());
	}
	
	/**
	 * Fills name, title, rank sign and avatar. It shows either the two per-round win markers or
	 * the single-game marker, depending on rematchResults.
	 */
	private void setHeader(String prefix, Player p) {
		TextControl name = (TextControl) getControlByName(prefix + "_name");
		name.setText(StringUtils.abbreviate(p.getName(), 15));
		TextControl title = (TextControl) getControlByName(prefix + "_title");
		title.setText(NationName.title(p, fStrings));
		FileImageControl sign = (FileImageControl) getControlByName(prefix + "_sign");
		sign.setImage(OfficerRank.image(p, false));
		AvatarControl avatar = (AvatarControl) getControlByName(prefix + "_avatar");
		avatar.setAvatar(p.getAvatar());
		if (rematchResults) {
		    getControlByName(prefix + "_won_rematch_1st").setVisible(rematchWinners.get(Round._1st).contains(p.getWWWId()));
		    getControlByName(prefix + "_won_rematch_2nd").setVisible(rematchWinners.get(Round._2nd).contains(p.getWWWId()));
		} else {
		    getControlByName(prefix + "_won").setVisible(winners.contains(p.getWWWId()));
		}
	}

	/**
	 * Medals are green for a winner and red otherwise. The over- and under-performance markers
	 * compare the score with the side's scenario average, e.g. 4 medals against 3.4 shows
	 * outperformed. Both stay hidden when the average is 0, which covers no recorded games.
	 */
	private void setResults(String prefix, Player p) {
		StaticColoredTextControl medals = (StaticColoredTextControl) getControlByName(prefix + "_results_medals");
		medals.setText(getPlayerColor(p), Integer.toString(p.getScore()));
		StaticColoredTextControl medal_label = (StaticColoredTextControl) getControlByName(prefix + "_results_medals_label");
		medal_label.setColor(getPlayerColor(p));
		float scenarioAverage = 0;
		if (scenarioStat.getGameCount() > 0) {
			if (isAllies(p)) {
				scenarioAverage = (float)scenarioStat.getAlliesMedals() / (float)scenarioStat.getGameCount();
			} else {
				scenarioAverage = (float)scenarioStat.getAxisMedals() / (float)scenarioStat.getGameCount();
			}
		} 
		getControlByName(prefix + "_results_outperformed").setVisible(p.getScore() > scenarioAverage && scenarioAverage != 0);
		getControlByName(prefix + "_results_underperformed").setVisible(p.getScore() < scenarioAverage && scenarioAverage != 0);
		TextControl average = (TextControl) getControlByName(prefix + "_results_average");
		average.setText(getSideScenarioStat(p));
	}

	/**
	 * A positive delta gets a leading plus, e.g. 12 shows as +12, while -5 and 0 show as they are.
	 */
	private void setRankings(String prefix, Player p) {
		PlayerRankingUpdate pru = findPlayerRanking(p);
		StaticColoredTextControl points = (StaticColoredTextControl) getControlByName(prefix + "_ranking_points");
		points.setText(getPlayerColor(p), (pru.getDelta() > 0 ? "+" : "") + intFormatter.format(pru.getDelta()));
		TextControl ranking = (TextControl) getControlByName(prefix + "_ranking_score");
		ranking.setText(intFormatter.format(pru.getNewRankScore()));
	}

	/**
	 * The icons show the other side's figures, matching the casualties counted as won by p.
	 */
	private void setKillStats(String prefix, Player p) {
		Units uc = findCasualtiesFor(p);
		setText(prefix + "_wonfigures_infantry", uc.getInfantry());
		((BackgroundControl)getControlByName(prefix + "_wonfigures_infantry_icon")).setBackground(getImage("img/" + (isAllies(p) ? "axis" : "allies") + "_infantry.png"));
		setText(prefix + "_wonfigures_armor", uc.getArmor());
		((BackgroundControl)getControlByName(prefix + "_wonfigures_armor_icon")).setBackground(getImage("img/" + (isAllies(p) ? "axis" : "allies") + "_armor.png"));
		setText(prefix + "_wonfigures_artillery", uc.getArtillery());
		((BackgroundControl)getControlByName(prefix + "_wonfigures_artillery_icon")).setBackground(getImage("img/" + (isAllies(p) ? "axis" : "allies") + "_artillery.png"));
		setText(prefix + "_wonfigures_total", uc.getInfantry() + uc.getArmor() + uc.getArtillery());
		// Dice rolled at each unit type, from p's side of the dice stats.
		setText(prefix + "_rolldice_infantry", getDiceStatFor(p).getInfantry());
		setText(prefix + "_rolldice_armor", getDiceStatFor(p).getArmor());
		setText(prefix + "_rolldice_artillery", getDiceStatFor(p).getArtillery());
		setText(prefix + "_rolldice_total", getDiceStatFor(p).getInfantry() + getDiceStatFor(p).getArmor() + getDiceStatFor(p).getArtillery());
		// Success is figures killed divided by dice rolled at that type, e.g. 3 kills from 12 dice
		// shows 25%.
		setText(prefix + "_success_infantry", getPercent(uc.getInfantry(), getDiceStatFor(p).getInfantry()));
		setText(prefix + "_success_armor", getPercent(uc.getArmor(), getDiceStatFor(p).getArmor()));
		setText(prefix + "_success_artillery", getPercent(uc.getArtillery(), getDiceStatFor(p).getArtillery()));
		setText(prefix + "_success_total", getPercent(uc.getInfantry() + uc.getArmor() + uc.getArtillery(), getDiceStatFor(p).getInfantry() + getDiceStatFor(p).getArmor() + getDiceStatFor(p).getArtillery()));
	}

	/**
	 * The first-round entry is looked up by website id and must exist, since its side and
	 * casualties are read directly.
	 */
	private void setRematchKillStats(String prefix, Player p) {
        Player p1st = rematchPlayers.get(Round._1st).get(p.getWWWId());
        Units uc1st = findCasualtiesFor(Round._1st, p1st);
        // Keeps the base prefix so the second-round and total control names can be built from it.
        String old = prefix; 
        prefix += "_rematch_1st";
        setText(prefix + "_wonfigures_infantry", uc1st.getInfantry());
        ((BackgroundControl)getControlByName(prefix + "_wonfigures_infantry_icon")).setBackground(getImage("img/" + (isAllies(p1st) ? "axis" : "allies") + "_infantry.png"));
        setText(prefix + "_wonfigures_armor", uc1st.getArmor());
        ((BackgroundControl)getControlByName(prefix + "_wonfigures_armor_icon")).setBackground(getImage("img/" + (isAllies(p1st) ? "axis" : "allies") + "_armor.png"));
        setText(prefix + "_wonfigures_artillery", uc1st.getArtillery());
        ((BackgroundControl)getControlByName(prefix + "_wonfigures_artillery_icon")).setBackground(getImage("img/" + (isAllies(p1st) ? "axis" : "allies") + "_artillery.png"));
        prefix = old + "_rematch_2nd";
        Player p2nd = rematchPlayers.get(Round._2nd).get(p.getWWWId());
        Units uc2nd = findCasualtiesFor(Round._2nd, p2nd);
        setText(prefix + "_wonfigures_infantry", uc2nd.getInfantry());
        ((BackgroundControl)getControlByName(prefix + "_wonfigures_infantry_icon")).setBackground(getImage("img/" + (isAllies(p2nd) ? "axis" : "allies") + "_infantry.png"));
        setText(prefix + "_wonfigures_armor", uc2nd.getArmor());
        ((BackgroundControl)getControlByName(prefix + "_wonfigures_armor_icon")).setBackground(getImage("img/" + (isAllies(p2nd) ? "axis" : "allies") + "_armor.png"));
        setText(prefix + "_wonfigures_artillery", uc2nd.getArtillery());
        ((BackgroundControl)getControlByName(prefix + "_wonfigures_artillery_icon")).setBackground(getImage("img/" + (isAllies(p2nd) ? "axis" : "allies") + "_artillery.png"));
        // The total figure count covers both rounds, without the round suffix in its control name.
        setText(old + "_rematch_wonfigures_total", uc1st.getInfantry() + uc1st.getArmor() + uc1st.getArtillery()
                + uc2nd.getInfantry() + uc2nd.getArmor() + uc2nd.getArtillery());
    }

    /**
     * The first round reads the stored previous outcome; any other round uses this game's
     * casualties.
     */
    private Units findCasualtiesFor(Round round, Player p) {
        return round == Round._1st ? findCasualtiesFor(firstRoundOutcome, p) : findCasualtiesFor(p);
    }
    
    /**
     * Casualties come from the outcome's MM extension, and the other side's losses count as won by
     * p.
     */
    private Units findCasualtiesFor(GameOutcome oc, Player p) {
        CasualtiesStat stats = oc.getExtension(PBStat.MMGameOutcome.mmOutcome).getCasualties();
        if (isAllies(p)) 
            return stats.getAxis();
        else
            return stats.getAllies();
    }

    /**
     * Fills the first-round, second-round and total medal cells, each coloured by that round's
     * winner.
     */
    private void setRematchResults(String prefix, Player p) {
        StaticColoredTextControl medals = (StaticColoredTextControl) getControlByName(prefix + "_rematch_1st_medals");
        medals.setText(getRoundPlayerColor(Round._1st, p), getRoundPlayerScore(Round._1st, p));
        medals = (StaticColoredTextControl) getControlByName(prefix + "_rematch_2nd_medals");
        medals.setText(getRoundPlayerColor(Round._2nd, p), getRoundPlayerScore(Round._2nd, p));
        medals = (StaticColoredTextControl) getControlByName(prefix + "_rematch_total_medals");
        medals.setText(getRoundPlayerColor(Round.Total, p), getRoundPlayerScore(Round.Total, p));
    }

    /**
     * A zero denominator gives "0%" instead of dividing. The percent format rounds to whole
     * percent, e.g. 1 of 3 shows as 33%.
     */
    private String getPercent(int num, int den) {
		if (den == 0)
			return "0%";
		return percentFormatter.format((double)num / (double)den);
	}

	/**
	 * Two passes are needed because each face's percentage uses the total of all faces, e.g. 6
	 * stars out of 30 dice shows 20%.
	 */
	private void setDiceStats(String prefix, Player p) {
		int total = 0;
		for(DiceFace face : DiceFace.values()) {
			int diceThrow = getDiceThrowFor(p, face);
			setText(prefix + "_dice_" + face.name().toLowerCase() + "_value", diceThrow);
			total += diceThrow;
		}
		for(DiceFace face : DiceFace.values()) {
			setText(prefix + "_dice_" + face.name().toLowerCase() + "_percent", getPercent(getDiceThrowFor(p, face), total));
		}
		setText(prefix + "_dice_total_value", total);
	}

	/**
	 * Dice grouped by target unit type for p's side.
	 */
	private DicePerTarget getDiceStatFor(Player p) {
		return isAllies(p) ? gameStat.getDiceStat().getAlliesDicePerTarget() : gameStat.getDiceStat().getAxisDicePerTarget();
	}

	/**
	 * Maps the local dice face enum onto the protobuf fields of p's side; any constant not listed
	 * here counts as 0.
	 */
	private int getDiceThrowFor(Player p, DiceFace type) {
		PBStat.DiceStat.DiceFace df = (isAllies(p) ? gameStat.getDiceStat().getAlliesDiceThrown() : gameStat.getDiceStat().getAxisDiceThrown());
		switch(type) {
		case INFANTERY: return df.getInfantery();
		case STAR: return df.getStar();
		case ARMOR: return df.getArmor();
		case GRENADE: return df.getGrenade();
		case FLAG: return df.getFlag();
		}
		return 0;
	}

	/**
	 * Any side other than ALLIES is treated as axis throughout this view.
	 */
	private boolean isAllies(Player p) {
		return p.getExtension(PBMM.mmPlayer).getSide() == PBMMSed.Side.ALLIES;
	}

	/**
	 * Single-game colour: green for a winner, red otherwise.
	 */
	private Color getPlayerColor(Player p) {
		return winners.contains(p.getWWWId()) ? new Color(62, 97, 12) : new Color(196, 49, 52);
	}

    /**
     * For the Total round, a non-winner is shown in black instead of red.
     */
    private Color getRoundPlayerColor(Round r, Player p) {
        return isWinner(r, p) ? new Color(62, 97, 12) : (r == Round.Total) ? Color.black : new Color(196, 49, 52);
    }

    /**
     * Total adds this game's score to the first-round score, e.g. 6 + 4 shows 10.
     */
    private String getRoundPlayerScore(Round r, Player p) {
        String score = null;
        switch (r) {
            case _1st : 
                score = Integer.toString(get1stRoundPlayer(p).getScore());
                break;
            case _2nd : 
                score = Integer.toString(p.getScore());
                break;
            case Total : 
                score = Integer.toString(p.getScore() + get1stRoundPlayer(p).getScore());
        }
        return score;
    }

	private Player getMe() {
		return player;
	}

	private Player getOpponent() {
		return opponent;
	}

	/**
	 * For the first round it scans the previous outcome by the local website id and returns null
	 * if nothing matches; Total also returns null.
	 */
	private Player getMe(Round r) {
	    switch (r) {
	        case _1st :
	            for (Player p : firstRoundOutcome.getPlayerList()) {
	                if (p.getWWWId() == getMe().getWWWId()) {
	                    return p;
	                }
	            }
	            break;
	        case _2nd : return getMe();
	    }
	    return null;
	}

	/**
	 * Falls back to the given entry itself when the first round has no entry with the same website
	 * id.
	 */
	private Player get1stRoundPlayer(Player first) {
	    for (Player p : firstRoundOutcome.getPlayerList()) {
	        if (p.getWWWId() == first.getWWWId()) {
	            return p;
	        }
	    }
	    return first;
	}
	
	/**
	 * Round winners come from the stored winner lists; Total uses the combined medal and figure
	 * rule.
	 */
	private boolean isWinner(Round round, Player p) {
	    switch (round) {
	        case _1st :
	        case _2nd :
	            return rematchWinners.get(round).contains(p.getWWWId());
	        case Total : return breakRematchTie(p);
	    }
	    return false;
	}

    // On equal medals over both rounds, the player with at least as many figures won takes the match
    private boolean breakRematchTie(Player p) {
        // Sorts the two players into p's own entry and the other one; both results look up
        // rematchScores, which must hold both website ids. e.g. 10 medals each and 15 figures each
        // returns true for both players.
        Player me = p.getWWWId() == getMe().getWWWId() ? getMe() : getOpponent();
        Player opp = p.getWWWId() == getMe().getWWWId() ? getOpponent() : getMe();
        MatchResult meR = rematchScores.get(me.getWWWId());
        MatchResult oppR = rematchScores.get(opp.getWWWId());
        if (meR.medals > oppR.medals) {
            return true;
        }
        if (meR.medals == oppR.medals && meR.figures >= oppR.figures) {
            return true;
        }
        return false;
    }

	/**
	 * Solo games load a separate layout file.
	 */
	@Override
	public String getUIFile() {
		return "endofmatchui" + (isSoloGame() ? "-solo" : "") + ".properties";
	}

	/**
	 * English uses the base file; any other locale adds a suffix, e.g. "fr" loads
	 * endofmatchmsg_fr.properties.
	 */
	@Override
	public String getMessageFile() {
		if (GameHelper.getLocaleString().equals("en"))
			return "endofmatchmsg.properties";
		return "endofmatchmsg_" +  GameHelper.getLocaleString() + ".properties";
	}

	/**
	 * Must run before init, since init reads both property sets.
	 */
	@Override
	public void installUI() throws IOException {
		fStrings = GameHelper.loadProperties(getMessageFile());
		fUI = GameHelper.loadProperties(getUIFile());
	}

	@Override
	public void initImages() {
		
	}

	/**
	 * Synchronized on the view's monitor, which textUpdated and waitDone also use. The chat
	 * handler sees every action before the view's own handling.
	 */
	@Override
	public synchronized void actionPerformed(Object source, String action, InputEvent evt) {
		log.debug("got acp: " + action);
		if (action == null)
			return;
		
		chatHandler.actionPerformed(source, action, evt);
		// If the opponent has written a report of more than one character that is not yet
		// approved, leaving asks for confirmation first; otherwise the scenario rating is sent
		// right away.
		if (action.equals("back") || action.equals("back_hq")) {
			TextAreaControl area = (TextAreaControl)getControlByName("aar_opponent");
			StateButtonControl accept = (StateButtonControl)getControlByName("aar_opponent_approve");
			if (!isSoloGame() && !accept.getState() && (area.getText().length() > 1)) {
				yesno(fStrings.getString("yesno.leave.title"), fStrings.getString("yesno.leave.text"), true, YESNO_LEAVE);
			} else {
				ComboBoxControl ratings = (ComboBoxControl)getControlByName("scenario_rating");
				game.sendAAREntry(ratings.getSelected());
			}
		} else if (action.equals("award_back")) {
			setGroupVisible("achievements", false);
		}  else if (action.equals("aar_back")) {
			setGroupVisible("achievements", false);
			setGroupVisible("aar", false);
			setGroupVisible("aar_preview", true);
            getControlByName("rematch").setEnabled(!isRematch && !isSoloGame());
            getControlByName("rematch").setVisible(!isRematch && !isSoloGame());
            getControlByName("rematch_results").setEnabled(isRematch && !isSoloGame());
            getControlByName("rematch_results").setVisible(isRematch && !isSoloGame());
            setGroupVisible("game_results", !rematchResults);
            setGroupVisible("rematch_results", rematchResults);
		} else if (action.equals("aar_preview_write")) {
			setGroupVisible("achievements", false);
			hasFocus(getControlByName("aar_player"));
			setGroupVisible("aar_preview", false);
			setGroupVisible("aar", true);
		} else if (action.equals("player_achievement")) {
			setGroupVisible("achievements", true);
		} else if (action.equals("aar_opponent_approve")) {
			TextAreaControl area = (TextAreaControl)getControlByName("aar_opponent");
			StateButtonControl approve = (StateButtonControl) getControlByName("aar_opponent_approve");
			approve.setState(true);
			approve.setVisible(false);
			game.sendAARAccept(area.getText());
			StateButtonControl opapprove = (StateButtonControl) getControlByName("aar_approve_btn_opponent");
			opapprove.setState(true);
		} else if (action.equals("aar_player_validate")) {
			StateButtonControl validate = (StateButtonControl) getControlByName("aar_player_validate");
			if (!validate.getState()) {
				StateButtonControl opapprove = (StateButtonControl) getControlByName("aar_approve_btn_player");
				opapprove.setState(validate.getState());
			}
			TextAreaControl area = (TextAreaControl)getControlByName("aar_player");
			game.sendAARUpdate(area.getText(), validate.getState());
		} else if (action.equals("rematch")) {
		    StateButtonControl rematch = (StateButtonControl) getControlByName("rematch");
		    if (rematch != null && rematch.getState()) {
	            TextAreaControl area = (TextAreaControl)getControlByName("aar_opponent");
	            StateButtonControl accept = (StateButtonControl)getControlByName("aar_opponent_approve");
	            if (!isSoloGame() && !accept.getState() && (area.getText().length() > 1)) {
	                yesno(fStrings.getString("yesno.leave.title"), fStrings.getString("yesno.leave.text"), true, 123456);
	            } else {
                    ComboBoxControl ratings = (ComboBoxControl)getControlByName("scenario_rating");
                    PBMM.MMRematchData data = PBMM.MMRematchData.newBuilder().setScenarioRating(ratings.getSelected()).build();
                    game.getClient().write(new GameRematchAcceptRequest(PBGame.RematchData.newBuilder().setExtension(PBMM.mmData, data).build()));
                }		        
		    } else if (rematch != null) {
		        rematch.setState(true);
		    }
		} else if (action.equals("rematch_results")) {
		    rematchResults = !rematchResults;
            setGroupVisible("game_results", !rematchResults);
            setGroupVisible("rematch_results", rematchResults);
            winnerTitle = (TextControl) getControlByName("winnertitle");
            if (rematchResults) {
                winnerTitle.setText(String.format(fStrings.getString("won_match"), 
                        findWinningMatchPlayerNames()).toUpperCase());
            } else {
                winnerTitle.setText(String.format(fStrings.getString("won"), 
                        findWinningPlayerNames()).toUpperCase());
                setHeader("player", getMe());
                setHeader("opponent", getOpponent());
                setResults("player", getMe());
                setResults("opponent", getOpponent());
            }
            // The prefix is chosen by identity with the local player entry, so the win markers
            // match the panels filled by setHeader.
            for (Player p : players) {
                String prefix = p == getMe() ? "player" : "opponent";
                if (rematchResults) {
                    getControlByName(prefix + "_won_rematch_1st").setVisible(rematchWinners.get(Round._1st).contains(p.getWWWId()));
                    getControlByName(prefix + "_won_rematch_2nd").setVisible(rematchWinners.get(Round._2nd).contains(p.getWWWId()));
                } else {
                    getControlByName(prefix + "_won").setVisible(winners.contains(p.getWWWId()));
                }
            }
		}
		
		// The dialog id is captured and then cleared before the dialog closes. A yes to the leave
		// dialog sends the rating entry, a yes to the rematch dialog sends rematch acceptance, and
		// a no only closes the dialog.
		if (fYesno && (action.equals("yesno.yes") || action.equals("yesno.no"))) {
			boolean yes = action.equals("yesno.yes");
			int yesnoid = fYesNoID;
			fYesnoResult = false;
			fYesNoID = -1;
			killDialog();
			if (yes && (yesnoid == YESNO_LEAVE)) {
				ComboBoxControl ratings = (ComboBoxControl)getControlByName("scenario_rating");
				game.sendAAREntry(ratings.getSelected());
			} else if (yes && (yesnoid == 123456)) {
                ComboBoxControl ratings = (ComboBoxControl)getControlByName("scenario_rating");
                PBMM.MMRematchData data = PBMM.MMRematchData.newBuilder().setScenarioRating(ratings.getSelected()).build();
                game.getClient().write(new GameRematchAcceptRequest(PBGame.RematchData.newBuilder().setExtension(PBMM.mmData, data).build()));
			}
		}
	}

	/**
	 * Blocks the caller for good; an interrupt is logged and the wait starts again.
	 */
	@Override
	public synchronized void waitDone() {
		while(true)
			try { this.wait(); } catch (InterruptedException e) { log.error("Exception caught", e); }
	}

	/**
	 * Shows the award details of whichever achievement the user selects in the list.
	 */
	public class AchievementSelectionListener  implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			if (e.getSource() != null) {
				PlayerAchievement a = ((AchievementsControl)e.getSource()).getSelection();
				selectAchievement(a);
			}
		}
	}

	/**
	 * Always reads the player's own text area, whichever area fired. Each edit refreshes the
	 * preview, resets validation and enables it only when text is present. The first edit of a
	 * quiet period schedules one send after AAR_PUBLISH_TIMEOUT, and later edits in that window
	 * only update the preview. The task reads the text when it runs, so the latest text is sent,
	 * and clearing the flag lets the next edit schedule again.
	 */
	@Override
	public void textValueChanged(TextEvent e) {
		final StateButtonControl myapprove = (StateButtonControl) getControlByName("aar_player_validate");
		final TextAreaControl area = (TextAreaControl)getControlByName("aar_player");
		setAARpreview("player", area.getText());
		if (myapprove != null) {
			myapprove.setEnabled(area.getText().length() > 0);
			myapprove.setState(false);
		}
		boolean launchTimer = false;
		synchronized(this) {
			if (!textUpdated) {
				textUpdated = true;
				launchTimer = true;
			}
		}
		if (launchTimer) {
			timer.schedule(new TimerTask() {
			    public void run() {
			    		game.sendAARUpdate(area.getText(), myapprove.getState());
			        synchronized(EndOfMatchView.this) {
			        		textUpdated = false;
			        }
			    }
			}, AAR_PUBLISH_TIMEOUT);
		}
	}

	/**
	 * The approve button is shown only while the opponent panel is visible, and enabled only for
	 * non-empty, validated text. Every update resets approval and the acceptance indicator, so
	 * changed text has to be approved again.
	 */
	public void updateOpponentAAR(String aar, boolean validated) {
		TextAreaControl area = (TextAreaControl)getControlByName("aar_opponent");
		if (area != null) {
			area.setText(aar);
			StateButtonControl accept = (StateButtonControl)getControlByName("aar_opponent_approve");
			Control opponentPanel = getControlByName("aar_opponent_panel");
			if (opponentPanel != null && opponentPanel.isVisible())
				accept.setVisible(aar.length() > 0 && validated);
			accept.setEnabled(aar.length() > 0 && validated);
			accept.setState(false);
			StateButtonControl approve = (StateButtonControl) getControlByName("aar_approve_btn_opponent");
			approve.setState(false);
		}
		setAARpreview("opponent", aar);
	}

	/**
	 * Name is cut to 15 characters and report text to 50 before formatting the preview line.
	 */
	private void setAARpreview(String player, String aar) {
		setText("aar_preview_" + player, String.format(fStrings.getString("aar_preview_" + player), StringUtils.abbreviate(player.equals("opponent") ? getOpponent().getName() : getMe().getName(), 15), StringUtils.abbreviate(aar, 50)));
	}

	/**
	 * Mirrors the opponent's acceptance of the player's report on the indicator button.
	 */
	public void opponentAcceptedAAR(boolean accepted) {
		StateButtonControl myapprove = (StateButtonControl) getControlByName("aar_approve_btn_player");
		if (myapprove != null) {
			myapprove.setState(accepted);
		}
	}

	/**
	 * The image URL is built from a configured pattern and the achievement id; a malformed URL is
	 * logged and the text is still filled. Lines are joined with HTML breaks and then the award
	 * group is shown.
	 */
	private void selectAchievement(PlayerAchievement achievement) {
		if (achievement != null) {
			try {
				achievementImage.setURL(String.format(getConfig().getProperty("url.achievementimg"), achievement.getAchievement().getId()));
			} catch (MalformedURLException e) {
				log.error("Exception caught", e);
			}
			achievementTitle.setText(achievement.getAchievement().getName());
			StringBuilder b = new StringBuilder();
			b.append(achievement.getAchievement().getDescription()).append("<br>");
			b.append(fStrings.getString("category")).append(fStrings.getString("category." + achievement.getAchievement().getCategory())).append("<br>");
			b.append(fStrings.getString("award_on")).append(achievement.getDate()).append("<br>");
			b.append(String.format(fStrings.getString("battle"), achievement.getGame(), achievement.getOpponent()));
			achievementText.setText(b.toString());
			setGroupVisible("award", true);
		}
	}
	
	/**
	 * Cancelling the timer drops any pending report send before the view shuts down.
	 */
	@Override
	public synchronized void shutdown() {
		timer.cancel();
		super.shutdown();
	}
	
	/**
	 * Reload files 
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		// Reloads both property files and reruns init, refilling every control from the current
		// fields.
		if (e.getKeyCode() == KeyEvent.VK_F5) {
			try {
				installUI();
				init();
			} catch (Exception e1) {
				log.error("Exception caught", e1);
			}
		} else {
			super.keyPressed(e);
		} 
	}

	/**
	 * Forces the rematch button on and disables it, so no rematch can be offered or withdrawn
	 * afterwards.
	 */
	public void playerLeaving() {
		StateButtonControl rematch = (StateButtonControl)getControlByName("rematch");
		if (rematch != null) {
			rematch.setState(true);
			rematch.setEnabled(false);
		}
	}

}
