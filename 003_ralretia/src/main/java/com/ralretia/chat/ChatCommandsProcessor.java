/*
 * Routes chat text beginning with a slash command to a registered CommandProcessor. Handlers live
 * in one HashMap keyed by command name. getCommand picks the longest key that matches the text,
 * getProcessor looks that key up, and handle runs the handler, answering false if it throws.
 */
package com.ralretia.chat;

import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChatCommandsProcessor {

	private static final Logger log = LoggerFactory.getLogger(ChatCommandsProcessor.class);

	private HashMap<String, CommandProcessor> fProcessors ;

	public ChatCommandsProcessor() {

		fProcessors = Maps.newHashMap();

		// Null-key fallback: when no key matches, getCommand returns null and get(null) finds this
		// handler, so handle answers false.
		add(null, new CommandProcessor() {
			@Override
			public boolean process(String command, ChatContext context) {
				return false;
			}
		});

	}

	public ChatCommandsProcessor(Map<String, CommandProcessor> processors) {
		this();

		// Runs after the fallback is added, so a supplied map with a null key replaces it.
		fProcessors.putAll(processors);
	}

	public void add(String command, CommandProcessor processor) {

		fProcessors.put(command, processor);

	}

	public boolean isCommand(String text) {

		Pattern beginsWithSlash = Pattern.compile("^\\s*/.*"); // Optional leading whitespace followed by /
		Matcher m = beginsWithSlash.matcher(text);
		return m.find();
	}

	public String getCommand(String text) {

		Set<String> commands = fProcessors.keySet();

		// HashMap order is unspecified, so the longest matching key is chosen.
		// Keys go into the regex unescaped.
		String match = null;
		for (String command: commands) {
			Pattern beginsWithSlash = Pattern.compile(String.format("^\\s*/%s.*", command)); // Optional leading whitespace followed by /command
			Matcher m = beginsWithSlash.matcher(text);
			// The null check keeps the fallback key from ever matching. For "/memo" with keys "me"
			// and "mem", both patterns match and "mem" wins as the longer.
			if (m.find() && command != null && (match == null || command.length() > match.length())) {
				match = command;
			}
		}
		return match;
	}

	public CommandProcessor getProcessor(String text) {
		String command = getCommand(text);
		return fProcessors.get(command);
	}

	public boolean handle(String text, ChatContext context) {

		CommandProcessor processor = getProcessor(text);
		try {
			return processor.process(text, context);
		} catch (Exception e) {
			return false;
		}
	}


}
