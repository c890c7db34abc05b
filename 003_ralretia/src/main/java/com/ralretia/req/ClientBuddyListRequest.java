/*
 * Builds and reads buddy list commands carried as the BuddyListRequest extension. Sending
 * constructors build fBuddyListRequest and call prepare; set can fill or update it later. The
 * Request constructor and Factory wrap a received message, and the getters decode from it.
 */
package com.ralretia.req;

import com.ralretia.game.BuddyList;
import com.ralretia.game.pb.PBRequest;

import java.io.IOException;

public class ClientBuddyListRequest extends GameRequest {
	private PBRequest.BuddyListRequest fBuddyListRequest;
	
	public ClientBuddyListRequest() {
		super();
		fBuddyListRequest = PBRequest.BuddyListRequest.getDefaultInstance();
		prepare();
	}
	
	/**
	 * Only reserves space; fBuddyListRequest stays null and no builder is set until set is called.
	 */
	public ClientBuddyListRequest(int size) {
		super();
		reserveSize(size);
	}
	
	public ClientBuddyListRequest(PBRequest.BuddyListRequest.Action action, PBRequest.BuddyListRequest.Kind kind) {
		super();
		fBuddyListRequest = PBRequest.BuddyListRequest.newBuilder().setAction(action).setList(kind).build();
		prepare();
	}

	public ClientBuddyListRequest(PBRequest.BuddyListRequest.Action command, int id, PBRequest.BuddyListRequest.Kind kind) {
		super();
		fBuddyListRequest = PBRequest.BuddyListRequest.newBuilder().setAction(command).setBuddyId(id).setList(kind).build();
		prepare();
	}
	
	public ClientBuddyListRequest(BuddyList l, PBRequest.BuddyListRequest.Kind kind) {
		super();
		fBuddyListRequest = PBRequest.BuddyListRequest.newBuilder().setBuddyList(l.toPBBuddyList()).setList(kind).build();
		prepare();
	}
	
	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBRequest.BuddyListRequest.buddyListRequest, fBuddyListRequest));		
	}
	
	public ClientBuddyListRequest(Request proto) {
		super();
		fBuddyListRequest = initialize(proto, PBRequest.BuddyListRequest.buddyListRequest);
	}
	
	/**
	 * With an existing message, the list and kind are merged over it, so the action and buddy ID
	 * are kept. With none, as after the size constructor, a fresh message is built. Either way
	 * prepare then replaces the builder.
	 */
	public void set(BuddyList l, PBRequest.BuddyListRequest.Kind kind)  {
		if (fBuddyListRequest != null) {
			fBuddyListRequest = PBRequest.BuddyListRequest.newBuilder(fBuddyListRequest).setBuddyList(l.toPBBuddyList()).setList(kind).build();
		} else {
			fBuddyListRequest = PBRequest.BuddyListRequest.newBuilder().setBuddyList(l.toPBBuddyList()).setList(kind).build();
		}
		
		prepare();
	}
	
	/**
	 * An IOException while decoding is swallowed, so the caller gets whatever entries were added
	 * before the failure.
	 */
	public BuddyList getBuddyList() {
		BuddyList b = new BuddyList();
		try {
			b.fromPBBuddyList(fBuddyListRequest.getBuddyList());
		} catch (IOException e) {
			// ignored, the list is returned as filled so far
		}
		
		return b;
	}
	
	public int getBuddyID() {
		return fBuddyListRequest.getBuddyId();
	}
	
	
	public PBRequest.BuddyListRequest.Action getCommand() {
		return fBuddyListRequest.getAction();
	}

	public PBRequest.BuddyListRequest.Kind getList() {
		return fBuddyListRequest.getList();
	}

	/**
	 * True only when the list kind is BUDDY.
	 */
	public boolean isBuddyList() {
		return getList() == PBRequest.BuddyListRequest.Kind.BUDDY;
	}

	public static class Factory implements RequestBuilder {
	
		public Request makeRequest(Request proto) {
			return new ClientBuddyListRequest(proto);
		}
	
	}

}
