/*
 * Delivers game requests to every client of one CoreTable, and to lurkers when a lurked player is
 * set. Each client is written its own duplicate; the GameRequest methods then release the
 * original, so the caller gives up ownership. setTable must be called before any broadcast.
 */
package com.ralretia.game.server;

import com.ralretia.game.Broadcaster;
import com.ralretia.game.GameClient;
import com.ralretia.game.Player;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;

public class DefaultBroadcaster implements Broadcaster {

    private CoreTable gameTable;
    private Player lurkedPlayer;
    private List<GameClient> lurkers = Lists.newArrayList();

    public void setTable(CoreTable table) {
        this.gameTable = table;
    }

    /**
     * Sends duplicates only; the caller keeps and releases req. Exceptions while writing are
     * discarded, so a failed lurker send never stops the table broadcast.
     */
    public void broadcastLurkers(GameRequest req) {
        try {
            if (this.lurkedPlayer != null && this.lurkers.size() > 0) {
                for (Iterator<GameClient> it = this.lurkers.iterator(); it.hasNext();) {
                    GameClient r = it.next();
                    r.writeRequest( req.duplicate() );
                }
            }
        } catch (Exception e) { }
    }


    /**
     * Sends to every client except the given one, mirrors to lurkers, then releases req.
     */
    public void broadcast(GameClient except, GameRequest req) {
        for (GameClient c : gameTable.getClients()) {
            if (c != except) {
                GameRequest r = (GameRequest) req.duplicate();
                c.writeRequest( r );
            }
        }
        // Handle lurkers special treatment
        broadcastLurkers( req );
        req.release();
    }

    /**
     * Sends duplicates but does not release req, so the caller still owns it.
     */
    public void  broadcast( Request req) {
        for (GameClient c : gameTable.getClients()) {
            c.writeRequest( req.duplicate() );
        }
    }

    @Override
    public void broadcastAll(GameRequest req) {
        for (GameClient cur : gameTable.getClients()) {
            GameRequest r = (GameRequest) req.duplicate();
            cur.writeRequest(r);
        }
        // Handle lurkers special treatment
        broadcastLurkers(req);
        req.release();
    }

    @Override
    public void broadcastAllExcept(GameClient except, GameRequest req) {
        for (GameClient cur : gameTable.getClients()) {
            if (cur != except) {
                GameRequest r = (GameRequest) req.duplicate();
                cur.writeRequest(r);
            }
        }
        // Handle lurkers special treatment
        broadcastLurkers(req);
        req.release();
    }

    public void anycast(GameClient dst, GameRequest req) {
        // Writes the request itself rather than a duplicate, so ownership passes to the
        // destination client.
        dst.writeRequest(req);
    }

    public void broadcastState(Player firstPlayer) {
        for (GameClient c : gameTable.getClients()) {
            // Each client gets a state request built for its own player. The lurkers see only the
            // one built for the lurked player.
            GameRequest req = gameTable.newGameStateRequest(0, c.getPlayer(), firstPlayer, new int[0]);
            c.writeRequest(req.duplicate());
            
            // Handle lurkers special treatment
            if (c.getPlayer() == lurkedPlayer) {
                broadcastLurkers(req);
            }
            req.release();
        }
    }

    @Override
    public void broadcastNewTurn(GameRequest req) {
        broadcastAll(req);
    }

    @Override
    public void broadcastEither(GameRequest all, GameClient except, GameRequest exceptReq) {
        for (GameClient cur : gameTable.getClients()) {
            GameRequest r  = null;
            if (cur == except) {
                r = (GameRequest) exceptReq.duplicate();
            }
            else {
                r = (GameRequest) all.duplicate();
            }

            cur.writeRequest(r);
        }

        // Handle lurkers special treatment
        broadcastLurkers(all);
        all.release();
        
        exceptReq.release();

    }

    @Override
    public void queue(GameRequest r) {
    }

    @Override
    public void tableChanged() {
    }
}
