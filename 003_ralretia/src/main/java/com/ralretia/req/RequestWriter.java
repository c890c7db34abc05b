package com.ralretia.req;

/**
 * Writter interface - can be used with non blocking sockets and so on...
 */
public interface RequestWriter
{
  /** Stop writing */
  void shutdown();

  /** Wait for the given request */
  void wait(GameRequest request);

  /** Request to a Writer to ACK. */
  void ack();

  /** Release the writer resources */
  void release();

  /** Send the given request */
  void send(GameRequest request);
}
