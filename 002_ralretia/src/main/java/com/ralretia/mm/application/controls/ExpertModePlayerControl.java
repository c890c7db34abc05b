/*
 * Adds a double-click shortcut to PlayerControl that plays the clicked card at once, when the game
 * is not lurking, it is the player's turn and the game is in its card-playing state. Any other
 * click count goes to the parent's handling. The control also registers for game state changes.
 */
package com.ralretia.mm.application.controls;

import com.ralretia.applet.View;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.application.GameStateChangeListener;
import com.ralretia.mm.application.MMGame;
import com.ralretia.mm.cards.CardName;
import com.ralretia.util.UIProperties;

import java.awt.event.MouseEvent;

/**
 * Derived from PlayerControl to play a card directly with a double click.
 *
 */
public class ExpertModePlayerControl extends PlayerControl
implements GameStateChangeListener {

  private boolean fCanPlayAmbush;

  public ExpertModePlayerControl(View father, String name, UIProperties ui, UIProperties text) {
    super(father, name, ui, text);

    // Register to game state change
    getGame().addStateListener(this);
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    // Only a click count of exactly 2 is handled here, so triple clicks also go to the parent.
    if (e.getClickCount() == 2) { // Double-click
      if (!getGame().isLurking() &&
        getGame().isMyTurn() &&
        getGame().isPlayCardState()) {
        CardSlot hitc = getCardSlot(e.getPoint());

        if (hitc != null) {
          // Both the game and the local player must accept the card before it is played.
          if (getGame().canPlay(hitc.fCard) && getGame().getMe().canPlay(hitc.fCard)) {
            // Ambush is further gated by fCanPlayAmbush.
            if (hitc.fCard == CardName.ambush) {
              if (!fCanPlayAmbush) {
                return;
              }
            }
            // The card leaves the local hand before the play request is made.
            getGame().getMe().remove(hitc.fCard);
            getGame().playCard(hitc.fCard, hitc.fSlot, null);
          }
        }
      }
    } else {
      super.mouseClicked(e);
    }
  }

  @Override
  public void stateChanged(MMGame gameArg, Protobuf.ClientGameState oldState, Protobuf.ClientGameState newState) {
  }
}
