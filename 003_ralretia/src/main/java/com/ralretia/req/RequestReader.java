package com.ralretia.req;

/**
 * Reader interface - can be used with non blocking sockets and so on...
 */
public interface RequestReader
{
  /** Stop reading */
  void shutdown();

  /** Has the reader been shut down */
  boolean isShutdowned();

}
