package com.ralretia.mm.application;

import com.ralretia.applet.BackgroundControl;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.util.UIProperties;

import java.awt.Color;

/**
 * Dims the whole screen behind the password window, fading in as it is painted.
 */
public class PasswordWindow extends BackgroundControl {

	private int	fFrame	= 0;

	public PasswordWindow(View father, String name, UIProperties ui, UIProperties text)
	{
		super(father, name, ui, text);
	}

	@Override
	public void paint(GraphicContext gc)
	{
		if (fVisible) {
			// Alpha rises from 0 to 0.5 over the first 20 paints, so frame 10 gives 0.25. The
			// clipped ratio then holds it at 0.5.
			final float alpha = interpolate(0.0f, 0.5f, (float) fFrame / 20.0f);
			gc.setAlphaComposite(3, alpha);
			Color old = gc.getColor();
			gc.setColor(Color.black);
			gc.fillRect(0, 0, 1024, 768);
			gc.setColor(old);
			gc.resetComposite();
			// The fade advances per paint call, not per unit of time.
			fFrame++;
			super.paint(gc);
		}
	}

	@Override
	public String getType()
	{
		return "PasswordWindow";
	}

	/**
	 * Return the value of a between a and b, given the ratio value
	 * 
	 * @param a 			start value
	 * @param b				end value
	 * @param ratio 		a value within [0,1] representing the interpolation ratio. value are bounded, so < 0 will be set to 0 and > 1 will be set
	 * 						to 1
	 * @return the value that match the interpolation for ratio between a and b.
	 */
	private static final float interpolate(float a, float b, float ratio)
	{

		// clip ratio to [0,,1]
		if (ratio < 0) {
			ratio = 0.0f;
		} else if (ratio > 1) {
			ratio = 1.0f;
		}
		return (a + ratio * (b - a));
	}

	/**
	 * Call this before showing the window again to restart the fade.
	 */
	public void resetFrame() {
		fFrame  = 0;		
	}
     
}
