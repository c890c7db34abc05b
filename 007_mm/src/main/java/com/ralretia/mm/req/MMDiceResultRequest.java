/*
 * Transfers the faces shown by a set of rolled dice. The List constructor keeps only each die's
 * face-up side, converted to protobuf, and prepare attaches the payload as an extension; the
 * Request constructor reads it back. Three readers then rebuild the faces in different shapes: as
 * Dice objects, as a plain collection of faces, or as a count per face.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.core.DiceFace;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MMDiceResultRequest extends GameRequest {
	private final PBMMRequest.DiceResultRequest fDiceResultRequest;
	
	
	public MMDiceResultRequest(List<Dice> result) {
		// Only the face-up side of each die is sent; any other state of a Dice object is not
		// carried.
		fDiceResultRequest = PBMMRequest.DiceResultRequest.newBuilder()
				.addAllDice(collect(new GameRequest.Collector<PBMMSed.DiceFace, Dice>() {
					public PBMMSed.DiceFace collect(Dice d) {
						return d.getFaceUp().toPBDiceFace();
					}
					
				}, result))
				.build();
		prepare();
	}

	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBMMRequest.DiceResultRequest.diceResultRequest, fDiceResultRequest));
	}
	
	public MMDiceResultRequest(Request proto) {
		fDiceResultRequest = (PBMMRequest.DiceResultRequest) initialize(proto, PBMMRequest.DiceResultRequest.diceResultRequest);
	}
	
	public static class Factory implements RequestBuilder {
		public Request makeRequest(Request proto) {
			return new MMDiceResultRequest(proto);
		}

	}

	/**
	 * Each face is converted by DiceFace.fromProtocolBuffer, whose result the Collector returns as
	 * a Dice.
	 */
	public List<Dice> getDiceResult() {
		return collect(new GameRequest.Collector<Dice, PBMMSed.DiceFace>() {
			public Dice collect(PBMMSed.DiceFace f) {
				return DiceFace.fromProtocolBuffer(f);
			}
			
		}, fDiceResultRequest.getDiceList());
	}
	
	public Collection<DiceFace> getFaceBag() {
		Collection<DiceFace> result = new ArrayList<DiceFace>();
		for (PBMMSed.DiceFace pbDiceFace : fDiceResultRequest.getDiceList()) {
			result.add(DiceFace.fromPBDiceFace(pbDiceFace));
		}
		return result;
	}
	
	/**
	 * Counts repeated faces: a payload with faces [A, B, A] gives {A=2, B=1}, and an empty payload
	 * gives an empty map.
	 */
	public Map<DiceFace, Integer> getFaceMap() {
		Map<DiceFace, Integer> result = new HashMap<DiceFace, Integer>();
		for (PBMMSed.DiceFace pbDiceFace : fDiceResultRequest.getDiceList()) {
			DiceFace diceFace = DiceFace.fromPBDiceFace(pbDiceFace);
			int nbr = 0;
			if (result.containsKey(diceFace)) {
				nbr = result.get(diceFace);
			}
			result.put(diceFace, nbr+1);
		}
				
		return result;
	}
}
