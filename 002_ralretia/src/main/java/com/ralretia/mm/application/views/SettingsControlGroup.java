/*
 * Keeps the sound controls of a view in step with the global sound engine, the music sequencer and
 * the saved preferences. init copies the engine and sequencer state into two gain sliders, two
 * mute buttons and the music-mode combo. actionPerformed runs the other way: it applies each
 * control change to the engine or sequencer, then persists it. The view must already hold the
 * named controls before init runs. setGame decides whether a mode change also reaches a running
 * game.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.ComboBoxControl;
import com.ralretia.applet.StateButtonControl;
import com.ralretia.gamelib.AbstractSoundEngine;
import com.ralretia.mm.application.MMGame;
import com.ralretia.mm.application.MMPreferences;
import com.ralretia.mm.application.Memoir44MusicSequencer;
import com.ralretia.ui.controls.SliderControl;
import com.ralretia.util.Log;

import java.awt.event.InputEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingsControlGroup {
	private final static Logger log = LoggerFactory.getLogger(SettingsControlGroup.class);
	
	private Memoir44MusicSequencer sequencer;
	private MMView view;
	private MMGame game;
	
	
	public SettingsControlGroup(MMView view, Memoir44MusicSequencer sequencer) {
		this.view = view;
		this.sequencer = sequencer;
	}
	
	public void init(){
		SliderControl vol = (SliderControl)view.getControlByName("sound_music_slider");
		float gain = AbstractSoundEngine.getInstance().getMusicGain();
		Log.logDebug("gain: " + gain);
		// A gain from 0 to 1 maps linearly onto the slider range. For example, gain 0.5 on a 0–100
		// slider gives 50.
		vol.setValue(gain*(vol.getMax()-vol.getMin())+vol.getMin());
		Log.logDebug("val: " + (gain*(vol.getMax()-vol.getMin())+vol.getMin()));
		vol = (SliderControl)view.getControlByName("sound_sfx_slider");
		gain = AbstractSoundEngine.getInstance().getSFXGain();
		vol.setValue(gain*(vol.getMax()-vol.getMin())+vol.getMin());
		
		StateButtonControl musicmute = (StateButtonControl)view.getControlByName("sound_music_mute");
		musicmute.setState(AbstractSoundEngine.getInstance().getMusicMute());
		
		StateButtonControl sfxmute = (StateButtonControl)view.getControlByName("sound_sfx_mute");
		sfxmute.setState(AbstractSoundEngine.getInstance().getSFXMute());
		
		ComboBoxControl mode = (ComboBoxControl)view.getControlByName("sound_music_mode");
		// The combo index is the Mode ordinal, so reordering the Mode enum changes which entry
		// means which mode.
		mode.setSelected(sequencer.getMode().ordinal());		
	}
	
	
	public void actionPerformed(Object source, String command, InputEvent event) {
		
		if (command.equals("sound_music_mute")) {			
			// The toggle runs first, and the resulting state is read back before saving, so the
			// preference always matches the engine.
			AbstractSoundEngine.getInstance().changeMuteMusic();			
			if (!AbstractSoundEngine.getInstance().getMusicMute()) {				
			}			
			MMPreferences.getInstance().setMusicMute(AbstractSoundEngine.getInstance().getMusicMute());
			
		} else if (command.equals("sound_sfx_mute")) {
			
			AbstractSoundEngine.getInstance().changeMuteSFX();			
			MMPreferences.getInstance().setSFXMute(AbstractSoundEngine.getInstance().getSFXMute());
			
		} else if (command.equals("sound_music_slider")) {	
			SliderControl vol = (SliderControl)view.getControlByName("sound_music_slider");
			// This is the inverse of the init mapping. For example, 50 on a 0–100 slider gives
			// gain 0.5.
			float val = (vol.getValue()-vol.getMin())/(vol.getMax()-vol.getMin());
			AbstractSoundEngine.getInstance().setMusicGain(val);
			MMPreferences.getInstance().setMusicVolume(val);
			
		} else if (command.equals("sound_sfx_slider")) {
			SliderControl vol = (SliderControl)view.getControlByName("sound_sfx_slider");
			float val = (vol.getValue()-vol.getMin())/(vol.getMax()-vol.getMin());
			AbstractSoundEngine.getInstance().setSFXGain(val);
			MMPreferences.getInstance().setSFXVolume(val);
			
		} else if (command.equals("sound_music_mode")) {
			ComboBoxControl mode = (ComboBoxControl)view.getControlByName("sound_music_mode");
			// With a game set, the sequencer switches mode for that game. Without one, the mode is
			// only recorded.
			if(game!=null){
				sequencer.changeGameMode(Memoir44MusicSequencer.Mode.values()[mode.getSelected()], game);
			}else{
				sequencer.setMode(Memoir44MusicSequencer.Mode.values()[mode.getSelected()]);
			}
			MMPreferences.getInstance().setMusicMode(Memoir44MusicSequencer.Mode.values()[mode.getSelected()]);
		}
	}
				
	/**
	 * Passing null makes later mode changes fall back to setMode alone.
	 */
	public void setGame(MMGame game) {
		this.game = game;
	}
	
	
}
