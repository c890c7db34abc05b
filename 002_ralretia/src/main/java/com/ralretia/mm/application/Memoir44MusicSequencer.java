/*
 * Drives background music through a MusicSequencer: initMain and initMusics register a main theme,
 * one track per nation under the keys us, de, jp and ru, and an all key holding every nation
 * track. The mode decides what enterGame does: SWITCH listens for game state changes and swaps
 * tracks on each card-play state, NATION plays the local player's nation track, and ALL plays the
 * combined list.
 */
package com.ralretia.mm.application;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.gamelib.MusicSequencer;
import com.ralretia.mm.MMPlayer;
import com.ralretia.mm.Scenario;
import com.ralretia.mm.Side;
import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Memoir44MusicSequencer implements GameStateChangeListener {

	private static final Logger	log	= LoggerFactory.getLogger(Memoir44MusicSequencer.class);

	public static enum Mode {
		ALL,
		NATION,
		SWITCH
	}

	private MusicSequencer sequencer;
	private Memoir44MusicSequencer.Mode	mode	= Mode.SWITCH;

	private static BiMap<String, String>	gInGameMusics;
	static {
		gInGameMusics = ImmutableBiMap.of(
				"us", "sounds/theme-us.ogg",
				"de", "sounds/theme-de.ogg",
				"jp", "sounds/theme-jp.ogg",
				"ru", "sounds/theme-ru.ogg");
	}
	private static String mainTheme = "musics/main-loop.ogg";
	
	
	public Memoir44MusicSequencer(MusicSequencer sequencer) {
		this.sequencer = sequencer;
		
	}
	
	public void playMainTheme() {
		sequencer.play("main");
	}

	public void stop() {
		sequencer.pause(60);
	}
	public void unstop() {
		sequencer.play("main", 60);
	}

	public void initMain() {
		sequencer.register("main", mainTheme);
	}

	public void initMusics(File root) {
		List<String> all = Lists.newArrayList();
		for (String sound : gInGameMusics.keySet()) {
			String soundPath = getPath(root, sound);
			sequencer.register(sound, soundPath);
			all.add(soundPath);
		}
		// Registers the same paths under one more key so ALL mode can play them together.
		sequencer.register("all", all.toArray(new String[0]));
		
	}

	private String getPath(File root, String sound) {
		// With no root, the map's relative path is used as is; otherwise it is resolved under
		// root.
		if (root == null) { 
			return gInGameMusics.get(sound);
		} else {
			return new File(root, gInGameMusics.get(sound)).getPath();
		} 
				
	}

	public void playInGameMusic(Side side, PBMMSed.Nation nation) {
		sequencer.play(reduce(side, nation), 60);
	}
	
	/**
	 * Maps side and nation to a track key: Axis plays jp only for JP and de otherwise, while any
	 * other side plays ru only for RU and us otherwise, so an Axis side with RU gets de.
	 */
	private String reduce(Side side, PBMMSed.Nation nation) {
		if (side == Side.AXIS) {
			switch(nation) {
				case JP:
					return "jp";
				default:
					return "de";
			}
		} else {
			switch(nation) {
				case RU:
					return "ru";
				default:
					return "us";
			}
		}
	}

	public void enterGame(MMGame game) {
		switch(mode) {
		case SWITCH:
			game.addStateListener(this);
			break;
		case NATION:
			playPlayerMusic(game.getMe(), game.getScenario());
			break;
		case ALL:
			sequencer.play("all", 60);
			break;
		default:
			//Do nothing
			break;
		}
	}

	public void exitGame(MMGame game) {
		game.removeStateListener(this);
	}

	public void stateChanged(MMGame game, Protobuf.ClientGameState oldState, Protobuf.ClientGameState newState) {

		if (mode == Mode.SWITCH) {
			// Each entry into the card-play state pauses the current track and starts the track
			// for the player now acting.
			if (newState == Protobuf.ClientGameState.PLAYCARD_STATE) { // toggle music
				log.info("Pausing current play");
				sequencer.pause(60);
				playPlayerMusic(game.getCurrentPlayer(), game.getScenario());
			}
		}
	}

	private void playPlayerMusic(MMPlayer player, Scenario s) {
		playInGameMusic(player.getSide(), s.getNation(player.getSide()));
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void changeGameMode(Mode mode, MMGame game) {
		// Detaching first means that only a move into SWITCH leaves the listener attached.
		exitGame(game);
		setMode(mode);
		enterGame(game);
	}
	public Mode getMode() {
		return mode;
	}

}
