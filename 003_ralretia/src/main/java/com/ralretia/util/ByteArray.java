package com.ralretia.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * A growing byte buffer holding the body of one packet. On a stream the body travels after its
 * length, 4 bytes most significant first.
 */
public class ByteArray {

	private byte[] fData;
	private int fLength;

	public ByteArray(int capacity) {
		fData = new byte[capacity];
	}

	public ByteArray(ByteArray other) {
		fData = Arrays.copyOf(other.fData, other.fData.length);
		fLength = other.fLength;
	}

	private void ensureCapacity(int capacity) {
		if (capacity > fData.length)
			fData = Arrays.copyOf(fData, Math.max(capacity, fData.length * 2));
	}

	/**
	 * Appends at most max bytes: those the stream has available, or, when it has none, waits for
	 * at least one.
	 * 
	 * @return the number of bytes appended, -1 at the end of the stream
	 */
	public int readFromStreamAvail(InputStream in, int max) throws IOException {
		int n = Math.min(max, Math.max(in.available(), 1));
		ensureCapacity(fLength + n);
		int c = in.read(fData, fLength, n);
		if (c > 0)
			fLength += c;
		return c;
	}

	/**
	 * Writes the length, then the bytes.
	 */
	public void writeToStream(OutputStream out) throws IOException {
		out.write(new byte[] { (byte) (fLength >>> 24), (byte) (fLength >>> 16), (byte) (fLength >>> 8), (byte) fLength });
		out.write(fData, 0, fLength);
	}

	/**
	 * Appends the bytes.
	 */
	public void write(byte[] b) {
		ensureCapacity(fLength + b.length);
		System.arraycopy(b, 0, fData, fLength, b.length);
		fLength += b.length;
	}

	public int getLength() {
		return fLength;
	}

	/**
	 * A copy of the bytes held, exactly getLength() of them.
	 */
	public byte[] getRawData() {
		return Arrays.copyOf(fData, fLength);
	}
}
