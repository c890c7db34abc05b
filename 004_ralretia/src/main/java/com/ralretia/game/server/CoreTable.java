/*
 * Holds a table's players, clients, random source, state machine, broadcaster and checkpointer.
 * Mutable player and client lists are paired with immutable copies rebuilt on every change, and
 * getPlayers and getClients return those copies so callers can iterate without the lock. Several
 * methods return fixed defaults meant to be overridden.
 */
package com.ralretia.game.server;

import com.ralretia.game.Broadcaster;
import com.ralretia.game.GameClient;
import com.ralretia.game.Player;
import com.ralretia.game.states.Context;
import com.ralretia.req.GameRequest;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Random;

/** Core Table object
 */
public class CoreTable {

    protected List<Player>  fPlayers = Lists.newArrayList();
    protected List<GameClient> fClients = Lists.newArrayList();

    private Random          fRandom;
    protected byte[]        fLastCheckpoint;

    private Context     fFiniteStateMachine;

    protected Broadcaster broadcaster;
    protected Checkpointer checkpointer;
    
    /**
     * Immutable snapshots replaced after each edit of fPlayers or fClients; they start empty.
     */
    private ImmutableList<Player> fImmutablePlayers = ImmutableList.of();
    private ImmutableList<GameClient> fImmutableClients = ImmutableList.of();

    public String getState() {
        return(getStateMachine().getState().toString());
    }

    public void setRandom(Random rnd) {
        fRandom = rnd;
    }
    protected Random getRandom() {
        return fRandom;
    }

    public Context getStateMachine() {
        return fFiniteStateMachine;
    }

    synchronized public void add(Player p) {
        fPlayers.add(p);
        fImmutablePlayers = ImmutableList.copyOf(fPlayers);
    }

    synchronized public void add(GameClient p) {
        fClients.add(p);
        fImmutableClients = ImmutableList.copyOf(fClients);
    }

    /**
     * Does nothing for a client not at the table; otherwise removes the client and that client's
     * player.
     */
    synchronized public void remove( GameClient c) {
        int index = fClients.indexOf(c);
        if( index == -1)
            return;
        fClients.remove(c);
        fPlayers.remove(c.getPlayer());
        fImmutablePlayers = ImmutableList.copyOf(fPlayers);
        fImmutableClients = ImmutableList.copyOf(fClients);
    }

    public boolean contains( GameClient c) {
        return fClients.contains(c);
    }


    /**
     * Returns 1 in this base class; subclasses can override to run the action.
     */
    synchronized public int gameDispatch(GameRequest action) {
        return 1;
    }

    synchronized public boolean isEmpty() {
        return fPlayers.size() == 0;
    }

    public int getProgressPercent() {
        return 0;
    }


    // find 'public' Player object
    public Player getPlayerByID(int id) {
        for (int i = 0; i < fPlayers.size(); ++i) {
            Player p = fPlayers.get(i);
            if (p.getID() == id)
                return(p);
        }
        return null;
    }

    public byte[]  getLastCheckpoint() {
        return fLastCheckpoint;
    }

    /**
     * Returns a snapshot, so later adds or removes do not change a list already handed out.
     */
    synchronized public List<Player>getPlayers() {
        return fImmutablePlayers;
    }

    synchronized public List<GameClient> getClients() {
        return fImmutableClients;
    }

    /**
     * Copies both lists so later changes by the caller do not affect this table.
     */
    public void set(List<Player> players, List<GameClient> clients) {
        // Copy lists
        fPlayers = Lists.newArrayList(players);
        fClients = Lists.newArrayList(clients);
        fImmutablePlayers = ImmutableList.copyOf(fPlayers);
        fImmutableClients = ImmutableList.copyOf(fClients);
    }


    /**
     * Puts the new client and its player at the old ones' positions, keeping seat order. Returns
     * false when the old client is not at the table.
     */
    public boolean swap( GameClient oldClient, GameClient newClient ) {
        int idx = fClients.indexOf(oldClient);
        if( idx < 0)
            return false;
        fClients.set( idx, newClient );
        idx = fPlayers.indexOf(oldClient.getPlayer());
        fPlayers.set  ( idx, newClient.getPlayer() );
        fImmutablePlayers = ImmutableList.copyOf(fPlayers);
        fImmutableClients = ImmutableList.copyOf(fClients);
        return true;
    }

    public void setStateMachine(Context context) {
        this.fFiniteStateMachine = context;
    }

    public void setBroadcaster(Broadcaster broadcaster) {
        this.broadcaster = broadcaster;
    }

    public void setCheckpointer(Checkpointer checkpointer) {
        this.checkpointer = checkpointer;
    }

    public void preStart() {

    }

    /**
     * Returns null in this base class.
     */
    public GameRequest newGameStateRequest(int messageId, Player p, Player first, int[] indexes) {
        return null;
    }

}
