/*
 * Maps numeric rank codes to officer rank constants and builds paths to rank badge images. Each
 * constant keeps its code and a lowercase name without the leading underscore. image combines that
 * name with the nation's lowercase name and a size folder. A player's rank comes from the title id
 * in the mmPlayer protobuf extension.
 */
package com.ralretia.mm.application.ui;

import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMPlayer;

public enum OfficerRank {

	_OCDT(0),
	_2LT(1),
	_1LT(2),
	_CPT(3),
	_MAJ(4),
	_LTC(5),
	_COL(6),
	_BG(7),
	_MG(8),
	_LTG(9),
	_GEN(10),
	_GA(11);

	private final int	value;
	private final String name;
	private OfficerRank(int code) {
		value = code;

        // Drops the leading underscore, which the constants need because a Java identifier cannot
        // start with a digit. For example, _2LT becomes "2lt".
        name = name().substring(1).toLowerCase();
	}

    public static OfficerRank valueOf(int code) {
        for (OfficerRank n : OfficerRank.values()) {
            if(n.value() == code) {
            	return n;
            }
        }
        // Any unknown code falls back to the lowest rank, _OCDT.
        return _OCDT;
    }
    
    public static String image(PBGame.Player p, boolean small) {
    	Protobuf.MMPlayer mp = p.getExtension(PBMM.mmPlayer);
        return image(mp.getTitleId(), mp.getTitleNation(), small);
    }

    public static String image(MMPlayer mp, boolean small) {
	    return image(mp.getTitle(), mp.getTitleNation(), small);
    }

    /**
     * For example, title 3 with nation FR and small set to true gives
     * "img/ranks/small/cpt_fr.png". An unknown title maps to "ocdt".
     */
    public static String image(int title, PBMMSed.Nation nation, boolean small) {
	    StringBuilder b = new StringBuilder();
        b.append("img/ranks/");
        if(small) {
        	b.append("small/");
        } else {
        	b.append("large/");
        }
        b.append(OfficerRank.valueOf(title).getName());
        b.append('_');
        b.append(NationName.valueOf(nation).lowerName());
        b.append(".png");
        return b.toString();
    }

    public static OfficerRank valueOf(PBGame.Player p) {
    	// Unlike image(PBGame.Player, boolean), this lookup rejects players without the extension.
    	if(!p.hasExtension(PBMM.mmPlayer)) {
    			throw new IllegalArgumentException("This is not a MMPlayer");
    	}
        Protobuf.MMPlayer mp = p.getExtension(PBMM.mmPlayer);
        return valueOf(mp.getTitleId());
    }

    public int value() {
    	return value;
    }

	public String getName() {
		return name;
	}
}
