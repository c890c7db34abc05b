/*
 * Turns a ProtobufRequest into a LegacyRequest. Subclasses implement the one-argument conversion,
 * and the helpers give them a ByteString output, a DataOutput that starts with a fixed header, and
 * a DataInput over a legacy request.
 */
package com.ralretia.req;

import com.ralretia.game.UserAgent;
import com.google.protobuf.ByteString;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class AbstractRequestAdapter implements RequestAdapter {
	protected ByteString.Output create() throws IOException {
		return ByteString.newOutput();
	}
	
	/**
	 * Writes three big-endian ints, 12 bytes in all: the type, then 0, then -1. Any fields a
	 * subclass writes afterwards start at byte offset 12 of the output.
	 */
	protected DataOutput createWriter(int type, ByteString.Output out) throws IOException {
		DataOutputStream writer = new DataOutputStream(out);
		writer.writeInt(type);
		writer.writeInt(0);
		writer.writeInt(-1);
		return writer;
	}
	
	protected DataInput reader(LegacyRequest r) {
		return r.asStream();
	}

	/**
	 * The user agent is not used here; the call goes straight to the one-argument conversion.
	 */
	public LegacyRequest toLegacyRequest(UserAgent ua, ProtobufRequest r) throws IOException {
		return toLegacyRequest(r);
	}
	
	public abstract LegacyRequest toLegacyRequest(ProtobufRequest r) throws IOException;
}
