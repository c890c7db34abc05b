package com.ralretia.req;

import com.ralretia.game.UserAgent;

import java.io.IOException;

/**
 * A Convenience stub mechanism up so interface can be smoother during migration w/o breaking anything
 * 
 */
public interface RequestAdapter
{
	
	/** First adapting a Legacy Request to a protobuf one during unserializing */
	public ProtobufRequest toProtobufRequest(LegacyRequest req) throws IOException;
	
	/** Method overload taking the user-agent into account */
	public LegacyRequest toLegacyRequest(UserAgent ua, ProtobufRequest req) throws IOException;
	
	/** Second adapting a protobuf request to a legacy one during serializing */
	public LegacyRequest toLegacyRequest(ProtobufRequest req) throws IOException;
  
}
