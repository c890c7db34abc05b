/*
 * Fills the scenario detail panel of an MMView from asynchronous downloads and switches between
 * its rules and historical-context tabs. init must run first: it binds the named controls,
 * disables the go button and hides the map. download starts a chain of ScenarioDownloader
 * callbacks on this object. scenarioDownloaded stores the scenario, asks for the player's stats
 * and fills the texts; playerStatDownloaded then asks for the map and redraws the stats with the
 * player's figures; scenarioMapDownloaded shows the map and marks the group complete. Per-side
 * totals also go to one optional StatsListener, and a download error replaces the loading text
 * with its message.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.ButtonControl;
import com.ralretia.applet.ImageControl;
import com.ralretia.applet.StaticTextControl;
import com.ralretia.applet.TextStateButtonControl;
import com.ralretia.game.pb.PBApi;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBSed;
import com.ralretia.game.pb.PBStat;
import com.ralretia.mm.application.api.MapDownloadListener;
import com.ralretia.mm.application.api.PlayerStatDownloadListener;
import com.ralretia.mm.application.api.ScenarioDownloadListener;
import com.ralretia.mm.application.api.ScenarioDownloader;
import com.ralretia.mm.application.ui.ScenarioUtils;
import com.ralretia.util.UIProperties;

import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class ScenarioControlGroup
	implements ScenarioDownloadListener, MapDownloadListener, PlayerStatDownloadListener {

	/**
	 * Receives the two per-side rows, axis first and then allies, each time displayStats finds
	 * scenario totals.
	 */
	public interface StatsListener {
		void statsChanged(List<PBStat.ScenarioSideStat> stat);
	}

	// tab selected
	private enum TextMode {
		/**
		 * Rules and user documentation
		 */
		RULES,
		/**
		 * Scenario historical text
		 */
		CONTEXT;
	};
	/**
	 * Kept across hide and show so setVisible can restore the last selected tab; init starts on
	 * RULES.
	 */
	private TextMode fCurrentMode = TextMode.RULES;

	private ButtonControl fGoButton;

	private StaticTextControl fName;
	private StaticTextControl fSubtitle;
	private ImageControl fMap;
	private StaticTextControl fScenarioText;
	private StaticTextControl fHistory;

	private StaticTextControl fStatsGeneral;
	private StaticTextControl fStatsAxis;
	private StaticTextControl fStatsAllies;
	private StaticTextControl fTitle;
	private StatsListener fStatListener;

	private MMView view;
	private ScenarioDownloader downloader;
	/**
	 * Last scenario received; null until scenarioDownloaded runs, and displayStats treats null as
	 * having no statistics.
	 */
	private PBStat.StatScenario fScenario;
	private UIProperties strings;
	/**
	 * The player's own results for the current scenario; once set, displayStats appends them to
	 * the side texts.
	 */
	private PBApi.PlayerScenarioStat fPlayerScenarioStat;
	private StaticTextControl loadingText;

	/**
	 * Set true when the map image arrives, the last step of the download chain; nothing here
	 * resets it, so it stays true for later downloads.
	 */
	private boolean complete;

	public ScenarioControlGroup(MMView view, ScenarioDownloader downloader) {
		this.view = view;
		this.downloader = downloader;
		this.downloader.addScenarioDownloadListener(this);
		this.downloader.addMapDownloadListener(this);
		this.downloader.addPlayerStatDownloadListener(this);
	}

	public void init(UIProperties strings) {
		this.strings = strings;
		// Controls are looked up by their layout names; the go button starts disabled and nothing
		// in this class enables it.
		setGoButton((ButtonControl)view.getControlByName("go"));
		getGoButton().setEnabled(false);
		setName((StaticTextControl)view.getControlByName("stitle"));
		setSubtitle((StaticTextControl)view.getControlByName("subtitle"));
		setMap((ImageControl)view.getControlByName("map"));
		setScenarioText((StaticTextControl)view.getControlByName("scenariotext"));
		setHistory((StaticTextControl)view.getControlByName("historytext"));

		setStatsGeneral((StaticTextControl)view.getControlByName("statsgeneral"));
		setStatsAxis((StaticTextControl)view.getControlByName("statsaxis"));
		setStatsAllies((StaticTextControl)view.getControlByName("statsallies"));
		loadingText = (StaticTextControl)view.getControlByName("loadingtext");

		// The map stays hidden until scenarioMapDownloaded supplies an image, and applying RULES
		// leaves exactly one text area visible.
		getMap().setVisible(false);
		switchTo(TextMode.RULES);
	}

	/**
	 * @return the goButton
	 */
	public ButtonControl getGoButton() {
		return fGoButton;
	}

	/**
	 * @param goButton the goButton to set
	 */
	public void setGoButton(ButtonControl goButton) {
		this.fGoButton = goButton;
	}

	/**
	 * @return the name
	 */
	public StaticTextControl getName() {
		return fName;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(StaticTextControl name) {
		this.fName = name;
	}

	/**
	 * @return the subtitle
	 */
	public StaticTextControl getSubtitle() {
		return fSubtitle;
	}

	/**
	 * @param subtitle the subtitle to set
	 */
	public void setSubtitle(StaticTextControl subtitle) {
		this.fSubtitle = subtitle;
	}

	/**
	 * @return the map
	 */
	public ImageControl getMap() {
		return fMap;
	}

	/**
	 * @param map the map to set
	 */
	public void setMap(ImageControl map) {
		this.fMap = map;
	}

	/**
	 * @return the scenarioText
	 */
	public StaticTextControl getScenarioText() {
		return fScenarioText;
	}

	/**
	 * @param scenarioText the scenarioText to set
	 */
	public void setScenarioText(StaticTextControl scenarioText) {
		this.fScenarioText = scenarioText;
	}

	/**
	 * @return the history
	 */
	public StaticTextControl getHistory() {
		return fHistory;
	}

	/**
	 * @param history the history to set
	 */
	public void setHistory(StaticTextControl history) {
		this.fHistory = history;
	}

	/**
	 * @return the statsGeneral
	 */
	public StaticTextControl getStatsGeneral() {
		return fStatsGeneral;
	}

	/**
	 * @param statsGeneral the statsGeneral to set
	 */
	public void setStatsGeneral(StaticTextControl statsGeneral) {
		this.fStatsGeneral = statsGeneral;
	}

	/**
	 * @return the statsAxis
	 */
	public StaticTextControl getStatsAxis() {
		return fStatsAxis;
	}

	/**
	 * @param statsAxis the statsAxis to set
	 */
	public void setStatsAxis(StaticTextControl statsAxis) {
		this.fStatsAxis = statsAxis;
	}

	/**
	 * @return the statsAllies
	 */
	public StaticTextControl getStatsAllies() {
		return fStatsAllies;
	}

	/**
	 * @param statsAllies the statsAllies to set
	 */
	public void setStatsAllies(StaticTextControl statsAllies) {
		this.fStatsAllies = statsAllies;
	}

	/**
	 * @return the fTitle
	 */
	public StaticTextControl getTitle() {
		return fTitle;
	}

	/**
	 * @param title the fTitle to set
	 */
	public void setTitle(StaticTextControl title) {
		this.fTitle = title;
	}

	/**
	 * Show the texts and statistics of the scenario
	 * @param s the scenario
	 */
	public void setScenario(PBStat.StatScenario s) {

		this.fScenario = s;

		// load scenario text information

		PBSed.SedLocaleText text = ScenarioUtils.getScenarioText(s.getScenario());

		if(text.hasName() && getName() != null) {
			getName().setText(text.getName());
		}

		if(text.hasSubtitle() && getSubtitle() != null) {
			getSubtitle().setText(text.getSubtitle());
		}

		// Historical text goes into the CONTEXT tab's control, with newlines turned into <br> tags
		// for display.
		if(text.hasHistorical())
			getHistory().setText(text.getHistorical().replace("\n", "<br>"));

		{
			// Builds the RULES tab text. Description, victory conditions and special rules each
			// appear only when non-empty, each after its own localized heading, and the
			// documentation links follow.
			StringBuilder builder = new StringBuilder();
			if(text.hasDescription() && text.getDescription().length() > 0)
				builder.append(strings.getString("description.text")).append(text.getDescription());
			if(text.hasVictory() && text.getVictory().length() > 0)
				builder.append(strings.getString("victory.text")).append(text.getVictory());
			if(text.hasRules() && text.getRules().length() > 0)
				builder.append(strings.getString("rules.text")).append(text.getRules());

			builder.append(strings.getString("docs.text"));
			builder.append(strings.getString("doc.basegame.url"));

			// A front's documentation link is added when the scenario uses any of that front's
			// packs or is set on that front; the air link depends on packs alone. Example: a
			// PACIFIC front scenario with one air pack gets the base game, pacific, air, library
			// and faq links, in that order.
			PBSed.Packs packs = fScenario.getScenario().getPacks();

			if(packs.getEastern() > 0 || fScenario.getScenario().getGameInfo().getFront()
					.equals(PBSed.GameInfo.Front.EASTERN))
				builder.append(strings.getString("doc.eastern.url"));

			if(packs.getPacific() > 0 || fScenario.getScenario().getGameInfo().getFront()
					.equals(PBSed.GameInfo.Front.PACIFIC))
				builder.append(strings.getString("doc.pacific.url"));

			if(packs.getMediterranean() > 0 || fScenario.getScenario().getGameInfo().getFront()
					.equals(PBSed.GameInfo.Front.MEDITERRANEAN))
				builder.append(strings.getString("doc.mediterranean.url"));

			if(packs.getAir() > 0)
				builder.append(strings.getString("doc.air.url"));

			builder.append(strings.getString("doc.library.url"));
			builder.append(strings.getString("doc.faq.url"));
			getScenarioText().setText(builder.toString().replace("\n", "<br>"));
		}

		// Stats are drawn here without player figures unless fPlayerScenarioStat is already held
		// from an earlier player-stat download.
		displayStats();

	}

	/**
	 * Rebuilds the per-side stats from the scenario totals, passes them to the listener, then
	 * writes the summary texts. The side texts are always reset first, so the player suffix
	 * below is not doubled when this runs again after the player stats arrive.
	 */
	private void displayStats() {
		if(fScenario != null && fScenario.hasStat()) {
			// Both side rows carry the scenario's total game count; only medals and victory counts
			// differ per side.
			List<PBStat.ScenarioSideStat> sideStats = new ArrayList<PBStat.ScenarioSideStat>();

			PBStat.ScenarioSideStat axis = PBStat.ScenarioSideStat.newBuilder().setSide(PBMMSed.Side.AXIS)
					.setGameCount(fScenario.getStat().getGameCount())
					.setMedals(fScenario.getStat().getAxisMedals())
					.setVictoryCount(fScenario.getStat().getAxisVictoryCount())
					.build();
			sideStats.add(axis);
			PBStat.ScenarioSideStat allies = PBStat.ScenarioSideStat.newBuilder().setSide(PBMMSed.Side.ALLIES)
					.setGameCount(fScenario.getStat().getGameCount())
					.setMedals(fScenario.getStat().getAlliesMedals())
					.setVictoryCount(fScenario.getStat().getAlliesVictoryCount())
					.build();

			sideStats.add(allies);

			// The listener gets the new rows before any text control is updated.
			if(fStatListener != null)
				fStatListener.statsChanged(sideStats);

			String stats = String.format(strings.getString("statsgeneral"), fScenario.getStat().getGameCount());
			if(getStatsGeneral() != null)
				getStatsGeneral().setText(stats);

			// Victory share is a rounded percentage and medals are an average per game. Example:
			// 30 axis wins and 120 axis medals over 40 games give Math.round(3000.0 / 40) = 75 and
			// 120.0 / 40 = 3.0. With zero games and zero wins the share is 0.0 / 0, which is NaN,
			// and Math.round turns it into 0. The medal average is set to 0.0 explicitly in that
			// case.
			String statsaxis = String.format(strings.getString("statsaxis"),
					Math.round(fScenario.getStat().getAxisVictoryCount() * 100.0 / fScenario.getStat().getGameCount()),
					fScenario.getStat().getGameCount() == 0 ? 0.0 : (double)fScenario.getStat().getAxisMedals() / fScenario.getStat().getGameCount());
			if(getStatsAxis() != null)
				getStatsAxis().setText(statsaxis);

			String statsallies = String.format(strings.getString("statsallies"),
					Math.round(fScenario.getStat().getAlliesVictoryCount() * 100.0 / fScenario.getStat().getGameCount()),
					fScenario.getStat().getGameCount() == 0 ? 0.0 : (double)fScenario.getStat().getAlliesMedals() / fScenario.getStat().getGameCount());
			if(getStatsAllies() != null)
				getStatsAllies().setText(statsallies);
		} else {
			// Without scenario totals the side texts are blanked, so any player line appended
			// below stands alone.
			if(getStatsAxis() != null)
				getStatsAxis().setText("");
			if(getStatsAllies() != null)
				getStatsAllies().setText("");
		}

		// Each side's player line, its last game and game count, is appended to whatever that
		// side's text now holds, using the same statsplayer format for both sides.
		if(fPlayerScenarioStat != null) {
			if(fPlayerScenarioStat.hasAxis() && getStatsAxis() != null) {
				String text = getStatsAxis().getText();
				getStatsAxis().setText(text + String.format(strings.getString("statsplayer"),
						fPlayerScenarioStat.getAxis().getLastGame(), fPlayerScenarioStat.getAxis().getGameCount()));
			}

			if(fPlayerScenarioStat.hasAllies() && getStatsAllies() != null) {
				String text = getStatsAllies().getText();
				getStatsAllies().setText(text + String.format(strings.getString("statsplayer"),
						fPlayerScenarioStat.getAllies().getLastGame(), fPlayerScenarioStat.getAllies().getGameCount()));
			}
		}
	}

	@Override
	public void scenarioDownloaded(PBStat.StatScenario s) {
		// Asks for player stats before showing the scenario; cached stats come back at once, and
		// read the scenario. The scenario id is parsed as an int, so a non-numeric id throws
		// NumberFormatException here.
		this.fScenario = s;
		// playerStatDownloaded reads fScenario to pick the map id, which is why the field is
		// assigned above before this request.
		downloader.downloadPlayerStat(Integer.parseInt(s.getScenario().getMetaData().getScenarioId()));

		setScenario(s);

	}

	@Override
	public void scenarioMapDownloaded(BufferedImage i) {
		// The map control becomes visible only once an image exists; complete then signals that
		// the whole chain has finished.
		getMap().setVisible(true);

		getMap().setImage(i);

		complete = true;

	}

	@Override
	public void playerStatDownloaded(PBApi.PlayerScenarioStat s) {
		// The map is requested only after player stats arrive. It uses originalId when that is
		// positive and the parsed scenario id otherwise. Example: originalId 0 with scenario id
		// "512" requests map 512, while originalId 37 requests map 37 whatever the scenario id is.
		downloader.downloadMap(fScenario.getScenario().getMetaData().getOriginalId() > 0 ? fScenario.getScenario().getMetaData().getOriginalId() : Integer.parseInt(fScenario.getScenario().getMetaData().getScenarioId()));
		this.fPlayerScenarioStat = s;
		displayStats();
	}

	@Override
	public void error(Throwable t) {
		// Reports a failure by replacing the loading text with the throwable's message; no other
		// state is reset.
		loadingText.setText(t.getMessage());

	}

	/**
	 * Starts the callback chain; the language and mode strings are passed through unchanged.
	 */
	public void download(int id, String language, String mode) {
		downloader.download(id, language, mode);
	}

	public boolean isComplete() {
		return complete;
	}

	/**
	 * These action names match the tab control names that switchTo builds from TextMode; any other
	 * action is ignored.
	 */
	public void actionPerformed(Object source, String action, InputEvent ev) {
		if(action.equals("rulestab"))
			switchTo(TextMode.RULES);

		if(action.equals("contexttab"))
			switchTo(TextMode.CONTEXT);
	}

	private void switchTo(TextMode mode) {
		fCurrentMode = mode;

		for(TextMode t : TextMode.values()) {
			// Tab controls are found by the lower-cased enum name plus "tab", so each TextMode
			// needs a TextStateButtonControl with that name in the view.
			TextStateButtonControl tab = (TextStateButtonControl)view.getControlByName(t.name().toLowerCase() + "tab");
			tab.setState(t == fCurrentMode);
			// The selected tab goes one layer above the modal layer and the other tab stays on it,
			// so the active tab sits above its neighbour.
			view.changeLayer(tab, t == fCurrentMode ? view.getModalLayer()+1 : view.getModalLayer());
		}

		getHistory().setVisible(fCurrentMode == TextMode.CONTEXT);
		getScenarioText().setVisible(fCurrentMode == TextMode.RULES);
	}

	public void setVisible(boolean b) {
		view.setGroupVisible("info", b);

		// Showing the group re-applies the stored tab, so tab states, layers and the visible text
		// match fCurrentMode again.
		if(b)
			switchTo(fCurrentMode);
	}

	/**
	 * @return the loadingText
	 */
	public StaticTextControl getLoadingText() {
		return loadingText;
	}

	/**
	 * Only one listener is held: adding replaces any previous one, and removeStatsListener clears
	 * the slot whatever listener it is given.
	 */
	public void addStatsListener(StatsListener l) {
		this.fStatListener = l;
	}

	public void removeStatsListener(StatsListener l) {
		this.fStatListener = null;
	}
}
