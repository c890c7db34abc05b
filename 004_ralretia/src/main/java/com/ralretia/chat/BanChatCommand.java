/*
 * Chat command "ban": once the superuser check and target lookup pass, it bans the target's player
 * through the playerRepository bean.
 */
package com.ralretia.chat;

import com.ralretia.dao.PlayerRepository;
import com.ralretia.game.GameClient;

/**
 * Ban a GameClient.
 */
public class BanChatCommand extends SuperUserChatCommand {
	@Override
	public void apply(GameClient sender, GameClient target) {
		PlayerRepository pr = getContext().getBean("playerRepository", PlayerRepository.class);
		pr.ban(target.getPlayer());
	}

	@Override
	public String getName() {
		return "ban";
	}
}
