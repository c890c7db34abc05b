package com.ralretia.req;

import com.ralretia.game.pb.PBRequest;
import com.ralretia.util.ByteArray;
import com.ralretia.util.Log;
import com.ralretia.util.Utilities;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class ByteArrayPacket implements Packet {
	public static final int PACKET_BUFFER_SIZE = 4096;
	protected ByteArray fPacketData = null;

	private byte[] fTemp = new byte[4];
	private int 	fSize;
	private int 	fToRead;
	/**
	 * Counts how many bytes of the 4-byte length prefix are still missing. 0 means the length is
	 * known and body progress is tracked in fToRead.
	 */
	private int 	fReadSize = 4;
	private int 	fOffset;
	
	/**
	 * Constructeur du packet.
	 */
	public ByteArrayPacket() {
		// Initialisation du buffer de packet
		fPacketData = new ByteArray(PACKET_BUFFER_SIZE);
	}
	
	public ByteArrayPacket(Packet packet) {
		// Initialisation du buffer de packet
		fPacketData = new ByteArray(((ByteArrayPacket)packet).fPacketData);
	}

	/**
	 * Remplit le content du packet à partir du stream
	 * @param stream Un InputStream de données
	 * @return -1 si la source est épuisée, -2 si le packet est complet, sinon le nombre d'octets lus
	 */
	public int readFromStream(Object stream) throws IOException {
		InputStream in = (InputStream)stream;
		int c = 0;

		if (fReadSize>0) {
			// A short read keeps the prefix bytes received so far. The next call resumes at offset
			// 4 - fReadSize until all four bytes are in.
			c = in.read(fTemp, 4 - fReadSize, fReadSize);
			if (c < 0) return -1;
				
			fReadSize -= c;
			if (fReadSize == 0) {
				fSize = Utilities.createInteger(fTemp);
				if (fSize < 0) {
					Log.logError("Strange Packet Size: " + fSize);
					throw new IOException("Strange packet size: " + fSize);
				}
				// Lengths above 16384 are only reported: the whole body is read, so the next
				// packet starts at its own length prefix.
				if (fSize > 16 * 1024) {
					Log.logWarning("Packet too large: " + fSize);
				}
				
				fToRead = fSize;
			}
		}
		
		if ((fReadSize == 0) && (fToRead > 0)) {
			c = fPacketData.readFromStreamAvail(in, fToRead);
			if (c < 0) return -1;
			fToRead -= c;
			// No bytes were available this time. Returning 0 tells the caller to call again later.
			if (c == 0) return c;
		}
		
		// Si on a pas fini ou rien lu on s'en va
		if ((fToRead != 0) || (c == 0)) return c;
		
		// Si on a fini alors on retourne -2 pour indiquer que le packet a fini de remplir
		return -2;
	}

	public int writeToStream(Object outputStream) throws IOException {
		if (outputStream instanceof BufferedOutputStream) {
			OutputStream out = (OutputStream)outputStream;

			fPacketData.writeToStream(out);
			out.flush();

			// -2 means the whole buffer was written and flushed. Any other stream type is left
			// untouched and 0 is returned.
			return -2;
		}
		else return 0;
	}
	
	public boolean release() {
		return true;
	}
	
	public boolean isPrepared() {
		return (fPacketData.getLength() > 0);
	}
	
	public void prepareToWrite(Message m) {
		fPacketData.write(m.toByteArray());
	}
	
	public PBRequest.Message parse(ExtensionRegistry registry) throws InvalidProtocolBufferException {
		return PBRequest.Message.parseFrom(fPacketData.getRawData(), registry);
	}	
	
	public Packet duplicate() {
		return null;
	}

	public ByteBuffer getUnderlyingBuffer() throws IOException {
		return ByteBuffer.wrap(fPacketData.getRawData());
	}

	public void prepareToWrite(ByteBuffer b) {
		fPacketData.write(b.array());
	}

	public void tag(int typeNumber) {
		// do nothing		
	}
}
