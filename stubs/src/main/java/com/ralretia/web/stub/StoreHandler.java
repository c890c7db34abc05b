package com.ralretia.web.stub;

import com.ralretia.store.pb.PBCountry;
import com.ralretia.store.pb.PBOrder;
import com.ralretia.store.pb.PBPay;
import com.ralretia.store.pb.PBProducts;
import com.ralretia.store.pb.PBStore;
import com.ralretia.util.pbjson.PB2JSON;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.sun.net.httpserver.HttpExchange;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stands in for the website's store that the client calls (com.ralretia.store.Products and Store):
 * <ul>
 * <li>GET /store/products: the products of web/products.json;</li>
 * <li>POST /store/countries (CountriesRequest): the countries of the region, from
 * web/countries_REGION.json;</li>
 * <li>POST /store/order (OrderRequest): the order, priced in the region's currency, is recorded
 * and answered;</li>
 * <li>POST /store/pay (PayRequest): no payment is taken here, so a recorded order always stays
 * unpaid (CANNOT_PAY).</li>
 * </ul>
 */
public class StoreHandler extends AbstractWebHandler {

	private static final Logger log = LoggerFactory.getLogger(StoreHandler.class);

	public static final String PRODUCTS = "/web/products.json";
	public static final String COUNTRIES = "/web/countries_%s.json";

	private PBProducts.ProductsResponse fProducts;
	private Map<Integer, PBOrder.OrderResponse> fOrders = new ConcurrentHashMap<Integer, PBOrder.OrderResponse>();
	private AtomicInteger fLastOrder = new AtomicInteger();

	public StoreHandler(WebStub stub) throws Exception {
		super(stub);
		fProducts = read(PBProducts.ProductsResponse.class, PRODUCTS);
	}

	private static <T extends Message> T read(Class<T> cls, String resource) throws Exception {
		Reader reader = new InputStreamReader(StoreHandler.class.getResourceAsStream(resource), "UTF-8");
		try {
			return PB2JSON.jsonToProtobuf(cls, reader);
		} finally {
			reader.close();
		}
	}

	@Override
	protected void handleCall(HttpExchange exchange) throws Exception {
		String[] path = path(exchange);
		String call = path.length == 2 ? path[1] : "";
		try {
			if (call.equals("products")) {
				answer(exchange, fProducts);
			} else if (call.equals("countries")) {
				PBCountry.CountriesRequest request = PBCountry.CountriesRequest.parseFrom(body(exchange));
				answer(exchange, read(PBCountry.CountriesResponse.class, String.format(COUNTRIES, request.getRegion().name())));
			} else if (call.equals("order")) {
				answer(exchange, order(PBOrder.OrderRequest.parseFrom(body(exchange))));
			} else if (call.equals("pay")) {
				answer(exchange, pay(PBPay.PayRequest.parseFrom(body(exchange))));
			} else {
				answerStatus(exchange, 404);
			}
		} catch (InvalidProtocolBufferException e) {
			log.info("bad store call {}: {}", exchange.getRequestURI(), e.getMessage());
			answerStatus(exchange, 400);
		}
	}

	private PBOrder.OrderResponse order(PBOrder.OrderRequest request) {
		PBOrder.OrderResponse.Builder order = PBOrder.OrderResponse.newBuilder();
		// the fields the billing view asks for
		for (String field : new String[] { "firstname", "lastname", "address1", "city", "zipcode", "country", "phone", "email" }) {
			if (((String) request.getField(PBOrder.OrderRequest.getDescriptor().findFieldByName(field))).trim().length() == 0)
				return order.setResult(PBOrder.OrderResponse.ResultCode.MISSING_FIELDS).setResultStr(field).build();
		}
		if (request.getSkusCount() == 0)
			return order.setResult(PBOrder.OrderResponse.ResultCode.MISSING_FIELDS).setResultStr("skus").build();
		double total = 0;
		PBStore.Currency currency = null;
		for (String sku : request.getSkusList()) {
			PBProducts.Store store = findStore(sku, request.getRegion());
			if (store == null)
				return order.setResult(PBOrder.OrderResponse.ResultCode.BAD_FIELDS).setResultStr(sku).build();
			currency = store.getCurrency();
			total += store.getPrice();
			order.addLines(PBOrder.OrderLine.newBuilder().setProductID(sku).setQty(1).setUprice(store.getPrice()).setExtprice(store.getPrice()));
		}
		int id = fLastOrder.incrementAndGet();
		order.setResult(PBOrder.OrderResponse.ResultCode.ORDER_OK).setId(id).setStatus(PBStore.Status.NEW)
			.setCurrency(currency).setHt(request.getHt()).setExttotal(total).setTotal(total);
		if (request.hasShipping())
			order.setShipping(request.getShipping());
		PBOrder.OrderResponse response = order.build();
		fOrders.put(id, response);
		log.info("order {} recorded: {} {} for {} {}", new Object[] { id, total, currency, request.getFirstname(), request.getLastname() });
		return response;
	}

	private PBProducts.Store findStore(String sku, PBStore.Region region) {
		for (PBProducts.Product product : fProducts.getProductsList()) {
			if (product.getId().equals(sku)) {
				for (PBProducts.Store store : product.getStoresList())
					if (store.getRegion() == region)
						return store;
			}
		}
		return null;
	}

	private PBPay.PayResponse pay(PBPay.PayRequest request) {
		PBOrder.OrderResponse order = fOrders.get(request.getOrderId());
		if (order == null)
			return PBPay.PayResponse.newBuilder().setResult(PBPay.PayResponse.ResultCode.NOT_YOURS).setResultStr("no such order").build();
		log.info("order {} not paid: no payment is taken here", order.getId());
		return PBPay.PayResponse.newBuilder().setResult(PBPay.PayResponse.ResultCode.CANNOT_PAY)
			.setResultStr("payment is not available").setTotal(order.getTotal()).setCurrency(order.getCurrency())
			.setStatus(order.getStatus()).build();
	}
}
