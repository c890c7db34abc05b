/*
 * Relays JGit progress callbacks to a progress bar and a text label. The batching superclass calls
 * the two-argument methods for tasks with no known total, which only show the bar as empty or
 * full, and the four-argument ones for tasks with a total, which show percentDone out of 100. Task
 * names are turned into display text through the view's string properties, and cancel sets a flag
 * that isCancelled reports.
 */
package com.ralretia.assets;

import com.ralretia.applet.ProgressBar;
import com.ralretia.applet.TextControl;

import org.eclipse.jgit.lib.BatchingProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A JGit progress monitor for {@link ProgressBar}s.
 *
 */
public class AssetsProgressBarMonitor extends BatchingProgressMonitor {

    private final ProgressBar control;
    private final TextControl label;
    /**
     * volatile so that a cancel made on another thread is seen by the thread running the git
     * operation.
     */
    private volatile boolean cancelled;
    private static final Logger log = LoggerFactory.getLogger(AssetsProgressBarMonitor.class);

    /**
     *
     * @param control the ProgressBar that will represent this state of progress
     * @param label the text control showing the current task
     */
    public AssetsProgressBarMonitor(ProgressBar control, TextControl label) {
    	this.control = control;
        this.label = label;
    }

    protected void onUpdate(String taskName, int workCurr) {
        log.debug("doing {}", taskName);
        label.setText(localize(taskName));
        // No fraction is known for this task, so the bar is just reset to 0 of 1.
        control.update(0, 1);
    }

    protected void onEndTask(String taskName, int workCurr) {
        log.debug("{} finished", taskName);
        control.update(1, 1);
    }

    protected void onUpdate(String taskName, int workCurr,
            int workTotal, int percentDone) {
        log.debug("doing {}: {}", taskName, workCurr);
        // The "upgrade" property serves as a format string, and the localized task name is filled
        // into it.
        label.setText(String.format(control.getView().getStrings().getProperty("upgrade"), localize(taskName)));
        control.update(percentDone, 100);
    }

    private String localize(String taskName) {
        // A null or unmatched name returns the literal "doing.upgrade" text, which is not looked
        // up in the properties.
        if( taskName == null ) return "doing.upgrade";

        // Parallel arrays: each pattern must match the whole task name, the first match wins, and
        // its key sits at the same index, e.g. "Receiving objects" gives "download".
        String[] patterns = new String[] { "Receiving objects", "Pull", "Get pack.*"};
        String[] keys = new String[] { "download", "upgrade.check", "download"};

        int index = 0;
        for(String pattern : patterns) {
            if(taskName.matches(pattern)) {
                return control.getView().getStrings().getProperty(keys[index]);
            }
            index = index + 1;
        }
        return "doing.upgrade";
    }

    protected void onEndTask(String taskName, int workCurr,
            int workTotal, int percentDone) {
        log.debug("{} finished", taskName);
        // Finishing a counted task always fills the bar.
        control.update(100, 100);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
