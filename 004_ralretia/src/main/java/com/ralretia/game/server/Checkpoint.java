package com.ralretia.game.server;

/**
 * Marker type with no methods, used only as the argument to Checkpointer.store.
 */
public interface Checkpoint {

}
