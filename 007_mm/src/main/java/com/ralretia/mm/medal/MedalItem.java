/*
 * A tag item exposing a medal and a per-player award check.
 */
package com.ralretia.mm.medal;

import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.tags.TagItem;

public interface MedalItem extends TagItem {
	boolean awarded(CorePlayer player);

	Medal asMedal();
}
