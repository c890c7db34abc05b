package com.ralretia.chat;

import com.ralretia.game.GameClient;
import com.ralretia.game.server.ClientService;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * Generic implementation of ChatCommand parser to apply some action to a GameClient.
 */
public abstract class ClientActionChatCommand extends ServerChatCommand {
	private final static Logger log = LoggerFactory.getLogger(ClientActionChatCommand.class);

	/**
	 * Implement this to apply the action to the client that is the target of the command.
	 */
	public abstract void apply(GameClient sender, GameClient target);

	/**
	 * ClientActionChatCommand is a ServerChatCommand, so it handles /<command> @<player>.
	 */
	@Override
	public boolean process(String command, GameClient sender) {
		// The name is quoted so any regex characters in it match literally. Everything after '@'
		// to the end of the line, spaces included, is taken as the player name.
		Pattern beginsWithSlash =
				Pattern.compile(String.format("^\\s*/%s\\s+@(.*)$", Pattern.quote(getName())), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		Matcher m = beginsWithSlash.matcher(command);

		if (m.find()) {
			GameClient c = null;

			if ((c = findClient(m.group(1))) != null) {
				try {
					// A failure in apply is logged and reported to the sender instead of the success reply.
					apply(sender, c);
				} catch (Exception e) {
					log.error("Cannot apply chat command " + getName(), e);
					respond(String.format("%s couldn't be %s", m.group(1), getName()), sender);
					return true;
				}

				// Success is reported with the name as typed.
				respond(String.format("%s has been %s", m.group(1), getName()), sender);
				return true;
			}
		}

		// fellback into "can't find client"
		respond(String.format("Player couldn't be %s - check player name spelling", getName()), sender);
		// This is also reached when the text does not match the pattern, so a malformed command
		// gets the same "check spelling" reply.
		return false;
	}

	public abstract String getName();

	// Finds the first waiting GameClient that has the wanted player name.
	private GameClient findClient(final String wantedPlayer) {
		// Only waiting clients are searched, names are compared ignoring case, and the first match
		// wins. Iterables.find throws when nothing matches, which becomes null here.
		try {
			ApplicationContext context = getContext();

			GameClient foundClient = Iterables.find(context.getBean("clientService", ClientService.class).getAllWaitingClients(),
					new Predicate<GameClient>() {
						@Override
						public boolean apply(GameClient player) {
							return player.getPlayer().getName().equalsIgnoreCase(wantedPlayer);
						}
					});

			return foundClient;
		} catch (NoSuchElementException nse) {
			return null;
		}
	}
}
