/*
 * Base game client that holds the player, the table-leader flag and the bot flag for subclasses,
 * and turns the player into a protobuf client message.
 */
package com.ralretia.game.server;

import com.ralretia.game.GameClient;
import com.ralretia.game.Player;
import com.ralretia.game.pb.PBGame;
import com.ralretia.server.AbstractClient;
import com.ralretia.server.Server;

import java.net.InetAddress;

public abstract class BaseGameClientImpl extends AbstractClient implements GameClient {
	
    protected Player    fPlayer;
    protected boolean   fTableLeader;
    /**
     * This class only reads the flag; subclasses set it through the protected field.
     */
    protected boolean   fBot;

    public BaseGameClientImpl() {
    }
    
	public BaseGameClientImpl(InetAddress address, int port, Object sock,
			Server server) {
		super(address, port, sock, server);
	}

	@Override
	public Player getPlayer() {
	    return fPlayer;
	}

    @Override
	public void setPlayer(Player p)
    {
        this.fPlayer = p;
    }

	@Override
    public boolean isTableLeader() {
        return fTableLeader;
    }

	@Override
    public void setTableLeader(boolean b)
    {
        fTableLeader = b;
    }
	
	@Override
	public boolean wantsAutoActivate()
	{
		// Every client of this type asks to be auto-activated unless a subclass overrides this
		// method.
		return true;
	}
	
	@Override
	public boolean isBot() {
		return fBot;
	}

    @Override
    public PBGame.Client toPBClient() {
        PBGame.Client.Builder builder = PBGame.Client.newBuilder();

        // With no player, the message is built with neither the id nor the player set; otherwise
        // the id is the player's website id.
        if (fPlayer != null) {
            builder.setId(fPlayer.getWebsiteID());
            builder.setPlayer(fPlayer.toPBPlayer());
        }

        return builder.build();
    }
}
