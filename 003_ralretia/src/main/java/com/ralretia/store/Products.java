/*
 * Fetches the product list from one configured URL, either blocking on the calling thread or
 * through AsyncExecutor with the result passed to a handler.
 */
package com.ralretia.store;

import com.ralretia.store.pb.PBProducts;
import com.ralretia.util.ApiHelper;
import com.ralretia.util.AsyncExecutor;
import com.ralretia.util.AsyncExecutor.AsyncHandler;
import com.ralretia.util.AsyncExecutor.AsyncRunnable;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Products {
    private final static Logger log = LoggerFactory.getLogger(Products.class);
    private String url;

    public static Products createProducts(String url) {
        return new Products(url);
    }

    private Products(String url) {
        this.url = url;
    }

    public List<PBProducts.Product> fetchProducts() throws Exception {
        // The default ProductsResponse instance tells ApiHelper which message type to return.
        PBProducts.ProductsResponse ret = ApiHelper.sendRequest(url, PBProducts.ProductsResponse.getDefaultInstance(), null);
        return ret.getProductsList();
    }

    public void fetchProducts(final AsyncHandler handler) {
        // The task runs the blocking fetchProducts() under the name "fetchProducts"; its returned
        // list or thrown exception reaches the handler.
        AsyncExecutor.getInstance().execute("fetchProducts", new AsyncRunnable() {
            @Override
            public Object run(String name) throws Exception {
                return fetchProducts();
            }
        }, handler);
    }
}
