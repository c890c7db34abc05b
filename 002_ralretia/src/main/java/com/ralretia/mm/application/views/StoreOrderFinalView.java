/*
 * Shows the outcome of an order's payment and waits for the user to dismiss it. The constructor
 * takes the order, billing request, cart and payment response; init fills the title and message
 * from localized format strings chosen by the payment result. A caller blocks in waitBack until
 * the "back" command sets a flag under this object's monitor and wakes it.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.GameHelper;
import com.ralretia.applet.TextControl;
import com.ralretia.store.Cart;
import com.ralretia.store.Store;
import com.ralretia.store.pb.PBOrder;
import com.ralretia.store.pb.PBPay;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.util.Config;

import java.awt.event.InputEvent;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StoreOrderFinalView extends MMView {

	
	private static final Logger log = LoggerFactory.getLogger(StoreOrderFinalView.class);

	private Store store;
	private PBOrder.OrderResponse order;
	private PBOrder.OrderRequest billInfo;
	private Cart cart;
	private PBPay.PayResponse payment;
	/**
	 * Set only by the "back" command; read and written under the monitor.
	 */
	private boolean back;

	
	public StoreOrderFinalView(Store store,PBOrder.OrderResponse order,PBOrder.OrderRequest billinfo,Cart c,PBPay.PayResponse payment,Config config,ImageLibrary il) {
		super(config,il);
		this.store = store;
		this.order = order;
		this.billInfo = billinfo;
		this.cart = c;
		this.payment = payment;
	}

	public String getUIFile() {
		return "store-finalui.properties";
	}
	public String getMessageFile() {
		return "store-finalmsg"+(GameHelper.getLocaleString().equals("en") ? "" : "_"+GameHelper.getLocaleString())+".properties";		
	}
	public void installUI() throws IOException {
		fStrings = GameHelper.loadProperties(getMessageFile());
		fUI = GameHelper.loadProperties(getUIFile());
	}
	
	public synchronized void actionPerformed(Object source,String command,InputEvent event) {
		if ( command != null ) {
			if ( command.equals("back") ) {
				back = true;
				notifyAll();
			}
		}
	}
	
	/**
	 * Returns once back is set, or early if the waiting thread is interrupted.
	 */
	public synchronized void waitBack() {
		while ( !back ) {
			try {
				wait();
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	public void init() throws IOException {
		super.init();
		String msg = "";
		String title = "";
		// PAYMENT_OK formats the order id, authorization and transaction; every other result
		// formats the order id and the payment's result string, shows the change and cancel groups
		// and hides ok.
		switch (payment.getResult()) {
		case PAYMENT_OK:
			msg = String.format(fStrings.getString("order_ok.msg"),order.getId(),payment.getAuthorization(),payment.getTransaction());
			title = fStrings.getString("order_ok");
			break;

		default:
			msg = String.format(fStrings.getString("order_fail.msg"),order.getId(),payment.getResultStr());
			title = fStrings.getString("order_fail");
			setGroupVisible("change", true);
			setGroupVisible("cancel", true);
			setGroupVisible("ok",false);
			break;
		}
		// Both the message and the title controls are optional in the layout; a missing one is
		// skipped.
		TextControl msgCtl = (TextControl) getControlByName("message");
		if ( msgCtl !=  null ) {
			msgCtl.setText(msg);
		}
		msgCtl = (TextControl) getControlByName("title");
		if ( msgCtl !=  null ) {
			msgCtl.setText(title);
		}
	}
}
