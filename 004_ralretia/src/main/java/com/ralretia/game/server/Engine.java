/*
 * Keeps a process-wide Engine in a static field; getInstance returns null until setInstance is
 * called. Subclasses supply the game name and winner order.
 */
package com.ralretia.game.server;

public abstract class Engine {
    public static boolean	GUEST_ALLOWED = false;

    protected static Engine fEngine = null;

    protected Engine() {
    }

    public abstract String getGame();
    public abstract int getOrderWinner();


    public static Engine getInstance() {
        return fEngine;
    }

    public static void setInstance(Engine instance) {
        fEngine = instance;
    }
}
