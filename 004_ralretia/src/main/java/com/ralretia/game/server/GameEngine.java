/*
 * Abstract Engine subclass that adds only a class logger of its own.
 */
package com.ralretia.game.server;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class GameEngine extends Engine {

    private static Logger log = LoggerFactory.getLogger(GameEngine.class);

    
}
