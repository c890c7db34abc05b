/*
 * Checks that Server.getInstance pairs a listen address given without a port with the default port
 * passed to it (18099 here) in fListenTo.
 */
package com.ralretia.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

public class ServerTest {

	@Test
	public void anAddressWithoutAPortBindsTheDefaultPort() {
		Server server = Server.getInstance("test", null, Arrays.asList("127.0.0.1"), 18099, 0);

		assertEquals(Collections.singletonList(new InetSocketAddress("127.0.0.1", 18099)), server.fListenTo);
	}
}
