package com.ralretia.game;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A game action that can be serialized and deserialized.
 */
public interface GameAction {

	/**
	 * read and write must handle fields in the same order so a written action reads back
	 * unchanged.
	 */
	public void read(DataInput in) throws IOException;

	public void write(DataOutput out) throws IOException;

	int estimateSize();

}
