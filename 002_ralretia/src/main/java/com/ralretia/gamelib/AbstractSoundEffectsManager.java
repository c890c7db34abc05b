package com.ralretia.gamelib;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The sound effects of a game, each known by a key of type T and read from a file of the sounds
 * directory. A subclass registers them (registerSounds); play plays one.
 */
public abstract class AbstractSoundEffectsManager<T> {

	private final File fSoundsDirectory;
	private final SoundEngine fEngine;
	private final Map<T, SoundEngine.Sound> fSounds = new HashMap<T, SoundEngine.Sound>();

	public AbstractSoundEffectsManager(File soundsDirectory, SoundEngine engine) {
		fSoundsDirectory = soundsDirectory;
		fEngine = engine;
	}

	public abstract void registerSounds();

	/**
	 * Loads the sound of key from file (in the sounds directory), played at the given gain.
	 */
	public void register(T key, String file, float gain) throws IOException {
		fSounds.put(key, fEngine.load(new File(fSoundsDirectory, file), gain));
	}

	public void play(T key) {
		SoundEngine.Sound sound = fSounds.get(key);
		if (sound != null) {
			fEngine.play(sound);
		}
	}
}
