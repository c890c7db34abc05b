/*
 * Declares one query method taking a protobuf RobotQuery and a Continuation typed to Message.
 */
package com.ralretia.cluster;

import com.ralretia.game.pb.PBCluster;
import com.ralretia.util.Continuation;
import com.google.protobuf.Message;

public interface ClusterRobotQuery {

	void query(Continuation<Message> continuation, PBCluster.RobotQuery query);

}
