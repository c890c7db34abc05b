package com.ralretia.ui.controls;

import com.ralretia.util.AsyncExecutor;
import com.ralretia.util.AsyncExecutor.AsyncHandler;

import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Downloads images in the background; the handler gets the BufferedImage (null when the data is
 * no image) or the error.
 */
public final class ImageLoader {

	private static final ImageLoader fInstance = new ImageLoader();

	private ImageLoader() {
	}

	public static ImageLoader getInstance() {
		return fInstance;
	}

	public void loadAsyncImage(final URL url, AsyncHandler handler) {
		AsyncExecutor.getInstance().execute(url.toString(), new AsyncExecutor.AsyncRunnable() {
			public Object run(String name) throws IOException {
				return ImageIO.read(url);
			}
		}, handler);
	}
}
