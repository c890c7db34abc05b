/*
 * Persists game checkpoints as byte arrays in a transactional Berkeley DB Java Edition store,
 * keyed by a numeric table id. init opens the environment and the database. After that, put,
 * remove and get each work against them, and shutdown closes both. The environment and database
 * handles are static, so every instance shares whatever store the most recent init opened. Each
 * write runs in its own transaction, and successful puts are timed in a metrics timer. Failures
 * are logged, and only put reports them to its caller.
 */
package com.ralretia.game.server;

import com.ralretia.util.Utilities;
import com.sleepycat.je.Database;
import com.sleepycat.je.DatabaseConfig;
import com.sleepycat.je.DatabaseEntry;
import com.sleepycat.je.DatabaseException;
import com.sleepycat.je.Durability;
import com.sleepycat.je.Environment;
import com.sleepycat.je.EnvironmentConfig;
import com.sleepycat.je.LockMode;
import com.sleepycat.je.Transaction;
import com.yammer.metrics.Metrics;
import com.yammer.metrics.core.Timer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JEGameCheckpointStorage implements GameCheckpointStorage {
  private final static Logger log = LoggerFactory.getLogger(JEGameCheckpointStorage.class);
  /**
   * Static, so these handles are shared by all instances and replaced by each call to init; both
   * are null until init assigns them.
   */
  private static Database fGameDB;
  private static Environment fEnvironment;
  private final Timer checkpoints;
  
  public JEGameCheckpointStorage() {
    // The timer is registered under GameEngine rather than this class; durations are kept in
    // milliseconds and rates are reported per second.
    checkpoints = Metrics.newTimer(GameEngine.class, "checkpoint-storage", TimeUnit.MILLISECONDS, TimeUnit.SECONDS);
  }
  
  public void init(String base, String file) {
    try {
      EnvironmentConfig environmentConfig = new EnvironmentConfig();
      environmentConfig.setAllowCreate(true);
      environmentConfig.setTransactional(true);
      // Commits reach the log without forcing a disk sync, so a committed checkpoint survives a
      // process crash but can be lost if the machine itself fails.
      environmentConfig.setDurability(Durability.COMMIT_WRITE_NO_SYNC);
      // The JE cache is limited to 5 percent of the JVM heap.
      environmentConfig.setCachePercent(5);
      // The directory and the database both take the name given as file, so init("data", "games")
      // opens data/games and a database called games inside it.
      File dir = new File(base, file);
      fEnvironment = new Environment(dir, environmentConfig);
      DatabaseConfig databaseConfig = new DatabaseConfig();
      databaseConfig.setAllowCreate(true);
      databaseConfig.setTransactional(true);
      // With duplicates off, a put for an id that already has a record overwrites it.
      databaseConfig.setSortedDuplicates(false);
      fGameDB = fEnvironment.openDatabase(null, file, databaseConfig);
    } catch (DatabaseException dbe) {
      // Errors are only logged, so callers cannot tell from init whether the store is usable.
      log.error("Error creating JE context", dbe);
    }
  }

  public void shutdown() {
    try {
      // The database is closed before its environment; sync flushes pending log writes and
      // cleanLog runs log cleaning before the final close.
      if (fGameDB != null)
        fGameDB.close();
      if (fEnvironment != null) {
        fEnvironment.sync();
        fEnvironment.cleanLog();
        fEnvironment.close();
      }
    } catch (DatabaseException dbe) {
      log.error("Error closing JE context", dbe);
    }
  }

  public boolean put(long id, byte[] valueb) {
    Transaction transaction = null;
    // Until init has opened an environment, put returns true without storing anything.
    if (fEnvironment == null)
      return true;
    
    long tm = System.currentTimeMillis();
    
    try {
      transaction = fEnvironment.beginTransaction(null, null);
      // Utilities.splitLong turns the id into key bytes; put, remove and get encode it the same
      // way, so they address the same record.
      DatabaseEntry key = new DatabaseEntry(Utilities.splitLong(id));
      DatabaseEntry value = new DatabaseEntry(valueb);
      fGameDB.put(transaction, key, value);
      transaction.commit();
      
      // Only committed puts are timed, and the span covers begin, put and commit.
      checkpoints.update(System.currentTimeMillis() - tm, TimeUnit.MILLISECONDS);
      
    } catch (Exception e) {
      log.error("Error storing table " + id + " into JE context", e);
      // The abort is best effort: an error while aborting is swallowed, so the original failure is
      // the one logged and false is returned.
      try {
        if (transaction != null)
          transaction.abort();
      } catch (Exception ignore) {
      }
      return false;
    }
    return true;
  }

  public void remove(long id) {
    Transaction transaction = null;
    try {
      // Deleting an id with no record returns a not-found status rather than throwing, so the info
      // line below is logged either way.
      transaction = fEnvironment.beginTransaction(null, null);
      DatabaseEntry key = new DatabaseEntry(Utilities.splitLong(id));
      fGameDB.delete(transaction, key);
      transaction.commit();
      log.info("[{}] removed from local DB", id);
    } catch (Exception e) {
      log.error("Error removing table " + id + " from JE context", e);
      try {
        if (transaction != null)
          transaction.abort();
      } catch (Exception ignore) {
      }
    }
  }

  public byte[] get(long id) {
    try {
      DatabaseEntry key = new DatabaseEntry(Utilities.splitLong(id));
      DatabaseEntry value = new DatabaseEntry();
      // The read runs without a transaction. For an absent id the value entry gets no data and
      // getData yields null, the same result as a caught exception.
      fGameDB.get(null, key, value, LockMode.DEFAULT);
      return value.getData();
    } catch (Exception e) {
      log.error("Error getting table " + id + " from JE context", e);
    }
    return null;
  }
}
