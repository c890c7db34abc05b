/*
 * Callback notified with a PlayedCardEvent when a card is played.
 */
package com.ralretia.mm.event;

import java.util.EventListener;

public interface PlayedCardEventListener extends EventListener {

	public void cardPlayed(PlayedCardEvent c);

}
