/*
 * Pages through service records for one selected year, using PagedAPI's page state. update fetches
 * the current page through MMApiHelper from "url.records", stores the returned records and their
 * start as the current page, then passes this object to the caller-supplied callback.
 */
package com.ralretia.mm.application.api;

import com.ralretia.game.pb.PBApi;
import com.ralretia.util.AsyncExecutor;
import com.ralretia.util.Config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceRecordsAPI extends PagedAPI
{	
	private static final Logger log = LoggerFactory.getLogger(ServiceRecordsAPI.class);
	private Config fConfig;
	private PBApi.ServiceRecords fRecords = PBApi.ServiceRecords.getDefaultInstance();
	private int year;
	
	public ServiceRecordsAPI(AsyncExecutor.AsyncHandler callback, Config config)
	{
		super();
		fConfig = config;
		fCallback = callback;
	}

    /**
     * The handler copies the server's start value into fPage, so the current page follows what the
     * server returned rather than the requested start.
     */
    void fetchRecords(int start) {
        MMApiHelper.getAsyncServiceRecords(fConfig.getProperty("url.records"), getYear(), start, new AsyncExecutor.AsyncHandler() {

            public void handleResult(String method, Object o) {
                fRecords = (PBApi.ServiceRecords) o;
                fPage = fRecords.getStart();
                if (fCallback != null)
                    fCallback.handleResult("", ServiceRecordsAPI.this);
            }

            public void handleException(String method, Throwable t) {
                if (fCallback != null)
                    fCallback.handleException("", t);

            }
        });
    }

    @Override
    public void update() {
        fetchRecords(getCurrentPage());
    }
    
    /**
     * @return the page
     */
    public PBApi.ServiceRecords getPage() {
        return fRecords;
    }

    /**
     * @return the record count for the selected year
     */
    @Override
    public int getMax() {
        // Searches the year counts of the last fetched page for the selected year and takes the
        // entry at index 1 of its count list. With no match, including before any fetch, the
        // maximum is 0.
        for(PBApi.YearGameCount yc:fRecords.getYearCountList())
        {
            if(yc.getYear() == year)
                return yc.getCount(1);
        }
        return 0;
    }
	
	/**
	 * Resetting fPage makes the next update start from the first page of the new year; setYear
	 * does not fetch by itself.
	 */
	public void setYear(int year)
	{
		this.fPage = 0;
		this.year = year;
	}
	
	public int getYear()
	{
		return year;
	}

    @Override
    public int getDefaultPageSize()
    {
        return 20;
    }
}
