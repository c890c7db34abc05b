/*
 * Wraps protobuf messages into a RobotResponse holding their serialized bytes as payload.
 * toResponse decorates a Guava Function so its Message result comes back wrapped: a function
 * yielding m instead yields a response whose payload is m's bytes.
 */
package com.ralretia.cluster;

import com.ralretia.game.pb.PBCluster;
import com.google.common.base.Function;
import com.google.protobuf.Message;

public class RobotResponseFactory {
	
	public final static PBCluster.RobotResponse newResponse(Message payload) {
					
		return PBCluster.RobotResponse.newBuilder()	
							.setPayload(payload.toByteString())
							.build();						
	}
	

	public final static <A> Function<A, Message> toResponse(final Function<A, Message> function) {
			return new Function<A, Message>() {
				
				@Override
				public PBCluster.RobotResponse apply(A from) {
					return newResponse(function.apply(from));
				}
			};
	}
	
}
