/*
 * Frames protobuf messages on a SocketChannel as a 4-byte big-endian length followed by the
 * payload. Reading is incremental: readFromStream fills the size header, allocates a slab buffer
 * of that size, then fills that buffer across calls and returns -2 once it is complete, after
 * which parse decodes it. Writing needs prepareToWrite first; it sets the header and payload pair
 * that writeToStream sends until it returns -2. Received buffers are reference counted, so
 * duplicate can share them, and each holder calls release.
 */
package com.ralretia.req;

import com.ralretia.game.pb.PBRequest;
import com.ralretia.util.Log;
import com.ralretia.util.SlabAllocator;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.Message;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.channels.SocketChannel;

public class NioBufferPacket implements com.ralretia.req.Packet, Cloneable {

	private ByteBuffer fPacketData;
	/**
	 * Shared by this packet and its duplicates; the slab buffer goes back to the allocator only
	 * when the count drops to zero.
	 */
	private RefCountedBuffer fCountedBuffer;
	/**
	 * Reused for every packet: it is cleared once a full packet has been read or sent.
	 */
	private ByteBuffer fSizeHeader = ByteBuffer.allocate(4);
	private ByteBuffer[] fPackets = new ByteBuffer[2];
	/**
	 * Four in legacy mode, else zero; it is subtracted from a length that was read and added to a
	 * length that is written.
	 */
	private int fSizeToAdd;

	private static ByteBuffer lowAllocate(int size, Object attach) {
		return SlabAllocator.getInstance().get(size, attach);
	}

	private static void lowRelease(Buffer buf) {
		SlabAllocator.getInstance().release(buf);
	}

	private void allocate(int size) {
		this.allocate(size, null);
	}

	private void allocate(int size, Object attach) {
		fCountedBuffer = new RefCountedBuffer(lowAllocate(size, attach));
		// The creating packet takes the first reference, so a fresh buffer starts with a count of
		// 1.
		fPacketData = fCountedBuffer.addRef();
	}

	@Override
	public boolean release() {

		int lastcount = -1;

		if ( fCountedBuffer != null) {
			lastcount = fCountedBuffer.release();
		}

		// The payload reference is dropped here even while duplicates keep the shared buffer
		// alive.
		fPacketData = null;

		return (lastcount == -1);
	}

	private static class RefCountedBuffer {
		private ByteBuffer fBuffer;
		private int fRefCount;

		public RefCountedBuffer( ByteBuffer buf ) {
			fBuffer = buf;
		}

		public synchronized ByteBuffer addRef() {
			fRefCount++;
			return fBuffer;
		}

		public synchronized int release() {
			fRefCount--;
			// Only the release that brings the count to exactly zero frees the buffer. For
			// example, an original plus one duplicate gives a count of 2, and the second release
			// returns the buffer to the slab allocator.
			if ( fRefCount == 0) {
				lowRelease(fBuffer);
			}
			return fRefCount;
		}

	}

	/**
	 * Constructor to use with a stream read.
	 * The output stream consists of a 4 byte length followed by the packet data.
	 * @param legacyMode if true, 4 bytes are added to the size header.
	 */
	public NioBufferPacket( boolean legacyMode ) {
		fSizeToAdd = legacyMode ? 4 : 0;
	}

	public NioBufferPacket(Packet packet) {
		this(false);
		NioBufferPacket p = (NioBufferPacket) packet;
		allocate(p.fPacketData.capacity());
		// put copies the source's remaining bytes from its current position into a buffer of equal
		// capacity and advances the source's position.
		fPacketData.put(p.fPacketData);
	}

	@Override
	public int readFromStream(Object stream) throws IOException {
		IntBuffer intBuf = fSizeHeader.asIntBuffer();

		SocketChannel in = (SocketChannel) stream;
		int readnb = 0;
		// While the header still has room, the length is not yet fully read. Once it is full,
		// later calls skip straight to reading the payload.
		if (fSizeHeader.hasRemaining()) {
			readnb = in.read(fSizeHeader);
			//If the other side has issue this can returns 0 sometimes.	(not normal)
			if ( readnb == -1 ) {
				return -1;
			}
			// Partial header: return the bytes read so far and finish on a later call.
			if (fSizeHeader.hasRemaining()) {
				return readnb;
			}
			int size = fSizeHeader.getInt(0);

			// Example: a legacy peer that sends the length 104 yields a 100-byte payload.
			size -= fSizeToAdd;

			// After adjustment, lengths at or below zero, or above 32768, are rejected with
			// IOException before anything is allocated.
			if (size <= 0) {
				Log.logError("Strange Packet Size: " + size);
				throw new IOException("Strange packet size: " + size);
			}
			if (size > 32768) {
				Log.logError("Strange Packet Size: " + size);
				throw new IOException("Strange packet size: " + size);
			}

			this.allocate(size);

			// The limit stops reading exactly at the packet boundary, even if the buffer is
			// larger.
			fPacketData.limit(size);
		}
		readnb = in.read(fPacketData);
		if (!fPacketData.hasRemaining()) {
			// successfully read a packet
			fSizeHeader.clear();
			// The header is cleared for the next packet and the payload is rewound so parse reads
			// it from the start; -2 cannot be confused with a byte count.
			fPacketData.rewind();
			return -2;// Flag to know if a packet was fully received
		}

		return readnb;
	}

	@Override
	public int writeToStream(Object outputStream) throws IOException {
		SocketChannel out = (SocketChannel) outputStream;

		// The gathering write sends the header, then the payload. A partial write leaves both
		// positions where they stopped, so the next call resumes there.
		int rb = (int) out.write(fPackets);
		if (rb < 0) {
			// broken pipe
			return -1;
		}
		// Completion is judged by the payload alone, since the header is written ahead of it.
		if (!fPacketData.hasRemaining()) {
			fPackets[0].clear();
			fPackets[0] = fPackets[1] = null;

			return -2; // Signal the full packet was sent
		}
		return rb;
	}

	@Override
	public void prepareToWrite(Message m) {
		fPacketData = m.toByteString().asReadOnlyByteBuffer();
		fPackets[0] = fSizeHeader;
		fPackets[1] = fPacketData;
		// The length is the serialized size plus the legacy extra, as in the ByteBuffer overload.
		fPackets[0].putInt(m.getSerializedSize() + fSizeToAdd);
		// flip makes the four bytes just written readable from position 0 for the gathering write;
		// this relies on the header being cleared after the previous send.
		fPackets[0].flip();
	}

	public void prepareToWrite(ByteBuffer buf)  {
		fPacketData = buf.asReadOnlyBuffer();
		fPackets[0] = fSizeHeader;
		fPackets[1] = fPacketData;
		// The length is buf.limit(), which equals the payload size only when buf's position is 0.
		fPackets[0].putInt(buf.limit() + fSizeToAdd);
		fPackets[0].flip();
	}

	@Override
	public boolean isPrepared() {
		// True from prepareToWrite until a full send, which nulls both slots.
		return fPackets[0] != null && fPackets[1] != null;
	}

	@Override
	public PBRequest.Message parse(ExtensionRegistry registry) throws IOException {
		int limit = 0;
		byte[] array;
		// With a backing array, bytes 0 to limit are decoded without copying. Otherwise the
		// buffer's remaining bytes are copied into a new array, which assumes it was rewound.
		if (fPacketData.hasArray()) {
			array = fPacketData.array();
			limit = fPacketData.limit();
		} else {
			array = new byte[fPacketData.limit()];
			fPacketData.get(array);
			limit = array.length;
		}
		return PBRequest.Message.parseFrom(CodedInputStream.newInstance(array, 0, limit), registry);
	}

	@Override
	public Packet duplicate() {
		// clone copies fields shallowly, so the buffers and the array are replaced below to give
		// the copy its own positions and header; the counted buffer stays shared and gains a
		// reference.
		NioBufferPacket cloned = null;
		try {
			cloned = (NioBufferPacket) this.clone();
			if (fCountedBuffer != null) {
				fCountedBuffer.addRef();
			}
			cloned.fPacketData = fPacketData.duplicate();
			cloned.fSizeHeader = fSizeHeader.duplicate();

			cloned.fPackets = new ByteBuffer[2];
			cloned.fPackets[0] = cloned.fSizeHeader;
			cloned.fPackets[1] = cloned.fPacketData;
		} catch (CloneNotSupportedException e) {
			// shouldn't happen
		}
		return cloned;
	}

	public ByteBuffer getUnderlyingBuffer() throws IOException {
		// The duplicate shares the content but has its own position and limit.
		return fPacketData.duplicate();
	}

	@Override
	public void tag(int typeNumber) {
		if ( fCountedBuffer != null ) {
			// Tags the slab buffer with the message type number as text. Packets with no counted
			// buffer, such as those built by prepareToWrite, are left untagged.
			SlabAllocator.getInstance().tag(fCountedBuffer.fBuffer, Integer.toString(typeNumber));
		}
	}
}
