package com.ralretia.gamelib;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plays the music: named tracks, each a list of files played one after the other and again. The
 * volume follows the sound engine's music gain and mute; a fade lasts the given number of
 * frames of 40 ms. A file that is missing or that javax.sound cannot play is silence.
 */
public class MusicSequencer {

	private static final Logger log = LoggerFactory.getLogger(MusicSequencer.class);
	private static final int FRAME_TIME = 40;

	private final Map<String, String[]> fTracks = new HashMap<String, String[]>();
	private Player fPlayer;

	public void register(String name, String... files) {
		fTracks.put(name, files);
	}

	public void play(String name) {
		play(name, 0);
	}

	/**
	 * Stops the track playing (at once) and fades the named one in.
	 */
	public synchronized void play(String name, int fade) {
		String[] files = fTracks.get(name);
		if (files == null) {
			log.warn("no music {}", name);
			return;
		}
		if (fPlayer != null) {
			fPlayer.stopPlaying(0);
		}
		fPlayer = new Player(files, fade);
		fPlayer.start();
	}

	/**
	 * Fades the music out and stops it.
	 */
	public synchronized void pause(int fade) {
		if (fPlayer != null) {
			fPlayer.stopPlaying(fade);
			fPlayer = null;
		}
	}

	/**
	 * The thread that plays a track.
	 */
	private static class Player extends Thread {
		private final String[] fFiles;
		private final int fFadeIn;
		private volatile boolean fStopping;
		private volatile long fFadeStart;
		private volatile int fFadeOut;
		private final long fStart = System.currentTimeMillis();

		Player(String[] files, int fade) {
			super("music");
			setDaemon(true);
			fFiles = files;
			fFadeIn = fade;
		}

		void stopPlaying(int fade) {
			fFadeOut = fade;
			fFadeStart = System.currentTimeMillis();
			fStopping = true;
			if (fade == 0) {
				interrupt();
			}
		}

		private float volume() {
			AbstractSoundEngine engine = AbstractSoundEngine.getInstance();
			if (engine.getMusicMute()) {
				return 0f;
			}
			long now = System.currentTimeMillis();
			float fade = 1f;
			if (fFadeIn > 0) {
				fade = Math.min(1f, (now - fStart) / (float) (fFadeIn * FRAME_TIME));
			}
			if (fStopping && fFadeOut > 0) {
				fade *= Math.max(0f, 1f - (now - fFadeStart) / (float) (fFadeOut * FRAME_TIME));
			}
			return engine.getMusicGain() * fade;
		}

		private boolean over() {
			return fStopping && (fFadeOut == 0 || System.currentTimeMillis() - fFadeStart >= fFadeOut * FRAME_TIME);
		}

		@Override
		public void run() {
			boolean played = true;
			while (!over() && played) {
				played = false;
				for (String file : fFiles) {
					if (over()) {
						return;
					}
					played |= playFile(new File(file));
				}
			}
		}

		/**
		 * @return false when the file gave no sound
		 */
		private boolean playFile(File file) {
			if (!file.isFile()) {
				log.warn("music {} is missing", file);
				return false;
			}
			try {
				AudioInputStream in = AudioSystem.getAudioInputStream(file);
				try {
					AudioFormat format = in.getFormat();
					SourceDataLine line = AudioSystem.getSourceDataLine(format);
					line.open(format);
					line.start();
					try {
						byte[] buffer = new byte[Math.max(1, format.getFrameSize()) * 4096];
						int n;
						while (!over() && (n = in.read(buffer)) > 0) {
							SoundEngine.setGain(line, volume());
							line.write(buffer, 0, n);
						}
						if (!over()) {
							line.drain();
						}
					} finally {
						line.stop();
						line.close();
					}
					return true;
				} finally {
					in.close();
				}
			} catch (UnsupportedAudioFileException e) {
				log.warn("music {} can't be decoded", file);
			} catch (LineUnavailableException e) {
				log.warn("no audio line for {}", file);
			} catch (IllegalArgumentException e) {
				log.warn("no audio device for {}", file);
			} catch (IOException e) {
				log.warn("can't read music " + file, e);
			}
			return false;
		}
	}
}
