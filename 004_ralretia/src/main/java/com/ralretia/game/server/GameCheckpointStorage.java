/*
 * Storage contract for checkpoint bytes keyed by a long row id, set up with a base directory and
 * file name.
 */
package com.ralretia.game.server;

public interface GameCheckpointStorage {

    public abstract void init(String base, String file);

    public abstract void shutdown();

    public abstract boolean put(long rowid, byte[] bs);

    public abstract void remove(long rowid);

    public abstract byte[] get(long id);

}
