package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Request sent to the server when the user defines its retreating position
 */
public class MMRetreatRequest extends GameRequest {
    
    private final PBMMRequest.RetreatRequest fRetreatRequest;
    
    private MMRetreatRequest(BoardCoord from, BoardCoord pos, List<BoardCoord> retreatPath) {
        PBMMRequest.RetreatRequest.Builder builder = PBMMRequest.RetreatRequest.newBuilder();
        // from is optional: the one-argument newRetreatTo leaves it unset.
        if (from != null) {
            builder.setFrom(from.toPBBoardPos());
        }
        // pos is always required; a null target throws a NullPointerException here.
        builder.setPos(pos.toPBBoardPos());
        // Without a path nothing is added, and getRetreatPath then returns an empty list.
        if (retreatPath != null) {
            for (BoardCoord curPos: retreatPath) {
                builder.addPath(curPos.toPBBoardPos());
            }
        }
        fRetreatRequest = builder.build();
        prepare();
    }

    /**
     * To be called when the user clicks on the retreat position in the user interface
     * @param retreatTo the coordinates of the position where units retreat
     */
    public static GameRequest newRetreatTo(BoardCoord retreatTo) {
        return new MMRetreatRequest(null, retreatTo, null);
    }

    /**
     * To be called when the user clicks on the retreat position in the user interface
     * @param retreatTo the coordinates of the position where units retreat
     */
    public static GameRequest newRetreatTo(BoardCoord from, BoardCoord retreatTo) {
        return new MMRetreatRequest(from, retreatTo, null);
    }

    /**
     * To be called when the user clicks on the retreat position in the user interface
     * @param retreatPath the retreat path of units
     * @return a new object
     */
    public static GameRequest newRetreatPath(List<BoardCoord> retreatPath) {
        assert false : "not yet implemented";
        assert retreatPath.size() >= 2;
        return new MMRetreatRequest(retreatPath.get(retreatPath.size() - 2), retreatPath.get(retreatPath.size() - 1), retreatPath);
    }

    private void prepare() {
        PBRequest.Message.Builder b = createMessageBuilder();
        setBuilder(b.setExtension(PBMMRequest.RetreatRequest.retreatRequest, fRetreatRequest));
    }
    
    public MMRetreatRequest(Request proto) {
        fRetreatRequest = (PBMMRequest.RetreatRequest) initialize(proto, PBMMRequest.RetreatRequest.retreatRequest);
    }
    
    /**
     * The retreat to coordinates
     * @return the coordinates of the position where units retreat
     */
    public BoardCoord getRetreatCoord() {
        return BoardCoord.fromPBBoardPos(fRetreatRequest.getPos());
    }

    /**
     * The retreat from coordinates
     * @return the coordinates of the hex units retreat from, or null if no origin was sent
     */
    public BoardCoord getRetreatFrom() {
        // If no origin was sent, this returns null.
        if (!fRetreatRequest.hasFrom()) {
            return null;
        }
        return BoardCoord.fromPBBoardPos(fRetreatRequest.getFrom());
    }
    
    /**
     * The actual retreat path
     * @return a list of hexes from origin to destination
     */
    public List<BoardCoord> getRetreatPath() {
        // A fresh list on each call, keeping the order in which the path was added.
        List<BoardCoord> result = new ArrayList<BoardCoord>();
        for (PBMMSed.BoardPos pos: fRetreatRequest.getPathList()) {
            result.add(BoardCoord.fromPBBoardPos(pos));
        }
        return result;
    }
    
    public static class Factory implements RequestBuilder {

        public Request makeRequest(Request proto) {
            return new MMRetreatRequest(proto);
        }
        
    }
}
