package com.ralretia.req;

import com.ralretia.game.pb.PBRequest;

/**
 * Has an error occured during the process?
 */
public class ServerErrorRequest extends GameRequest 
{
  /** Payload */
  private final PBRequest.ErrorRequest fErrorRequest;

  /** Generic general error */
  public static final int ERROR_GENERAL = 0;

  /** User not authorize to log */
  public static final int ACCESS_DENIED = 1;

  /** Table error */
  public static final int TABLE_ERROR = 2;

  /** This error is displayed when user karma is not sufficent */
  public static final int BAD_KARMA = 3;

  /** This error is displayed when user tries to lurk on a full table and is not already lurkers */
  public static final int LURK_ERROR = 4;

  /** User trying to join a server which is too full for him */
  public static final int SERVERFULL_ERROR = 10;

  /** Table creation error */
  public static final int TABLE_CREATION_ERROR = 11;

  /** Maintenance Mode was enabled: no login accepted */
  public static final int MAINTENANCE_MODE = 12;  
  
  public ServerErrorRequest(int id)
  {
        fErrorRequest = PBRequest.ErrorRequest.newBuilder().setError(PBRequest.ErrorRequest.ErrorType.valueOf(id)).build();
			prepare();            	
  }

  public ServerErrorRequest()
  {
  	fErrorRequest = PBRequest.ErrorRequest.newBuilder().setError(PBRequest.ErrorRequest.ErrorType.ERROR_GENERAL).build();
		prepare();  
  }
  
  private void prepare()
  {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBRequest.ErrorRequest.errorRequest, fErrorRequest));
  }
  
  public ServerErrorRequest(Request proto)
  {         
  	fErrorRequest = initialize(proto, PBRequest.ErrorRequest.errorRequest);
  }
    
  public int getErrorID()
  {
     return fErrorRequest.getError().getNumber();
  }
  
  /** Factory class */
  public static class Factory implements RequestBuilder
  {
  	  @Override
			public Request makeRequest(Request proto)
      {
        return new ServerErrorRequest(proto);
      }
  } // End of Factory 
}
