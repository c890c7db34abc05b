package com.ralretia.client;

import com.ralretia.game.pb.PBGame;

/**
 * Told of the invitations to a game between two players of the lobby.
 */
public interface InvitationListener {

	/**
	 * Another player invites this one.
	 */
	void invitationReceived(PBGame.Invitation invitation);

	/**
	 * The sender took the invitation back.
	 */
	void invitationCancelled(PBGame.Invitation invitation);

	/**
	 * The invitation was refused, or could not reach its receiver.
	 */
	void invitationDenied(PBGame.Invitation invitation);

	/**
	 * The invitation was accepted: both players join the table the server created for it.
	 */
	void invitationAccepted(PBGame.Invitation invitation, int gameID, String password);
}
