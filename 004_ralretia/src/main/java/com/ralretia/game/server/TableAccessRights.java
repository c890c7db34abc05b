package com.ralretia.game.server;

import com.ralretia.game.FrameworkGameClient;
import com.ralretia.req.ClientTableRequest;

/**
 * Gives responsibility for access rights over table creation.
 */
public interface TableAccessRights {
	/**
	 * Returns true when owner may create the table that creationRequest describes.
	 */
	boolean canCreateTable(FrameworkGameClient owner, ClientTableRequest creationRequest);	
}
