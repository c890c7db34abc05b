package com.ralretia.game;

import com.ralretia.req.GameRequest;

public interface Broadcaster
{
	void broadcastAll(GameRequest req);
	void broadcastAllExcept(GameClient c, GameRequest req);
	/**
	 * Sends exceptReq to the client except and all to everyone else (and the lurkers).
	 */
	void broadcastEither(GameRequest all,GameClient except, GameRequest exceptReq);
	void broadcastLurkers(GameRequest req);
	void anycast(GameClient c, GameRequest req);
	void queue(GameRequest req);	
	void broadcastNewTurn(GameRequest req);
	void broadcastState(Player firstPlayer);
	void tableChanged();
}
