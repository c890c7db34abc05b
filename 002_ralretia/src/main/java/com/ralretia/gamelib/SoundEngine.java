package com.ralretia.gamelib;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plays the sound effects with javax.sound. A sound whose file is missing, that javax.sound
 * cannot decode, or that no audio device can play, is silent.
 */
public class SoundEngine extends AbstractSoundEngine {

	private static final Logger log = LoggerFactory.getLogger(SoundEngine.class);

	/**
	 * A loaded sound effect: its clip (null when silent) and its own gain.
	 */
	public static class Sound {
		private final Clip fClip;
		private final float fGain;

		Sound(Clip clip, float gain) {
			fClip = clip;
			fGain = gain;
		}
	}

	/**
	 * @throws IOException when the file is there but can't be read
	 */
	public Sound load(File file, float gain) throws IOException {
		if (!file.isFile()) {
			log.warn("sound {} is missing", file);
			return new Sound(null, gain);
		}
		try {
			AudioInputStream in = AudioSystem.getAudioInputStream(file);
			try {
				Clip clip = AudioSystem.getClip();
				clip.open(in);
				return new Sound(clip, gain);
			} finally {
				in.close();
			}
		} catch (UnsupportedAudioFileException e) {
			log.warn("sound {} can't be decoded", file);
		} catch (LineUnavailableException e) {
			log.warn("no audio line for {}", file);
		} catch (IllegalArgumentException e) {
			log.warn("no audio device for {}", file);
		}
		return new Sound(null, gain);
	}

	public void play(Sound sound) {
		if (sound.fClip == null || getSFXMute()) {
			return;
		}
		synchronized (sound.fClip) {
			sound.fClip.stop();
			setGain(sound.fClip, sound.fGain * getSFXGain());
			sound.fClip.setFramePosition(0);
			sound.fClip.start();
		}
	}

	/**
	 * Sets a line's volume, gain from 0 to 1, when the line has a volume control.
	 */
	static void setGain(Line line, float gain) {
		if (line.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
			FloatControl control = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
			float db = gain <= 0.0001f ? control.getMinimum() : (float) (20 * Math.log10(gain));
			control.setValue(Math.max(control.getMinimum(), Math.min(control.getMaximum(), db)));
		}
	}
}
