/*
 * Pairs a board coordinate with its text labels, built directly or from a protobuf label. The
 * labels are held as an unmodifiable view, so changes to the given list still show through.
 */
package com.ralretia.mm;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.coord.BoardCoord;

import java.util.Collections;
import java.util.List;

public class LabelItem {

	private final BoardCoord where;
	private final List<String> labels;
	
	public LabelItem(BoardCoord bc, List<String> labels) {
		where = bc;
		this.labels = Collections.unmodifiableList(labels);
	}
	
	public BoardCoord getCoord() {
		return where;
	}

	public List<String> getLabels() {
		return labels;
	}
	
	public static LabelItem valueOf(Protobuf.Label pbLabel) {
		return new LabelItem(BoardCoord.fromPBBoardPos(pbLabel.getPos()), pbLabel.getLabelList());
	}
}
