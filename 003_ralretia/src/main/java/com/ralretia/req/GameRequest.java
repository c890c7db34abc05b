package com.ralretia.req;

import com.ralretia.game.AbstractCard;
import com.ralretia.game.Player;
import com.ralretia.game.pb.PBRequest;
import com.google.protobuf.GeneratedMessage;

public class GameRequest extends ProtobufRequest {

	private Player fPlayer;
	/**
	 * -1 means no table. The field is private and nothing in this class assigns it after this
	 * initializer.
	 */
	private int fTableID = -1;

	/**
	 * Shared marker instances built with the default constructor. They carry no payload, and their
	 * table id is -1.
	 */
	public static final GameRequest POISON_PILL = new GameRequest();
	public static final GameRequest END_GAME_PILL = new GameRequest();
    protected AbstractCard.UnicityManager fManager;

	/**
	 * Default constructor (the table id stays -1)
	 */
	public GameRequest() {}

	protected <Type> GameRequest(GeneratedMessage.GeneratedExtension<PBRequest.Message, Type> extension, Request proto) { 
		super(extension, proto); 
	}

	/**
	 * Sets who send this message
	 */
	public final void setFrom(Player p) {
		fPlayer = p;
	}

	public Player getFrom() {
		return fPlayer;
	}

    /**
     * Setter and getter are synchronized on this request, so a manager set on one thread is
     * visible to another thread reading it.
     */
    public synchronized void setUnicityManager(AbstractCard.UnicityManager manager) {
        fManager = manager;
    }
    
    public synchronized AbstractCard.UnicityManager getUnicityManager() {
        return fManager;
    }

	/**
	 * True for a request read as a plain GameRequest, before its own class was known:
	 * RequestFactory.makeRequest builds it again as that class.
	 */
	public boolean isTransmogrifyPostponed() {
		return getClass() == GameRequest.class;
	}

	/**
	 * Return the table to which this request is sent, or -1
	 */
	public int getTableID() {
		return fTableID; 
	}

}
