package com.ralretia.req;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A request of the older binary protocol, spoken on the legacy listeners. The body starts with
 * three ints, most significant byte first: the request type, the request id, then -1 (see
 * AbstractRequestAdapter); the RequestAdapters read and write the rest. On the wire the length
 * prefix counts its own 4 bytes.
 */
public class LegacyRequest implements Request {

	private Packet fBackEnd = new NioBufferPacket(true);
	private boolean fWritten;
	private int fTrackID;
	private boolean fMustMake;

	public LegacyRequest() {
	}

	public int readFromStream(Object stream) throws IOException {
		return fBackEnd.readFromStream(stream);
	}

	public int writeToStream(Object stream) throws IOException {
		return fBackEnd.writeToStream(stream);
	}

	public void release() {
		fBackEnd.release();
	}

	public Request duplicate() {
		LegacyRequest r = new LegacyRequest();
		r.fBackEnd = fBackEnd.duplicate();
		r.fMustMake = fMustMake;
		return r;
	}

	public synchronized boolean written() {
		return fWritten;
	}

	public synchronized void setWritten() {
		fWritten = true;
	}

	public void resetContent() {
	}

	/**
	 * The body is already in its wire form.
	 */
	public void prepareToWrite() {
	}

	public boolean isPing() {
		return false;
	}

	public boolean isChat() {
		return false;
	}

	public void setTrackID(int trackID) {
		fTrackID = trackID;
	}

	public boolean mustMake() {
		return fMustMake;
	}

	/**
	 * The first int of the body.
	 */
	public int getTypeNumber() {
		return headerInt(0);
	}

	public boolean isLegacy() {
		return true;
	}

	/**
	 * The second int of the body.
	 */
	public int id() {
		return headerInt(4);
	}

	private int headerInt(int offset) {
		try {
			ByteBuffer b = fBackEnd.getUnderlyingBuffer();
			return b.getInt(b.position() + offset);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Reads the body, header included, from its start.
	 */
	public DataInput asStream() {
		try {
			ByteBuffer b = fBackEnd.getUnderlyingBuffer();
			byte[] body = new byte[b.remaining()];
			b.get(body);
			return new DataInputStream(new ByteArrayInputStream(body));
		} catch (IOException e) {
			return new DataInputStream(new ByteArrayInputStream(new byte[0]));
		}
	}
}
