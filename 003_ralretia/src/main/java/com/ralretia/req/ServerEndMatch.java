/*
 * Builds the end-of-match request: the outgoing constructors wrap an EndMatchRequest in the
 * message via prepare(), while the Factory rebuilds a received one by sharing the payload of the
 * given request.
 */
package com.ralretia.req;

import com.ralretia.game.Table;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBRequest;

/**
 * Sent when a match ends, carrying the game outcome of the table. 
 */
public class ServerEndMatch extends GameRequest
{

  /** Payload */
  private final PBRequest.EndMatchRequest fEndMatchRequest;
  
  public ServerEndMatch()
  {		
  		fEndMatchRequest = PBRequest.EndMatchRequest.getDefaultInstance();
			prepare();
  }
  
	public ServerEndMatch(Table t, int maxTrialGames)
	{
		
		PBGame.GameOutcome gc = t.getGameOutcome();
		PBRequest.EndMatchRequest.Builder b = PBRequest.EndMatchRequest.newBuilder().setOutcome(gc).setVariant(t.getVariant()).setMaxTrialGames(maxTrialGames);
		
		fEndMatchRequest = b.build();
		prepare();
		
	}
  
  private void prepare(){
		PBRequest.Message.Builder b = createMessageBuilder();
		// setBuilder takes the request number from the extension field's number, so
		// fEndMatchRequest must be assigned before this runs.
		setBuilder(b.setExtension(PBRequest.EndMatchRequest.endMatchRequest, fEndMatchRequest));
  }
  
  public ServerEndMatch(Request proto)
  {
  	// With a null proto, initialize builds an empty payload and returns null.
  	fEndMatchRequest = initialize(proto, PBRequest.EndMatchRequest.endMatchRequest);
  }

  public static class Factory implements RequestBuilder
  {
    @Override
		public Request makeRequest(Request proto)
    {
      return new ServerEndMatch(proto);
    }
  } // End of Factory

}
