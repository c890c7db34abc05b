/*
 * Empty interface with no methods; nothing for rankings is declared here.
 */
package com.ralretia.dao;

public interface RankingRepository {

}
