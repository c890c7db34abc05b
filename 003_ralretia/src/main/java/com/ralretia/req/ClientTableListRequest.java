package com.ralretia.req;

import com.ralretia.game.Client;
import com.ralretia.game.Table;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * list of tables and clients
 */
public class ClientTableListRequest extends GameRequest
{
    private final PBRequest.TableListRequest fTableList;

    /**
     * Each table is converted under its own monitor, so each table is consistent on its own, but
     * the tables may reflect different moments. Clients are converted without locking. Empty
     * inputs give empty repeated fields.
     */
    public ClientTableListRequest(List<Table> list, List<Client> clients) {
        // create table list
        List<PBGame.Table> tables = new ArrayList<>(list.size());
        for (Table t : list) {
            synchronized(t) {
                tables.add(t.toPBTable());
            }
        }
        // create the list of clients
        List<PBGame.Client> pclients = new ArrayList<>(list.size());
        for (Client c : clients) {
            pclients.add(c.toPBClient());
        }
        // create the request
        PBRequest.TableListRequest.Builder b = PBRequest.TableListRequest.newBuilder();
        b.addAllTables(tables);
        b.addAllClients(pclients);
        fTableList = b.build();
        // prepare it
        prepare();
    }

    /**
     * Empty payload: both the table list and the client list read back empty.
     */
    public ClientTableListRequest() {
        fTableList = PBRequest.TableListRequest.getDefaultInstance();
        // prepare it
        prepare();
    }

    private void prepare() {
        PBRequest.Message.Builder b = createMessageBuilder();
        setBuilder(b.setExtension(PBRequest.TableListRequest.tableListRequest, fTableList));
    }
    
    public ClientTableListRequest(Request proto) {
        fTableList = initialize(proto, PBRequest.TableListRequest.tableListRequest);
    }

    /**
     * Tables come back in the order they were added.
     */
    public List<PBGame.Table> getList() {
        return fTableList.getTablesList();
    }

    public List<PBGame.Client> getClients() {
        return fTableList.getClientsList();
    }

    public static class Factory implements RequestBuilder
    {
        public Request makeRequest(Request p) {
            return new ClientTableListRequest(p);
        }
    }
}
