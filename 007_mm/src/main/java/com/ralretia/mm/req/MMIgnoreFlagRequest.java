/*
 * Carries an ignore-flag question to one side during an attack. The server builds it from the
 * attack context, the side that must answer and the rolled dice; the client rebuilds it through
 * Factory and the Request constructor. Only each die's face-up face is encoded, so getDiceResult
 * returns dice rebuilt from those faces. The attacker and target coordinates are read back from
 * the stored attack context.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.Side;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.core.DiceFace;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

import java.util.List;

public class MMIgnoreFlagRequest extends GameRequest
{ 
    private final PBMMRequest.IgnoreFlagRequest fIgnoreFlagRequest;  

    /**
     * The only way to build this request from attack data, since that constructor is private.
     */
    public static MMIgnoreFlagRequest createQuestionFromServer( Protobuf.AttackContext context,
                                                                   Side targetSide,
                                                                   List<Dice> dices)
    {
        return new MMIgnoreFlagRequest(context, targetSide, dices);
    }

    private MMIgnoreFlagRequest(Protobuf.AttackContext context,
                                     Side targetSide,
                                     List<Dice> dices)
    {
        // Each die is reduced to getFaceUp().toPBDiceFace(). targetSide is stored as toSide and
        // comes back from getAnsweringSide.
        fIgnoreFlagRequest = PBMMRequest.IgnoreFlagRequest.newBuilder()
                .setAttackContext(context)
                .addAllDice(
                        collect(new Collector<PBMMSed.DiceFace, Dice>() {
                            @Override
                            public PBMMSed.DiceFace collect(Dice d)
                            {
                                return d.getFaceUp().toPBDiceFace();
                            }
                        }, dices)).setToSide(targetSide.toPBSide()).build();
        prepare(); 
    }

    private void prepare()
    {
        PBRequest.Message.Builder b = createMessageBuilder();
        setBuilder(b.setExtension(PBMMRequest.IgnoreFlagRequest.ignoreFlagRequest, fIgnoreFlagRequest));
    }

    /**
     * Receiving side: reads the ignoreFlagRequest extension and does not call prepare.
     */
    public MMIgnoreFlagRequest(Request proto)
    {
        fIgnoreFlagRequest = initialize(proto, PBMMRequest.IgnoreFlagRequest.ignoreFlagRequest);
    }
    
    public Side getAnsweringSide()
    {
        return Side.fromPBSide(fIgnoreFlagRequest.getToSide());
    }
    
    /**
     * Each stored face is turned back into a Dice through DiceFace.fromProtocolBuffer.
     */
    public List<Dice> getDiceResult()
    {
        return collect(new Collector<Dice, PBMMSed.DiceFace>() {
    
            @Override
            public Dice collect(PBMMSed.DiceFace f) {
                return DiceFace.fromProtocolBuffer(f);
            }}, fIgnoreFlagRequest.getDiceList());
    }


    @Override
    public String toString()
    {
        return super.toString();
    }

    public static class Factory implements RequestBuilder
    {
        @Override
        public Request makeRequest(Request proto)
        {
            return new MMIgnoreFlagRequest(proto);
        }
    }

    /**
     * Both coordinates come from the attack context, so they are the positions sent with the
     * question.
     */
    public BoardCoord getAttacker()
    {
        return BoardCoord.fromPBBoardPos(fIgnoreFlagRequest.getAttackContext().getAttackerPos());
    }

    public BoardCoord getTarget()
    {
        return BoardCoord.fromPBBoardPos(fIgnoreFlagRequest.getAttackContext().getTargetPos());
    }

    public Protobuf.AttackContext getAttackContext()
    {
        return fIgnoreFlagRequest.getAttackContext();
    }
}
