/*
 * Maps numeric nation codes to enum constants and builds player title strings from UIProperties
 * keys. Full titles use keys of the form "title.<nation>.<rank>", with the nation lowercased.
 * Short titles use "title.short.<rank>", which has no nation part. The player-based methods read
 * the mmPlayer protobuf extension. The lookups convert either an int code or a PBMMSed.Nation into
 * a constant.
 */
package com.ralretia.mm.application.ui;

import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMPlayer;
import com.ralretia.util.UIProperties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum NationName {

	US(0),
	DE(1),
	GB(2),
	FR(3),
	RU(4),
	JP(5),
	IT(6);

	/**
	 * The numeric code that valueOf(int) matches against.
	 */
	private int	value;

	private NationName(int code) {
		value = code;
	}
	
    public static String shortTitleize(MMPlayer mp, UIProperties string) {
        StringBuilder b = new StringBuilder();
        // The short key has no nation part. For example, title 3 gives the key "title.short.3",
        // followed by a space and the name.
        b.append(string.getString("title.short." + mp.getTitle())).append(' ').append(mp.getName());
        return b.toString();
    }

    public static String titleize(MMPlayer mp, UIProperties string) {
        StringBuilder b = new StringBuilder();
        // The nation is resolved from its protobuf enum and lowercased. For example, FR with title
        // 3 gives the key "title.fr.3".
        b.append(string.getString("title." + valueOf(mp.getTitleNation()).lowerName() + "." + mp.getTitle())).append(' ').append(mp.getName());
        return b.toString();
    }
	
    public static String titleize(PBGame.Player p, UIProperties string) {
        StringBuilder b = new StringBuilder();
        // A player without the mmPlayer extension gets only the name, with no title and no leading
        // space.
        if (p.hasExtension(PBMM.mmPlayer)) {
        	b.append(title(p, string)).append(' ');
        }
        b.append(p.getName());
        return b.toString();
    }

    public static String shortTitleize(PBGame.Player p, UIProperties string) {
        StringBuilder b = new StringBuilder();
        if (p.hasExtension(PBMM.mmPlayer)) {
        	Protobuf.MMPlayer mp = p.getExtension(PBMM.mmPlayer);
            b.append(string.getString("title.short." + mp.getTitleId())).append(' ');
        }
        b.append(p.getName());
        return b.toString();
    }

    public static String title(PBGame.Player p, UIProperties string) {
        StringBuilder b = new StringBuilder();
        // This method does not check for the extension itself, whereas titleize checks before
        // calling it.
        Protobuf.MMPlayer mp = p.getExtension(PBMM.mmPlayer);
        b.append(string.getString("title." + valueOf(mp.getTitleNation()).lowerName() + "." + mp.getTitleId()));
        return b.toString();
    }

    public static String title(PBGame.Player p, OfficerRank rank, UIProperties string) {
        StringBuilder b = new StringBuilder();
        Protobuf.MMPlayer mp = p.getExtension(PBMM.mmPlayer);
        // Uses the rank passed in instead of the player's own title id, so any rank can be shown
        // in the player's nation.
        b.append(string.getString("title." + valueOf(mp.getTitleNation()).lowerName() + "." + rank.value()));
        return b.toString();
    }

    public static String title(MMPlayer mp, UIProperties string) {
        StringBuilder b = new StringBuilder();
        String key = "title." + valueOf(mp.getTitleNation()).lowerName() + "." + mp.getTitle();
        b.append(string.getString(key));
        return b.toString();
    }

    /**
     * Matches by constant name, so the protobuf Nation names must equal these constant names.
     * Enum.valueOf throws IllegalArgumentException when no constant matches.
     */
    public static NationName valueOf(PBMMSed.Nation n) {
    	return valueOf(n.name());
    }

    public String lowerName() {
    	return name().toLowerCase();
    }

    public int value() {
    	return value;
    }

    public static NationName valueOf(int code) {
        for (NationName n : NationName.values()) {
            if(n.value() == code) {
            	return n;
            }
        }
        // Any unknown code falls back to US; for example, code 9 returns US.
        return US;
    }

	private static Logger log = LoggerFactory.getLogger(NationName.class);

	/**
	 * Like title, this does not check that the extension is present.
	 */
	public static NationName valueOf(PBGame.Player player) {
        Protobuf.MMPlayer mp = player.getExtension(PBMM.mmPlayer);
        return valueOf(mp.getTitleNation());
	}
}
