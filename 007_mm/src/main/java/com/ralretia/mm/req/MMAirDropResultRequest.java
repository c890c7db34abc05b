/*
 * Reports an air drop's outcome: the target square, the AirDrop data, the squares where units
 * landed and the units left alive, all in one AirDropResultRequest extension. Board coordinates
 * become protocol positions while building and BoardCoord again when read. The Request
 * constructor, used by Factory, restores the payload from a received message.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;
import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.List;

public class MMAirDropResultRequest extends GameRequest {

	private final PBMMRequest.AirDropResultRequest fAirDropResultRequest;
	
	public MMAirDropResultRequest(BoardCoord target, PBMMSed.AirDrop airDrop, List<BoardCoord> landed, List<Protobuf.Unit> alive) {
		fAirDropResultRequest = PBMMRequest.AirDropResultRequest.newBuilder()
				.setAirdrop(airDrop)
				.setTarget(target.toPBBoardPos())
				.addAllLanded(Lists.transform(landed, new Function<BoardCoord, PBMMSed.BoardPos>() {
						@Override
						public PBMMSed.BoardPos apply(BoardCoord from) {
							return from.toPBBoardPos();
						}}))
				.addAllAlive(alive)
				.build();
		prepare();
	}
	
	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBMMRequest.AirDropResultRequest.airdropResultRequest, fAirDropResultRequest));
	}


    public MMAirDropResultRequest(Request proto) {
		fAirDropResultRequest = initialize(proto, PBMMRequest.AirDropResultRequest.airdropResultRequest);
	}


	public PBMMSed.AirDrop getAirdrop() {
		return fAirDropResultRequest.getAirdrop();
	}
	
	public BoardCoord getTarget() {
		return BoardCoord.fromPBBoardPos(fAirDropResultRequest.getTarget());
	}
	
	public List<BoardCoord> getLandedPositions() {
		// The returned list is a Guava view over the stored positions, not a copy; each element
		// read builds a BoardCoord from its position.
		return Lists.transform(fAirDropResultRequest.getLandedList(), new Function<PBMMSed.BoardPos, BoardCoord>() {
			@Override
			public BoardCoord apply(PBMMSed.BoardPos pos) {
				return BoardCoord.fromPBBoardPos(pos);
			}});
	}
	
	/**
	 * Despite its name, this returns the alive units list passed in as alive at construction.
	 */
	public List<Protobuf.Unit> getLandedUnit() {
		return fAirDropResultRequest.getAliveList();
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
	
	public static class Factory implements RequestBuilder {
		@Override
		public Request makeRequest(Request proto) {
			return new MMAirDropResultRequest(proto);
		}
	}	
	
}
