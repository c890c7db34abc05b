package com.ralretia.ui;

import com.ralretia.applet.GameHelper;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.util.ProgressInputStream;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The images of the client, read once and kept by their path (see GameHelper.loadImage: a
 * missing image is a blank placeholder). The images of a game are read together, with progress,
 * and dropped when it ends.
 */
public class ImageLibrary {

	private final Map<String, Pixmap> fPixmaps = Collections.synchronizedMap(new HashMap<String, Pixmap>());
	private int fProgress;
	private int fMax;

	/**
	 * The image of a path, read the first time it is asked for.
	 */
	public Pixmap get(String path) {
		if (path == null) {
			return null;
		}
		Pixmap pixmap = fPixmaps.get(path);
		if (pixmap == null) {
			pixmap = GameHelper.loadImage(path);
			fPixmaps.put(path, pixmap);
		}
		return pixmap;
	}

	public Map<String, Pixmap> getPixmaps() {
		return fPixmaps;
	}

	public synchronized void resetProgress() {
		fProgress = 0;
	}

	/**
	 * The number of images the coming loads will count to.
	 */
	public synchronized void setMax(int max) {
		fMax = max;
	}

	/**
	 * Reads the images, telling the callback after each one.
	 *
	 * @param locale the locale the paths were chosen for (a localized image has its own path)
	 */
	public void loadImagesFrom(Set<String> paths, String locale, ProgressInputStream.ProgressCallback callback)
			throws IOException {
		for (String path : paths) {
			if (path == null) {
				continue;
			}
			fPixmaps.put(path, GameHelper.loadImage(path));
			int progress;
			synchronized (this) {
				progress = ++fProgress;
			}
			if (callback != null) {
				callback.update(progress, fMax);
			}
		}
	}

	public void unloadImages(Set<String> paths, String locale) {
		for (String path : paths) {
			fPixmaps.remove(path);
		}
	}
}
