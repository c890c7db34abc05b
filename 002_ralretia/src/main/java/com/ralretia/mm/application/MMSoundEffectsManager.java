/*
 * Loads every SoundName into the base sound manager and plays sounds chosen for cards, unit moves,
 * attacks and dice. Sounds are registered either from each constant's own file and gain, where the
 * first failed load stops the loop by rethrowing unchecked, or from UI properties, where failed
 * loads are logged and skipped. The play helpers ask SoundName for a matching sound and play it
 * only when one is found.
 */
package com.ralretia.mm.application;

import com.ralretia.gamelib.AbstractSoundEffectsManager;
import com.ralretia.gamelib.SoundEngine;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.terrain.Hex;
import com.ralretia.mm.unit.Unit;
import com.ralretia.util.UIProperties;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMSoundEffectsManager extends AbstractSoundEffectsManager<SoundName> {

	private static final Logger log = LoggerFactory.getLogger(MMSoundEffectsManager.class);

	public MMSoundEffectsManager(File soundsPath, SoundEngine engine) {
		super(soundsPath, engine);
	}

	@Override
	public void registerSounds() {
		for (SoundName sound : SoundName.values()) {
			try {
				log.info("Loading sound: {} - gain {}", sound.getFile(), sound.getGain());
				register(sound, sound.getFile(), sound.getGain());
			} catch (IOException e) {
				log.error("Impossible to load sound: " + sound + " skipping it!", e);
				// The error is rethrown, so the sounds after a failing one are not registered.
				throw new RuntimeException(e);
			}
		}
	}

	public void registerSounds(UIProperties properties) {
		for (SoundName sound : SoundName.values()) {
			// The property key is the lowercase constant name, and its value is "file,gain": for
			// example "click.wav,0.8" registers click.wav with gain 0.8, while a value with no
			// comma keeps gain 1.
			String prop = (String) properties.get(sound.name().toLowerCase());
			try {
				float gain = 1;
				String props[] = StringUtils.split(prop, ',');
				if (props.length > 1) gain = Float.parseFloat(props[1]);
				register(sound, props[0], gain);
			} catch (IOException e) {
				log.error("Impossible to load sound: " + sound + " skipping it!", e);
			}
		}
	}

	public void playCardSound(CardName card) {
		safePlay(SoundName.forCard(card));
	}

	public void playUnitMove(Unit unit, Hex hex) {
		safePlay(SoundName.forUnitMove(unit, hex));
	}

	public void playUnitAttack(Unit unit) {
		safePlay(SoundName.forUnitAttack(unit));
	}

	public void playDice(int size) {
		safePlay(SoundName.forDice(size));
	}

	protected void safePlay(SoundName sound) {
		// SoundName lookups can yield null when no sound fits, and null is skipped instead of
		// passed to play.
		if (sound != null) {
			play(sound);
		}
	}
}
