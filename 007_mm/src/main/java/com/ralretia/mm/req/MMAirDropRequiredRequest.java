/*
 * Carries an AirDrop message unchanged inside an AirDropRequiredRequest extension. The AirDrop
 * constructor builds and attaches it through prepare, and the Request constructor, used by
 * Factory, extracts it from an incoming message.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMAirDropRequiredRequest extends GameRequest {

	private final PBMMRequest.AirDropRequiredRequest fAirDropRequiredRequest;
	
	public MMAirDropRequiredRequest(PBMMSed.AirDrop airdrop) {
		fAirDropRequiredRequest = PBMMRequest.AirDropRequiredRequest.newBuilder().setAirDrop(airdrop).build();
		prepare();
	}
	
	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBMMRequest.AirDropRequiredRequest.airdropRequiredRequest, fAirDropRequiredRequest));
	}


    public MMAirDropRequiredRequest(Request proto) {
		fAirDropRequiredRequest = initialize(proto, PBMMRequest.AirDropRequiredRequest.airdropRequiredRequest);
	}


	/**
	 * Returns the stored AirDrop protocol object itself, with no conversion.
	 */
	public PBMMSed.AirDrop getAirDrop() {
		return fAirDropRequiredRequest.getAirDrop();
	}
	
	@Override
	public String toString() {
		// Adds nothing of its own and defers to GameRequest for the text form.
		return super.toString();
	}
	
	public static class Factory implements RequestBuilder {
		@Override
		public Request makeRequest(Request proto) {
			return new MMAirDropRequiredRequest(proto);
		}
	}
}
