/*
 * Callback for a downloaded scenario map image or a download failure.
 */
package com.ralretia.mm.application.api;

import java.awt.image.BufferedImage;

public interface MapDownloadListener {
	public void scenarioMapDownloaded( BufferedImage scenarioMapImage );
	
	public void error( Throwable e );
}
