/*
 * Lets a client create a table exactly when the client's own canCreateTable check accepts the
 * request.
 */
package com.ralretia.game.server;

import com.ralretia.game.FrameworkGameClient;
import com.ralretia.req.ClientTableRequest;

public class DefaultTableAccessRights implements TableAccessRights {
    
    @Override
    public boolean canCreateTable(FrameworkGameClient c, ClientTableRequest tr) {
       return c.canCreateTable(tr);
    }

}
