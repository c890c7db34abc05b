/*
 * Checks that requests survive a round trip through the stream framing: write prepares and writes
 * each request in turn, and read pulls one frame into a ProtobufRequest and has RequestFactory
 * rebuild the typed request. Several reads share one InputStream, so each read must consume
 * exactly one frame for the next to line up. The tests cover recovering each request's class,
 * rejecting cut-off frames, keeping a long frame in step with the one after it, and the legacy NIO
 * packet's length header.
 */
package com.ralretia.req;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

public class RequestFramingTest {

	/**
	 * Each request must be prepared before it is written. The write and read calls in these tests
	 * return -2 for a whole frame.
	 */
	private static byte[] write(Request... requests) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		BufferedOutputStream out = new BufferedOutputStream(bytes);
		for (Request r : requests) {
			r.prepareToWrite();
			assertEquals(-2, r.writeToStream(out));
		}
		return bytes.toByteArray();
	}

	private static Request read(InputStream in) throws Exception {
		ProtobufRequest raw = new ProtobufRequest();
		// -2 marks a complete frame read; the truncated-frame test expects -1 for the same call.
		assertEquals(-2, raw.readFromStream(in));
		return RequestFactory.makeRequest(raw);
	}

	@Test
	public void requestsComeBackAsTheirOwnClass() throws Exception {
		ChatRequest chat = new ChatRequest("ann", "hello there", 42);
		ClientAuthRequest auth = new ClientAuthRequest("bob", "secret", false, "none");
		// the registry knows the framework's requests (and their extensions) before reading
		assertTrue(RequestFactory.getTypes().contains(chat.getTypeNumber()));
		assertTrue(RequestFactory.getTypes().contains(auth.getTypeNumber()));
		InputStream in = new ByteArrayInputStream(write(chat, auth));

		Request first = read(in);
		assertTrue(first instanceof ChatRequest);
		assertEquals("hello there", ((ChatRequest) first).getChatMsgString());
		assertEquals(42, ((ChatRequest) first).getWhisperID());

		Request second = read(in);
		assertTrue(second instanceof ClientAuthRequest);
		assertEquals("bob", ((ClientAuthRequest) second).getName());
		assertNotEquals(first.getTypeNumber(), second.getTypeNumber());
	}

	@Test
	public void aTruncatedFrameIsNotARequest() throws Exception {
		byte[] whole = write(new ChatRequest("ann", "hello there", -1));
		// One cut falls early in the frame and one falls 3 bytes short of its end; both must be
		// reported as -1, not as a request.
		for (int cut : new int[] { 2, whole.length - 3 }) {
			ProtobufRequest raw = new ProtobufRequest();
			assertEquals(-1, raw.readFromStream(new ByteArrayInputStream(Arrays.copyOf(whole, cut))));
		}
	}

	@Test
	public void aLongRequestKeepsTheStreamInStep() throws Exception {
		// The second read finding "after" shows that the reader took exactly the 20000-character
		// frame's bytes, no more and no fewer.
		char[] text = new char[20000];
		Arrays.fill(text, 'x');
		InputStream in = new ByteArrayInputStream(
				write(new ChatRequest("ann", new String(text), -1), new ChatRequest("bob", "after", -1)));
		assertEquals(20000, ((ChatRequest) read(in)).getChatMsgString().length());
		assertEquals("after", ((ChatRequest) read(in)).getChatMsgString());
	}

	@Test
	public void aLegacyPacketCountsTheLegacyExtraThatItsReaderTakesOff() throws Exception {
		ServerSocketChannel server = ServerSocketChannel.open().bind(new InetSocketAddress("127.0.0.1", 0));
		SocketChannel out = SocketChannel.open(server.getLocalAddress());
		SocketChannel in = server.accept();
		try {
			ChatRequest chat = new ChatRequest("ann", "hello there", -1);
			NioBufferPacket legacy = new NioBufferPacket(true);
			legacy.prepareToWrite(chat.getPBMessage());
			assertEquals(-2, legacy.writeToStream(out));
			// The loop is needed because a channel read may return fewer bytes than the buffer has
			// room for.
			ByteBuffer header = ByteBuffer.allocate(4);
			while (header.hasRemaining())
				in.read(header);
			// The legacy header counts the serialized message plus 4 extra bytes; a 30-byte
			// message, for example, gives a header of 34.
			assertEquals(chat.getPBMessage().getSerializedSize() + 4, header.getInt(0));
		} finally {
			in.close();
			out.close();
			server.close();
		}
	}
}
