/*
 * Keeps a player's buddies in two tables, one keyed by entry ID and one by the buddy's website ID,
 * and converts them to and from PBGame protocol buffers. Each Buddy carries a Status, which is an
 * index into fixed message keys plus optional extra text. add and remove update both tables
 * together, so lookups by either key find the same Buddy. contains tests only the website-ID
 * table.
 */
package com.ralretia.game;

import com.ralretia.game.pb.PBGame;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class BuddyList implements ContactList {

	public static class Status {
		/**
		 * Indexed by the status constants below, so toString throws ArrayIndexOutOfBoundsException
		 * for a code outside 0..7, such as one read from a protocol buffer.
		 */
		private static final String[] fStatusString = {"status.unknown", "status.disconnected", "status.lobby", "status.playing", "status.open", "status.playing_other","status.browsing","status.lurking"};
		
		/**
		 * Shared sentinel that Buddy.hasUnknownStatus compares by identity. A new Status(UNKNOWN)
		 * equals it but is not recognized there.
		 */
		public static final Status UNKNOWN_STATUS = new Status();

		public static final int UNKNOWN = 0;

		public static final int DISCONNECTED = 1;

		public static final int LOBBY = 2;

		public static final int PLAYING = 3;

		public static final int OPEN = 4;

		public static final int PLAYING_OTHER = 5;

		public static final int BROWSING = 6;

		public static final int LURKING = 7;

		private int fStatus = 0;

		private String fOther;

		public Status(int status, String other) {
			fStatus = status;
			fOther = other;
		}

		public Status(int status) {
			this(status,null);
		}

		public Status()
		{
			this(UNKNOWN);
		}

		public int getStatus()
		{
			return fStatus;
		}

		public String getOther()
		{
			return fOther;
		}

		public String toString()
		{
			// For example, status 3 with other text "chess" gives "status.playing: chess".
			return fStatusString[fStatus]+(fOther!=null?(": "+fOther):"");
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((fOther == null) ? 0 : fOther.hashCode());
			result = prime * result + fStatus;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Status other = (Status) obj;
			if (fStatus != other.fStatus)
				return false;
			if (fOther == null) {
				if (other.fOther != null)
					return false;
			} else if (!fOther.equals(other.fOther))
				return false;
			return true;
		}
		
		
	}

	/**
	 * fId is the list entry ID and fBuddyId the buddy's website ID, the two keys BuddyList indexes
	 * on.
	 */
	public static class Buddy {
		private int fId;
		
		private int fBuddyId;

		private long fLastActivity;

		private Status fStatus;

		private String fLogin;

		public Buddy(int id, int bid, long act, Status s, String login) {
			fId = id;
			fBuddyId = bid;
			fLastActivity = act;
			fStatus = s;
			fLogin = login;
		}

		public void clearStatus()
		{
			fStatus = Status.UNKNOWN_STATUS;
		}

		public void setStatus(Status s)
		{
			if ( s== null )
				throw new IllegalArgumentException("Status can't be null");
			fStatus = s;
		}

		public boolean hasUnknownStatus()
		{
			return fStatus == Status.UNKNOWN_STATUS;
		}

		public String toString() {
			StringBuffer buf = new StringBuffer();
			buf.append('[').append(fId).append(',').append(fBuddyId).append(',')
				.append(fLogin).append(',').append(fStatus).append(']');
			return buf.toString();
		}

		public PBGame.Buddy toProtocolBuffer() {
			final PBGame.Buddy.Builder builder = PBGame.Buddy.newBuilder();
			// Other text is set only when present, since protocol buffer setters reject null.
			if(fStatus.getOther() != null) {
				builder.setOther(fStatus.getOther());
			}
			return builder.setBuddyId(fBuddyId).setId(fId).setLastActivity(fLastActivity).setStatus(fStatus.getStatus()).setLogin(fLogin).build();
		}
		
		public static Buddy valueOf(PBGame.Buddy b) {
			return new Buddy(b.getId(), b.getBuddyId(),b.getLastActivity(),new Status(b.getStatus(),b.getOther()),b.getLogin());
		}
		
		public static Buddy valueOf(PBGame.Client client) {
			// Builds an entry from a connected client's player, with placeholder entry ID -1, zero
			// activity and the shared unknown status.
			return new Buddy(-1,client.getPlayer().getWWWId(),0,Status.UNKNOWN_STATUS,client.getPlayer().getName());
		}

		public int getId() {
			return fId;
		}

		public int getBuddyId() {
			return fBuddyId;
		}

		public long getLastActivity() {
			return fLastActivity;
		}

		public Status getStatus() {
			return fStatus;
		}

		public String getLogin() {
			return fLogin;
		}

		public void setLogin(String login) {
			fLogin = login;
		}

		/**
		 * Status and last activity are left out, so status changes do not affect equality or
		 * hashing.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + fBuddyId;
			result = prime * result + fId;
			result = prime * result + ((fLogin == null) ? 0 : fLogin.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Buddy other = (Buddy) obj;
			if (fBuddyId != other.fBuddyId)
				return false;
			if (fId != other.fId)
				return false;
			if (fLogin == null) {
				if (other.fLogin != null)
					return false;
			} else if (!fLogin.equals(other.fLogin))
				return false;
			return true;
		}
		
		
	}

	private Hashtable<Integer, Buddy> fBuddies = new Hashtable<Integer, Buddy>();

	private Hashtable<Integer, Buddy> fBuddiesById = new Hashtable<Integer, Buddy>();

	public synchronized boolean empty() {
		return fBuddies.size() == 0;
	}

	public synchronized int size() {
		return fBuddies.size();
	}

	public Enumeration<Buddy> elements() {
		return fBuddies.elements();
	}

	/**
	 * Starts with the UNKNOWN code in a fresh Status rather than UNKNOWN_STATUS, with action as
	 * the other text.
	 */
	public synchronized void add(int id, int bud_id, long time, String action, String login) {
		Buddy b = new Buddy(id, bud_id, time, new Status(Status.UNKNOWN, action),login);
		// A repeated entry ID or buddy ID replaces the earlier mapping in that table only, so the
		// other table can still hold the older Buddy.
		fBuddies.put(new Integer(id), b);
		fBuddiesById.put(new Integer(bud_id), b);
	}

	public synchronized void add(Buddy b) {
		fBuddies.put(new Integer(b.fId), b);
		fBuddiesById.put(new Integer(b.fBuddyId), b);
	}

	public synchronized void remove(int id) {
		// Removes from the buddy-ID table through the removed entry's own buddy ID, so both tables
		// drop the same Buddy.
		Buddy b = fBuddies.remove(new Integer(id));
		if (b != null)
			fBuddiesById.remove(new Integer(b.fBuddyId));
	}

	public synchronized Buddy get(int id) {
		return fBuddies.get(new Integer(id));
	}

	public synchronized Buddy getByID(int id) {
		return fBuddiesById.get(id);
	}

	public synchronized void clear() {
		fBuddies.clear();
		fBuddiesById.clear();
	}

	/**
	 * Resets every entry to the shared UNKNOWN_STATUS sentinel, so hasUnknownStatus then reports
	 * true for each of them.
	 */
	public synchronized void clearStatus() {
		Enumeration<Integer> e = fBuddies.keys();
		while (e.hasMoreElements()) {
			Buddy b = fBuddies.get(e.nextElement());
			b.clearStatus();
		}
	}

	public synchronized boolean contains(GameClient c) {
		// A client without a player is never counted as a buddy. Otherwise the client is matched
		// by its player's website ID.
		if (c.getPlayer() != null)
			return fBuddiesById.containsKey(new Integer(c.getPlayer()
					.getWebsiteID()));
		else
			return false;
	}

	public synchronized boolean contains(int budid) {
		return fBuddiesById.containsKey(new Integer(budid));
	}

	public PBGame.BuddyList toPBBuddyList() {
		final PBGame.BuddyList.Builder builder = PBGame.BuddyList.newBuilder();
		Enumeration<Buddy> e = fBuddies.elements();
		while(e.hasMoreElements()) 
		{
			Buddy b = e.nextElement();
			builder.addBuddy(b.toProtocolBuffer());
		}
		return builder.build();
	}

	
	/**
	 * Merges into the current entries rather than replacing them. Each message buddy is indexed
	 * under both of its IDs.
	 */
	public void fromPBBuddyList(PBGame.BuddyList list) throws IOException {
		for(PBGame.Buddy b : list.getBuddyList())
		{
			final Buddy buddy = Buddy.valueOf(b);
			fBuddies.put(b.getId(), buddy);
			fBuddiesById.put(b.getBuddyId(), buddy);
		}
	}

	/**
	 * Only the entry-ID table takes part in hashing and equality.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((fBuddies == null) ? 0 : fBuddies.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BuddyList other = (BuddyList) obj;
		if (fBuddies == null) {
			if (other.fBuddies != null)
				return false;
		} else if (!fBuddies.equals(other.fBuddies))
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		return fBuddies.toString();
	}
}
