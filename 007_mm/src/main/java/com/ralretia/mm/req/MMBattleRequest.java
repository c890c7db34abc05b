/*
 * Wraps an empty battle payload as a game request, either built fresh or read back from an
 * incoming request. The no-argument constructor attaches the default BattleRequest instance as a
 * message extension through prepare. The Request constructor extracts that extension with
 * initialize, and Factory lets a RequestBuilder produce such instances.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMBattleRequest extends GameRequest {
	private final PBMMRequest.BattleRequest fBattleRequest;

	
	public MMBattleRequest() {
		fBattleRequest = PBMMRequest.BattleRequest.getDefaultInstance();
		prepare();
	}
	
	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBMMRequest.BattleRequest.battleRequest, fBattleRequest));
	}
	
	/**
	 * Does not call prepare; the payload is taken from the extension already present on proto.
	 */
	public MMBattleRequest(Request proto) {
		fBattleRequest = (PBMMRequest.BattleRequest) initialize(proto, PBMMRequest.BattleRequest.battleRequest);
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
	
	public static class Factory implements RequestBuilder {
		public Request makeRequest(Request proto) {
			return new MMBattleRequest(proto);
		}

	}

}
