/*
 * Base for tutorial screens that end with a navigation choice. UI actions or clicks call quit,
 * which stores the Workflow and wakes threads blocked in waitBack.
 */
package com.ralretia.mm.application.views;

import com.ralretia.ui.ImageLibrary;
import com.ralretia.util.Config;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public abstract class AbstractTutorial extends MMView {
	
	public enum Workflow {
		BACK, NEXT, PREV, SKIP
	}
	
	private Workflow out = null;

	public AbstractTutorial(Config config, ImageLibrary imageLibrary) {
		super(config, imageLibrary);
	}

	@Override
	public synchronized void actionPerformed(Object e, String action, InputEvent event) {
		// Action names other than the four listed, including "pause", have no effect in this
		// method.
		if (action != null) {
			if (action.equals("back")) {
				quit(Workflow.BACK);
			} else if (action.equals("prev")) {
				quit(Workflow.PREV);
			} else if (action.equals("next")) {
				quit(Workflow.NEXT);
			} else if (action.equals("skip")) {
				quit(Workflow.SKIP);
			}
		}
	}

	protected synchronized void quit(Workflow flow) {
		out = flow;
		// Wakes every thread waiting in waitBack on this instance.
		notifyAll();
	}

	public synchronized Workflow waitBack() {
		// Loops to guard against spurious wakeups; an interrupt exits with out possibly still
		// null.
		while (out == null) {
			try {
				wait();
			} catch (InterruptedException ie) {
				break;
			}
		}
		return out;
	}
	
	@Override
	public synchronized void mousePressed(MouseEvent e) {
		super.mousePressed(e);
		// Acts only when the superclass left no current mouse action. Continue takes precedence
		// over pause when both apply.
		if(fCurrentMouseAction == null && clickAnywhereToContinue()) {
			actionPerformed(null, "next", e);
		}
		else if(fCurrentMouseAction == null && clickAnywhereToPause()) {
			actionPerformed(null, "pause", e);
		}
	}
	
	abstract boolean clickAnywhereToContinue();
	
	abstract boolean clickAnywhereToPause();
	
	
}
