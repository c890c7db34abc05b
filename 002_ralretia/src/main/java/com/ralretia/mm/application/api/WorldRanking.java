/*
 * Fetches pages of the world ranking for one ranking type, optionally narrowed by a variant, and
 * acts as the AsyncHandler for its own requests. update and showMe queue a blocking
 * MMApiHelper.sendRequest on the AsyncExecutor, and the request body sets fPage from the reply's
 * start. handleResult then stores the reply and forwards this object to the caller's callback.
 */
package com.ralretia.mm.application.api;

import com.ralretia.game.pb.PBApi;
import com.ralretia.game.pb.PBGame;
import com.ralretia.util.AsyncExecutor;
import com.ralretia.util.Config;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorldRanking extends PagedAPI implements AsyncExecutor.AsyncHandler
{	
	private static final Logger log = LoggerFactory.getLogger(WorldRanking.class);
	private Config fConfig;
	private PBApi.Ranking.Type fRankType;
	private PBApi.Ranking fRanking = PBApi.Ranking.getDefaultInstance();
    /**
     * When set, adds a "/variant/" segment followed by this value as the last URL format argument;
     * null leaves that argument empty.
     */
    private String fVariant = null;
	
	private final static int PAGESIZE = 40;
	private PBGame.Player fPlayer = PBGame.Player.getDefaultInstance();
	
	public WorldRanking(AsyncExecutor.AsyncHandler callback, PBApi.Ranking.Type type, Config config, String variant)
	{
		super();
		fConfig = config;
		fRankType = type;
		fCallback = callback;
        fVariant = variant;
	}
	

    /**
     * Format arguments for "url.worldranking" are, in order: the lowercased type name, start, page
     * size and variant suffix. For example, with variant "x" the last one is "/variant/x". fPage
     * is written inside run, before the result reaches handleResult.
     */
    void fetchRanks(int start) {
        AsyncExecutor.getInstance().execute("getWorldRanking", new AsyncExecutor.AsyncRunnable() {

            public Object run(String method) throws Exception {
                PBApi.Ranking r = (PBApi.Ranking) MMApiHelper.sendRequest(fConfig.getProperty("url.worldranking"), PBApi.Ranking.getDefaultInstance(),
                        MMApiHelper.registry, new Object[] { fRankType.name().toLowerCase(), start, fPageSize, fVariant != null? "/variant/" + fVariant:"" });
                fPage = r.getStart();
                return r;
            }
        }, this);
    }

    /**
     * Same request shape without a start argument: the format arguments for "url.myworldranking"
     * are the type name, page size and variant suffix, and the server's start becomes fPage.
     */
    public void showMe() {
        AsyncExecutor.getInstance().execute("getWorldRanking", new AsyncExecutor.AsyncRunnable() {

            public Object run(String method) throws Exception {
                PBApi.Ranking r = (PBApi.Ranking) MMApiHelper
                        .sendRequest(fConfig.getProperty("url.myworldranking"), PBApi.Ranking.getDefaultInstance(),
                                MMApiHelper.registry, new Object[] { fRankType.name().toLowerCase(), fPageSize, fVariant != null? "/variant/" + fVariant:"" });
                fPage = r.getStart();
                return r;
            }
        }, this);
    }
    
	/**
	 * Only changes the type for later requests; the stored ranking and page stay until the next
	 * fetch.
	 */
	public void setRankType(PBApi.Ranking.Type type)
	{
		fRankType = type;
	}
    
    @Override
    public void update() {
        fetchRanks(getCurrentPage());
    }
    
    /**
     * @return the page
     */
    public List<PBGame.Rank> getPage() {
        return fRanking.getRankList();
    }

    public PBGame.Player getMyInfos()
    {
        return fPlayer;
    }
    
    /**
     * @return the maximum reported by the ranking
     */
    @Override
    public int getMax() {
        return fRanking.getMax();
    }


    public void handleException(String method, Throwable t) {
        if(fCallback != null)
            fCallback.handleException("", t);
    }


    public void handleResult(String method, Object o) {
        // Dispatches on the result type: a Player replaces fPlayer, a Ranking replaces fRanking,
        // and anything else is ignored. A non-null callback is notified whatever the type.
        if(o instanceof PBGame.Player)
            fPlayer = (PBGame.Player)o;
        else if(o instanceof PBApi.Ranking)
            fRanking = (PBApi.Ranking)o;
        if(fCallback != null)
            fCallback.handleResult("", this);
    }


    @Override
    public int getDefaultPageSize()
    {
        return PAGESIZE;
    }
	
	
}
