package com.ralretia.mm.application;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens a page in the desktop's browser.
 */
public class BrowserLauncher {

	private BrowserLauncher() {
	}

	/**
	 * @throws IOException when the address is not valid, or the desktop has no browser to open it
	 */
	public static void openURL(String url) throws IOException {
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			throw new IOException("no browser to open " + url);
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (URISyntaxException e) {
			throw new IOException("not an address: " + url, e);
		}
	}
}
