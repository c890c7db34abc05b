/*
 * Holds one lock object each for lurker, resurrect, join and leave handling. The fields are final,
 * so every caller of one Locks instance receives the same objects. The leave lock handed out is a
 * plain Object, for synchronized blocks.
 */
package com.ralretia.game.server;

import com.ralretia.util.Mutex;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Locks {
  private final static Logger log = LoggerFactory.getLogger(Locks.class);
	
	private final Mutex fLurkerLock = new Mutex();
  private final Mutex fResurrectLock = new Mutex();
  private final Mutex fJoinLock = new Mutex();
  private final Mutex fLeaveLock = new Mutex();
  private final Object leaveLock = new Object();

  public Mutex getLurkerLock() {
    return fLurkerLock;
  }

  public Mutex getResurrectLock() {
    return fResurrectLock;
  }

  public Mutex getJoinLock() {
    return fJoinLock;
  }

  public Object getLeaveLock() {
    return leaveLock;
  }
}
