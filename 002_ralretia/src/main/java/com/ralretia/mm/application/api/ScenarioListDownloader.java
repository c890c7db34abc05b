/*
 * Obtains the full scenario list from a server URL or, when no URL is set, from a built-in JSON
 * copy parsed into a protobuf. The list lives in scenarioList, which stays null until a result or
 * an error arrives. Meanwhile getScenarioList falls back to an empty list. Callers can block on
 * downloadAndWaitAllLists, which waits on this object's monitor until the asynchronous handler
 * stores the list and calls notifyAll. They can instead pass a listener to the one-argument fetch
 * and get a callback.
 */
package com.ralretia.mm.application.api;

import com.ralretia.game.pb.PBApi;
import com.ralretia.game.pb.PBStat;
import com.ralretia.util.AsyncExecutor;
import com.ralretia.util.pbjson.PB2JSON;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScenarioListDownloader {
    private static Logger log = LoggerFactory.getLogger(ScenarioListDownloader.class);

    /**
     * Null or empty means no server: both fetch methods then use the built-in list.
     */
    private final String baseUrl;
    /**
     * Null means no outcome yet. The wait loop relies on every outcome of the no-argument fetch
     * setting this non-null, including the empty default instance stored on error.
     */
    private PBApi.ScenarioList scenarioList;
    /**
     * Set only by the no-argument fetch's error handler, and read by downloadAndWaitAllLists to
     * choose its return value.
     */
    private Throwable scenarioLoadError;
    private List<ScenarioListDownloadListener> listeners = new ArrayList<ScenarioListDownloadListener>();
    
    public ScenarioListDownloader(String url)
    {
        baseUrl = url;
    }
    
    /**
     * The built-in list is parsed and stored synchronously on the calling thread, so a waiting
     * caller finds scenarioList already set. Otherwise the request asks for the "all" list and
     * returns at once, and its handler runs later.
     */
    public void fetchAllScenarioList()
    {
        if(baseUrl == null || baseUrl.equals(""))
            scenarioList = getDefaultScenarioList();
        else
            MMApiHelper.getAsyncScenarioList(baseUrl, "all", new AsyncExecutor.AsyncHandler() {
    
                public void handleException(String method, Throwable t) {
                    // Locking the outer instance makes the store and notifyAll visible to a thread
                    // in downloadAndWaitAllLists. That thread has given up the monitor inside
                    // wait(), so the handler can enter. The empty default list is stored so that
                    // the wait loop also ends on failure.
                    synchronized (ScenarioListDownloader.this)
                    {
                        scenarioList = PBApi.ScenarioList.getDefaultInstance();
                        scenarioLoadError = t;
                        ScenarioListDownloader.this.notifyAll();
                    }
                }
    
                public void handleResult(String method, Object o) {
                    // Same lock and wake-up as the error path; scenarioLoadError is left as it is.
                    synchronized (ScenarioListDownloader.this)
                    {
                        scenarioList = (PBApi.ScenarioList)o;
                        ScenarioListDownloader.this.notifyAll();
                    }
                }
            });
        
    }
    
    /**
     * Chooses its source the same way as the no-argument fetch, but sends results to the given
     * listener. When the built-in list is used, it is only stored and the listener is not called.
     * The handler writes scenarioList without locking and never calls notifyAll, so it does not
     * wake downloadAndWaitAllLists.
     */
    public void fetchAllScenarioList(final ScenarioListDownloadListener listener)
    {
        if(baseUrl == null || baseUrl.equals(""))
            scenarioList = getDefaultScenarioList();
        else
            MMApiHelper.getAsyncScenarioList(baseUrl, "all", new AsyncExecutor.AsyncHandler() {
    
                // Failures stop here: the listener is not called and scenarioList keeps its
                // previous value, which is null if nothing was fetched before.
                public void handleException(String method, Throwable t) {
                }
    
                public void handleResult(String method, Object o) {
                    scenarioList = (PBApi.ScenarioList)o;
                    // The listener gets the list's scenario entries, not the wrapping
                    // ScenarioList.
                    listener.downloaded(scenarioList.getScenarioList());
                }
            });
        
    }
    
    /**
     * Blocks until the list arrives or fails. Returns true on success and false on failure. The
     * caller holds this lock while fetching; wait() releases it so the handler can store the
     * result. Once scenarioList is set, a later call returns without waiting, and a stored error
     * is never cleared. An interrupt ends the wait, keeps the thread's interrupt status and gives
     * false.
     */
    public synchronized boolean downloadAndWaitAllLists()
    {
        // Because the lock is held from before the fetch until wait() starts, the handler's
        // notifyAll cannot fire between the fetch and the null check and be missed.
        fetchAllScenarioList();
        
        try {
            // wait may return without a notify, so the null check is repeated after each wake-up.
            while(scenarioList == null)
                wait();
        } catch(InterruptedException ie)
        {
            // let's return
            Thread.currentThread().interrupt();
            return false;
        }
        // An error stored by the handler gives false even though scenarioList is by then the empty
        // default list.
        return (scenarioLoadError == null);
    }
    
    public List<PBStat.StatScenario>getScenarioList()
    {
        // Returned while nothing has been fetched, so callers get an empty list rather than null;
        // Collections.emptyList cannot be modified.
        List<PBStat.StatScenario> empty = Collections.emptyList();
        return (scenarioList != null? scenarioList.getScenarioList():empty);
    }
    
    /**
     * Parses the embedded JSON with PB2JSON into a new ScenarioList on each call; nothing is
     * cached. Any exception during parsing is logged and the empty default instance is returned,
     * so a parse failure yields an empty list rather than an exception.
     */
    private PBApi.ScenarioList getDefaultScenarioList() {
        String defaultList = "{\"scenario\":[{\"scenario_id\":\"5086\",\"scenario\":{\"meta_data\":{\"scenario_id\":\"5086\",\"number\":\"13\",\"mod_date\":\"2009-08-13 13:35:12\",\"original_id\":\"25\"},\"game_info\":{\"front\":\"western\",\"date_begin\":\"1944-09-17\",\"date_end\":\"1944-09-19\"},\"text\":{\"en\":{\"name\":\"Arnhem Bridge\"}}}},{\"scenario_id\":\"5087\",\"scenario\":{\"meta_data\":{\"scenario_id\":\"5087\",\"number\":\"14\",\"mod_date\":\"2009-08-13 13:35:12\",\"original_id\":\"24\"},\"game_info\":{\"front\":\"western\",\"date_begin\":\"1944-09-19\",\"date_end\":\"1944-09-19\"},\"text\":{\"en\":{\"name\":\"Arracourt\"}}}},{\"scenario_id\":\"5088\",\"scenario\":{\"meta_data\":{\"scenario_id\":\"5088\",\"number\":\"12\",\"mod_date\":\"2009-08-13 13:35:12\",\"original_id\":\"18\"},\"game_info\":{\"front\":\"mediterranean\",\"date_begin\":\"1944-08-25\",\"date_end\":\"1944-08-25\"},\"text\":{\"en\":{\"name\":\"Mont\u00e9limar\"}}}},{\"scenario_id\":\"5089\",\"scenario\":{\"meta_data\":{\"scenario_id\":\"5089\",\"number\":\"06\",\"mod_date\":\"2009-08-13 13:35:12\",\"original_id\":\"5\"},\"game_info\":{\"front\":\"western\",\"date_begin\":\"1944-06-10\",\"date_end\":\"1944-06-10\"},\"text\":{\"en\":{\"name\":\"Mont Mouchet\"}}}},{\"scenario_id\":\"5090\",\"scenario\":{\"meta_data\":{\"scenario_id\":\"5090\",\"number\":\"05\",\"mod_date\":\"2009-08-13 13:35:12\",\"original_id\":\"11\"},\"game_info\":{\"front\":\"western\",\"date_begin\":\"1944-06-06\",\"date_end\":\"1944-06-06\"},\"text\":{\"en\":{\"name\":\"First Assault Wave\"}}}},{\"scenario_id\":\"5091\",\"scenario\":{\"meta_data\":{\"scenario_id\":\"5091\",\"number\":\"08\",\"mod_date\":\"2009-08-13 13:35:12\",\"original_id\":\"15\"},\"game_info\":{\"front\":\"western\",\"date_begin\":\"1944-07-25\",\"date_end\":\"1944-07-26\"},\"text\":{\"en\":{\"name\":\"Operation Cobra\"}}}},{\"scenario_id\":\"5092\",\"scenario\":{\"meta_data\":{\"scenario_id\":\"5092\",\"number\":\"09\",\"mod_date\":\"2009-08-13 13:35:12\",\"original_id\":\"16\"},\"game_info\":{\"front\":\"western\",\"date_begin\":\"1944-08-07\",\"date_end\":\"1944-08-11\"},\"text\":{\"en\":{\"name\":\"Counter-attack on Mortain\"}}}},{\"scenario_id\":\"5093\",\"scenario\":{\"meta_data\":{\"scenario_id\":\"5093\",\"number\":\"11\",\"mod_date\":\"2009-08-13 13:35:12\",\"original_id\":\"22\"},\"game_info\":{\"front\":\"western\",\"date_begin\":\"1944-08-24\",\"date_end\":\"1944-08-24\"},\"text\":{\"en\":{\"name\":\"Liberation of Paris\"}}},\"stat\":{\"game_count\":\"1\"}},{\"scenario_id\":\"5094\",\"scenario\":{\"meta_data\":{\"scenario_id\":\"5094\",\"number\":\"01\",\"mod_date\":\"2009-08-13 13:35:12\",\"original_id\":\"2\"},\"game_info\":{\"front\":\"western\",\"date_begin\":\"1944-06-06\",\"date_end\":\"1944-06-06\"},\"text\":{\"en\":{\"name\":\"Pegasus Bridge\"}}},\"stat\":{\"game_count\":\"2\"}},{\"scenario_id\":\"5095\",\"scenario\":{\"meta_data\":{\"scenario_id\":\"5095\",\"number\":\"04\",\"mod_date\":\"2009-08-13 13:35:12\",\"original_id\":\"7\"},\"game_info\":{\"front\":\"western\",\"date_begin\":\"1944-06-06\",\"date_end\":\"1944-06-06\"},\"text\":{\"en\":{\"name\":\"Pointe-du-Hoc\"}}}},{\"scenario_id\":\"5096\",\"scenario\":{\"meta_data\":{\"scenario_id\":\"5096\",\"number\":\"16\",\"mod_date\":\"2009-08-13 13:35:12\",\"original_id\":\"29\"},\"game_info\":{\"front\":\"western\",\"date_begin\":\"1944-11-19\",\"date_end\":\"1944-11-23\"},\"text\":{\"en\":{\"name\":\"Saverne Gap\"}}}},{\"scenario_id\":\"5097\",\"scenario\":{\"meta_data\":{\"scenario_id\":\"5097\",\"number\":\"02\",\"mod_date\":\"2009-08-13 13:35:12\",\"original_id\":\"3\"},\"game_info\":{\"front\":\"western\",\"date_begin\":\"1944-06-06\",\"date_end\":\"1944-06-06\"},\"text\":{\"en\":{\"name\":\"Sainte-M\u00e8re-Eglise\"}}}},{\"scenario_id\":\"5098\",\"scenario\":{\"meta_data\":{\"scenario_id\":\"5098\",\"number\":\"15\",\"mod_date\":\"2009-08-13 13:35:12\",\"original_id\":\"20\"},\"game_info\":{\"front\":\"western\",\"date_begin\":\"1944-12-20\",\"date_end\":\"1944-12-22\"},\"text\":{\"en\":{\"name\":\"St Vith\"}}}},{\"scenario_id\":\"5099\",\"scenario\":{\"meta_data\":{\"scenario_id\":\"5099\",\"number\":\"03\",\"mod_date\":\"2009-08-13 13:35:12\",\"original_id\":\"4\"},\"game_info\":{\"front\":\"western\",\"date_begin\":\"1944-06-06\",\"date_end\":\"1944-06-06\"},\"text\":{\"en\":{\"name\":\"Sword Beach\"}}}},{\"scenario_id\":\"5100\",\"scenario\":{\"meta_data\":{\"scenario_id\":\"5100\",\"number\":\"10\",\"mod_date\":\"2009-08-13 13:35:12\",\"original_id\":\"23\"},\"game_info\":{\"front\":\"mediterranean\",\"date_begin\":\"1944-08-20\",\"date_end\":\"1944-08-26\"},\"text\":{\"en\":{\"name\":\"Toulon\"}}}},{\"scenario_id\":\"5101\",\"scenario\":{\"meta_data\":{\"scenario_id\":\"5101\",\"number\":\"07\",\"mod_date\":\"2009-08-13 13:35:12\",\"original_id\":\"19\"},\"game_info\":{\"front\":\"western\",\"date_begin\":\"1944-07-21\",\"date_end\":\"1944-07-21\"},\"text\":{\"en\":{\"name\":\"Vassieux\"}}},\"stat\":{\"game_count\":\"2\"}}]}";
        StringReader reader = new StringReader(defaultList);
        
        try {
            return PB2JSON.jsonToProtobuf(PBApi.ScenarioList.class, reader);
        } catch (Exception e) {
            log.error("Json Exception", e);
            return PBApi.ScenarioList.getDefaultInstance();
        }
    }
}
