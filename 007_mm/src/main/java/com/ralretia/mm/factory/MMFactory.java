/*
 * Contract for turning protobuf tag, medal-condition and player-medal messages into live tag and
 * medal objects; MMFactoryImpl hands out its implementation as an enum singleton.
 */
package com.ralretia.mm.factory;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.medal.Medal;
import com.ralretia.mm.medal.MedalCondition;
import com.ralretia.mm.medal.MedalItem;
import com.ralretia.mm.tags.TagItem;

public interface MMFactory {
	public TagItem newTag(Protobuf.Tag pbTag);
	public MedalItem newMedal(Protobuf.Tag pbTag);
	
	public MedalCondition newMedalCondition(PBMMSed.MedalConditions.MedalCondition pbMedalCondition);
	public Medal newPlayerMedal(Protobuf.MMPlayer.PlayerMedal pbPlayerMedal);
}
