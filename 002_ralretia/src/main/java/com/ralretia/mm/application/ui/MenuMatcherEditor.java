/*
 * Callback interface through which a change to a Popup is reported.
 */
package com.ralretia.mm.application.ui;

import com.ralretia.applet.Popup;

public interface MenuMatcherEditor {

		void changed(final Popup p);
}
