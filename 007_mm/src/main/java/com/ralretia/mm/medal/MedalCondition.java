/*
 * A medal rule attached to and detached from a rules listener, serialised to protobuf, exposing
 * its medal.
 */
package com.ralretia.mm.medal;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.mm.event.RulesListener;

public interface MedalCondition {
	public void bindToRulesListener(RulesListener rl);
	public void unbindToRulesListener(RulesListener rl);
	public PBMMSed.MedalConditions.MedalCondition toPBMedalCondition();
	public Medal asMedal();
}
