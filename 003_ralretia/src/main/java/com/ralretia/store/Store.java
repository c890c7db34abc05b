/*
 * Client for a store backend reached through three URLs: one for orders, one for country data and
 * one for payments. Each blocking call posts a protobuf request through ApiHelper, and most have
 * an async twin that runs the same call on AsyncExecutor and reports to a handler. Country lists
 * are cached per region in a shared map, so getState, getCountryName and prefetchCountries all
 * reuse one fetch per region.
 */
package com.ralretia.store;

import com.ralretia.store.pb.PBCountry;
import com.ralretia.store.pb.PBOrder;
import com.ralretia.store.pb.PBPay;
import com.ralretia.store.pb.PBStore;
import com.ralretia.util.ApiHelper;
import com.ralretia.util.AsyncExecutor;
import com.ralretia.util.AsyncExecutor.AsyncHandler;
import com.ralretia.util.AsyncExecutor.AsyncRunnable;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Store {
    private final static Logger log = LoggerFactory.getLogger(Store.class);
    private String storeUrl;
    private String countryUrl;
    private String payUrl;

    public static Store createStore(String storeUrl, String countryUrl, String payUrl) {
        return new Store(storeUrl, countryUrl, payUrl);
    }
    public Store(String storeUrl, String countryUrl, String payUrl) {
        this.storeUrl = storeUrl;
        this.countryUrl = countryUrl;
        this.payUrl = payUrl;
    }

    public PBOrder.OrderResponse createOrder(PBOrder.OrderRequest request) throws Exception {
        return ApiHelper.postRequest(storeUrl, request,  PBOrder.OrderResponse.getDefaultInstance(), null);
    }

    /**
     * Runs the blocking createOrder on the executor; the response or any exception goes to the
     * handler.
     */
    public void createOrder(final PBOrder.OrderRequest request, AsyncHandler handler) {
        AsyncExecutor.getInstance().execute("createOrder", new AsyncRunnable() {
            @Override
            public Object run(String name) throws Exception {
                return createOrder(request);
            }
        }, handler);
    }

    /**
     * Entries are never removed, so each region's response is kept for the life of this Store.
     */
    private Map<PBStore.Region, PBCountry.CountriesResponse> countriesByRegions = new ConcurrentHashMap<PBStore.Region, PBCountry.CountriesResponse>();

    /**
     * The first call for a region posts to countryUrl and stores the reply; later calls return the
     * stored reply without a request. A null region throws NullPointerException here, because
     * ConcurrentHashMap rejects null keys.
     */
    public PBCountry.CountriesResponse getCountries(final PBStore.Region region) throws Exception {
        if (countriesByRegions.containsKey(region))  {
            return countriesByRegions.get(region);
        }
        PBCountry.CountriesRequest request = PBCountry.CountriesRequest.newBuilder().setRegion(region).build();
        PBCountry.CountriesResponse response =
                ApiHelper.postRequest(countryUrl, request,  PBCountry.CountriesResponse.getDefaultInstance(), null);
        countriesByRegions.put(region, response);
        return response;
    }

    /**
     * Matches the country id case-sensitively, so "us" against an id "US" finds nothing and yields
     * an empty list; errors from getCountries still propagate.
     */
    public List<PBCountry.State> getState(final PBStore.Region region, final String countryCode) throws Exception {
        PBCountry.CountriesResponse countries = getCountries(region);
        PBCountry.Country country =
                Iterables.find(countries.getCountriesList(), new Predicate<PBCountry.Country>() {
                            @Override
                            public boolean apply(PBCountry.Country c) {
                                return c.getId().equals(countryCode);
                            }
                        }, null);
        if (country != null) {
            return country.getStatesList();
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Warms the cache for a region in the background; both handler methods are empty, so the
     * result and any failure are dropped.
     */
    public void prefetchCountries(final PBStore.Region region) {
        AsyncExecutor.getInstance().execute("fetchCountries", new AsyncRunnable() {
                    @Override
                    public Object run(String name) throws Exception {
                        return getCountries(region);
                    }
                }, new AsyncHandler() {
                    @Override
                    public void handleResult(String asyncName, Object result) {

                    }

                    @Override
                    public void handleException(String name, Throwable ex) {

                    }
                });
    }

    /**
     * Unlike getState, this matches ids ignoring case. Iterables.find without a default throws
     * when no country matches; that, an empty names list or a fetch failure is logged and turned
     * into "".
     */
    public String getCountryName(final PBStore.Region region, final String countryCode) {
        try {
             PBCountry.CountriesResponse resp = getCountries(region);
             PBCountry.Country country =
                 Iterables.find(resp.getCountriesList(), new Predicate<PBCountry.Country>() {
                    @Override public boolean apply(PBCountry.Country country) {
                        return country.getId().equalsIgnoreCase(countryCode);
                    }
                });
            // Always takes the first name entry of the matched country.
            return country.getNames(0).getName();
        } catch (Exception ex) {
            log.error("Exception caught", ex);
            return "";
        }
    }

    public PBPay.PayResponse pay(PBOrder.OrderResponse order, PBPay.PayRequest request) throws Exception {
        // The order-id check runs before any network call, so a mismatch fails with no request
        // sent.
        if (order.getId() != request.getOrderId())
            throw new IllegalArgumentException("paying for a different order");
        return ApiHelper.postRequest(payUrl, request,  PBPay.PayResponse.getDefaultInstance(), null);
    }

    /**
     * Because run calls the blocking pay, an order-id mismatch also reaches the handler as an
     * exception rather than being thrown to the caller.
     */
    public void pay(final PBOrder.OrderResponse order, final PBPay.PayRequest request,
            AsyncHandler handler) {
        AsyncExecutor.getInstance().execute("pay", new AsyncRunnable() {
            @Override
            public Object run(String name) throws Exception {
                return pay(order, request);
            }
        }, handler);
    }
}
