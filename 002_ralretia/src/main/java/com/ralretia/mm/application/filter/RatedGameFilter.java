/*
 * Keeps only tables whose rated flag is set, with no scenario lookup.
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBGame.Table;

public class RatedGameFilter implements GameFilter {

  @Override
  public boolean keep(Table t) {
    return t.getRated();
  }

}
