package com.ralretia.game;

import com.ralretia.req.GameRequest;

public interface Broadcaster
{
	void broadcastAll(GameRequest req);
	void broadcastAllExcept(GameClient c, GameRequest req);
	/**
	 * Receives both a normal and a realtime form of a request, plus a client.
	 */
	void broadcastEither(GameRequest normalRequest,GameClient client, GameRequest realtimeRequest);
	void broadcastLurkers(GameRequest req);
	void anycast(GameClient c, GameRequest req);
	void queue(GameRequest req);	
	void broadcastNewTurn(GameRequest req);
	void broadcastState(Player arg);
	void tableChanged();
}
