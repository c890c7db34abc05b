/*
 * Builds compressed table lists and pushes them to lobby clients, and checks client HMAC nonces.
 * Callers mark lists dirty through tableChanged; later calls to sendOpenTableChanged or
 * sendClosedTableChanged consume that flag and broadcast. A broadcast first copies the
 * registered-client set under its own lock, then sends outside it, non-legacy clients first and
 * legacy clients after. Two locks are in play: the service itself guards the dirty and in-progress
 * flags, and fClients guards the client set. init must run after setConfig, since it reads its
 * limits and HMAC key from the Config.
 */
package com.ralretia.game.server;

import com.ralretia.game.FrameworkGameClient;
import com.ralretia.game.GameClient;
import com.ralretia.game.Player;
import com.ralretia.game.Table;
import com.ralretia.req.ClientCompressedTableListRequest;
import com.ralretia.util.Base64;
import com.ralretia.util.Config;
import com.ralretia.util.Utilities;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Broadcast Open and Closed table lists
 */
public class ClientService  {
    private static final Logger log = LoggerFactory.getLogger( ClientService.class );
    public static int MAX_TABLES = 60;
    /**
     * Lobby clients that asked for table-change notices; insertion-ordered and guarded by
     * synchronizing on the set itself.
     */
    private Set<GameClient> fClients = Sets.newLinkedHashSet();

    /**
     * The changed and in-progress pairs are read and written only while holding this service's
     * monitor.
     */
    private boolean  fOpenTableChanged;
    private boolean  fOpenInProgress;
    private boolean  fClosedTableChanged;
    private boolean  fClosedInProgress;

    private TableService tableService;
    private Config  config;

    public boolean  fValidateHMac = true; // true: validate client hmac false: no validation
    /**
     * Shared Mac instance; validateHMac synchronizes on it because reset and doFinal change its
     * state.
     */
    private Mac     fHMacEngine;
    public static long    fAllowTime  = 10*60*1000;   // 10 min


    public void init() {

        // A missing or -1 "max.tables" means no cap, so the limit becomes Integer.MAX_VALUE.
        MAX_TABLES = config.getIntProperty( "max.tables", -1 ) == -1 ? Integer.MAX_VALUE : config.getIntProperty( "max.tables", -1 );


        try {
            fValidateHMac = config.getBooleanProperty( "validate.hmac",  true);
            if( fValidateHMac ) {
                // The configured delta is in milliseconds like the default of 10*60*1000.
                fAllowTime = config.getIntProperty( "validate.delta_time", (int)fAllowTime );
                String key = config.getProperty( "validate.key");
                byte[] keyb = Base64.decode( key );
                fHMacEngine = Mac.getInstance("HmacSHA1");
                SecretKey keyspec = new SecretKeySpec(keyb, "none");
                fHMacEngine.init( keyspec );
            }
        }
        catch( Exception e) {
            log.error(  "Can't init Hmac engine:"+  e.getMessage());
            log.error("Client validation cannot succeed until the key is configured");
            log.debug("ex: {}", e );

            // With a null engine, validateHMac rejects every nonce while validation stays enabled.
            fHMacEngine = null;
        }
    }

    /**
     * A null table marks both lists dirty. A table that accepts players dirties only the open
     * list; any other table dirties only the closed list.
     */
    synchronized public void tableChanged( Table t ) {
        if (t == null) {
            fOpenTableChanged = true;
            fClosedTableChanged = true;
        }
        if( t != null && t.acceptPlayers() )
            fOpenTableChanged = true;
        else if( t != null )
            fClosedTableChanged = true;
    }

    /**
     * Searches registered lobby clients first, then the players seated at closed and open tables;
     * returns null when no website ID matches.
     */
    public GameClient getClientById(int id) {
        synchronized (fClients) {
            for(GameClient c : fClients) {
                if (c.getPlayer().getWebsiteID() == id) {
                    return c;
                }
            }
        }

        List<Table> allTables = Lists.newArrayList();

        tableService.getClosedTablesList(allTables);
        tableService.getOpenTablesList(allTables);

        for (Table t: allTables) {
            for (Player p : t.getPlayers()) {
                if (p.getWebsiteID() == id) {
                    return p.getClient();
                }
            }
        }
        allTables.clear();
        return null;
    }

    public void registerTableChange( GameClient client ) {
        // A shut-down client is not registered, so it never receives table lists.
        if (client instanceof AbstractGameClient) {
            if (((AbstractGameClient)client).isShutdown()) return;
        }
        synchronized( fClients ) {
            fClients.add( client );
        }
    }

    public void unregisterTableChange( GameClient client ) {
        synchronized( fClients ) {
            fClients.remove( client );
        }
    }

    public int getRegisteredClientsNb() {
        synchronized( fClients ) {
            return fClients.size();
        }
    }

    /**
     * Only one closed-list broadcast runs at a time. The dirty flag is cleared before the list is
     * built, so a change arriving mid-send leaves it set for the next call.
     */
    public void sendClosedTableChanged() {
        boolean inprogress = false;
        try {
            boolean b = false;
            synchronized( this ) {
                if( fClosedTableChanged )
                    b = true;
                if( b && !fClosedInProgress ) {
                    inprogress = true;
                    fClosedInProgress = true;
                    fClosedTableChanged = false;
                }
            }
            if( inprogress ) {
                // compute list of tables
                List<Table> tables = new ArrayList<Table>();
                // The returned count is passed to the request as nb alongside the list capped at
                // MAX_TABLES.
                int nb = tableService.getTablesList(MAX_TABLES, tables);

                // Snapshot the registered clients so the sends below run without holding the
                // fClients lock.
                List<GameClient> clients = null;
                synchronized( fClients ) {
                    clients = new ArrayList<GameClient>( fClients.size()  );
                    Iterator<GameClient> it = fClients.iterator();
                    while(it.hasNext() ) {
                        GameClient cl = it.next();

                        clients.add( cl );
                    }
                }

                byte[] compressedList = getCompressedTableList( clients, tables );
                ClientCompressedTableListRequest cclr = new  ClientCompressedTableListRequest( compressedList, nb, false );

                Iterator<GameClient> it = clients.iterator();
                while(it.hasNext() ) {
                    // Lurking clients and clients at solo tables are skipped. Each remaining
                    // non-legacy client gets its own duplicate, and the original is released once
                    // all are written.
                    FrameworkGameClient cl = it.next().asFrameworkGameClient();
                    if (cl.isLurking() || isSolo(cl)) {
                        continue;
                    }

                    if (!cl.isLegacy()) {
                        cl.writeRequest( cclr.duplicate() );
                    }
                }
                cclr.release();
                // Legacy clients get a separately built request from the same snapshot.
                sendToLegacyClients(nb, false, clients, tables);
                clients.clear();
            }
        }
        catch( Exception e ) {
            log.debug("ex: {}", e );
        }
        finally {
            // Only the call that claimed the broadcast clears the in-progress flag, so an
            // overlapping call that found it busy cannot reset it.
            synchronized( this ) {
                if( inprogress ) {
                    fClosedInProgress = false;
                }
            }
        }
    }









    /**
     * Same flow as sendClosedTableChanged, but for open tables; the request is built with open set
     * to true.
     */
    public void sendOpenTableChanged() {
        boolean inprogress = false;
        try {
            boolean b = false;
            synchronized( this ) {
                if( fOpenTableChanged )
                    b = true;
                if( b && !fOpenInProgress ) {
                    inprogress = true;
                    fOpenInProgress = true;
                    fOpenTableChanged = false;
                }
            }
            if( inprogress ) {
                // Compute list of tables
                List<Table> tables = new ArrayList<Table>();
                int nb = tableService.getOpenTablesList(tables);

                List<GameClient> clients = null;
                synchronized( fClients ) {
                    clients = new ArrayList<GameClient>( fClients.size()  );
                    Iterator<GameClient> it = fClients.iterator();
                    while(it.hasNext() ) {
                        GameClient cl = it.next();
                        clients.add( cl );
                    }
                }

                byte[] compressedList = getCompressedTableList( clients, tables );
                ClientCompressedTableListRequest cclr = new  ClientCompressedTableListRequest( compressedList, nb, true );

                Iterator<GameClient> it = clients.iterator();
                while(it.hasNext() ) {
                    FrameworkGameClient cl = it.next().asFrameworkGameClient();
                    if (cl.isLurking() || isSolo(cl)) {
                        continue;
                    }

                    if (!cl.isLegacy()) {
                        cl.writeRequest( cclr.duplicate() );
                    }
                }
                cclr.release();
                sendToLegacyClients(nb, true, clients, tables);

                clients.clear();
            }
        }
        catch( Exception e ) {
            log.debug("ex: {}", e );
        }
        finally {
            synchronized( this ) {
                if( inprogress ) {
                    fOpenInProgress = false;
                }
            }
        }
    }

    /**
     * Hook applied to the recipient set just before compression; returns its input unchanged here.
     */
    protected Iterable<GameClient> filterClients(Iterable<GameClient> clients) {
        return clients;
    }

    public List<GameClient> getClients() {
        List<GameClient>clients = null;
        synchronized( fClients ) {
            clients = new ArrayList<GameClient>( fClients.size()  );
            Iterator<GameClient> it = fClients.iterator();
            while(it.hasNext() ) {
                GameClient cl = it.next();
                clients.add( cl );
            }
        }
        return clients;
    }

    /** Whether the client sits at a solo table; such clients get no table lists.
     */
    protected boolean isSolo(GameClient cl) {
        return( cl.getTable() != null && cl.getTable().isSolo());
    }

    public byte[] getCompressedTableList( Iterable<GameClient> clients, Iterable<Table> tables ) {
        // Recipients are the given clients whose player is non-null and not invisible.
        Iterable<GameClient> clientsWithoutInvisiblePlayers = Iterables.filter(clients,
                new Predicate<GameClient>(){
                    @Override
                    public boolean apply(GameClient input) {
                        return input.getPlayer() != null && !input.getPlayer().isInvisible();
                    }
                });
        List<Table> allTables = Lists.newArrayList();

        tableService.getClosedTablesList(allTables);
        tableService.getOpenTablesList(allTables);


        // The linked set drops a client seen twice, for example a lobby client who is also seated
        // at a lurkable table.
        Set<GameClient> recipients = Sets.newLinkedHashSet(clientsWithoutInvisiblePlayers);

        for (Table t: allTables) {
            // Players at lurkable tables whose game is not finished are added as recipients too.
            if (t.isLurkable() && !t.gameFinished()) {
                for (Player p : t.getPlayers()) {
                    recipients.add(p.getClient());
                }
            }
        }

        allTables.clear();
        // The count passed is the recipient set's size, taken before filterClients is applied.
        return ClientCompressedTableListRequest.compress( tables, filterClients(recipients), recipients.size());
    }

    /**
     * Returns all clients who are waiting for a player, including
     * players who are waiting in a table.
     *
     */
    public List<GameClient> getAllWaitingClients() {
        // Lobby clients come first, then players at open tables; being a list, it can hold the
        // same client twice.
        List<GameClient> clients = new ArrayList<GameClient>(getClients());
        List<Table> tables = new ArrayList<Table>();
        tableService.getOpenTablesList(tables);
        for (Table table : tables) {
            for (Player p : table.getPlayers() ) {
                clients.add(p.getClient());
            }
        }
        return clients;
    }

    protected void sendToLegacyClients(int nb, boolean open,
            List<GameClient> clients, List<Table> tables) {
        byte[] compressedList = getCompressedTableList( clients, tables );
        ClientCompressedTableListRequest cclr = new  ClientCompressedTableListRequest( compressedList, nb, open);
        if (clients.size() > 0) {
            Iterator<GameClient> it = clients.iterator();
            while(it.hasNext() ) {
                FrameworkGameClient cl = it.next().asFrameworkGameClient();
                // Mirrors the non-legacy loop: lurking and solo clients are skipped, but only
                // legacy clients are written to.
                if (!cl.isLurking() && !isSolo(cl)) {
                    if (cl.isLegacy()) {
                        cl.writeRequest( cclr.duplicate() );
                    }
                }
            }
        }
        cclr.release();
    }


    public TableService getTableService() {
        return tableService;
    }
    public void setTableService(TableService tableService) {
        this.tableService = tableService;
    }
    public Config getConfig() {
        return config;
    }
    public void setConfig(Config config) {
        this.config = config;
    }


    /**
     * With validation off, every call returns true. Otherwise the nonce's first int is seconds and
     * its second int is divided by 1000 and added as milliseconds. For example, 100 and 500000
     * give 100500 ms. The nonce is rejected if that time is in the future or older than
     * fAllowTime.
     */
    public boolean validateHMac(String noncestr, String hmacstr ) {
        if( fValidateHMac ) {
            if( noncestr == null || hmacstr == null ) {
                log.debug(  "validate impossible");
                return false;
            }

            byte[] nonce = Base64.decode( noncestr);

            int high = Utilities.createInteger( nonce );
            int low = Utilities.createInteger( nonce, 4 );
            long time = (long)high*1000 + ((long)low/1000);

            long now = Utilities.getTime();
            long delta = now-time;
            if( delta < 0 || delta > fAllowTime) {
                log.debug(  "validate impossible");
                return false;
            }

            byte[] computedHmac = null;
            if( fHMacEngine != null ) {
                try {
                    synchronized( fHMacEngine ) {
                        fHMacEngine.reset();
                        computedHmac = fHMacEngine.doFinal( nonce );
                    }
                }
                catch( Exception e ) {
                    log.debug(  "HMac verification trouble:"+e.getMessage());
                    return false;
                }
                byte[] hmac = Base64.decode( hmacstr);
                // The decoded HMAC must match the computed one in length and in every byte.
                if( computedHmac == null || computedHmac.length != hmac.length ) {
                    log.debug(  "validate impossible");
                    return false;
                }
                int i = 0;
                for( ; i < hmac.length && hmac[i] == computedHmac[i]; ++i) {}
                return ( i == hmac.length );
            }
            else {
                log.debug(  "validate impossible");
                return false;
            }
        }
        return true;
    }
}
