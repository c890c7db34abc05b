/*
 * Chat command "block": once the superuser check and target lookup pass, it blocks chat for the
 * target's player through the playerRepository bean.
 */
package com.ralretia.chat;

import com.ralretia.dao.PlayerRepository;
import com.ralretia.game.GameClient;

/**
 * Block chat for a GameClient.
 */
public class BlockChatCommand extends SuperUserChatCommand {
	@Override
	public void apply(GameClient sender, GameClient target) {
		PlayerRepository pr = getContext().getBean("playerRepository", PlayerRepository.class);
		pr.block(target.getPlayer());
	}

	@Override
	public String getName() {
		return "block";
	}
}
