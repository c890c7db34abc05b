/*
 * Carries the end-of-game result: the players with their scores, the ids of the match winners, the
 * ids of bot-controlled players and the game outcome. The list constructor converts domain players
 * and clients into the protobuf message, then calls prepare to attach it as the scoreRequest
 * extension. The Request constructor, used by Factory, instead recovers that extension from a
 * received message and does not call prepare. The getters only read the stored message.
 */
package com.ralretia.mm.req;

import com.ralretia.game.GameClient;
import com.ralretia.game.Player;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.game.pb.PBStat;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MMGameScoreRequest extends GameRequest
{ 
    final PBMMRequest.GameScoreRequest fGameScoreRequest;  
    
    public MMGameScoreRequest(List<Player> players, List<Player> matchWinner, PBGame.GameOutcome outcome, List<GameClient> clients)
    {
        
        List<PBGame.Player> pplayers = new ArrayList<PBGame.Player>();       
        for(Player player : players) {
            pplayers.add(player.toPBPlayer());
        }      
        
        // Robot ids come from the clients list, not from players, so a bot is reported only if its
        // client is passed in. Each id is the website id of that client's player.
        List<Integer> robots = new ArrayList<Integer>();
        for(GameClient client : clients) {
            if(client.isBot()) {
                robots.add(client.getPlayer().getWebsiteID());
            }
        }
        
        // Winners are sent as website ids, so getMatchWinner on the receiving side yields integers
        // rather than Player objects.
        fGameScoreRequest = PBMMRequest.GameScoreRequest.newBuilder()
                                                        .addAllMatchWinnerId(collect(new Collector<Integer, Player>() {
                                                            
                                                            @Override
                                                            public Integer collect(Player p) {
                                                                return p.getWebsiteID();
                                                            }
                                                        }, matchWinner))
                                                        .addAllRobot(robots)
                                                        .addAllPlayers(pplayers)
                                                        .setGameOutcome(outcome)
                                                        .build();  
        
        prepare();
    }
    
    private void prepare()
    {
        PBRequest.Message.Builder b = createMessageBuilder();
        setBuilder(b.setExtension(PBMMRequest.GameScoreRequest.scoreRequest, fGameScoreRequest));
    }

    public MMGameScoreRequest(Request proto)
    {
        fGameScoreRequest = initialize(proto, PBMMRequest.GameScoreRequest.scoreRequest);   
    }
      
    
    /**
     * Raw Vector built in the order of the encoded players list, the same loop order as getIDs, so
     * the two stay parallel. With players A (score 3) and B (score 5), getScores gives [3, 5] and
     * getIDs gives A's and B's ids at the same positions.
     */
    public Vector getScores()
    {
        Vector scores = new Vector();
        for(PBGame.Player p : fGameScoreRequest.getPlayersList()) {
            scores.add(p.getScore());
        }
        return scores;
    }
    
    public Vector getIDs()
    {
        Vector ids = new Vector();
        for(PBGame.Player p : fGameScoreRequest.getPlayersList()) {
            ids.add(p.getId());
        }
        return ids;
    }
    
    public List<Integer> getMatchWinner()
    {
        return fGameScoreRequest.getMatchWinnerIdList();
    }
    
    public PBGame.GameOutcome getGameOutcome()
    {
        return fGameScoreRequest.getGameOutcome();
    }
    
    /**
     * Reads the game-specific extension carried inside the generic outcome message.
     */
    public PBStat.MMGameOutcome getMMGameOutcome()
    {
        return fGameScoreRequest.getGameOutcome().getExtension(PBStat.MMGameOutcome.mmOutcome);
    }
    
    public List<Integer> getRobotList()
    {
        return fGameScoreRequest.getRobotList();
    }
    
    public List<PBGame.Player> getPlayers()
    {
        return fGameScoreRequest.getPlayersList();
    }
    
    public static class Factory implements RequestBuilder
    {
        @Override
        public Request makeRequest(Request proto)
        {
            return new MMGameScoreRequest(proto);
        }
    }
}
