/*
 * Manages pending one-to-one game invitations and turns accepted ones into a new table. handle
 * sends the four invitation request kinds to their processors while holding the service monitor.
 * Pending invitations are stored under the sender's website id, and a bimap links sender to
 * receiver. A sender therefore has one pending invitation at a time, and a receiver is linked to
 * one sender at a time. Deny and accept act only when the incoming invitation equals the stored
 * one. Accept creates a password-protected "invitation" table through the factory and tells both
 * players. remove clears a leaving client's state, whichever side it was on.
 */
package com.ralretia.game.server;

import com.ralretia.game.GameClient;
import com.ralretia.game.Table;
import com.ralretia.game.pb.PBGame;
import com.ralretia.req.GameInitiateInvitationRequest;
import com.ralretia.req.GameInvitationAcceptedRequest;
import com.ralretia.req.GameInvitationCancelledRequest;
import com.ralretia.req.GameInvitationDeniedRequest;
import com.ralretia.req.GameInvitationRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.ServerErrorRequest;
import com.ralretia.util.FastTimers;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Maps;

import java.security.SecureRandom;
import java.util.Map;

import org.apache.commons.lang.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InvitationService {

    final private static Logger log = LoggerFactory.getLogger(InvitationService.class);

    private TableService tableService;
    private TableFactory factory;
    private ClientService clientService;

    /**
     * Sender website id → that sender's pending invitation.
     */
    private Map<Integer, PBGame.Invitation> invitations = Maps.newHashMap();
    /**
     * Despite the name, keys are sender ids and values receiver ids (see store); inverse() looks
     * up the sender for a receiver.
     */
    private BiMap<Integer, Integer> receiverToSender = HashBiMap.create();
    
    private FastTimers.SubTimer invitationCleanupTimer;
    
    public void init() {
    }

    /**
     * Removes tables named "invitation" that pass getAccessStatus, still accept players and have
     * zero players.
     */
    private void cleanupInvitationsGames() {
        for (Table table : tableService.getTablesList()) {
            if (table.getAccessStatus()
                    && table.getName().equals("invitation")
                    && table.acceptPlayers()
                    && table.getPlayers().size() == 0) {
                log.info("Removing rogue invitation table {}", table.getID());
                tableService.removeFullTable(table);
            }
        }        
    }

    /**
     * Any other request type is ignored.
     */
    public synchronized void handle(GameRequest request) {
        if (request instanceof GameInvitationCancelledRequest) {
            process((GameInvitationCancelledRequest)request);
        } else if (request instanceof GameInitiateInvitationRequest) {
            process((GameInitiateInvitationRequest)request);
        } else if (request instanceof GameInvitationDeniedRequest) {
            process((GameInvitationDeniedRequest)request);
        } else if (request instanceof GameInvitationAcceptedRequest) {
            process((GameInvitationAcceptedRequest)request);
        }
    }

    public void process(GameInvitationCancelledRequest req) {
        cancel(req.getFrom().getClient());
    }

    /**
     * getClientById gives the recipient, or null if it is not found; initiate handles the null
     * case by denying.
     */
    public void process(GameInitiateInvitationRequest req) {
        initiate(req.getFrom().getClient(), clientService.getClientById(req.getRecipientID()), req.getGameData());
    }

    /**
     * Only the named receiver may deny; a request from any other player is dropped without reply.
     */
    public void process(GameInvitationDeniedRequest req) {
        if (req.getFrom().getClient().getPlayer().getWebsiteID() != req.getInvitation().getReceiver().getWWWId()) {
            return;
        }
        deny(req.getInvitation());
    }

    public void process(GameInvitationAcceptedRequest req) {
        if (req.getFrom().getClient().getPlayer().getWebsiteID() != req.getInvitation().getReceiver().getWWWId()) {
            return;
        }
        accept(req.getInvitation());
    }

    /**
     * A pending invitation from the sender is cancelled first, even if the new one is then ignored
     * or denied. The new one goes ahead only if the receiver has not already invited the sender,
     * has no other pending inviter, and is not at a table.
     */
    public void initiate(GameClient sender, GameClient receiver, PBGame.GameData data) {
        if (receiver != null) {
            // If the sender is already involved in a invitation, we cancel this one
            if (exists(sender)) {
                cancel(sender);
            }
            
            // Built before the checks so a denial can echo it back to the sender.
            PBGame.Invitation invitation = PBGame.Invitation.newBuilder().setGameData(data).setSender(sender.getPlayer().toPBPlayer()).setReceiver(receiver.getPlayer().toPBPlayer()).build();
            
            // Mutual case: A has already invited B, and B now invites A. The lookup under key A
            // returns B, so the second invitation is ignored.
            if (receiverToSender.containsKey(receiver.getPlayer().getWebsiteID()) 
                    && receiverToSender.get(receiver.getPlayer().getWebsiteID()).intValue() == sender.getPlayer().getWebsiteID()) {
                log.info("Ignoring double invitation from {} and {}", sender.getPlayer().getWebsiteID(), receiver.getPlayer().getWebsiteID());
                return;
            } else if (receiverToSender.inverse().containsKey(receiver.getPlayer().getWebsiteID())) {
                log.info("Denying second invitation to {} (invited from {} and " + receiverToSender.inverse().get(receiver.getPlayer().getWebsiteID()) + " )", receiver.getPlayer().getWebsiteID(), sender.getPlayer().getWebsiteID());
                sender.writeRequest(new GameInvitationDeniedRequest(invitation));
                return;
            } else if (receiver.getTableNoSync() != null){
                sender.writeRequest(new GameInvitationDeniedRequest(invitation));
                return;
            } 

            log.info("{} initiating an invitation to {}", sender.getPlayer(), receiver.getPlayer());

            // Stored before the receiver is told, so an immediate accept or deny finds it.
            store(invitation);

            receiver.writeRequest(new GameInvitationRequest(sender.getPlayer(), receiver.getPlayer(), invitation.getGameData()));
        } else {
            log.info("{} initiating an invitation to unknown - denying it", sender.getPlayer());
            // With no receiver known, the echoed invitation has only the sender and game data.
            PBGame.Invitation invitation = PBGame.Invitation.newBuilder().setGameData(data).setSender(sender.getPlayer().toPBPlayer()).build();
            sender.writeRequest(new GameInvitationDeniedRequest(invitation));
        }
    }
    
    /**
     * put replaces any earlier invitation from this sender. forcePut also drops any other bimap
     * entry already mapped to the same receiver.
     */
    private void store(PBGame.Invitation invitation) {
        invitations.put(invitation.getSender().getWWWId(), invitation);        
        receiverToSender.forcePut(invitation.getSender().getWWWId(), invitation.getReceiver().getWWWId());
    }

    /**
     * Treats the client as a sender. If it has no pending invitation, nothing happens; otherwise
     * the receiver is notified if still connected.
     */
    public void cancel(GameClient client) {
        PBGame.Invitation invitation = invitations.remove(client.getPlayer().getWebsiteID());
        receiverToSender.remove(client.getPlayer().getWebsiteID());
        
        if (invitation != null) {
            GameClient receiver = clientService.getClientById(invitation.getReceiver().getWWWId());
            if (receiver != null) {
                log.info("invitation to {} is cancelled", receiver.getPlayer());
                receiver.writeRequest(new GameInvitationCancelledRequest(invitation));
            }
        }
    }

    /**
     * The equality check means a deny for an older invitation, already replaced by a newer one
     * from the same sender, changes nothing.
     */
    public void deny(PBGame.Invitation invitation) {
        PBGame.Invitation stored = invitations.get(invitation.getSender().getWWWId());
        
        if (stored != null && stored.equals(invitation)) {
            invitations.remove(invitation.getSender().getWWWId());
            receiverToSender.remove(invitation.getSender().getWWWId());
            GameClient sender = clientService.getClientById(invitation.getSender().getWWWId());
            if (sender != null) {
                log.info("invitation from {} is denied", sender.getPlayer());
                sender.writeRequest(new GameInvitationDeniedRequest(invitation));
            }
        }
    }

    /**
     * State is cleared before the table is made. If either player is gone, whoever is still
     * connected gets a denial instead.
     */
    public void accept(PBGame.Invitation invitation) {
        PBGame.Invitation stored = invitations.get(invitation.getSender().getWWWId());
        
        if (stored != null && stored.equals(invitation)) {
            invitations.remove(invitation.getSender().getWWWId());
            receiverToSender.remove(invitation.getSender().getWWWId());
            GameClient sender = clientService.getClientById(invitation.getSender().getWWWId());
            GameClient receiver = clientService.getClientById(invitation.getReceiver().getWWWId());
            if (sender != null && receiver != null) {
                GameInvitationAcceptedRequest req;

                try {
                    Table table = createTable(invitation);
                    log.info("invitation from {} is accepted, table: {}", sender.getPlayer(), table.getID());
                    req = new GameInvitationAcceptedRequest(invitation, table);
                    // Each player is sent its own duplicate, and the original is released after
                    // both writes.
                    sender.writeRequest(req.duplicate());
                    receiver.writeRequest(req.duplicate());
                    req.release();
                } catch (Exception e) {
                    log.info("Invitation table creation failed", e);
                    sender.writeRequest(new GameInvitationCancelledRequest(invitation));
                    sender.writeRequest(new ServerErrorRequest(ServerErrorRequest.TABLE_CREATION_ERROR));
                    receiver.writeRequest(new ServerErrorRequest(ServerErrorRequest.TABLE_CREATION_ERROR));
                }
                
            } else {
                if (sender != null) {
                    sender.writeRequest(new GameInvitationDeniedRequest(invitation));
                }
                if (receiver != null) {
                    receiver.writeRequest(new GameInvitationDeniedRequest(invitation));
                }                
            }
        }
    }

    /**
     * A null client or player is ignored. The client is checked as a sender first, then as a
     * receiver through the inverse map.
     */
    public void remove(GameClient client) {
        if (client == null || client.getPlayer() == null) {
            return;
        }
        PBGame.Invitation i;
        i = invitations.remove(client.getPlayer().getWebsiteID());

        if (i != null) {
            receiverToSender.remove(client.getPlayer().getWebsiteID());
            GameClient receiver = clientService.getClientById(i.getReceiver().getWWWId());
            if (receiver != null) {
                receiver.writeRequest(new GameInvitationCancelledRequest(i));
            }
        } else {
            // Removing by receiver through inverse() also deletes the bimap entry and returns the
            // sender id. That id is then used to drop the invitation and deny the sender.
            Integer senderint = receiverToSender.inverse().remove(client.getPlayer().getWebsiteID());
            if (senderint != null) {
                i = invitations.remove(senderint.intValue());
                GameClient sender = clientService.getClientById(i.getSender().getWWWId());
                if (sender != null) {
                    sender.writeRequest(new GameInvitationDeniedRequest(i));
                }
            }
        }
    }

    /**
     * The table name "invitation" is the one cleanupInvitationsGames matches on. The table is
     * created with the invitation's game data.
     */
    private Table createTable(PBGame.Invitation invitation) {
        return factory.create("invitation", buildPassword(), false, true, 0, 0, invitation.getGameData()); 
    }

    /**
     * Six characters from a fresh SecureRandom. With start and end both 0 and no letter or digit
     * restriction, commons-lang draws from its full character range.
     */
    private String buildPassword() {
        return RandomStringUtils.random(6, 0, 0, false, false, null, new SecureRandom());
    }

    /**
     * Checks only the sender side; being a receiver does not count.
     */
    public boolean exists(GameClient sender) {
        return invitations.containsKey(sender.getPlayer().getWebsiteID());
    }

    public TableService getTableService() {
        return tableService;
    }

    /**
     * The table service, factory and client service arrive through these setters and must be set
     * before requests are handled.
     */
    public void setTableService(TableService tableService) {
        this.tableService = tableService;
    }

    public TableFactory getFactory() {
        return factory;
    }

    public void setFactory(TableFactory factory) {
        this.factory = factory;
    }

    public ClientService getClientService() {
        return clientService;
    }

    public void setClientService(ClientService clientService) {
        this.clientService = clientService;
    }
    
}
