/*
 * Turns protobuf messages into live objects by switching on the tag's behavior enum and calling
 * the matching static constructor. newTag builds the plain tag behaviors itself and passes every
 * other tag on to newMedal, which returns null for a missing or unrecognised behavior.
 * newPlayerMedal tries the medal, unit and medal-condition fields in that order and converts the
 * first one present into a Medal. The factory keeps no state and is reached through getFactory.
 */
package com.ralretia.mm.factory;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.medal.ControlMedal;
import com.ralretia.mm.medal.DecoyMedalMineField;
import com.ralretia.mm.medal.DelayedMedal;
import com.ralretia.mm.medal.EmptySectionMedalCondition;
import com.ralretia.mm.medal.GroupMedal;
import com.ralretia.mm.medal.HexMajorityMedal;
import com.ralretia.mm.medal.Medal;
import com.ralretia.mm.medal.MedalCondition;
import com.ralretia.mm.medal.MedalItem;
import com.ralretia.mm.medal.StandardMedal;
import com.ralretia.mm.tags.BattleStar;
import com.ralretia.mm.tags.ExitMarker;
import com.ralretia.mm.tags.MineField;
import com.ralretia.mm.tags.NoBehaviorTag;
import com.ralretia.mm.tags.ReadyForTakeoff;
import com.ralretia.mm.tags.TagItem;
import com.ralretia.mm.unit.UnitName;

public class MMFactoryImpl {
	public static MMFactory getFactory() {
		return SingletonFactory.singleton;
	}
	
	/**
	 * An enum with a single constant gives one instance per class loader, created by the JVM
	 * without explicit locking.
	 */
	private static enum SingletonFactory implements MMFactory {
		singleton;

		public TagItem newTag(Protobuf.Tag pbTag) {
			if (pbTag.hasTagBehavior()) {
				switch (pbTag.getTagBehavior()) {
				case BATTLE_STAR:
					return BattleStar.newTagItem(pbTag);
				case EXIT_MARKER:
					return ExitMarker.newTagItem(pbTag);
				case MINE_FIELD:
					return MineField.newTagItem(pbTag);
				case NO_BEHAVIOR:
					return NoBehaviorTag.newTagItem(pbTag);
				case READY_FOR_TAKEOFF:
					return ReadyForTakeoff.newTagItem(pbTag);
				// Medal behaviors are not listed above, so they leave the switch here and are
				// handled by newMedal below.
				default:
					// Fall through
				}
			}
			// Also reached when the behavior field is absent; newMedal then returns null, so
			// newTag returns null too.
			return newMedal(pbTag);
		}

		public MedalItem newMedal(Protobuf.Tag pbTag) {
			if (!pbTag.hasTagBehavior()) {
				return null;
			}
			switch (pbTag.getTagBehavior()) {
			case STANDARD_MEDAL:
				return StandardMedal.newMedalItem(pbTag);
			case CONTROL_MEDAL:
				return ControlMedal.newMedalItem(pbTag);
			case DELAYED_MEDAL:
				return DelayedMedal.newMedalItem(pbTag);
			case GROUP_MEDAL:
				return GroupMedal.newMedalItem(pbTag);
			case DECOY_MEDAL_MINE_FIELD:
				return DecoyMedalMineField.newMedalItem(pbTag);
			case HEX_MAJORITY_MEDAL:
				return HexMajorityMedal.newMedalItem(pbTag);
			default:
				return null;
			}
		}

		/**
		 * Only the empty-section condition is recognised; a condition without that field yields
		 * null.
		 */
		public MedalCondition newMedalCondition(PBMMSed.MedalConditions.MedalCondition pbMedalCondition) {
			if (pbMedalCondition.hasEmptySection()) {
				return EmptySectionMedalCondition.newMedalCondition(pbMedalCondition.getEmptySection());
			}

			return null;
		}

		/**
		 * Fields are checked in a fixed order, so a message with both a medal and a unit is read
		 * as a medal. Null comes back when no field is set, or when the medal or condition factory
		 * returns null.
		 */
		public Medal newPlayerMedal(Protobuf.MMPlayer.PlayerMedal pbPlayerMedal) {
			if (pbPlayerMedal.hasMedal()) {
				MedalItem medalItem = newMedal(pbPlayerMedal.getMedal());
				return medalItem == null ? null : medalItem.asMedal();
			}
			if (pbPlayerMedal.hasUnit()) {
				return UnitName.newUnit(pbPlayerMedal.getUnit(), null).asMedal();
			}
			if (pbPlayerMedal.hasMedalCondition()) {
				MedalCondition medalCondition = newMedalCondition(pbPlayerMedal.getMedalCondition());
				return medalCondition == null ? null : medalCondition.asMedal();
			}
			return null;
		}
	}
}
