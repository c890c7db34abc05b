package com.ralretia.applet;

import com.ralretia.gamelib.GraphicToolkit;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.application.CardTrackingAction;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.util.UIProperties;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client's settings that every view reads (locale, skin, where the files are) and the
 * loading of its files. A file is read from the resource directory when it is there, else from
 * the classpath.
 */
public final class GameHelper {

	private static final Logger log = LoggerFactory.getLogger(GameHelper.class);

	/** Whether drawing during a drag is flushed to the screen at once. */
	public static boolean fShouldSync;

	private static String fLocale = "en";
	private static String fSkin;
	private static File fResourceDirectory;
	private static boolean fResumableGame;

	private GameHelper() {
	}

	public static String getLocaleString() {
		return fLocale;
	}

	public static void setLocaleString(String locale) {
		fLocale = locale;
	}

	public static boolean isSkinned() {
		return fSkin != null;
	}

	public static String getSkin() {
		return fSkin;
	}

	/**
	 * null: no skin.
	 */
	public static void setSkin(String skin) {
		fSkin = skin;
	}

	public static void setResourceDirectory(File directory) {
		fResourceDirectory = directory;
	}

	/**
	 * @return the file's content, or null when it is nowhere
	 */
	public static InputStream openResource(String name) {
		if (fResourceDirectory != null) {
			File file = new File(fResourceDirectory, name);
			if (file.isFile()) {
				try {
					return new FileInputStream(file);
				} catch (FileNotFoundException e) {
					log.error("can't open " + file, e);
				}
			}
		}
		return GameHelper.class.getClassLoader().getResourceAsStream(name);
	}

	/**
	 * Reads a ui or msg file (UTF-8).
	 */
	public static UIProperties loadProperties(String name) throws IOException {
		InputStream in = openResource(name);
		if (in == null) {
			throw new FileNotFoundException(name);
		}
		UIProperties properties = new UIProperties();
		try {
			properties.load(new InputStreamReader(in, "UTF-8"));
		} finally {
			in.close();
		}
		return properties;
	}

	/**
	 * Reads an image; a missing or unreadable one is a blank placeholder.
	 */
	public static Pixmap loadImage(String name) {
		InputStream in = name != null ? openResource(name) : null;
		if (in != null) {
			try {
				try {
					BufferedImage image = ImageIO.read(in);
					if (image != null) {
						return GraphicToolkit.convert(name, image);
					}
				} finally {
					in.close();
				}
			} catch (IOException e) {
				log.error("can't read image " + name, e);
			}
		}
		log.warn("image {} is missing", name);
		return GraphicToolkit.createImage(1, 1);
	}

	/**
	 * The tracker that shows a card (a card name or a Pixmap) dragged over the game view, held
	 * dx, dy from its corner.
	 */
	public static DADTrackAction createCardTracker(Object card, View view, int dx, int dy) {
		return new CardTrackingAction(card, (MMGameView) view, dx, dy);
	}

	/**
	 * Set when a game ends in a way that lets the player resume it.
	 */
	public static void setResumableGame(boolean resumable) {
		fResumableGame = resumable;
	}

	public static boolean isResumableGame() {
		return fResumableGame;
	}

	/**
	 * The resumable game has been resumed.
	 */
	public static void cancelResurrectStatus() {
		fResumableGame = false;
	}
}
