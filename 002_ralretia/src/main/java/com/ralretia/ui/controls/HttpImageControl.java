/*
 * Shows an image fetched from a URL. setURL records the URL, clears the current image and asks
 * ImageLoader to download it in the background, and the handler stores the converted Pixmap when
 * it arrives. paint draws whatever fImage holds through FileImageControl.paintFitted, which draws
 * nothing while it is null. Both fields are volatile, so values the handler writes are visible to
 * whichever thread paints.
 */
package com.ralretia.ui.controls;

import com.ralretia.applet.Control;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.GraphicToolkit;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.util.AsyncExecutor;
import com.ralretia.util.UIProperties;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A picture downloaded from a URL, scaled down to fit the zone and centred; until it has come,
 * nothing is shown.
 */
public class HttpImageControl extends Control {

	private static final Logger log = LoggerFactory.getLogger(HttpImageControl.class);

	private volatile Pixmap fImage;
	private volatile String fURL;

	public HttpImageControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
	}

	@Override
	public String getType() {
		return "httpimage";
	}

	public void setURL(final String url) throws MalformedURLException {
		// fURL is set before the download starts so the handler can tell whether its result is
		// still the latest request.
		fURL = url;
		fImage = null;
		// A malformed url throws here, after both fields were already reset, so the control then
		// shows nothing.
		ImageLoader.getInstance().loadAsyncImage(new URL(url), new AsyncExecutor.AsyncHandler() {
			public void handleResult(String name, Object result) {
				// A result for an earlier URL is dropped when setURL was called again meanwhile; a
				// null result, which ImageLoader gives when the data is no image, leaves the
				// control blank.
				if (url.equals(fURL) && result != null) {
					fImage = GraphicToolkit.convert(url, (BufferedImage) result);
				}
			}

			public void handleException(String name, Throwable t) {
				// A failed download is only logged, and fImage stays null.
				log.warn("can't download {}: {}", url, t.toString());
			}
		});
	}

	@Override
	public void paint(GraphicContext g) {
		if (fVisible) {
			FileImageControl.paintFitted(g, fImage, this);
		}
	}

	@Override
	public boolean mousePressed(MouseEvent e) {
		return false;
	}

	@Override
	public void release() {
	}
}
