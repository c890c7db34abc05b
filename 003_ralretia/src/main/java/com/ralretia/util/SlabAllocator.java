package com.ralretia.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hands out the buffers of incoming packets and keeps track of the ones not yet released, with a
 * tag each (the request type once known), so that leaks can be listed. Each buffer is a heap
 * buffer of its own, with its array starting at index 0.
 */
public class SlabAllocator {

	private static final SlabAllocator gInstance = new SlabAllocator();

	/**
	 * Buffers handed out and not released, with their tag.
	 */
	private final Map<Buffer, String> fInUse = new IdentityHashMap<Buffer, String>();
	private long fAllocated;
	private long fReleased;

	public static SlabAllocator getInstance() {
		return gInstance;
	}

	/**
	 * Starts the accounting afresh.
	 */
	public synchronized void initialize() {
		fInUse.clear();
		fAllocated = 0;
		fReleased = 0;
	}

	/**
	 * A cleared buffer of exactly size bytes.
	 * 
	 * @param attach what the buffer is for, its first tag (may be null)
	 */
	public synchronized ByteBuffer get(int size, Object attach) {
		ByteBuffer b = ByteBuffer.allocate(size);
		fInUse.put(b, attach != null ? attach.toString() : "untagged");
		fAllocated++;
		return b;
	}

	/**
	 * Releasing a buffer twice, or one that does not come from here, does nothing.
	 */
	public synchronized void release(Buffer b) {
		if (fInUse.remove(b) != null)
			fReleased++;
	}

	public synchronized void tag(ByteBuffer b, String tag) {
		if (fInUse.containsKey(b))
			fInUse.put(b, tag);
	}

	/**
	 * The buffers still out, counted by tag: "12: 3, untagged: 1".
	 */
	public synchronized String getLeaks() {
		Map<String, Integer> counts = new TreeMap<String, Integer>();
		for (String tag : fInUse.values()) {
			Integer n = counts.get(tag);
			counts.put(tag, n == null ? 1 : n + 1);
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(e.getKey()).append(": ").append(e.getValue());
		}
		return sb.toString();
	}

	@Override
	public synchronized String toString() {
		return "allocated=" + fAllocated + " released=" + fReleased + " inUse=" + fInUse.size();
	}
}
