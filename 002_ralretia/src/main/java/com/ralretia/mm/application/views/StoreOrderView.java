/*
 * Shows an order summary with a card payment form, checks the card fields as the user types, and
 * sends the payment through the store asynchronously. init fills the order lines, totals and
 * billing text from the order and request passed in. It also registers this view as listener on
 * every layer 0 text field and sets whether confirm starts enabled. Navigation actions store an
 * Action in back and wake threads blocked in waitBack, which is how a caller learns where to go
 * next. On confirm a spinner and modal layer cover the form until OrderPaymentHandler gets the
 * result and opens a dialog through setPayement or setPaymentError.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.ComboBoxControl;
import com.ralretia.applet.Control;
import com.ralretia.applet.GameHelper;
import com.ralretia.applet.StaticTextControl;
import com.ralretia.applet.TextControl;
import com.ralretia.mm.application.MMApplication;
import com.ralretia.store.Cart;
import com.ralretia.store.Store;
import com.ralretia.store.pb.PBOrder;
import com.ralretia.store.pb.PBPay;
import com.ralretia.store.pb.PBProducts;
import com.ralretia.store.pb.PBStore;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.ui.controls.LoadedImageControl;
import com.ralretia.ui.controls.TextFieldControl;
import com.ralretia.util.AsyncExecutor;
import com.ralretia.util.Config;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.apache.commons.validator.CreditCardValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Both listener interfaces are fed by the card text fields, which init registers, so every edit or
 * enter re-validates the form.
 */
public class StoreOrderView extends MMView implements ActionListener, TextListener
{
	private static final Logger log = LoggerFactory.getLogger(StoreOrderView.class);

	/**
	 * Navigation result read by waitBack; null until a back, prev or dialog button action sets it,
	 * and never cleared afterwards, so once set every later waitBack returns at once.
	 */
	private Action back;
	private Store store;
	private PBOrder.OrderResponse order;
	private PBOrder.OrderRequest billInfo;
	private Cart cart;
	/**
	 * Last payment response, success or failure; null until OrderPaymentHandler reports a result.
	 */
	private PBPay.PayResponse payment;
	private TextFieldControl cardnumber, cardname, cvv;
	private ComboBoxControl expmonth, expyear;
	/**
	 * Controls the user has changed, filled by textValueChanged and the expiry combo actions.
	 */
	private Map<Control, Boolean> edited= new HashMap<Control, Boolean>();

	public StoreOrderView(Store store, PBOrder.OrderResponse order, PBOrder.OrderRequest billinfo , Cart cart, Config config, ImageLibrary il)
	//-------------------------------------------------------------------------------------------------------------------------------------
	{
		super(config, il);
		this.store = store;
		this.order = order;
		this.cart = cart;
		this.billInfo = billinfo;
	}

	public String getUIFile()
	//-----------------------
	{
		return "store-orderui.properties";
	}

	public String getMessageFile()
	//-----------------
	{
		// For locale "en" this yields store-ordermsg.properties; any other code, such as "fr",
		// yields store-ordermsg_fr.properties.
		return "store-ordermsg" + (GameHelper.getLocaleString().equals("en") ? "" : "_" + GameHelper.getLocaleString()) + ".properties";
	}

	@Override
  public void installUI() throws IOException
	//-----------------
	{
		// Load messager and UI resources files
		fStrings = GameHelper.loadProperties(getMessageFile());
		fUI = GameHelper.loadProperties(getUIFile());
  }

	/**
	 * Synchronized so notifyAll runs while holding this view's monitor, the same one waitBack
	 * waits on; each action string is tested by its own if.
	 */
	@Override
	public synchronized void actionPerformed(Object event, String action, InputEvent e)
	//---------------------------------------------------------------------------------
	{
		if (action != null)
		{
			if (action.equals("back"))
			{
				back = Action.BACK;
				notifyAll();
			}

			if (action.equals("prev"))
			{
				back = Action.PREVIOUS;
				notifyAll();
			}

			// Choosing an expiry month or year marks the combo edited and re-validates with
			// messages shown.
			if (action.equals("expmonth"))
			{
				edited.put(expmonth, true);
				validate(true);
			}

			if (action.equals("expyear"))
			{
				edited.put(expyear, true);
				validate(true);
			}

			// Validation runs again with messages before sending, and nothing is sent on failure;
			// the spinner and modal layer 2 stay up until OrderPaymentHandler removes them.
			if (action.equals("confirm"))
			{
				if (!validate(true)) return;
				setGroupVisible("spinner", true);
				setModalLayer(2);
				store.pay(order, buildPayRequest(), new OrderPaymentHandler());
			}

			// Only the success dialog shows error_ok, so this path means the payment went through
			// and the caller moves forward.
			if (action.equals("error_ok"))
			{
				resetModalLayer();
				setGroupVisible("error", false);
				back = Action.NEXT;
				notifyAll();
			}

			// Failure dialog: leave the order and return the caller to the previous screen.
			if (action.equals("error_cancel"))
			{
				resetModalLayer();
				setGroupVisible("error", false);
				back = Action.BACK;
				notifyAll();
			}

			// Failure dialog: close it only, so the user can correct the card fields and confirm
			// again; back stays null.
			if (action.equals("error_change"))
			{
				resetModalLayer();
				setGroupVisible("error", false);
			}
		}
	}

	/**
	 * Assembles the payment from the current field values; the dryrun flag comes from the
	 * store.dryrun config key and defaults to false.
	 */
	private PBPay.PayRequest buildPayRequest()
	//-----------------------------------
	{
		PBPay.PayRequest.Builder b= PBPay.PayRequest.newBuilder();

		// The month is sent as a two-digit string from getMonth, while the year is the selected
		// item text, one of the year strings added in init.
		b.setCardname(getText("cardname"))
		.setCardnumber(getText("cardnumber"))
		.setCvv(getText("cvv"))
		.setDryrun(getConfig().getBooleanProperty("store.dryrun", false))
		.setExpmonth(getMonth("expmonth"))
		.setExpyear(getText("expyear"))
		.setMethod(PBPay.Method.CC)
		.setOrderId(order.getId());

		return b.build();
	}

	/**
	 * Formats the combo's selected value with at least two digits, so 3 becomes "03"; if the
	 * control is not a ComboBoxControl, including when it is missing, "01" is returned.
	 */
	private String getMonth(String name)
	//----------------------------------
	{
		Control ctl= getControlByName(name);

		if (ctl instanceof ComboBoxControl)
		{
			return String.format("%02d",((ComboBoxControl) ctl).getSelected());
		}

		return "01";
	}

	/**
	 * Trimmed text for a text field, the selected item text for a combo, and "" for anything else,
	 * including a missing control, since instanceof is false for null.
	 */
	private String getText(String name)
	//---------------------------------
	{
		Control ctl= getControlByName(name);

		if (ctl instanceof TextFieldControl)
		{
			return ((TextFieldControl) ctl).getTrimText();
		}
		else if (ctl instanceof ComboBoxControl)
		{
			return ((ComboBoxControl) ctl).getSelectedItem();
		}
		return "";
	}

	/**
	 * Blocks the calling thread until an action sets back; an interrupt ends the wait early, in
	 * which case null can be returned.
	 */
	public synchronized Action waitBack()
	//-----------------------------------
	{
		while(back == null)
		{
			try { wait(); }
			catch(InterruptedException ie) { break; }
		}
		return back;
	}

	@Override
	public void init() throws IOException
	//-----------------
	{
		super.init();

		// Spinner and dialog start hidden; confirm and the payment handler show them later.
		setGroupVisible("spinner", false);
		setGroupVisible("error", false);

		LoadedImageControl illustration = (LoadedImageControl)getControlByName("illustration");
		if (illustration != null)
	    illustration.setImage("img/illustrations/order.jpg");

		// The casts need the UI file to declare these controls with these types; validate
		// dereferences all five, so they must exist.
		cardname= (TextFieldControl) getControlByName("cardname");
		cardnumber= (TextFieldControl) getControlByName("cardnumber");
		cvv= (TextFieldControl) getControlByName("cvv");
		expyear= (ComboBoxControl) getControlByName("expyear");
		expmonth= (ComboBoxControl) getControlByName("expmonth");

		int year= Calendar.getInstance().get(Calendar.YEAR);

		// Index 0 is a placeholder that validate rejects; ten years follow, from the current year
		// to nine years later.
		expyear.add("----");
		for (int y= year; y< year + 10; ++y) expyear.add(Integer.toString(y));

		StaticTextControl billText = (StaticTextControl)getControlByName("bill_text");
		if (billText != null)
	    billText.setText(formatBillInfo());

		setIntText("order_number", order.getId());

		fillOrder();

		// Only layer 0 text fields get listeners, so each change or enter reaches textValueChanged
		// or actionPerformed(ActionEvent).
		for (Control c : fControls[0])
		{
			if (c instanceof TextFieldControl)
			{
				c.addActionListener(this);
				((TextFieldControl)c).addTextListener(this);
			}
		}

		// validate(false) sets the initial enabled state without showing messages on the untouched
		// form, though it still clears error labels of fields that pass.
		getControlByName("confirm").setEnabled(validate(false));
	}

	/**
	 * Builds one formatted row per order line, each followed by "<br>", then fills the four total
	 * labels from the same order.
	 */
	private void fillOrder()
	//----------------------
	{
		StringBuilder b = new StringBuilder();

		for (PBOrder.OrderLine line : order.getLinesList())
		{
			// Arguments are description, quantity, unit price and extended price rounded to cents:
			// unit price 19.99 and quantity 3 give Math.round(5997.0) / 100.0 = 59.97.
			b.append
			(
				String.format(fStrings.getString("order_details_line"), getProductDescription(line.getProductID()), line.getQty(), line.getUprice(), Math.round(100.0 * (line.getUprice() * line.getQty())) / 100.0)
			);
			b.append("<br>");
		}

		setText("order_details", b.toString());

		setInterpolatedText("order_exttotal", order.getExttotal());
		setInterpolatedText("order_salestax", order.getSalestax());
		setInterpolatedText("order_shipping", order.getShipcost());
		setInterpolatedText("order_total", order.getTotal());
	}

	/**
	 * Finds the SKU among the cart's products ignoring case, then takes the first description
	 * marked for all languages or whose enum name matches the default locale's language.
	 * Iterables.find throws NoSuchElementException when either search finds nothing, which yields
	 * an empty description instead of failing the display.
	 */
	private String getProductDescription(String sku)
	//----------------------------------------------
	{
		Set<PBProducts.Product> orders= cart.getOrders();

		try
		{
			PBProducts.Product p= Iterables.find(orders, new Predicate<PBProducts.Product>()
					{
	        @Override
	        public boolean apply(PBProducts.Product p)
	        {
	        	return p.getId().equalsIgnoreCase(sku);
	        }
					});

			PBProducts.Description d= Iterables.find(p.getDescriptionsList(), new Predicate<PBProducts.Description>()
					{
	        @Override
	        public boolean apply(PBProducts.Description d)
	        {
	          return d.getLanguage() == PBStore.Language.ALL || Locale.getDefault().getLanguage().equalsIgnoreCase(d.getLanguage().name());
	        }
					});

			return d.getName();
		}
		catch(NoSuchElementException nse)
		{
			return "";
		}
	}

	/**
	 * The control name doubles as the message key for its format string.
	 */
	private void setInterpolatedText(String name, Object... params)
	//--------------------------------------------------------------
	{
		setText(name, String.format(fStrings.getString(name), params));
	}

	/**
	 * A missing control is ignored; a control of another type fails the cast.
	 */
	private void setText(String name, String text)
	//--------------------------------------------
	{
		StaticTextControl ctl = (StaticTextControl)getControlByName(name);
		if (ctl != null)
	    ctl.setText(text);
	}

	private void setIntText(String name, int number)
	//----------------------------------------------
	{
		StaticTextControl ctl= (StaticTextControl) getControlByName(name);

		if (ctl != null)
		{
			ctl.setText(String.format(fStrings.getString(name), number));
		}
	}

	/**
	 * The bill_info template receives nine values in this fixed order, so its placeholders must
	 * follow it; the store turns region and country into the country's display name.
	 */
	private String formatBillInfo()
	//-----------------------------
	{
		return String.format(fStrings.getString("bill_info")
				, billInfo.getFirstname()
				, billInfo.getLastname()
				, billInfo.getAddress1()
				, billInfo.getAddress2()
				, billInfo.getZipcode()
				, billInfo.getCity()
				, billInfo.getState()
				, store.getCountryName(billInfo.getRegion(), billInfo.getCountry())
				, billInfo.getEmail());
	}

	/**
	 * Receives the outcome of store.pay; both callbacks first remove the modal layer and spinner
	 * that confirm put up, then open the dialog.
	 */
	public class OrderPaymentHandler implements AsyncExecutor.AsyncHandler
	{
		@Override
		public void handleResult(String method, Object result)
		//---------------------------------------------------------------
		{
			resetModalLayer();
			setGroupVisible("spinner", false);
			PBPay.PayResponse response= (PBPay.PayResponse) result;

			// Any result code other than PAYMENT_OK is shown as a failure.
			if (response.getResult() == PBPay.PayResponse.ResultCode.PAYMENT_OK)
			{
				setPayement(response);
			}
			else
			{
				setPaymentError(response);
			}
		}

		public void handleException(String method, Throwable exception)
		//--------------------------------------------------------------
		{
			resetModalLayer();
			setGroupVisible("spinner", false);
			// An exception becomes a CANNOT_PAY response so failures share one path; the text
			// falls back to toString when getMessage is null.
			setPaymentError(PBPay.PayResponse.newBuilder().setResult(PBPay.PayResponse.ResultCode.CANNOT_PAY).setResultStr(exception.getMessage() != null ? exception.getMessage() : exception.toString()).build());
		}
	};

	/**
	 * Stores the response, calls MMApplication.refreshOfficerCareer with this view's config, and
	 * reuses the error dialog controls to show order id, authorization and transaction; only
	 * error_ok is offered, which leads to Action.NEXT.
	 */
	public void setPayement(PBPay.PayResponse response)
	//-------------------------------------------------
	{
		payment= response;
		MMApplication.refreshOfficerCareer(getConfig());
		String msg =  String.format(fStrings.getString("order_ok.msg"), order.getId(), payment.getAuthorization(), payment.getTransaction());
		String title = fStrings.getString("order_ok");

		TextControl msgCtl = (TextControl)getControlByName("error_text");
		if (msgCtl != null)
	    msgCtl.setText(msg);

		TextControl titleCtl = (TextControl)getControlByName("error_title");
		if (titleCtl != null)
	    titleCtl.setText(title);

		// Layer 3 puts the dialog above the layer 2 used while paying.
		setModalLayer(3);
		setGroupVisible("error", true);

		getControlByName("error_ok").setVisible(true);
		getControlByName("error_cancel").setVisible(false);
		getControlByName("error_change").setVisible(false);
	}

	/**
	 * Shows the order id and the response's result string; cancel and change let the user leave or
	 * edit the card and retry, while error_ok stays hidden.
	 */
	public void setPaymentError(PBPay.PayResponse response)
	//-----------------------------------------------------
	{
		payment= response;
		String msg =  String.format(fStrings.getString("order_fail.msg"), order.getId(), payment.getResultStr());
		String title = fStrings.getString("order_fail");

		TextControl msgCtl = (TextControl)getControlByName("error_text");
		if (msgCtl != null)
	    msgCtl.setText(msg);

		TextControl titleCtl = (TextControl)getControlByName("error_title");
		if (titleCtl != null)
	    titleCtl.setText(title);

		setModalLayer(3);
		setGroupVisible("error", true);

		getControlByName("error_ok").setVisible(false);
		getControlByName("error_cancel").setVisible(true);
		getControlByName("error_change").setVisible(true);
	}

	/**
	 * Fired by the text fields registered in init; re-validates with messages and updates the
	 * confirm button.
	 */
	@Override
  public void actionPerformed(ActionEvent e)
	//----------------------------------------
  {
		getControlByName("confirm").setEnabled(validate(true));
  }

	/**
	 * Returns true only if every check passes; a failing control gets its message only when
	 * setError is true, while passing controls have their labels cleared either way.
	 */
	public boolean validate(boolean setError)
	//---------------------------------------
	{
		boolean valid= true;

		TextFieldControl required[]= new TextFieldControl[] { cardname, cardnumber, cvv }; 
		for (TextFieldControl c : required)
		{
			// Trimmed length 0 fails as required and length 1 or 2 as too short, so "ab" is
			// rejected and "abc" passes.
			if (c.getText() != null && c.getTrimText().length()== 0)
			{
				if (setError) setError(c, fStrings.getString("error_required"));
				valid= false;
			}
			else if (c.getText() != null && c.getTrimText().length() <= 2)
			{
				if (setError) setError(c, fStrings.getString("error_minlength"));
				valid= false;
			}
			else
			{
				clearError(c);
			}
		}

		ComboBoxControl notdefault[]= new ComboBoxControl[] { expmonth, expyear };
		for (ComboBoxControl c : notdefault)
		{
			// Index 0 is the placeholder entry, meaning no month or year was chosen.
			if (c.getSelectedIndex() == 0)
			{
				if (setError) setError(c, fStrings.getString("error_notdefault"));
				valid= false;
			}
			else
			{
				clearError(c);
			}
		}

		// checks that we have a valid card number using the check digit
		String[] testnb= new String[] { "1000001", "1000002", "1000003", "1000004", "1000005", "1000006", "1000007", "1000008" };
		org.apache.commons.validator.CreditCardValidator cv = new CreditCardValidator(org.apache.commons.validator.CreditCardValidator.VISA + org.apache.commons.validator.CreditCardValidator.MASTERCARD);

		// Runs after the required loop, so its message replaces the earlier one for the card
		// number; an empty number ends with the invalid-card message. Numbers in testnb skip the
		// VISA or MASTERCARD check, and Arrays.binarySearch needs that array kept sorted.
		if (Arrays.binarySearch(testnb, cardnumber.getTrimText()) < 0 && !cv.isValid(cardnumber.getTrimText()))
		{
			if (setError) setError(cardnumber, fStrings.getString("error_ccinvalid"));
			valid= false;
		}
		else
		{
			clearError(cardnumber);
		}
		
		return valid;
	}

	private boolean isEdited(Control c)
	//---------------------------------
	{
		return edited.containsKey(c) && edited.get(c).booleanValue();
	}

	/**
	 * Error labels follow a naming rule: a control named cvv shows its message in cvv_error; a
	 * control with no such label is skipped.
	 */
	private void clearError(Control c)
	//--------------------------------
	{
		StaticTextControl ctl = (StaticTextControl)getControlByName(c.getName() + "_error");
		if (ctl != null)
		{
	    ctl.setText("");
	    ctl.setVisible(false);
		}
	}

	/**
	 * Same lookup as clearError, but fills the label and shows it.
	 */
	private void setError(Control c, String error)
	//--------------------------------------------
	{
		StaticTextControl ctl= (StaticTextControl) getControlByName(c.getName() + "_error");
		if (ctl != null)
		{
			ctl.setText(error);
			ctl.setVisible(true);
		}
	}

	private void clearErrors()
	//------------------------
	{
    for (Control c : fControls[0])
    {
    	if (c.getName().endsWith("_error"))
    	{
    		clearError(c);
    	}
    }
	}

	/**
	 * Marks the changed field edited and re-validates on every change, so the confirm button
	 * follows the form as the user types.
	 */
	@Override
  public void textValueChanged(TextEvent e)
	//-----------------------------------------------
  {
		edited.put((Control)e.getSource(), true);
		getControlByName("confirm").setEnabled(validate(true));
  }

	/**
	 * Null until OrderPaymentHandler reports; after a failure it holds the failure response, so
	 * its result code tells the two cases apart.
	 */
	public PBPay.PayResponse getPayment()
	//---------------------------------
	{
		return payment;
	}
}
