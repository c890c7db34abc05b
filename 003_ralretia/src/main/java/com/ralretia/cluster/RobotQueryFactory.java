/*
 * Builds protobuf RobotQuery messages naming a game, robot and function, with the payload message
 * serialized to bytes. The five-argument form also serializes data into the private field, while
 * the four-argument form leaves private unset. Both call toByteString, so a null payload or data
 * throws NullPointerException.
 */
package com.ralretia.cluster;

import com.ralretia.game.pb.PBCluster;
import com.google.protobuf.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RobotQueryFactory {
	
	private static final Logger log = LoggerFactory.getLogger(RobotQueryFactory.class);
	
	public static PBCluster.RobotQuery newQuery(String game, String robot, String function, Message payload, Message data) {
		
		return PBCluster.RobotQuery.newBuilder()
						 .setFunction(function)
						 .setGame(game)
						 .setRobot(robot)
						 .setPayload(payload.toByteString())
						 .setPrivate(data.toByteString())
						 .build();
	}
	
	public static PBCluster.RobotQuery newQuery(String game, String robot, String function, Message payload) {
		return PBCluster.RobotQuery.newBuilder()
				 		 .setFunction(function)
				 		 .setRobot(robot)
				 		 .setGame(game)
				 		 .setPayload(payload.toByteString())
				 		 .build();		
	}
	
	
}
