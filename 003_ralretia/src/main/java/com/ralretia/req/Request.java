package com.ralretia.req;

import java.io.IOException;

/**
 * Requests (both C/S and P2P) are represented as a request interface so the communication
 * layer can be implemented indifferently of the binary sub-format and alternatives can be
 * used.
 * 
 */
public interface Request {

  /** Simple read Request content from stream (such as sockets and files)
    * 
    * @param os the stream to read from
    * @return the read status code
    * @throws IOException if any problem
    */
  int readFromStream(Object os) throws IOException;

  /** Simple write Request content to stream (sockets and files)
    * 
    * @param stream the stream to write to
    * @return the write status code
    * @throws IOException some trouble (unhappy reader or closed socket?)
    */
  int writeToStream(Object stream) throws IOException;
  
	/** Clean up any associate resources inside */
	void release();
	
	/** Duplicate itself - clone and duplicate resources */
  Request duplicate();

  /** Written: has been sent at least once */
  boolean written();

  void setWritten();

  /** This method clear a potential content structure */
  void resetContent();
  
  /** Forces requests to be prepared for writing... Typically done before duplicating */
   void prepareToWrite();
   
   /** Is this a ping? If yes, it is not logged */
   boolean isPing();
   
   /** Is this a chat? If yes, it is not logged */
   boolean isChat();
   
   /** Force a track ID to be assigned if possible */
   void setTrackID(int trackID);

   /** Special markup needed for some requests (special validation and so on) */
   boolean mustMake();

   /** Convenience way to get the type number */
   int getTypeNumber();
   
   /** Is this a legacy request */
   boolean isLegacy();
   
   /** Request ID */
   int id();
}
