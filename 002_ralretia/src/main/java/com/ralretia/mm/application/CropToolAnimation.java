/*
 * Draws two crop-tool images at a fixed point and rotates them in opposite directions, each about
 * its own centre, by an angle that cycles with the frame number. Both images are loaded once in
 * the constructor. nextFrame always returns true, so the animation keeps running until something
 * outside ends it.
 */
package com.ralretia.mm.application;

import com.ralretia.applet.Animation;
import com.ralretia.applet.GraphicDevice;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.util.Utilities;

import java.awt.Point;
import java.awt.geom.AffineTransform;

public class CropToolAnimation extends Animation
{
	private View fView;
	private Pixmap fLeft;
	private Pixmap fRight;
	private Point fHotpoint;

	private static final int HOTX = 32;
	private static final int HOTY = 74;

	public CropToolAnimation(View view, Point coord)
	{
		fView = view;
		fHotpoint = coord;
		fLeft = fView.loadImage("img/cropleft.png");
		fRight = fView.loadImage("img/cropright.png");
	}

	@Override
	public void display(GraphicDevice gd, int frame, int display) {

		GraphicContext g = gd.getRealGraphics();
		// The angle is derived from the frame by Utilities.cyclicInterpolate between 0 and π/4,
		// with 10 as its step count. The left image turns by -theta and the right by +theta.
		double theta = Utilities.cyclicInterpolate(0., Math.PI/4., frame, 10);
		// The pivot is the image centre, which is the hotpoint plus half the image's width and
		// height. Each push is paired with a pop, so each rotation affects only one drawImage.
		g.pushTransform(AffineTransform.getRotateInstance(-theta, fHotpoint.x+fLeft.getWidth()/2, fHotpoint.y+fLeft.getHeight()/2));
		g.drawImage(fLeft, fHotpoint.x, fHotpoint.y, null);
		g.popTransform();
		
		g.pushTransform(AffineTransform.getRotateInstance(theta, fHotpoint.x+fRight.getWidth()/2, fHotpoint.y+fRight.getHeight()/2));
		g.drawImage(fRight, fHotpoint.x, fHotpoint.y, null);
		g.popTransform();

	}

	@Override
	public void end(GraphicDevice g) {


	}

	@Override
	public boolean nextFrame(GraphicDevice g, int frame) {
		return true;
	}

	@Override
	public void prepare(GraphicDevice g, int framnb) {

	}
}
