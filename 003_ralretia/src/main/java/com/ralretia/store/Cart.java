/*
 * Pairs a set of ordered products with the store they come from, and returns both unchanged
 * through its getters.
 */
package com.ralretia.store;

import com.ralretia.store.pb.PBProducts;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cart {
    private final static Logger log = LoggerFactory.getLogger(Cart.class);

    /**
     * Keeps the caller's set reference as given, so later changes to that set show through
     * getOrders.
     */
    public Cart(Set<PBProducts.Product> orders, PBProducts.Store store) {
        this.orders = orders;
        this.store = store;
    }

    public Set<PBProducts.Product> getOrders() {
        return orders;
    }

    public PBProducts.Store getStore() {
        return store;
    }

    private Set<PBProducts.Product> orders;
    private PBProducts.Store store;
}
