package com.ralretia.applet;

/**
 * Frames drawn over a view by the AnimationEngine: prepare, then display and nextFrame for each
 * frame until nextFrame returns false, then end.
 */
public abstract class Animation {

	/**
	 * @param nbframes the number of frames the caller asked for
	 */
	public abstract void prepare(GraphicDevice g, int nbframes);

	/**
	 * Draws the frame over the view.
	 *
	 * @param display 0: the whole view has just been painted under it
	 */
	public abstract void display(GraphicDevice g, int frame, int display);

	/**
	 * @return false when frame was the last one
	 */
	public abstract boolean nextFrame(GraphicDevice g, int frame);

	public abstract void end(GraphicDevice g);
}
