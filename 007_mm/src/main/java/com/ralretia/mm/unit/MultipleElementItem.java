/*
 * An item that lists its image paths for a scenario position, in both a basic form and a full
 * form.
 */
package com.ralretia.mm.unit;

import com.ralretia.game.pb.Protobuf;

import java.util.List;

public interface MultipleElementItem {
	
	public List<String> getItems(Protobuf.ScenarioPosition position);

	public List<String> getFullItems(Protobuf.ScenarioPosition position);

}
