package com.ralretia.client;

import com.ralretia.game.pb.PBGame;
import com.ralretia.req.GameInitiateInvitationRequest;
import com.ralretia.req.GameInvitationAcceptedRequest;
import com.ralretia.req.GameInvitationCancelledRequest;
import com.ralretia.req.GameInvitationDeniedRequest;
import com.ralretia.req.GameInvitationRequest;
import com.ralretia.req.GameRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Invitations to a game between two players of the lobby: those this player sends, and the
 * answers and invitations the server relays, told to the listeners.
 */
public class InvitationClient {

	private final OnlineClient fClient;
	private final List<InvitationListener> fListeners = new CopyOnWriteArrayList<InvitationListener>();

	public InvitationClient(OnlineClient client) {
		fClient = client;
	}

	public void addListener(InvitationListener listener) {
		fListeners.add(listener);
	}

	/**
	 * Invites the player to a game of the given data.
	 */
	public void sendInvitation(PBGame.Player recipient, PBGame.GameData data) {
		fClient.write(new GameInitiateInvitationRequest(recipient, data));
	}

	public void acceptInvitation(PBGame.Invitation invitation) {
		fClient.write(new GameInvitationAcceptedRequest(invitation));
	}

	public void denyInvitation(PBGame.Invitation invitation) {
		fClient.write(new GameInvitationDeniedRequest(invitation));
	}

	/**
	 * Takes back the invitation this player sent.
	 */
	public void cancelInvitation(PBGame.Invitation invitation) {
		fClient.write(new GameInvitationCancelledRequest(invitation));
	}

	/**
	 * Tells the listeners of an invitation request of the server.
	 *
	 * @return false when the request is no invitation request
	 */
	boolean handle(GameRequest req) {
		if (req instanceof GameInvitationRequest) {
			for (InvitationListener l : fListeners)
				l.invitationReceived(((GameInvitationRequest) req).getInvitation());
		} else if (req instanceof GameInvitationCancelledRequest) {
			for (InvitationListener l : fListeners)
				l.invitationCancelled(((GameInvitationCancelledRequest) req).getInvitation());
		} else if (req instanceof GameInvitationDeniedRequest) {
			for (InvitationListener l : fListeners)
				l.invitationDenied(((GameInvitationDeniedRequest) req).getInvitation());
		} else if (req instanceof GameInvitationAcceptedRequest) {
			GameInvitationAcceptedRequest accepted = (GameInvitationAcceptedRequest) req;
			for (InvitationListener l : fListeners)
				l.invitationAccepted(accepted.getInvitation(), accepted.getGame(), accepted.getPassword());
		} else {
			return false;
		}
		return true;
	}
}
