/*
 * Extends the game creation screen with expert-mode options and a custom deck, kept in step
 * between players through game option messages. The table leader sends buildOptions through the
 * game from init, from option-group actions and from deck customizer change events.
 * gameOptionsChanged stores each incoming set and redraws every control through refreshOptions,
 * and non-leaders get their controls disabled. Two tabs, options and deck, switch which control
 * group is visible. The start button also needs the local player to afford EXPERTMODE_COST in war
 * treasure.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.ButtonControl;
import com.ralretia.applet.Control;
import com.ralretia.applet.GameHelper;
import com.ralretia.applet.StateButtonControl;
import com.ralretia.applet.TextControl;
import com.ralretia.applet.TextStateButtonControl;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBStat;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.DeckFormatName;
import com.ralretia.mm.application.GameOptionsListener;
import com.ralretia.mm.application.MMGame;
import com.ralretia.mm.application.Memoir44MusicSequencer;
import com.ralretia.mm.application.controls.DeckCustomizerControl;
import com.ralretia.mm.core.IEquipmentPacks;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.util.Config;
import com.google.protobuf.Descriptors;

import java.awt.event.InputEvent;
import java.io.IOException;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExpertCreateGameView extends CreateGameView implements GameOptionsListener, ChangeListener {

	private static final Logger log = LoggerFactory.getLogger(ExpertCreateGameView.class);

	/**
	 * War treasure charged to start; it is shown as the total and checked before "go" is enabled.
	 */
	private static final int EXPERTMODE_COST = 1;
	
	enum ExpertModeOptionsTab {
		OPTIONS,
		DECK,
	}  
	/**
	 * Each tab maps to a control named by its lowercased name plus "tab", so OPTIONS uses
	 * "optionstab".
	 */
	private ExpertModeOptionsTab fCurrentExpertModeTab = ExpertModeOptionsTab.OPTIONS;
	
	private DeckCustomizerControl deckCustomizer;


	private Protobuf.ExpertModeOptions options;
	private Protobuf.ExpertModeDeck deck;
	private MMGame game;
	
	public ExpertCreateGameView(MMGame game, Thread gameThread, PBStat.StatScenario liteScenario, IEquipmentPacks packs, Protobuf.GameOptions options, Config config, ImageLibrary il, Memoir44MusicSequencer musicSequencer) {
		super(game, gameThread, liteScenario,packs,config,il, musicSequencer);
		// Only the expert-mode parts are kept; gameOptionsChanged compares incoming messages
		// against them.
		this.options = options.getExpertModeOptions();
		this.deck = options.getExpertModeDeck();
		this.game = game;
		game.addGameOptionsListener(this);
	}

	public String getMessageFile() {
		if(GameHelper.getLocaleString().equals("en"))
			return ("createmsg-expert.properties");
		else
			return ("createmsg-expert_"+GameHelper.getLocaleString()+".properties");
	}

	public String getUIFile() {
		return "createui-expert.properties";
	}

	
	protected void refreshPacks() {
		super.refreshPacks();

		StateButtonControl button = (StateButtonControl)getControlByName("go");
		if(button != null) {
			// Needs at least two players and, when the local player is known, enough treasure:
			// with cost 1, a treasure of 1 passes (1-1=0) and 0 fails.
			button.setEnabled(fGame.getPlayers().size() > 1 && (getMe() == null || getMe().getWarTreasure()-EXPERTMODE_COST >= 0));
			button.setVisible(true);
			button.setState(false);
		}

		String control = "player_total";
		TextControl ctl = (TextControl)getControlByName(control);
		if(ctl != null) {
			// The "total" message is a format string that receives the cost.
			ctl.setText(String.format(fStrings.getString("total"), EXPERTMODE_COST));
		}

		displayWarTreasure(EXPERTMODE_COST);
	}


	public synchronized void init() throws IOException {
		super.init();

		// Must be set before refreshOptions, which pushes the received deck format into it. The
		// cast requires the layout to define "deck" as a DeckCustomizerControl.
		deckCustomizer = (DeckCustomizerControl)getControlByName("deck");
		deckCustomizer.addChangeListener(this);
		deckCustomizer.setDeckFormat(loadDeckFormat());
		
		refreshOptions();
		switchTo(ExpertModeOptionsTab.OPTIONS);
		
		// The leader sends its starting state so that other players start from the same options.
		if(fGame.isTableLeader()) {
			fGame.sendGameOptions(buildOptions());
		}
	}





	public synchronized void actionPerformed(Object source, String action, InputEvent event) {
		if(source instanceof Control) {
			Control c = (Control) source;
			// Changes to controls in the "options" group are sent only by the table leader.
			if(c.getGroup() != null && c.getGroup().contains("options")) {
				if(fGame.isTableLeader()) {
					fGame.sendGameOptions(buildOptions());
				}
			}
			// The air sortie toggle is sent whether or not this player leads the table.
			if("use_air_sortie".equals(action)) {
				fGame.sendGameOptions(buildOptions());
			}
		}
		
		if(action != null) {
			if(action.equals("optionstab")) {
				switchTo(ExpertModeOptionsTab.OPTIONS);
			} else
			if(action.equals("decktab")) {
				switchTo(ExpertModeOptionsTab.DECK);
			} else
			if(action.equals("standard")) {
				// "standard" restores the standard deck; "two_standard" uses the same card list
				// with every count doubled.
				deckCustomizer.setDeckFormat(loadDeckFormat());
			} else
			if(action.equals("two_standard")) {
				deckCustomizer.setDeckFormat(doubleDeck(loadDeckFormat()));
			}
		}
		
		// The superclass still gets every action after the expert-mode handling.
		super.actionPerformed(source, action, event);
	}

	private PBMMSed.DeckFormat doubleDeck(PBMMSed.DeckFormat deckFormat) {
		PBMMSed.DeckFormat.Builder b = PBMMSed.DeckFormat.newBuilder();
		for(PBMMSed.DeckFormat.Card c: deckFormat.getDeckList()) {
			// Keeps card order and doubles each count, so a card with count 3 becomes 6.
			b.addDeck(c.toBuilder().setCount(c.getCount()*2));
		}
		return b.build();
	}

	private PBMMSed.DeckFormat loadDeckFormat() {
		return DeckFormatName.standard.pbDeckFormat();
	}

	private Protobuf.GameOptions buildOptions() {
		Protobuf.ExpertModeOptions.Builder b = Protobuf.ExpertModeOptions.newBuilder();
		for(Control c: getGroup("options")) {
			if(c instanceof ButtonControl) {
				// Buttons map to proto fields by control name. A button whose name is not a field
				// of ExpertModeOptions is skipped, and a matching field is set to the button's
				// boolean state.
				Descriptors.FieldDescriptor desc = Protobuf.ExpertModeOptions.getDescriptor().findFieldByName(c.getName());
				if(desc != null) {
					b.setField(desc, ((ButtonControl) c).getState());
				}
			}
		}
		Protobuf.ExpertModeDeck.Builder db = Protobuf.ExpertModeDeck.newBuilder();
		
		Control c = getControlByName("use_air_sortie");
		if(c != null) {
			db.setUseAirSortie(((ButtonControl)c).getState());
		}
		// Takes the deck from the customizer as it stands, including edits the user made directly.
		db.setDeckFormat(deckCustomizer.getDeckFormat());
		
		return Protobuf.GameOptions.newBuilder().setExpertModeOptions(b).setExpertModeDeck(db).build();
	}

	public void gameOptionsChanged(Protobuf.GameOptions data) {
		Protobuf.ExpertModeOptions oldOptions = options;
		options = data.getExpertModeOptions();
		Protobuf.ExpertModeDeck oldDeck = deck;
		deck = data.getExpertModeDeck();
		ExpertModeOptionsTab tab = null;

		// A deck change takes priority: when both the deck and the options differ, the deck tab is
		// chosen.
		if(!deck.equals(oldDeck)) {
			tab = ExpertModeOptionsTab.DECK;
		}
		else if(!options.equals(oldOptions)) {
			tab = ExpertModeOptionsTab.OPTIONS;
		}
		// Incoming messages never switch the leader's tab; other players are moved to the tab
		// whose content changed.
		refreshOptions(fGame.isTableLeader() ? null : tab);
	}

	private void refreshOptions() {
		refreshOptions(null);
	}
	
	private void refreshOptions(ExpertModeOptionsTab tab) {
		// Runs refreshPacks first so the start button, total and treasure display are updated
		// along with the options.
		refreshPacks();
		for(Control c: getGroup("options")) {
			if(c instanceof ButtonControl) {
				Descriptors.FieldDescriptor desc = Protobuf.ExpertModeOptions.getDescriptor().findFieldByName(c.getName());
				if(desc != null) {
					((ButtonControl) c).setState((Boolean) options.getField(desc));
				}
			}
			// Every control in the group, button or not, is enabled only for the leader, so other
			// players see the options read-only.
			c.setEnabled(fGame.isTableLeader());
		}
		deckCustomizer.setDeckFormat(deck.getDeckFormat());
		deckCustomizer.setEnabled(fGame.isTableLeader());
		Control c = getControlByName("use_air_sortie");
		if(c != null) {
			((ButtonControl) c).setState(deck.getUseAirSortie());
			c.setEnabled(fGame.isTableLeader());
		}
		
		// Both preset controls must exist in the layout, since these lookups are not null-checked.
		getControlByName("standard").setEnabled(fGame.isTableLeader());
		getControlByName("two_standard").setEnabled(fGame.isTableLeader());
		if(tab != null) {
			switchTo(tab);
		}
	}

	private void switchTo(ExpertModeOptionsTab mode) {
		this.fCurrentExpertModeTab = mode;

		for(ExpertModeOptionsTab t: ExpertModeOptionsTab.values()) {
			TextStateButtonControl tab = (TextStateButtonControl)getControlByName(t.name().toLowerCase()+"tab");
			tab.setState(t == fCurrentExpertModeTab);
			// The active tab is drawn one layer above the modal layer so that it sits over the
			// inactive one.
			changeLayer(tab, t==fCurrentExpertModeTab?(getModalLayer()+1):getModalLayer());
		}

		setGroupVisible("options", fCurrentExpertModeTab == ExpertModeOptionsTab.OPTIONS);
		setGroupVisible("deck", fCurrentExpertModeTab == ExpertModeOptionsTab.DECK);
	}
	
	
	/**
	 * Fired by the deck customizer; only the leader sends the change to the other players.
	 */
	public void stateChanged(ChangeEvent e) {
		if(fGame.isTableLeader()) {
			game.sendGameOptions(buildOptions());
		}
	}



	public String getScenarioMode() {
		return "expert";
	}

}
