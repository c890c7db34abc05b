package com.ralretia.mm.server;

import com.ralretia.game.Table;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBStat;
import com.ralretia.game.server.TableLogService;

import java.util.List;

/**
 * The table log of this game: the outcome of a game carries what the game gave (its turns, its
 * times, the dice and casualties of its battles) and the achievements it awarded.
 */
public class MMTableLogService extends TableLogService {

	@Override
	public PBGame.GameOutcome extendGameOutcome(Table t, PBGame.GameOutcome.Builder gc, List<PBGame.PlayerAchievementUpdate> list) {
		PBStat.MMGameOutcome outcome = ((MMTable) t).getMMGameOutcome().addAllPlayerAchievementUpdates(list).build();
		return gc.setExtension(PBStat.MMGameOutcome.mmOutcome, outcome).build();
	}
}
