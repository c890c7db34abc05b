/*
 * Exposes server monitoring and control through Spring JMX. It reports memory figures and table
 * and player counts, and toggles maintenance mode. It also manages bot availability, slab
 * allocator statistics, profanity blocks, the main thread pool size and the client limit. Each
 * getter or setter simply delegates to the service passed to the constructor.
 */
package com.ralretia.game.server;

import com.ralretia.server.ClientController;
import com.ralretia.server.MonoNioServer;
import com.ralretia.server.Server;
import com.ralretia.util.SlabAllocator;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.springframework.jmx.export.annotation.ManagedResource;

@ManagedResource(description="Global Engine Management")
public class EngineMBean {
    protected ActiveConfiguration configuration;
    protected ClientController controller;
    protected RobotAvailabilityService robotAvailability;
    protected ProfanityBlocking profanityChecker;
    protected MonoNioServer server;
    protected TableService tableService;
    protected ClientService clientService;
    
    public EngineMBean(ActiveConfiguration configuration, ClientController controller, Server server, RobotAvailabilityService robotAvailability, ProfanityBlocking profanityChecker, TableService tableService, ClientService clientService) {
        this.configuration = configuration;
        this.controller = controller;
        this.robotAvailability = robotAvailability;
        this.profanityChecker = profanityChecker;
        // The cast means construction fails with ClassCastException unless the Server is a
        // MonoNioServer.
        this.server = (MonoNioServer) server;
        this.tableService = tableService;
        this.clientService = clientService;
    }
    
    public long getFreeMemory() {
        return Runtime.getRuntime().freeMemory();
    }
    
    public long getTotalMemory() {
        return Runtime.getRuntime().totalMemory();
    }
    
    public long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }
    
    public int getTablesNumber() {
        return tableService.nbTables();
    }
    
    public int getPlayingTablesNumber() {
        return tableService.getFullTablesNb();
    }

    /**
     * Counts clients registered for lobby table lists in ClientService, which differs from
     * getPlayersNumber's count of all controller clients.
     */
    public int getLobbyPlayersNumber() {
        return clientService.getRegisteredClientsNb();
    }

    public int getPlayersNumber() {
        return controller.nbClients();
    }
    
    public boolean isMaintenanceMode() {
        return configuration.isMaintenanceMode();
    }
    
    public void setMaintenanceMode(boolean mode) {
        // Every connected client is told of the change before the configuration flag flips.
        this.controller.broadcastMessage(mode ? "The server is now entering Maintenance Mode. This means no new battles can be fought until the server restarts." : "The server is not in maintenance anymore");
        configuration.setMaintenanceMode(mode);
    }
    
    public void setBotAvailability(String key, boolean available) {
        this.robotAvailability.setAvailibity(key, available);
    }

    /**
     * Builds a hash-like text; one available bot "a" gives "{{:name=>'a',:available=>true},\n}".
     * The trailing comma and newline follow every entry.
     */
    public String getBotAvailability() {
        StringBuilder b = new StringBuilder();
        b.append('{');
        for (String bot : this.robotAvailability.getAvailability().keySet()) {
            b.append("{:name=>'").append(bot).append("',:available=>").append(this.robotAvailability.isAvailable(bot) ? "true" : "false").append("},\n");
        }
        b.append('}');
        return b.toString();
    }
    
    public String getSlabAllocatorStats() {
        return SlabAllocator.getInstance().toString();
    }
    
    public String getSlabAllocatorLeaks() {
        return SlabAllocator.getInstance().getLeaks();
    }
    
    public List<String> getProfanityBlockedPlayers() {
        List<String> profanity = Lists.newArrayList();
        for (Map.Entry<Integer, ProfanityBlocking.ClientStat> entry :profanityChecker.getBlockedClients()) {
            // Each entry reads "id: score@when", built from the blocked client's key and stats.
            profanity.add(entry.getKey() + ": " + entry.getValue().getScore() + "@" + entry.getValue().getWhen());
        }
        return profanity;
    }
    
    /**
     * Lifts the profanity block for the player with this ID.
     */
    public void removeProfanityBlockedPlayer(int id) {
        this.profanityChecker.remove(id);
    }
    
    public int getMainPoolMaxThreads() {
        return this.controller.getMaxThreads();
    }
    
    public void setMainPoolMaxThreads(int max) {
        this.controller.setMaxThreads(max);
    }
    
    public int getMaxClients() {
        return this.server.getMaxClients();
    }
    
    public void setMaxClients(int max) {
        this.server.setMaxClients(max);
    }
}
