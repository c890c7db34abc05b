/*
 * Packs a resurrection result, the unit's board position, the face shown by each rolled die and
 * the heal count, into a protobuf request extension. The list constructor converts each part and
 * calls prepare. The Request constructor, used by Factory, reads the payload back through
 * initialize, and the getters convert it into game types.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.core.DiceFace;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the position of the unit to resurrect, the faces of the rolled dice
 * and the number of figures healed.
 */
public class MMUnitResurrectRequest extends GameRequest {
	private final PBMMRequest.UnitResurrectRequest pbUnitResurrectRequest;

    public MMUnitResurrectRequest(BoardCoord unitPos, List<Dice> diceList, int nbrHeal) {
        PBMMRequest.UnitResurrectRequest.Builder builder = PBMMRequest.UnitResurrectRequest.newBuilder();
        builder.setUnitPos(unitPos.toPBBoardPos());
        // Only each die's face-up value is kept, in list order; an empty list produces a request
        // with no dice.
        for (Dice die : diceList) {
        	builder.addDice(die.getFaceUp().toPBDiceFace());
		}
        builder.setNbrHeal(nbrHeal);
        pbUnitResurrectRequest = builder.build();
        prepare();
    }

    private void prepare() {
        PBRequest.Message.Builder b = createMessageBuilder();
        setBuilder(b.setExtension(PBMMRequest.UnitResurrectRequest.unitResurrectRequest, pbUnitResurrectRequest));
    }

    /**
     * Used by Factory to decode an incoming message; nothing is prepared on this path.
     */
    public MMUnitResurrectRequest(Request proto) {
        pbUnitResurrectRequest = (PBMMRequest.UnitResurrectRequest) initialize(proto, PBMMRequest.UnitResurrectRequest.unitResurrectRequest);
    }

    public static class Factory implements RequestBuilder {
        public Request makeRequest(Request proto) {
            return new MMUnitResurrectRequest(proto);
        }
    }
    
    public BoardCoord getAttacker() {
    	// Despite the getter's name, this returns the stored unit position, converted back to a
    	// BoardCoord.
    	return BoardCoord.fromPBBoardPos(pbUnitResurrectRequest.getUnitPos());
    }
    
    public List<Dice> getDiceResult() {
    	List<Dice> result = new ArrayList<Dice>();
        // Builds a new list on each call, with one entry per stored face and in the same order,
        // rebuilt from that face alone.
        for (PBMMSed.DiceFace pbDiceface : pbUnitResurrectRequest.getDiceList()) {
        	result.add(DiceFace.fromProtocolBuffer(pbDiceface));
        }
        return result;
    }
    
    public int nbrHeal() {
    	// Returns the heal count exactly as it was stored, with no range check.
    	return pbUnitResurrectRequest.getNbrHeal();
    }
}
