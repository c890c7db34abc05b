/*
 * Carries a player's equipment pack choice as a game request. The choice can be given as a pack
 * plus side, which the pack converts to its protobuf form, or directly as a protobuf choice. The
 * no-argument constructor sends the default payload with no choice set. In each case prepare
 * attaches the payload as a message extension, and the Request constructor and Factory read it
 * back so getEquipmentPackChoice can return it.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.Side;
import com.ralretia.mm.core.IEquipmentPacks;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMEquipmentPackChoiceRequest extends GameRequest {
	PBMMRequest.EquipmentPackChoiceRequest fEquipmentPackChoiceRequest;

	
	public MMEquipmentPackChoiceRequest() {
		fEquipmentPackChoiceRequest = PBMMRequest.EquipmentPackChoiceRequest.getDefaultInstance();
		prepare();
	}
	
	/**
	 * pack must not be null, since its getPBChoice is called directly.
	 */
	public MMEquipmentPackChoiceRequest(IEquipmentPacks pack, Side side) {
		fEquipmentPackChoiceRequest = PBMMRequest.EquipmentPackChoiceRequest.newBuilder()
				.setEquipmentPack(pack.getPBChoice(side))
				.build();
		prepare();	
	}
	
	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBMMRequest.EquipmentPackChoiceRequest.equipmentPackChoiceRequest, fEquipmentPackChoiceRequest));
	}
	
	public MMEquipmentPackChoiceRequest(Request proto) {
		fEquipmentPackChoiceRequest = (PBMMRequest.EquipmentPackChoiceRequest) initialize(proto, PBMMRequest.EquipmentPackChoiceRequest.equipmentPackChoiceRequest);
	}
	
	public MMEquipmentPackChoiceRequest(Protobuf.EquipmentPackChoice choice) {
		fEquipmentPackChoiceRequest = PBMMRequest.EquipmentPackChoiceRequest.newBuilder()
				.setEquipmentPack(choice)
				.build();
		prepare();
	}
	
	public Protobuf.EquipmentPackChoice getEquipmentPackChoice() {
		return fEquipmentPackChoiceRequest.getEquipmentPack();
	}
	
	public static class Factory implements RequestBuilder {
		public Request makeRequest(Request proto) {
			return new MMEquipmentPackChoiceRequest(proto);
		}

	}

}
