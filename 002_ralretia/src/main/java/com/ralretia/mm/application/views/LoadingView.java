/*
 * Shows a progress bar while something loads. installUI loads localized messages and a possibly
 * skinned layout from property files. The view then receives progress callbacks as a
 * ProgressInputStream callback, logging each count and passing it to the control named
 * progressbar.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.Control;
import com.ralretia.applet.GameHelper;
import com.ralretia.applet.ProgressBar;
import com.ralretia.applet.View;
import com.ralretia.util.Log;
import com.ralretia.util.ProgressInputStream;
import com.ralretia.util.UIProperties;

import java.awt.event.InputEvent;
import java.io.IOException;

/**
 * A View used to display a progress bar during loading.
 */
public class LoadingView extends View implements ProgressInputStream.ProgressCallback {

    private int fProgress, fProgressMax;

    public LoadingView() {
        super(1, 1);
    }

    @Override
    public void actionPerformed(Object e, String action, InputEvent event) {

    }

    /**
     * This view defines no custom control types; every type yields null.
     */
    public Control createControlImpl(String type, String name, UIProperties ui, UIProperties text) {
        return null;
    }

    @Override
    public String getUIFile() {
        // A skinned build puts the skin name into the layout file name, so a skin "dark" gives
        // loadingui-dark.properties.
        if (GameHelper.isSkinned()) {
            return "loadingui-"+GameHelper.getSkin()+".properties";
        }
        return "loadingui.properties";
    }


    public String getMessageFile() {
        // English uses the base file; other locales add a suffix, so "fr" gives
        // loadingmsg_fr.properties.
        if (GameHelper.getLocaleString().equals("en")) {
            return "loadingmsg.properties";
        }
        return "loadingmsg_" + GameHelper.getLocaleString() + ".properties";
    }

    @Override
    public void installUI() throws IOException {
        // Fills the inherited fStrings and fUI from the file names that getMessageFile and
        // getUIFile choose.
        fStrings = GameHelper.loadProperties(getMessageFile());
        fUI = GameHelper.loadProperties(getUIFile());
    }

    /**
     * Synchronized so concurrent progress reports reach the bar one at a time; the control is
     * looked up on every call, and if it is absent the counts are only logged.
     */
    @Override
    public synchronized void update(int n, int max) {
        Log.logDebug("Loading View: " + n + " / " + max);
        ProgressBar pg = (ProgressBar) getControlByName("progressbar");
        if (pg != null) {
            pg.update(n, max);
        }

    }
}
