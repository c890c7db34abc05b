/*
 * Paints a loaded image that creeps upward through the control's zone, advancing one step on every
 * second paint call and clipping the drawing to the zone.
 */
package com.ralretia.mm.application.controls;

import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.ui.controls.LoadedImageControl;
import com.ralretia.util.UIProperties;

import java.awt.event.MouseEvent;

public class VerticalScrollingControl extends LoadedImageControl {

	private int fFrame;
	private int fStartLine = 0;

	public VerticalScrollingControl(View daddy, String name, UIProperties ui, UIProperties text) {
		super(daddy, name, ui, text);
	}
	
	@Override
	public synchronized void paint(GraphicContext g) {
		if (fVisible) {
			// scroll up one line every second frame
			fFrame++;
			if (fFrame > 1){
				fFrame = 0;
				fStartLine++;
			}

			g.setClip(fZone.x, fZone.y, fZone.width, fZone.height);
			try {
				// Horizontal offset that centres the image: a zone 200 wide and an image 150 wide
				// give (200-150)/2 = 25. A wider image gives a negative offset, and its
				// overflowing sides are clipped.
				int w = (fZone.width - getBackgroundImage().getWidth(null))/2;
				// The image's top starts at the zone's bottom edge and rises by fStartLine, so it
				// enters from below.
				g.drawImage(getBackgroundImage(), fZone.x + w, -fStartLine + fZone.y + fZone.height, null);
			}finally {
				// Clearing the clip in finally keeps later painting unclipped even if drawing
				// throws.
				g.setClip(null);
			}
		}
	}
	
	protected Pixmap getBackgroundImage() {
		return getPixmapUI().getImage();
	}

	@Override
	public void release() {
	}

	@Override
	public String getType() {
		return "ScrollControl";
	}

	@Override
	public boolean mousePressed(MouseEvent event) {
		return false;
	}

}
