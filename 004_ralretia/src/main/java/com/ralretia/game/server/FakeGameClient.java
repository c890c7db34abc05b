/*
 * Stands in for a network client: it forwards every dispatched request straight to its table, if
 * it has one, and never asks to auto-activate.
 */
package com.ralretia.game.server;

import com.ralretia.game.Table;
import com.ralretia.req.GameRequest;

public class FakeGameClient extends AbstractGameClient {
    
    public FakeGameClient(Table table) {
        super();
        fTable = table;
    }

    @Override
    public void dispatch(GameRequest request) {
        if (fTable != null) {
            fTable.dispatch(request);
        }
    }

    @Override
    public boolean wantsAutoActivate() {
        return false;
    }

}
