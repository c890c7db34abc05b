/*
 * Named, ordered list of board coordinates that allows duplicates. add and contains lock the
 * group, but iterator and toString read the list without the lock, so changes made during
 * iteration are not guarded.
 */
package com.ralretia.mm;

import com.ralretia.mm.coord.BoardCoord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HexGroup implements Iterable<BoardCoord> {

	public HexGroup(String id) {
		fID = id;
	}
	
	public String toString() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append("(");
		buffer.append(fID);
		for(BoardCoord pos : fGroup) {
			buffer.append(" ");
			buffer.append(pos.name());
		}
		buffer.append(")");
		return buffer.toString();
	}
	
	public final String getID() {
		return fID;
	}
	
	public final synchronized void add(BoardCoord coord) {
		fGroup.add(coord);
	}
	
	public synchronized boolean contains(BoardCoord coord)
	{
		return fGroup.contains(coord);
	}
	
	public Iterator<BoardCoord> iterator() {
		return fGroup.iterator();
	}
	
	private String fID;
	private  List<BoardCoord> fGroup = new ArrayList<BoardCoord>();
}
