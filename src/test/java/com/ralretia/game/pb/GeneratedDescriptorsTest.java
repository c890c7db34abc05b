/*
 * Checks the generated protobuf classes: each file descriptor reports its proto package, sample
 * messages from four files survive a write-and-parse round trip, and a field that PayRequest does
 * not declare is kept through parsing and writing.
 */
package com.ralretia.game.pb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;
import com.google.protobuf.UnknownFieldSet;
import com.ralretia.store.pb.PBOrder;
import com.ralretia.store.pb.PBPay;
import com.ralretia.views.PBLobby;

public class GeneratedDescriptorsTest {

	@Test
	public void descriptorsBuildAndMessagesRoundTrip() throws Exception {
		assertEquals("com.ralretia.store", PBOrder.getDescriptor().getPackage());
		assertEquals("com.ralretia.store", PBPay.getDescriptor().getPackage());
		assertEquals("com.ralretia.views", PBLobby.getDescriptor().getPackage());
		assertEquals("com.ralretia.mm", DowConnectAPI.getDescriptor().getPackage());
		Message[] messages = {
				PBOrder.OrderResponse.newBuilder().setResult(PBOrder.OrderResponse.ResultCode.ORDER_OK)
						.addLines(PBOrder.OrderLine.newBuilder().setProductID("p1").setQty(2)).build(),
				PBPay.PayRequest.newBuilder().setOrderId(3).setMethod(PBPay.Method.CC).build(),
				PBLobby.LobbyClient.newBuilder().setClient(PBGame.Client.newBuilder().setId(7)).build(),
				DowConnectAPI.DowAccount.newBuilder().setLogin("l")
						.addFeature(DowConnectAPI.OLFeature.newBuilder().setQueensnecklace("q")).build(), };
		for (Message m : messages) {
			// Each message is written to bytes and merged into an empty builder of its own type;
			// equality with the rebuilt message shows the set fields, repeated ones included, came
			// back.
			assertEquals(m, m.newBuilderForType().mergeFrom(m.toByteString()).build());
		}
	}

	@Test
	public void unknownFieldsSurviveAParseAndWrite() throws Exception {
		// Field 99 holding varint 5 is appended after a valid PayRequest encoding; PayRequest
		// parsing keeps it as an unknown field and writes it back after the known ones, so the
		// bytes compare equal.
		ByteString bytes = PBPay.PayRequest.newBuilder().setOrderId(3).setMethod(PBPay.Method.CC).build().toByteString()
				.concat(UnknownFieldSet.newBuilder()
						.addField(99, UnknownFieldSet.Field.newBuilder().addVarint(5).build()).build().toByteString());
		assertEquals(bytes, PBPay.PayRequest.parseFrom(bytes).toByteString());
	}
}
