/*
 * Callback that receives the new protobuf GameOptions when the options change.
 */
package com.ralretia.mm.application;

import com.ralretia.game.pb.Protobuf;

public interface GameOptionsListener {
	public void gameOptionsChanged(Protobuf.GameOptions options);
}
