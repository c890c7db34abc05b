/*
 * Drives a Glazed Lists text matcher from a text field control. The constructor registers this
 * object as both text and action listener, so each edit or action recomputes the filter strings.
 * dispose detaches both listeners.
 */
package com.ralretia.mm.application.ui;

import ca.odell.glazedlists.TextFilterator;
import ca.odell.glazedlists.matchers.TextMatcherEditor;

import com.ralretia.ui.controls.TextFieldControl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class TextfieldMatcherEditor<E> extends TextMatcherEditor<E> implements TextListener, ActionListener {

	TextFieldControl control;
	
	public TextfieldMatcherEditor(TextFieldControl control, TextFilterator<E> filterator) {
		super(filterator);
		this.control = control;
		control.addTextListener(this);
		control.addActionListener(this);
	}

	/**
	 * Call this when the filter is no longer needed, or the control keeps notifying this editor.
	 */
	public void dispose() {
		control.removeActionListener(this);
		control.removeTextListener(this);
	}

	public void textValueChanged(TextEvent e) {
		refilter();
	}

	public void actionPerformed(ActionEvent e) {
		refilter();
	}

	private void refilter() {
		int mode = getMode();
		String text = control.getText();

        // mode 0 splits the text into words, modes 1-3 use it whole
        final String[] filters;
        // Each single space or tab separates words, so "a  b" yields "a", an empty string and "b".
        if (mode == 0)
            filters = text.split("[ \t]");
        else if (mode == 1 || mode == 2 || mode == 3)
            filters = new String[] { text };
        else
            throw new IllegalStateException("Unknown mode: " + mode);

        // Setting new filter text makes the superclass update its matcher.
        setFilterText(filters);

	}
}
