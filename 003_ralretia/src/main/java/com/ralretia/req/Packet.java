package com.ralretia.req;

import com.ralretia.game.pb.PBRequest;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.Message;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Defines the basic features expected of a Packet
 */
public interface Packet
{
   /** Simple read Packet content from stream (such as sockets and files)
    * 
    * @param os the stream to read from
    * @return the read status code; -2 when a complete packet has been read and can be parsed
    * @throws IOException if any problem
    */
   int readFromStream(Object os) throws IOException;

   /** Simple write Packet content to stream (sockets and files)
    * 
    * @param stream the stream to write to
    * @return the write status code
    * @throws IOException some trouble (unhappy reader or closed socket?)
    */
   int writeToStream(Object stream) throws IOException;
   
	
	/** Release resources if appropriate (pools and such) */
   boolean release();
	
	/** Prepare the request for writing, originating messages only; will set internal buffer accordingly
	 * 
	 * @param message the message to prepare
	 */
	void prepareToWrite(Message message);
	
	/** Prepare the request for writing, originating buffers only; will set internal buffer accordingly
	 * 
	 * @param buffer the buffer to prepare
	 */
	void prepareToWrite(ByteBuffer buffer);
	
	/**
	 * Tells whether the packet has already been prepared for writing
	 * 
	 * @return if was prepared before
	 */
	boolean isPrepared();
	
	/** Creates a protobuf with the given parser  */
	PBRequest.Message parse(ExtensionRegistry registry) throws IOException;
	
	/** Get the underlying buffer */
	ByteBuffer getUnderlyingBuffer() throws IOException;
	
	/** Duplicate the payload between buffers */
	Packet duplicate();	
	
	/** For internal use only. Set the RequestID inside the packet. */
	void tag(int requestID);
}
