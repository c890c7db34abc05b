/*
 * Declares the read-only setup of one side in a scenario, with conversion back to the scenario
 * protobuf.
 */
package com.ralretia.mm;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;

public interface MMPlayerSetup {

	public boolean isFirst();
	public Protobuf.ScenarioPosition getPosition();
	public int getMedals();
	public int getCards();
	public PBMMSed.SurpriseEffect surpriseEffect();
	public Protobuf.Scenario.PlayerSetup toPBPlayerSetup(final Side side, final PBMMSed.Nation nation);

}
