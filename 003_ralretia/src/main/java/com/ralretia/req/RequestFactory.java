package com.ralretia.req;

import com.ralretia.game.pb.PBRequest;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns a request read from the wire into the request class registered for its type. A type
 * number is the number of the PBRequest.Message extension the request class carries; each class
 * is built through its (Request) constructor, which shares the payload of the request given.
 * The framework's own requests are registered here; a game registers its own classes, a later
 * registration of a number taking the place of the earlier one (MMYourTurnRequest that of
 * ServerYourTurnRequest).
 */
public class RequestFactory {

	private static final Logger log = LoggerFactory.getLogger(RequestFactory.class);

	private static final Map<Integer, Constructor<? extends GameRequest>> gConstructors = new HashMap<Integer, Constructor<? extends GameRequest>>();

	static {
		PBRequest.registerAllExtensions(ProtobufRequest.getRegistry());

		registerRequest(ChangeVisibilityRequest.class);
		registerRequest(ChatRequest.class);
		registerRequest(ClientAuthRequest.class);
		registerRequest(ClientBuddyListRequest.class);
		registerRequest(ClientCompressedTableListRequest.class);
		registerRequest(ClientDisconnectRequest.class);
		registerRequest(ClientFindInfoRequest.class);
		registerRequest(ClientHotswapTableRequest.class);
		registerRequest(ClientLeaveGameRequest.class);
		registerRequest(ClientLobbyContentRequest.class);
		registerRequest(ClientLurkRequest.class);
		registerRequest(ClientPlayerInfoChangedRequest.class);
		registerRequest(ClientPlayerInfoRequest.class);
		registerRequest(ClientRefreshRightsRequest.class);
		registerRequest(ClientStartGameRequest.class);
		registerRequest(ClientTableListRequest.class);
		registerRequest(ClientTableRequest.class);
		registerRequest(ClientUserAgentRequest.class);
		registerRequest(GameInitiateInvitationRequest.class);
		registerRequest(GameInvitationAcceptedRequest.class);
		registerRequest(GameInvitationCancelledRequest.class);
		registerRequest(GameInvitationDeniedRequest.class);
		registerRequest(GameInvitationRequest.class);
		registerRequest(GameRematchAcceptRequest.class);
		registerRequest(GameRematchAcceptedRequest.class);
		registerRequest(GameRematchInvitationRequest.class);
		registerRequest(KickRequest.class);
		registerRequest(NetworkPingRequest.class);
		registerRequest(OK.class);
		registerRequest(ServerEndMatch.class);
		registerRequest(ServerErrorRequest.class);
		registerRequest(ServerNewPlayerRequest.class);
		registerRequest(ServerYourTurnRequest.class);
	}

	private RequestFactory() {
	}

	/**
	 * Registers the class under its type number, found by building it with no request: its
	 * constructor then sets an empty payload holding the number. Registering a class again gives
	 * the same number.
	 * 
	 * @return the type number
	 */
	public static synchronized int registerRequest(Class<? extends GameRequest> cls) {
		Constructor<? extends GameRequest> c;
		int number;
		try {
			c = cls.getConstructor(Request.class);
			GameRequest empty = c.newInstance((Request) null);
			number = empty.getTypeNumber();
			empty.release();
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot register request class " + cls.getName(), e);
		}
		Constructor<? extends GameRequest> previous = gConstructors.put(number, c);
		if (previous != null && previous.getDeclaringClass() != cls)
			log.debug("request type {}: {} replaces {}", number, cls.getName(), previous.getDeclaringClass().getName());
		return number;
	}

	/**
	 * Builds the registered class for the type of r, sharing its payload.
	 * 
	 * @throws IOException when no class is registered for the type, or the class rejects the
	 *             payload
	 */
	public static Request makeRequest(Request r) throws IOException {
		Constructor<? extends GameRequest> c;
		synchronized (RequestFactory.class) {
			c = gConstructors.get(r.getTypeNumber());
		}
		if (c == null)
			throw new IOException("no request class for type " + r.getTypeNumber());
		try {
			return c.newInstance(r);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof IOException)
				throw (IOException) e.getCause();
			throw new IOException("cannot build " + c.getDeclaringClass().getName() + ": " + e.getCause(), e.getCause());
		} catch (Exception e) {
			throw new IOException("cannot build " + c.getDeclaringClass().getName(), e);
		}
	}

	/**
	 * The type numbers registered.
	 */
	public static synchronized Set<Integer> getTypes() {
		return Collections.unmodifiableSet(new TreeSet<Integer>(gConstructors.keySet()));
	}
}
