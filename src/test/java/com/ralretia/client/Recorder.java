package com.ralretia.client;

import com.ralretia.applet.AbstractController;
import com.ralretia.req.ClientPlayerInfoRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * A lobby controller that writes down what it is told, as "kind:value" lines.
 */
class Recorder extends AbstractController {

	private final List<String> fLines = new ArrayList<String>();

	synchronized void add(String line) {
		fLines.add(line);
		notifyAll();
	}

	/**
	 * Waits up to ms for a line that starts with prefix.
	 */
	synchronized boolean await(String prefix, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			for (String l : fLines)
				if (l.startsWith(prefix))
					return true;
			long left = end - System.currentTimeMillis();
			if (left <= 0)
				return false;
			wait(left);
		}
	}

	@Override
	public void alert(int alertmsg, Object[] params) {
		add("alert:" + alertmsg);
	}

	@Override
	public void chat(String name, String chatmsg, int wid) {
		add("chat:" + name + ":" + chatmsg);
	}

	@Override
	public void setPlayerInfo(ClientPlayerInfoRequest req) {
		add("info:" + req.getPlayer().getName());
	}
}
