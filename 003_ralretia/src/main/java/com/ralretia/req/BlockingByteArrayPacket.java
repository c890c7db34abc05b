package com.ralretia.req;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The packet of the threads that read a blocking stream (the client's reader, main, AWT and ping
 * threads): readFromStream returns only once the whole packet is in (-2) or the stream has ended
 * before (-1).
 */
public class BlockingByteArrayPacket extends ByteArrayPacket {

	/**
	 * @param legacyMode kept for symmetry with NioBufferPacket: byte array packets only know the
	 *            protobuf framing, and their users always pass false
	 */
	public BlockingByteArrayPacket(boolean legacyMode) {
		super();
	}

	@Override
	public int readFromStream(Object stream) throws IOException {
		InputStream in = new WholeReads((InputStream) stream);
		int code;
		do {
			code = super.readFromStream(in);
		} while (code >= 0);
		return code;
	}

	/**
	 * Each read gets all the bytes asked for, or -1 when the stream ends first, so that the length
	 * prefix is never taken from a partial read.
	 */
	private static class WholeReads extends FilterInputStream {

		WholeReads(InputStream in) {
			super(in);
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			int done = 0;
			while (done < len) {
				int n = in.read(b, off + done, len - done);
				if (n < 0)
					return -1;
				done += n;
			}
			return done;
		}
	}
}
