/*
 * Wraps the outcome of a mine explosion as a protocol buffer extension on a GameRequest, and
 * decodes it again on receipt. The first constructor copies the target's board position, the dice
 * result, the casualty and retreat counts, the death flag, the mine power and the revealing flag
 * into one built message. It then calls prepare to attach that message to a fresh message builder.
 * The second constructor, reached through Factory, reads the same extension back from a received
 * Request, and the getters rebuild domain values from the stored fields on each call.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.DiceResult;
import com.ralretia.mm.core.DiceResultImpl;
import com.ralretia.mm.core.Hits;
import com.ralretia.mm.core.HitsImpl;
import com.ralretia.mm.unit.Unit;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMMineExplosionRequest extends GameRequest
{
    final PBMMRequest.MineExplosionRequest fMineExplosionRequest;

    public MMMineExplosionRequest(Unit target, DiceResult dr, Hits hits, boolean death, int minePower, boolean revealing)
    {
        // Hits is not kept as an object; only its two counts are copied, so getHits later rebuilds
        // a new HitsImpl from them.
        fMineExplosionRequest = PBMMRequest.MineExplosionRequest.newBuilder()
                .setTargetPos( target.getCoord().toPBBoardPos() )
                .setDiceResult( dr.toProtocolBuffer() )
                .setDeath(death)
                .setNbrCasualty(hits.getNbrCasualty())
                .setNbrRetreat(hits.getNbrRetreat())
                .setMinePower(minePower)
                .setRevealing(revealing)
                .build();
        // prepare reads fMineExplosionRequest to set the extension, so it must run after the field
        // is assigned.
        prepare();
    }
    
    private void prepare()
    {
        PBRequest.Message.Builder b = createMessageBuilder();

        setBuilder( b.setExtension( PBMMRequest.MineExplosionRequest.mineExplosionRequest, fMineExplosionRequest) );
    }

    public MMMineExplosionRequest( final Request pb )
    {
        // initialize pulls the payload stored under the mineExplosionRequest key out of pb, the
        // same key prepare writes with.
        fMineExplosionRequest = initialize( pb, PBMMRequest.MineExplosionRequest.mineExplosionRequest );
    }

    public static class Factory implements RequestBuilder
    {
        public Request makeRequest(Request proto)
        {
            return new MMMineExplosionRequest(proto);
        }
    }

    public BoardCoord getTarget()
    {
        return BoardCoord.fromPBBoardPos( fMineExplosionRequest.getTargetPos() );
    }
    
    public DiceResult getDiceResult()
    {
        return DiceResultImpl.fromProtocolBuffer( fMineExplosionRequest.getDiceResult() );
    }

    public Hits getHits()
    {
        // Each call returns a new HitsImpl, with the casualty count first and the retreat count
        // second, matching the order they were read from hits.
        return new HitsImpl( fMineExplosionRequest.getNbrCasualty(), fMineExplosionRequest.getNbrRetreat() );
    }
    
    public int getMinePower()
    {
        return fMineExplosionRequest.getMinePower();
    }

    public boolean targetDead()
    {
        return fMineExplosionRequest.getDeath();
    }
    
    public boolean isRevealing()
    {
        return fMineExplosionRequest.getRevealing();
    }
}
