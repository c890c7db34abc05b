/*
 * Encodes a unit move from one board coordinate to another, with a flag saying whether a next move
 * should be sent. newClientRequest always passes true, while newServerRequest lets the caller
 * choose the flag. The private constructor builds the payload, and prepare attaches it as an
 * extension on a new message builder. The Request constructor and Factory decode received
 * messages.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMMoveUnitRequest extends GameRequest
{
    final PBMMRequest.MoveUnitRequest fMoveUnitRequest;

    private MMMoveUnitRequest(final BoardCoord from, final BoardCoord to, boolean sendNextMove)
    {
        // from and to must be non-null, since toPBBoardPos is called on each directly.
        PBMMRequest.MoveUnitRequest.Builder builder = PBMMRequest.MoveUnitRequest.newBuilder()
        			.setUnitPos(from.toPBBoardPos())
        			.setCoord(to.toPBBoardPos());
        // Only false is written. When the flag is true the field stays unset, and
        // shouldSendNextMove reports the message's default for it.
        if (!sendNextMove)
        {
                builder.setSendNextMove( sendNextMove );
        }
        fMoveUnitRequest = builder.build();
        prepare();
    }

    public static GameRequest newClientRequest(final BoardCoord from, final BoardCoord to)
    {
        // Client moves never suppress the next move, so the flag field is left out of the message.
        return new MMMoveUnitRequest(from, to, true);
    }

    public static GameRequest newServerRequest(final BoardCoord from, final BoardCoord to, boolean sendNextMove)
    {
        return new MMMoveUnitRequest(from, to, sendNextMove );
    }

    private void prepare()
    {
        PBRequest.Message.Builder b = createMessageBuilder();

        setBuilder( b.setExtension( PBMMRequest.MoveUnitRequest.moveUnitRequest,fMoveUnitRequest) );
    }

    public MMMoveUnitRequest( final Request pb )
    {
        fMoveUnitRequest  = initialize(pb, PBMMRequest.MoveUnitRequest.moveUnitRequest);
    }

    public static class Factory implements RequestBuilder
    {
        public Request makeRequest(Request proto)
        {
            return new MMMoveUnitRequest(proto);
        }
    }

    public BoardCoord getCoord()
    {
        return BoardCoord.fromPBBoardPos(fMoveUnitRequest.getCoord());
    }

    public BoardCoord getUnitPos()
    {
        return BoardCoord.fromPBBoardPos(fMoveUnitRequest.getUnitPos());
    }

    public boolean shouldSendNextMove()
    {
    	// Returns false when the sender explicitly set it, and otherwise the field's default from
    	// the message definition.
    	return fMoveUnitRequest.getSendNextMove() ;
    }
}
