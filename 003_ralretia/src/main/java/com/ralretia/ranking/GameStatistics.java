package com.ralretia.ranking;

/**
 * Interface used to abstract game statistics for the ranking library.
 */
public interface GameStatistics {

}
