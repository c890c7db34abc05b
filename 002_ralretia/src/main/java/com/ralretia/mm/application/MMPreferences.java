/*
 * Persists user settings in the Java Preferences user node for MMGame's package through one
 * instance created at class load. Each setter writes one key and each getter reads it back with a
 * default, so a missing key yields the default; only the enum getters can throw, when a stored
 * name matches no constant. Writes reach storage when flush is called or the Preferences backend
 * saves on its own. The password is stored AES-encrypted and Base64-encoded under "xpassword",
 * while the plain "password" key is still read as a fallback and removed on the next save.
 */
package com.ralretia.mm.application;

import com.ralretia.game.pb.PBMM;
import com.ralretia.login.LoginMethod;
import com.ralretia.mm.Side;
import com.ralretia.store.pb.PBOrder;
import com.ralretia.store.pb.PBStore;
import com.ralretia.util.Base64;
import com.ralretia.util.Log;
import com.google.protobuf.Descriptors;

import java.awt.DisplayMode;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.prefs.BackingStoreException;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages all persistent preferences for MM.
 */
public class MMPreferences {
	private static final Logger log = LoggerFactory.getLogger(MMPreferences.class);

	private static MMPreferences fInstance  = new MMPreferences();
	private Preferences fPrefs;
	
	private MMPreferences() {
		// The node is keyed by MMGame's package, so every class in that package using this call
		// shares the same keys.
		fPrefs = Preferences.userNodeForPackage(MMGame.class);
	}

	
	/**
	 * Storage errors are only logged at debug level and never reach the caller.
	 */
	public void flush() {
        try {
			fPrefs.flush();
		} catch (Exception e) {
			Log.logDebug(e);
		}
	}
	
	public static MMPreferences getInstance() {
		return fInstance;
	}
	
	public void addPreferenceListener(PreferenceChangeListener pcl) {
		fPrefs.addPreferenceChangeListener(pcl);
	}
	
	public void setCrashTest(boolean test) {
		fPrefs.putBoolean("crash", test);
	}
	public boolean getCrashTest() {
		return fPrefs.getBoolean("crash", false);
	}

	/**
	 * The key "music" holds the mute flag, so true means muted.
	 */
	public void setMusicMute(boolean mute) {
		fPrefs.putBoolean("music", mute);
	}
	public boolean getMusicMute() {
		return fPrefs.getBoolean("music", false);
	}

	public void setMusicVolume(float volume) {
		fPrefs.putFloat("music.volume", volume);
	}
	
	public float getMusicVolume() {
		return fPrefs.getFloat("music.volume", 0.5f);
	}
	
	
	public void setSFXMute(boolean mute) {
		fPrefs.putBoolean("sfx", mute);
	}
	public boolean getSFXMute() {
		return fPrefs.getBoolean("sfx", false);
	}
	
	public void setSFXVolume(float volume) {
		fPrefs.putFloat("sfx.volume", volume);
	}
	
	public float getSFXVolume() {
		return fPrefs.getFloat("sfx.volume", 0.5f);
	}
	
	public void setMusicMode(Memoir44MusicSequencer.Mode mode) {
		fPrefs.put("music_mode", mode.name());
	}
	
	public Memoir44MusicSequencer.Mode getMusicMode() {
		// Defaults to SWITCH; a stored name that is not a Mode constant makes valueOf throw
		// IllegalArgumentException.
		return Memoir44MusicSequencer.Mode.valueOf(fPrefs.get("music_mode", "SWITCH"));
	}

	
	/**
	 * Only an exact match of the STEAM constant's name yields that method; any other stored or
	 * default string, including an unknown one, gives DOW_ACCOUNT.
	 */
	public LoginMethod getLoginMethod(String defaultMethod) {
		String method = fPrefs.get("login.method", defaultMethod);
		if (method.equals(LoginMethod.STEAM.name())) 
			return LoginMethod.STEAM;
		return LoginMethod.DOW_ACCOUNT;
	}
	public String getLogin() {
		// Returns null when no login has been saved.
		return fPrefs.get("login", null);
	}
	
	// AES-128 key placeholder
	private static final byte[] secret = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
	/**
	 * Reads the encrypted form first and falls back to the plain "password" key, which setPassword
	 * removes, so the plain key is only read before the first save.
	 */
	public String getPassword() {
		String xpass = fPrefs.get("xpassword", null);

		if (xpass == null) {
			return fPrefs.get("password", null);
		}
		else {
			try {
				SecretKeySpec key = new SecretKeySpec(secret, "AES");
				Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, key);
				// The stored text is Base64-decoded, then decrypted with the same key, mode and
				// padding setPassword uses, so the two methods must change together.
				byte[] out = cipher.doFinal(Base64.decode(xpass));
				xpass = new String(out, "UTF-8");			
			} catch (NoSuchAlgorithmException e) {
				log.error("Exception caught", e);
			} catch (NoSuchPaddingException e) {
				log.error("Exception caught", e);
			} catch (InvalidKeyException e) {
				log.error("Exception caught", e);
			} catch (IllegalBlockSizeException e) {
				log.error("Exception caught", e);
			} catch (BadPaddingException e) {
				log.error("Exception caught", e);
			} catch (UnsupportedEncodingException e) {
				log.error("Exception caught", e);
			}
			// If any caught exception occurs, xpass still holds the Base64 text, and that text is
			// returned instead of the password.
			return xpass;
		}
	}
	
	public void setLoginMethod(LoginMethod method) {
		// A null method is ignored, keeping the stored value.
		if (method != null)
			fPrefs.put("login.method", method.name());
	}
	/**
	 * A null name is ignored, so a saved login cannot be cleared here.
	 */
	public void setLogin(String name) {
		if (name != null)
			fPrefs.put("login", name);
	}
	public void setPassword(String xpass) {
		// The plain key is dropped first so that getPassword cannot prefer it over the new
		// encrypted value.
		if (fPrefs.get("password", null) != null) {
			fPrefs.remove("password");
		}

		try {
			SecretKeySpec key = new SecretKeySpec(secret, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// The password's UTF-8 bytes are encrypted with PKCS5 padding, then Base64-encoded so
			// they can be stored as a string.
			byte[] out = cipher.doFinal(xpass.getBytes("UTF-8"));
			xpass = Base64.encode(out);
			// xpassword is written only on success; when an exception is caught, any earlier
			// xpassword stays as it was.
			fPrefs.put("xpassword", xpass);
		} catch (NoSuchAlgorithmException e) {
			log.error("Exception caught", e);
		} catch (NoSuchPaddingException e) {
			log.error("Exception caught", e);
		} catch (InvalidKeyException e) {
			log.error("Exception caught", e);
		} catch (IllegalBlockSizeException e) {
			log.error("Exception caught", e);
		} catch (BadPaddingException e) {
			log.error("Exception caught", e);
		} catch (UnsupportedEncodingException e) {
			log.error("Exception caught", e);
		}
	}
	
	public void setLocale(String locale) {
		fPrefs.put("locale", locale);
	}
	public String getLocale() {
		return fPrefs.get("locale", null);
	}

	public void setWebcard(String ch1, String ch2, String ch3, String ch4) {
		fPrefs.put("ch1", ch1);
		fPrefs.put("ch2", ch2);
		fPrefs.put("ch3", ch3);
		fPrefs.put("ch4", ch4);
	}

	/**
	 * Builds the key "ch" + i, so i from 1 to 4 matches setWebcard; other values read a key it
	 * never writes and usually give null.
	 */
	public String getWebcard(int i) {
		return fPrefs.get("ch" + i, null);
	}

	public long getLastUpdateCheck() {
		// 0 means no update check has been recorded.
		return fPrefs.getLong("lastupdate", 0);
	}
	public void setLastUpdateCheck(long now) {
		fPrefs.putLong("lastupdate", now);
	}

	public void setFullscreen(boolean fullscreen) {
		fPrefs.putBoolean("fullscreen", fullscreen);
	}
	public boolean getFullscreen() {
		return fPrefs.getBoolean("fullscreen", false);
	}

	public void setFullscreenResolution(DisplayMode mode) {
		// Stored as width:height:bitDepth:refreshRate, for example "1920:1080:32:60".
		fPrefs.put("fullscreen_resolution", mode.getWidth() + ":" + mode.getHeight() + ":" + mode.getBitDepth() + ":" + mode.getRefreshRate());
	}

	public DisplayMode getFullscreenResolution() {
		String result = fPrefs.get("fullscreen_resolution", null);	
		if (result == null) return null;
		try {
			// Any parse failure, including fewer than four parts, is caught below and gives null.
			String[] mode = StringUtils.split(result, ':');
			return new DisplayMode(Integer.parseInt(mode[0]), Integer.parseInt(mode[1]), Integer.parseInt(mode[2]), Integer.parseInt(mode[3]));
		} catch (Exception e) {
			return null;
		}
	}

	public void setSpeed(boolean speed) {
		fPrefs.putBoolean("speed", speed);
	}
	public boolean getSpeed() {
		return fPrefs.getBoolean("speed", false);
	}

	public Side getSide() {
		// Defaults to ALLIES; an unknown stored name makes valueOf throw.
		return Side.valueOf(fPrefs.get("side", Side.ALLIES.name()));
	}
	public void setSide(Side side) {
		fPrefs.put("side", side.name());
	}

		
	public String getPreferredBot() {
		return fPrefs.get("robot", "johnny");
	}

	public void setPreferredBot(String robot) {
		fPrefs.put("robot", robot);
	}

	public boolean getManualAmbush() {
		return fPrefs.getBoolean("manual_ambush", false);
	}
	public void setManualAmbush(boolean bool) {
		fPrefs.putBoolean("manual_ambush", bool);
	}

	public boolean getAutoSortCards() {
		return fPrefs.getBoolean("sort_cards", true);
	}
	public void setAutoSortCards(boolean bool) {
		fPrefs.putBoolean("sort_cards", bool);
	}

	public boolean getHQTutorial() {
		return fPrefs.getBoolean("hq_tutorial", false);
	}
	public void setHQTutorial(boolean bool) {
		fPrefs.putBoolean("hq_tutorial", bool);
	}

	public int getScenarioFilterMode() {
		return fPrefs.getInt("scenario_filter_mode", 0);
	}

	public void setScenarioFilterMode(int filter) {
		fPrefs.putInt("scenario_filter_mode", filter);
	}

	public void setInvisible(boolean invisible) {
		fPrefs.putBoolean("invisible", invisible);
	}

	public boolean getInvisible() {
		return fPrefs.getBoolean("invisible", false);
	}

	public void setAutoIgnore(boolean auto) {
		fPrefs.putBoolean("auto_ignore", auto);
	}

	public boolean getAutoIgnore() {
		return fPrefs.getBoolean("auto_ignore", false);
	}

	public boolean getPlayedIntroGame() {
		return fPrefs.getBoolean("first_game", false);
	}

	public void setPlayedIntroGame(boolean intro) {
		fPrefs.putBoolean("first_game", intro);
	}

	public void setFilter(String name, int filter) {
		// For example name "scenario" is stored as "scenario_filter", which is separate from
		// "scenario_filter_mode".
		fPrefs.putInt(name + "_filter", filter);
	}

	public int getFilter(String name) {
		return fPrefs.getInt(name + "_filter", 0);
	}

	public String getScenarioSortOrder() {
		return fPrefs.get("scenario_sort", "");
	}

	public void setScenarioSortOrder(String sort) {
		fPrefs.put("scenario_sort", sort);
	}

	public String getExpertScenarioSortOrder() {
		return fPrefs.get("expert_scenario_sort", "");
	}

	public void setExpertScenarioSortOrder(String sort) {
		fPrefs.put("expert_scenario_sort", sort);
	}

	public String getSFTFScenarioSortOrder() {
		return fPrefs.get("sftf_scenario_sort", "");
	}

	public void setSFTFScenarioSortOrder(String sort) {
		fPrefs.put("sftf_scenario_sort", sort);
	}

	public String getLastPulledVersion() {
		return fPrefs.get("last_pulled_version", "");
	}

	public void setLastPulledVersion(String v) {
		fPrefs.put("last_pulled_version", v);
	}

	public void setBillingInfo(PBOrder.OrderRequest order) {
		Descriptors.Descriptor descriptor = PBOrder.OrderRequest.getDescriptor();
		// Only singular string fields of the order are saved, each as "order.<field name>";
		// repeated and non-string fields are skipped.
		for (Descriptors.FieldDescriptor f : descriptor.getFields()) {
			if (f.getJavaType() == Descriptors.FieldDescriptor.JavaType.STRING && !f.isRepeated())
				fPrefs.put("order." + f.getName(), (String)order.getField(f));
		}
	}

	public PBOrder.OrderRequest getBillingInfo() {
		Descriptors.Descriptor descriptor = PBOrder.OrderRequest.getDescriptor();
	
		// Region is not a string field, so setBillingInfo never stores it and it comes from this
		// default.
		PBOrder.OrderRequest.Builder b = PBOrder.OrderRequest.newBuilder().setRegion(PBStore.Region.US);
        try {
			for (String s : fPrefs.keys()) {
				if (s.startsWith("order.")) {
					// For example "order.email" becomes "email"; a name no longer in the
					// descriptor gives null and is skipped.
					String fieldName = s.replace("order.", "");
					Descriptors.FieldDescriptor fd = descriptor.findFieldByName(fieldName);
					if (fd != null) {
						b.setField(fd, fPrefs.get(s, ""));
					}
				}
			}
		} catch (BackingStoreException e) {
		}
		return b.build();
	}
	
	public PBMM.GameType getLobbyMode() {
		// Defaults to NORMAL; an unknown stored name makes valueOf throw.
		return PBMM.GameType.valueOf(fPrefs.get("lobby_mode", "NORMAL"));
	}
	
	public void setLobbyMode(PBMM.GameType mode) {
		fPrefs.put("lobby_mode", mode.name());
	}
	
	public void remove() {
		try {
			// Deletes every key in this node; under the Preferences API any later call on fPrefs
			// throws IllegalStateException, and errors here are logged at debug level only.
			fPrefs.removeNode();
			fPrefs.flush();
		} catch (Exception e) {
			Log.logDebug(e);
		}
	}
}
