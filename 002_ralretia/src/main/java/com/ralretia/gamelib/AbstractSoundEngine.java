package com.ralretia.gamelib;

/**
 * The volume settings of the client's sound: a gain (0 to 1) and a mute for the music and for
 * the sound effects.
 */
public abstract class AbstractSoundEngine {

	private static AbstractSoundEngine fInstance;

	private volatile float fMusicGain = 1f;
	private volatile float fSFXGain = 1f;
	private volatile boolean fMusicMute;
	private volatile boolean fSFXMute;

	/**
	 * The client's sound engine (a SoundEngine unless one was made before).
	 */
	public static synchronized AbstractSoundEngine getInstance() {
		if (fInstance == null) {
			fInstance = new SoundEngine();
		}
		return fInstance;
	}

	protected AbstractSoundEngine() {
		synchronized (AbstractSoundEngine.class) {
			fInstance = this;
		}
	}

	public float getMusicGain() {
		return fMusicGain;
	}

	public void setMusicGain(float gain) {
		fMusicGain = gain;
	}

	public float getSFXGain() {
		return fSFXGain;
	}

	public void setSFXGain(float gain) {
		fSFXGain = gain;
	}

	public boolean getMusicMute() {
		return fMusicMute;
	}

	public boolean getSFXMute() {
		return fSFXMute;
	}

	public void changeMuteMusic() {
		fMusicMute = !fMusicMute;
	}

	public void changeMuteSFX() {
		fSFXMute = !fSFXMute;
	}
}
