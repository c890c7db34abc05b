/*
 * Carries a client's yes/no answer to one of four fixed questions as a game request. Each static
 * factory pairs its question enum value with the answer. The private constructor builds the
 * immutable payload and prepare attaches it as a message extension. The Request constructor and
 * Factory go the other way, pulling the payload out of a received request so getQuestion and
 * getAnswer can read it.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMBooleanQuestionClientResponse extends GameRequest {
	private final PBMMRequest.BooleanQuestionClientResponse pbBooleanQuestionClientResponse;
	
	
	public static GameRequest newTakeGround(boolean answer) {
		return new MMBooleanQuestionClientResponse(PBMMRequest.BooleanQuestionClientResponse.Question.TAKE_GROUND, answer);
	}
	
	public static GameRequest newIgnoreFlag(boolean answer) {
		return new MMBooleanQuestionClientResponse(PBMMRequest.BooleanQuestionClientResponse.Question.IGNORE_FLAG, answer);
	}
	
	public static GameRequest newStiffUpperLip(boolean answer) {
		return new MMBooleanQuestionClientResponse(PBMMRequest.BooleanQuestionClientResponse.Question.STIFF_UPPER_LIP, answer);
	}
	
	public static GameRequest newManualAmbush(boolean answer) {
		return new MMBooleanQuestionClientResponse(PBMMRequest.BooleanQuestionClientResponse.Question.MANUAL_AMBUSH, answer);
	}
	
	/**
	 * Kept private so a question is only paired with an answer through the four named factories,
	 * e.g. newIgnoreFlag(true) yields question IGNORE_FLAG with answer true.
	 */
	private MMBooleanQuestionClientResponse(PBMMRequest.BooleanQuestionClientResponse.Question question, boolean answer) {
		pbBooleanQuestionClientResponse = PBMMRequest.BooleanQuestionClientResponse.newBuilder()
				.setQuestion(question)
				.setAnswer(answer)
				.build();
		
		prepare();
	}
	
	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBMMRequest.BooleanQuestionClientResponse.booleanQuestionClientResponse, pbBooleanQuestionClientResponse));
	}

	/**
	 * Does not call prepare; the payload comes from the extension already carried by proto.
	 */
	public MMBooleanQuestionClientResponse(Request proto) {
		pbBooleanQuestionClientResponse = (PBMMRequest.BooleanQuestionClientResponse) initialize(proto, PBMMRequest.BooleanQuestionClientResponse.booleanQuestionClientResponse);
	}
	
	
	public PBMMRequest.BooleanQuestionClientResponse.Question getQuestion() {
		return pbBooleanQuestionClientResponse.getQuestion();
	}
	
	public boolean getAnswer() {
		return pbBooleanQuestionClientResponse.getAnswer();
	}
	
	public static class Factory implements RequestBuilder {
		public Request makeRequest(Request proto) {
			return new MMBooleanQuestionClientResponse(proto);
		}

	}

}
