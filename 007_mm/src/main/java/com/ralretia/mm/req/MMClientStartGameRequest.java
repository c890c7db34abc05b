/*
 * Tells the game a client's start state: a ready flag and, optionally, an equipment pack choice.
 * The constructors build the payload and prepare attaches it as a message extension. The Request
 * constructor and Factory read it back from an incoming request, after which isReady,
 * hasEquipmentPackChoice and getEquipmentPackChoice expose the fields.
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

public class MMClientStartGameRequest extends GameRequest {
	PBMMRequest.MMStartGameRequest fStartGameRequest;

	
	public MMClientStartGameRequest() {
		fStartGameRequest = PBMMRequest.MMStartGameRequest.getDefaultInstance();
		prepare();
	}
	
	public MMClientStartGameRequest(boolean ready, IEquipmentPacks pack, Side side) {
		// A null pack leaves the equipment pack field unset, so a receiver sees
		// hasEquipmentPackChoice() as false and gets only the ready flag. Otherwise the pack is
		// turned into its protobuf choice for the given side.
		if (pack != null) {
			fStartGameRequest = PBMMRequest.MMStartGameRequest.newBuilder().setReady(ready)
					.setEquipmentPack(pack.getPBChoice(side)).build();
		} else {
			fStartGameRequest = PBMMRequest.MMStartGameRequest.newBuilder().setReady(ready).build();
		}
		prepare();
	}

	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBMMRequest.MMStartGameRequest.mMStartGameRequest, fStartGameRequest));
	}

	public MMClientStartGameRequest(Request proto) {
		fStartGameRequest = (PBMMRequest.MMStartGameRequest) initialize(proto, PBMMRequest.MMStartGameRequest.mMStartGameRequest);
	}

 	public boolean isReady() {
 		return fStartGameRequest.getReady();
 	}
 	
	public boolean hasEquipmentPackChoice() {
		return fStartGameRequest.hasEquipmentPack();
	}
	
	public Protobuf.EquipmentPackChoice getEquipmentPackChoice() {
		return fStartGameRequest.getEquipmentPack();
	}
	
	public static class Factory implements RequestBuilder {
		public Request makeRequest(Request proto) {
			return new MMClientStartGameRequest(proto);
		}

	}

}
