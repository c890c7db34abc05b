/*
 * Fetches scenarios, scenario map images and the logged-in player's per-scenario stats
 * asynchronously, and hands each result to the listeners registered on this instance. Scenario and
 * stat downloads look first in one of two static caches shared by all instances. A hit calls the
 * matching handler directly on the caller's thread. A miss builds a URL from a Config pattern and
 * lets MMApiHelper run the request, and its handler stores the result before notifying listeners.
 * Map images go straight to ImageLoader and are not cached here.
 */
package com.ralretia.mm.application.api;

import com.ralretia.game.pb.PBApi;
import com.ralretia.game.pb.PBStat;
import com.ralretia.mm.application.MMApplication;
import com.ralretia.ui.controls.ImageLoader;
import com.ralretia.util.AsyncExecutor;
import com.ralretia.util.Config;

import java.awt.image.BufferedImage;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteScenarioDownloader implements ScenarioDownloader {
    private static Logger log = LoggerFactory.getLogger(RemoteScenarioDownloader.class);

    
    /**
     * Holds at most 50 scenarios keyed by scenario id. The map keeps insertion order, so
     * removeEldestEntry drops the earliest-inserted entry, not the least recently read one: the
     * 51st distinct put makes the size 51, which exceeds 50 and evicts the first key stored. Every
     * access locks the map itself.
     */
    private static Map<Integer, PBStat.StatScenario>gCache =new LinkedHashMap<Integer, PBStat.StatScenario>()
    { 
          protected boolean removeEldestEntry(Map.Entry<Integer, PBStat.StatScenario>eldest) 
          { 
             return size() > 50; 
          } 
    };
    /**
     * Same 50-entry insertion-order bound for player stats, keyed by scenario id and locked on
     * itself.
     */
    private static Map<Integer, PBApi.PlayerScenarioStat>gStatCache =new LinkedHashMap<Integer, PBApi.PlayerScenarioStat>()
    { 
          protected boolean removeEldestEntry(Map.Entry<Integer, PBApi.PlayerScenarioStat>eldest) 
          { 
             return size() > 50; 
          } 
    };
    
    public static void clearScenarioCache()
    {
        synchronized(gCache)
        {
            gCache.clear();
        }
    }

    public static void clearStatCache()
    {
        synchronized(gStatCache)
        {
            gStatCache.clear();
        }
    }
    
    public class ScenarioDownloadHandler implements AsyncExecutor.AsyncHandler
    {
        public void handleException(String method, Throwable t) {
            for(ScenarioDownloadListener l: fScenarioListeners)
                l.error(t);
        }

        /**
         * The cache is written before listeners run, so a listener that calls download again for
         * the same id gets the cached copy. On a cache hit this method is called with the cached
         * value, and a put on an existing key leaves that key's insertion position unchanged.
         */
        public void handleResult(String method, Object o) {
            PBStat.StatScenario s = (PBStat.StatScenario)o;
            synchronized(gCache)
            {
                gCache.put(s.getScenarioId(), s);
            }
            for(ScenarioDownloadListener l: fScenarioListeners)
                l.scenarioDownloaded(s);
        }
        
    }
    public class MapDownloadHandler implements AsyncExecutor.AsyncHandler
    {
        public void handleException(String method, Throwable t) {
            for(MapDownloadListener l: fMapListeners)
                l.error(t);
        }

        public void handleResult(String method, Object o) {
            for(MapDownloadListener l: fMapListeners)
                l.scenarioMapDownloaded((BufferedImage)o);
        }
        
    }
    public class PlayerStatDownloadHandler implements AsyncExecutor.AsyncHandler
    {
        /**
         * The id is captured at construction because the stat result is stored under it; the
         * result is not asked for an id.
         */
        private int scenarioId;
        public PlayerStatDownloadHandler(int scenarioId)
        {
            this.scenarioId = scenarioId;
        }
        public void handleException(String method, Throwable t) {
            for(PlayerStatDownloadListener l: fStatListeners)
                l.error(t);
        }

        public void handleResult(String method, Object o) {
            PBApi.PlayerScenarioStat s = (PBApi.PlayerScenarioStat)o;
            synchronized(gStatCache)
            {
                gStatCache.put(scenarioId, s);
            }
            for(PlayerStatDownloadListener l: fStatListeners)
                l.playerStatDownloaded(s);
        }
        
    }
    
    private List<ScenarioDownloadListener>fScenarioListeners = new ArrayList<ScenarioDownloadListener>();
    private List<MapDownloadListener>fMapListeners = new ArrayList<MapDownloadListener>();
    private List<PlayerStatDownloadListener>fStatListeners = new ArrayList<PlayerStatDownloadListener>();
    private Config config;
    public RemoteScenarioDownloader(Config config)
    {
        this.config = config;
    }
    
    public void addScenarioDownloadListener(ScenarioDownloadListener l)
    {
        fScenarioListeners.add(l);
    }
    
    public void removeScenarioDownloadListener(ScenarioDownloadListener l)
    {
        fScenarioListeners.remove(l);
    }
    
    public void addMapDownloadListener(MapDownloadListener l)
    {
        fMapListeners.add(l);
    }
    
    public void removeMapDownloadListener(MapDownloadListener l)
    {
        fMapListeners.remove(l);
    }
    
    /**
     * The cache lock is released before any network or listener call, so listeners never run while
     * holding gCache. On a miss the "url.scenario" pattern receives the id, locale and mode as its
     * three format arguments, in that order.
     */
    public void download(int scenarioID, String locale, String mode)
    {
        PBStat.StatScenario s = null;
        synchronized(gCache)
        {
            s = gCache.get(scenarioID);
        }
        if(s == null)
        {
            log.debug("cache miss for {}", scenarioID);
            MMApiHelper.getAsyncScenario(String.format(config.getProperty("url.scenario"), scenarioID, locale, mode),
                new ScenarioDownloadHandler());
        }
        else
        {
            log.debug("serving cached scenario {}", scenarioID);
            new ScenarioDownloadHandler().handleResult("", s);
        }
    }

    /**
     * The "url.scenariomap" pattern gets the scenario id as its only format argument. If the
     * result is not a valid URL, the error is only logged and no map listener is called.
     */
    public void downloadMap(int scenarioID)
    {
        try {
            ImageLoader.getInstance().loadAsyncImage(new URL(String.format(config.getProperty("url.scenariomap"), scenarioID)),
                new MapDownloadHandler());
        } catch(MalformedURLException e) {
            log.error("Can't download map", e);
        }
    }
    
    public void addPlayerStatDownloadListener(PlayerStatDownloadListener l)
    {
        fStatListeners.add(l);
    }
    
    /**
     * Works like download, but the "url.playerstat" pattern receives the scenario id and the
     * current login token's id, and a cache miss is not logged.
     */
    public void downloadPlayerStat(int scenarioID)
    {
        PBApi.PlayerScenarioStat s = null;
        synchronized(gStatCache)
        {
            s = gStatCache.get(scenarioID);
        }
        if(s == null)
            MMApiHelper.getAsyncPlayerStat(String.format(config.getProperty("url.playerstat"), scenarioID, MMApplication.getLoginToken().getId()),
                new PlayerStatDownloadHandler(scenarioID));
        else
        {
            log.debug("serving cached stats {}", scenarioID);
            new PlayerStatDownloadHandler(scenarioID).handleResult("", s);
        }
    }
}
