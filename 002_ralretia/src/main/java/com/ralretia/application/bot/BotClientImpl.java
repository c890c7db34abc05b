/*
 * Runs one bot at a lobby table. play starts a pinger thread, asks the lobby to select the table,
 * then starts a worker thread that runs run. The worker casts the lobby's game to MMGame and
 * registers the local player and any opponent with an MMBotProcessor. It then feeds each dequeued
 * request to that processor, whose replies come back through defer and are written to the client.
 * shutdown interrupts the pinger, then flushes and releases the client.
 */
package com.ralretia.application.bot;

import com.ralretia.applet.DummyController;
import com.ralretia.client.LobbyClient;
import com.ralretia.client.OnlineClient;
import com.ralretia.game.bot.BotProcessor;
import com.ralretia.game.pb.PBGame;
import com.ralretia.mm.MMPlayer;
import com.ralretia.mm.application.MMGame;
import com.ralretia.mm.bot.BotName;
import com.ralretia.mm.bot.MMBotProcessor;
import com.ralretia.req.ClientLeaveGameRequest;
import com.ralretia.req.GameRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BotClientImpl implements Runnable, BotProcessor.BotDeferer , BotClient {
    private static final Logger log  = LoggerFactory.getLogger(BotClientImpl.class);
    private LobbyClient lobby;
    private int tableid;
    private Thread thread;
    private MMGame game;
    private final BotName botName;
    private MMBotProcessor botProcessor;
    private OnlineClient client;
    private Thread ping;

    /**
     * Private; instances are made through newBotClient and used through the BotClient interface.
     */
    private BotClientImpl(LobbyClient lobby,OnlineClient client,int tableid,BotName botName){
        this.lobby = lobby;
        this.client = client;
        this.tableid = tableid;
        this.botName = botName;
    }

    public static BotClient newBotClient(LobbyClient lobby,OnlineClient client,int tableid,BotName botName){
        return new BotClientImpl(lobby, client, tableid, botName);
    }

    private void join(){
        lobby.selectTable(tableid, "pass", PBGame.PlayerPreferences.getDefaultInstance());
    }

    @Override
    public void play() {
        // The pinger is started first and stored in the ping field, which shutdown later
        // interrupts, so play must be called before shutdown.
        ping();
        join();
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        try {
        // The game is read only after dispatch returns; the cast throws ClassCastException if the
        // lobby's game is not an MMGame.
        this.lobby.dispatch();
        game = (MMGame) lobby.getGame();
        game.setClient(client);
        game.setController(new DummyController());
        botProcessor = MMBotProcessor.newMMBotProcessor(botName);
        botProcessor.getRequestHandler().addNewPlayer(game.getMe().toPBPlayer());
        MMPlayer opponent = game.getOpponent();

        // A table may have no opponent yet, in which case only the local player is registered with
        // the processor.
        if (opponent != null) {
            botProcessor.getRequestHandler().addNewPlayer(opponent.toPBPlayer());
        }
        game.readyToStart(true, null, null);

        GameRequest req = null;
        // A null from dequeue also ends the loop, as do the two explicit exits below.
        while ((req = client.dequeue())!=null){
            if (req instanceof ClientLeaveGameRequest && ((ClientLeaveGameRequest)req).isTableDead()){
                break;
            }
            // This is an identity check, so only the shared POISON_PILL instance stops the loop.
            if (req == GameRequest.POISON_PILL) {
                break;
            }
            process(req);
        }
        } finally {
            // Runs however run ends, including when setup throws, so the client is disconnected on
            // every exit path.
            client.disconnect();
        }
    }



    public void process(GameRequest req) {
        log.debug("toRobot: {}",req);
        // Requests that arrive before run has created the processor are logged and dropped.
        if (botProcessor != null) {
            botProcessor.process(req, this);
        }
    }

    @Override
    public void defer(GameRequest req) {
        log.debug("fromRobot: {}",req);
        client.write(req);
    }



    private void ping(){
        ping = new Thread(new Runnable() {
            public void run(){
                try {
                    // Wakes every 10 seconds; stops on interrupt, when the client is disconnected
                    // or shut down, or on any exception, which is logged.
                    while(!Thread.currentThread().isInterrupted()){
                        try {
                            Thread.sleep(10*1000);
                        } catch (InterruptedException ie) {
                            log.info("PING_THREAD interrupted!!");
                            return;
                        }
                        if (client.isDisconnected() || client.isShutdown())
                            return;

                        client.ping();
                    }
                }catch(Exception e){
                    log.error("Got Exception in PingThread",e);
                }
            }
        });

        ping.start();
    }

    public void shutdown() throws InterruptedException {
        // Interrupting the sleep makes the pinger log and return; the worker thread is not stopped
        // here.
        ping.interrupt();
        client.flush();
        client.releaseClients();
    }
}
