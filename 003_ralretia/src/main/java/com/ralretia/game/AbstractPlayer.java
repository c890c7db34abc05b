/*
 * Holds a player's account, ranking, karma and per-game state, and converts it to and from the
 * PBGame.Player protocol buffer. Most fields are transient. Only the website ID and the score go
 * through checkpoint(DataOutput) and restore(DataInput), which write and read them in that order.
 * Per-variant rankings live in a map keyed by variant name, and a null or empty variant falls back
 * to the base rank fields. Karma changes are synchronized and clamped to 0..100.
 */
package com.ralretia.game;

import com.ralretia.game.pb.PBGame;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractPlayer implements Player {

	/**
	 * Table-local ID. reset() sets it back to 0, and it takes part in equals and hashCode.
	 */
	protected transient int fID;

	/**
	 * Website account ID. It is not transient, and together with the score it is the only state
	 * written by checkpoint and read by restore.
	 */
	protected int fWWWID;

	protected transient double fRankscore;

	protected transient int fRank;

	protected transient int fLang;

	protected transient int fNbGames;

	protected transient String fPlayingHour1;

	protected transient String fPlayingHour2;

	protected transient String fTZ;

	protected transient String fName;

	protected transient String fPass;

	protected int fScore;

	/**
	 * Copied from fScore by checkpoint(), so it lags the live score until the next checkpoint.
	 */
	protected transient int fLastCheckpointedScore;

	protected transient int fOrderID;

	protected transient int fKarma;

	protected transient boolean fFreelogin;

	protected transient boolean fResumableGame;

	protected transient GameClient fClient;

	protected transient BuddyList.Status fStatus;

	protected transient int fColor = -1; // -1 if not defined

	protected transient int fTimeCredit;

	protected transient boolean fActive;
	
	private boolean  fIsBot;
	
	private boolean  fBanned;

	private boolean fBlocked;
	
	/**
	 * Starts as the protocol buffer default instance, so the getter returns a non-null message
	 * until it is set otherwise.
	 */
	private PBGame.Avatar fAvatar = PBGame.Avatar.getDefaultInstance();
	
	/**
	 * Rankings keyed by variant name, filled by initFromPBPlayer and setRank(variant, r). The base
	 * rank fields serve the null or empty variant instead.
	 */
	private Map<String, PBGame.Rank> fRankByVariants = new HashMap<String, PBGame.Rank>();
	
	private PBGame.AccessRights fRights = PBGame.AccessRights.getDefaultInstance();
	
	private boolean fInvisible;

	/**
	 * Casts to AbstractPlayer, so any other Player implementation throws ClassCastException. It
	 * copies the profile, ranking and flag fields and the variant rankings into this player's own
	 * map. It does not copy the ID, score, client, status, color, order ID or bot flag.
	 */
	public AbstractPlayer(Player player) {
		AbstractPlayer p = (AbstractPlayer) player;
		this.fName = p.fName;
		this.fPass = p.fPass;
		this.fFreelogin = p.fFreelogin;
		this.fWWWID = p.fWWWID;
		this.fRankscore = p.fRankscore;
		this.fRank = p.fRank;
		this.fLang = p.fLang;
		this.fNbGames = p.fNbGames;
		this.fPlayingHour1 = p.fPlayingHour1;
		this.fPlayingHour2 = p.fPlayingHour2;
		this.fTZ = p.fTZ;
		this.fKarma = p.fKarma;
		this.fTimeCredit = p.fTimeCredit;
		fAvatar = p.fAvatar;
		fRankByVariants.putAll(p.fRankByVariants);
		fRights = p.fRights;
		fActive = p.fActive;
		fBanned = p.fBanned;
		fBlocked = p.fBlocked;
		fInvisible = p.fInvisible;
	}

	public AbstractPlayer(String name) {
		fName = name;
	}

	public AbstractPlayer(String name, String pass) {
		fName = name;
		fPass = pass;
	}

	// primary constructor, with details
	public AbstractPlayer(String name, String pass, boolean freelogin,
			int wwwid, float rankscore, String tz, int theme, int nbgames,
			int karma) {
		// theme is stored as the language code fLang, and rankscore widens from float to double.
		fName = name;
		fPass = pass;
		fFreelogin = freelogin;
		fWWWID = wwwid;
		fRankscore = rankscore;
		fTZ = tz;
		fLang = theme;
		fNbGames = nbgames;
		fKarma = karma;
	}

	public AbstractPlayer(int wwwid, float rankscore, int nbgames, String tz,
			int theme, int karma) {
		// Same profile setup as the primary constructor but without a name or password; theme
		// again lands in fLang.
		fWWWID = wwwid;
		fRankscore = rankscore;
		fNbGames = nbgames;
		fTZ = tz;
		fLang = theme;
		fKarma = karma;
	}

	public AbstractPlayer() {

	}

	@Override
	public void copy(Player p) {
		// Takes only the ID, score, karma, time credit, avatar and rights, through the Player
		// interface. Any implementation therefore works here, unlike with the copy constructor.
		fID = p.getID();
		fScore = p.getScore();
		fKarma = p.getKarma();
		fTimeCredit = p.getTimeCredit();
		fAvatar = p.getAvatar();
		fRights = p.getAccessRights();
	}

	@Override
	public int getLang() {
		return fLang;
	}

	@Override
	public int getNbGames() {
		return fNbGames;
	}

	@Override
	public String getTZ() {
		// Falls back to the America/New_York zone when none was set, whereas buildPBPlayer sends
		// an empty string in that case.
		return fTZ == null ? "America/New_York" : fTZ;
	}

	@Override
	public void setClient(GameClient c) {
		fClient = c;
	}

	@Override
	public void setName(String name) {
		fName = name;
	}

	@Override
	public GameClient getClient() {
		return fClient;
	}

	@Override
	public boolean isFreelogin() {
		return fFreelogin;
	}

	@Override
	public void setFreelogin(boolean freelogin) {
		fFreelogin = freelogin;
	}

	@Override
	public void setPlayingHours(String h1, String h2) {
		fPlayingHour1 = h1;
		fPlayingHour2 = h2;
	}

	@Override
	public String getPlayingHour1() {
		return fPlayingHour1;
	}

	@Override
	public String getPlayingHour2() {
		return fPlayingHour2;
	}

	@Override
	public void reset() {
		// Clears per-game state only, which is the score, the table ID and the color. Profile and
		// ranking fields stay.
		fScore = 0;
		fID = 0;
		fColor = -1;
	}

	@Override
	public int getID() {
		return fID;
	}

	@Override
	public void setID(int ID) {
		fID = ID;
	}

	@Override
	public int getWebsiteID() {
		return fWWWID;
	}

	@Override
	public void setWebsiteID(int ID) {
		fWWWID = ID;
	}

	@Override
	public boolean getResumableGame() {
		return fResumableGame;
	}

	@Override
	public void setResumableGame(boolean b) {
		fResumableGame = b;
	}

	@Override
	public int getRank() {
		return fRank;
	}

	@Override
	public void setRank(int r) {
		fRank = r;
	}

	@Override
	public double getRankscore() {
		return fRankscore;
	}

	@Override
	public void setRankscore(double r) {
		fRankscore = r;
	}

	@Override
	public String getName() {
		return fName;
	}

	@Override
	public String getPass() {
		return fPass;
	}

	@Override
	public int getScore() {
		return fScore;
	}

	@Override
	public void setScore(int sc) {
		fScore = sc;
	}

	public void addScore(int sc) {
		fScore += sc;
	}

	public abstract int nbCards();

	/**
	 * retrieves all the persistant data from the other player
	 * 
	 * @param chk
	 *            the other player
	 */
	public void restore(Player chk) {
		// Takes the same two values as restore(DataInput), read from another player instead of a
		// stream.
		fWWWID = chk.getWebsiteID();
		fScore = chk.getScore();
	}

	public void restore(DataInput in) throws IOException {
		// Must read in the order checkpoint(DataOutput) writes: website ID, then score. It does
		// not update fLastCheckpointedScore.
		fWWWID = in.readInt();
		fScore = in.readInt();

	}

	public void checkpoint(DataOutput out) throws IOException {
		// Records the score as checkpointed before writing it, so getLastCheckpointedScore matches
		// what was written.
		checkpoint();
		out.writeInt(fWWWID);
		out.writeInt(fScore);
	}

	public void checkpoint() {
		fLastCheckpointedScore = fScore;
	}

	@Override
	public int getLastCheckpointedScore() {
		return fLastCheckpointedScore;
	}

	public void setOrderID(int id) {
		fOrderID = id;
	}

	@Override
	public int getOrderID() {
		return fOrderID;
	}

	@Override
	public synchronized void penalizeKarma() {
		// Lowers karma by 5, then clamps it to 0..100. For example, 3 becomes 0, and a value of
		// 110 set through setKarma ends at 100.
		fKarma -= 5;
		if (fKarma < 0) {
			fKarma = 0;
		}
		if (fKarma > 100) {
			fKarma = 100;
		}
	}

	@Override
	public synchronized void increaseKarma() {
		// Raises karma by 1 within the same 0..100 clamp, so 100 stays 100.
		fKarma += 1;
		if (fKarma < 0) {
			fKarma = 0;
		}
		if (fKarma > 100) {
			fKarma = 100;
		}
	}

	@Override
	public synchronized int getKarma() {
		return fKarma;
	}

	@Override
	public synchronized void rehabilitizeKarma() {
		// Raises karma by 5 with the same clamp, so 98 becomes 100.
		fKarma += 5;
		if (fKarma < 0) {
			fKarma = 0;
		}
		if (fKarma > 100) {
			fKarma = 100;
		}
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(fName);
		buf.append(" [score=");
		buf.append(fScore);
		buf.append(", wid=").append(getWebsiteID());
		buf.append(", lid=").append(getID());
		buf.append(", K=").append(getKarma()).append(']');
		return buf.toString();
	}

	@Override
	public BuddyList.Status getStatus() {
		return fStatus;
	}

	public void changeStatus(BuddyList.Status status) {
		fStatus = status;
	}

	public void setColor(int color) {
		fColor = color;
	}

	@Override
	public int getColor() {
		return fColor;
	}

	@Override
	public int getTimeCredit() {
		return fTimeCredit;
	}

	public void setTimeCredit(int tc) {
		fTimeCredit = tc;
	}

	public void setLang(int lang) {
		this.fLang = lang;
	}

	public void setNbGames(int nbGames) {
		this.fNbGames = nbGames;
	}

	public void setPlayingHour1(String playingHour1) {
		this.fPlayingHour1 = playingHour1;
	}

	public void setPlayingHour2(String playingHour2) {
		this.fPlayingHour2 = playingHour2;
	}

	public void setTZ(String tz) {
		fTZ = tz;
	}

	public void setPass(String pass) {
		this.fPass = pass;
	}

	/**
	 * Not clamped, unlike the karma-changing methods; the clamp only applies at their next call.
	 */
	public void setKarma(int karma) {
		this.fKarma = karma;
	}

	public void setStatus(BuddyList.Status status) {
		fStatus = status;
	}

	public boolean isActive() {
		return fActive;
	}

	public void setActive(boolean active) {
		fActive = active;
	}

	@Override
	public boolean isBot() {
		return fIsBot;
	}
	
	@Override
	public void setBot() {
		fIsBot = true;
	}

	@Override
	public int hashCode() {
		// Hashes language, name, time zone, website ID and table ID, the same fields equals
		// compares. Changing any of them changes the hash of a player already stored in a
		// hash-based collection.
		final int prime = 31;
		int result = 1;
		result = prime * result + fLang;
		result = prime * result + ((fName == null) ? 0 : fName.hashCode());
		result = prime * result + ((fTZ == null) ? 0 : fTZ.hashCode());
		result = prime * result + fWWWID;
		result = prime * result + fID;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so players of different subclasses are never equal, even
		// with identical fields.
		if (getClass() != obj.getClass())
			return false;
		AbstractPlayer other = (AbstractPlayer) obj;
		if (fLang != other.fLang)
			return false;
		if (fName == null) {
			if (other.fName != null)
				return false;
		} else if (!fName.equals(other.fName))
			return false;
		if (fTZ == null) {
			if (other.fTZ != null)
				return false;
		} else if (!fTZ.equals(other.fTZ))
			return false;
		if (fWWWID != other.fWWWID)
			return false;
		if (fID != other.fID)
			return false;
		return true;
	}


    
	/**
	 * Final entry point that delegates to the overridable initFromPBPlayer, so subclasses can read
	 * extra fields from the message.
	 */
	public final void setPlayerData(PBGame.Player pbPlayer) {
    	initFromPBPlayer(pbPlayer);
    }
    
	protected void initFromPBPlayer(PBGame.Player pbPlayer) {
		fName = pbPlayer.getName();
		fRank = pbPlayer.getRank();
		fRankscore = pbPlayer.getRankScore();
		fKarma = pbPlayer.getKarma();
		fScore = pbPlayer.getScore();
		fID = pbPlayer.getId();
		fWWWID =  pbPlayer.getWWWId();
		fBlocked = pbPlayer.getBlocked();
		fBanned = pbPlayer.getBanned();
		fNbGames = pbPlayer.getNbGames();
		fTZ = pbPlayer.getTz();
		fLang = pbPlayer.getLanguage();
		fAvatar = pbPlayer.getAvatar();
		fRights = pbPlayer.getRights();
		// Adds or replaces variant ranks by name. Entries absent from the message are kept, not
		// removed.
		for(PBGame.Rank r : pbPlayer.getRanksList()) {
			fRankByVariants.put(r.getName(), r);
		}
		setActive(pbPlayer.getIsActive());
		// Only ever sets the bot flag, so a false value in the message leaves an already-set flag
		// in place.
		if(pbPlayer.getIsBot()) {
			setBot();
		}
	}
    
    protected void buildPBPlayer(final PBGame.Player.Builder builder, final boolean excludeSecrets) {
    	builder.setName(fName);
    	builder.setRank(fRank);
    	builder.setRankScore(fRankscore);
    	builder.setKarma(fKarma);
    	builder.setScore(getScore());
    	builder.setId(fID);
    	builder.setWWWId(fWWWID);
    	builder.setBlocked(fBlocked);
    	builder.setBanned(fBanned);
    	// Protocol buffer setters reject null, hence the empty string for an unset zone.
    	builder.setTz(fTZ !=null ? fTZ : "");
    	builder.setLanguage(fLang);
    	builder.setNbGames(fNbGames);
    	// Active and resumable are set only when true; otherwise those fields keep their message
    	// default.
    	if(isActive()) {
    			builder.setIsActive(true);
    	}
    	if(getResumableGame()) {
    		builder.setResumable(true);
    	}
    	// The hot-swap and bot flags come from the client, not from fIsBot, and are left unset
    	// when there is no client.
    	if(fClient!= null) {
    		builder.setHotSwapped(fClient.hasBeenHotSwapped());
    		builder.setIsBot(fClient.isBot());
    	}
    	for(PBGame.Rank r : fRankByVariants.values()) {
    		builder.addRanks(r);
    	}
    	builder.setAvatar(fAvatar);
    	builder.setRights(fRights);
    }
    
	/**
	 * Subclasses shape the message by overriding buildPBPlayer; toPBPlayer() passes false for
	 * excludeSecrets.
	 */
	public final PBGame.Player toPBPlayer(final boolean excludeSecrets) {
		final PBGame.Player.Builder builder = PBGame.Player.newBuilder();
		buildPBPlayer(builder, excludeSecrets);
		return builder.build();
	}
    
    @Override
    public final PBGame.Player toPBPlayer() {
    	return toPBPlayer(false);
    }
    

    @Override
	public boolean isBanned() {
		return fBanned;
	}

	public void setBanned(boolean banned) {
		fBanned = banned;
	}
	
	@Override
	public boolean isBlocked() {
		return fBlocked;
	}

	public void setBlocked(boolean blocked) {
		fBlocked = blocked;
	}

	@Override
	public PBGame.Avatar getAvatar() {
		return fAvatar;
	}
	
	public void setAvatar(PBGame.Avatar a) {
		fAvatar = a;
	}
	
	/**
	 * A null or empty variant reads the base rank, and an unknown variant gives -1.
	 */
	@Override
	public int getRank(String variant) {
		if(notVariant(variant)) {
			return getRank();
		}
		if(!fRankByVariants.containsKey(variant)) {
			return -1;
		}
		return fRankByVariants.get(variant).getRank();
	}
	
	/**
	 * A null or empty variant reads the base score, and an unknown variant defaults to a rank
	 * score of 1500.
	 */
	@Override
	public double getRankscore(String variant) {
		if(notVariant(variant)) {
			return getRankscore();
		}
		if(!fRankByVariants.containsKey(variant)) {
			return 1500f;
		}
		return fRankByVariants.get(variant).getRankScore();
	}

	/**
	 * A null or empty variant reads the base game count, and an unknown variant reports 0 games.
	 */
	@Override
	public int getNbGames(String variant) {
		if(notVariant(variant)) {
			return getNbGames();
		}
		if(!fRankByVariants.containsKey(variant)) {
			return 0;
		}
		return fRankByVariants.get(variant).getNbGames();
	}
	
	private boolean notVariant(String variant) {
		return variant == null || variant.length() == 0;
	}
	
	/**
	 * A null or empty variant copies rank, score and game count into the base fields. Otherwise
	 * the message is stored as is, replacing any earlier rank under that name. The name inside r
	 * is not checked against variant.
	 */
	@Override
	public void setRank(String variant, PBGame.Rank r) {
		if(notVariant(variant)) {
			setRank(r.getRank());
			setRankscore(r.getRankScore());
			setNbGames(r.getNbGames());
		} else {
			fRankByVariants.put(variant, r);
		}
	}
	
	@Override
	public PBGame.Rank getRanking(String variant) {
		if(notVariant(variant)) {
			return PBGame.Rank.newBuilder().setNbGames(fNbGames).setRank(fRank).setRankScore((float)fRankscore).build();
		}
		return fRankByVariants.containsKey(variant) ? fRankByVariants.get(variant) : PBGame.Rank.newBuilder().setName(variant).build();
	}
	
	@Override
	public Collection<PBGame.Rank> getAllRankings() {
		// Read-only view backed by the map, so later setRank or initFromPBPlayer changes show
		// through it.
		return Collections.unmodifiableCollection(fRankByVariants.values());
	}

	@Override
	public PBGame.AccessRights getAccessRights() {
		return fRights;
	}
	
	public void setAccessRights(PBGame.AccessRights rights) {
		fRights = rights;
	}

	@Override
	public boolean isInvisible() {
		return fInvisible;
	}

	public void setInvisible(boolean invisible) {
		fInvisible = invisible;
	}
	
	/**
	 * This must be overridden to pickup the preferences if there are any
	 */
	@Override
	public void setPreferences(PBGame.PlayerPreferences prefs) {
		
	}
}
