package com.ralretia.req;

import java.io.IOException;
import java.util.List;

/**
 * Interface of a layer handling requests from an agent.
 * Order is kept through this layer.
 */
public interface RequestLayer
{
  /** Get next request, blocking */
  GameRequest dequeue() throws InterruptedException;

  /** Blocking, but with timeout */
  GameRequest dequeue(long timeOut) throws InterruptedException;
  
  /** Get all the accumulated requests */
  List<GameRequest> dequeueAll() throws InterruptedException;

  /** Post a request */
  void enqueue(GameRequest request) throws InterruptedException;

  /** Wait for all pending request to be written */
  void flush();

  /** Access to the request writer */
  RequestWriter getWriter();

  /** Access to the request reader */
  RequestReader getReader();

  /** Abort connection */
  void abort();

  /** Has the connection been aborted */
  boolean isAborted();
  
  /** Shutdown reading/writing connection inner threads */
  void shutdown();

  /** Has the layer been shut down */
  boolean isShutdown();

  /** Check for disconnect */
  boolean isDisconnected();

  /** From external caller on interface... */
  void incoming(GameRequest request) throws IOException;

  /** Mark the layer as disconnected */
  void setDisconnected();
}
