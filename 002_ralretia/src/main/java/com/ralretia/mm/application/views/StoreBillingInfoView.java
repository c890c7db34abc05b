/*
 * Collects billing details for a store order, checks them as the user types, and submits an order
 * request built from the form and the cart. init loads the controls, fills the country and state
 * combos from the store for the cart's region, prefills fields from saved preferences, then
 * attaches this view as listener to the entry controls. A caller thread blocks in waitBack until a
 * button or a successful order response sets the shared action field and notifies it, after which
 * getOrder yields the response. Order creation runs asynchronously, with a spinner and modal layer
 * shown until the handler clears them.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.ComboBoxControl;
import com.ralretia.applet.Control;
import com.ralretia.applet.GameHelper;
import com.ralretia.applet.Popup;
import com.ralretia.applet.StaticTextControl;
import com.ralretia.mm.application.MMPreferences;
import com.ralretia.store.Cart;
import com.ralretia.store.Store;
import com.ralretia.store.pb.PBCountry;
import com.ralretia.store.pb.PBOrder;
import com.ralretia.store.pb.PBProducts;
import com.ralretia.store.pb.PBStore;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.ui.controls.LoadedImageControl;
import com.ralretia.ui.controls.TextFieldControl;
import com.ralretia.util.AsyncExecutor;
import com.ralretia.util.Config;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.protobuf.Descriptors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

import org.apache.commons.validator.EmailValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StoreBillingInfoView extends MMView implements ActionListener,TextListener {
	
	private static final Logger log = LoggerFactory.getLogger(StoreBillingInfoView.class);

	/**
	 * Result handed to the waiting caller; null until back, prev or a successful order sets it,
	 * and read and written under this object's monitor.
	 */
	private Action back;
	private Cart cart;
	private Store store;

	
	private TextFieldControl firstname;
	private TextFieldControl lastname;
	private TextFieldControl address1;
	private TextFieldControl address2;
	private TextFieldControl city;
	private TextFieldControl zipcode;
	private TextFieldControl phone;
	private TextFieldControl email;
	
	private ComboBoxControl state;
	private ComboBoxControl country;
	
	/**
	 * Assigned only by setCurrentOrder, which the handler calls on ORDER_OK.
	 */
	private PBOrder.OrderResponse order;

	
	public StoreBillingInfoView(Store store, Cart cart,Config config,ImageLibrary il) {
		super(config,il);
		this.cart = cart;
		this.store = store;
	}

	public String getUIFile() {
		return "store-billinfoui.properties";
	}
	public String getMessageFile() {
		// Locale "en" uses the base name and any other locale appends "_" plus its string, so "fr"
		// gives store-billinfomsg_fr.properties.
		return "store-billinfomsg"+(GameHelper.getLocaleString().equals("en") ? "" : "_"+GameHelper.getLocaleString())+".properties";		
	}
	public void installUI() throws IOException {
		fStrings = GameHelper.loadProperties(getMessageFile());
		fUI = GameHelper.loadProperties(getUIFile());
	}
	
	/**
	 * Synchronized so that setting back and calling notifyAll hold the same monitor that waitBack
	 * waits on.
	 */
	public synchronized void actionPerformed(Object source,String command,InputEvent event) {
		if ( command != null ) {
			if ( command.equals("back") ) {
				back = Action.BACK;
				notifyAll();
			}
			if ( command.equals("prev") ) {
				back = Action.PREVIOUS;
				notifyAll();
			}
			// A new country rebuilds the state list, then revalidates because the state rule
			// depends on how many states that country has.
			if ( command.equals("country") ) {
				setStateCombo();
				validate(true);
			}
			if ( command.equals("state") ) {
				validate(true);
			}
			// The spinner and modal layer go up before the asynchronous call; OrderCreationHandler
			// takes both down on result or failure.
			if ( command.equals("next") ) {
				setGroupVisible("spinner",true);
				setModalLayer(2);
				store.createOrder(buildOrder(),new OrderCreationHandler());
			}
			if ( command.equals("error_ok") ) {
				resetModalLayer();
				setGroupVisible("error", false);
			}
		}
	}
	
	/**
	 * Loops to absorb wakeups that leave back unset; an interrupt ends the wait and can return
	 * null.
	 */
	public synchronized Action waitBack() {
		while ( back == null ) {
			try {
				wait();
			} catch (InterruptedException e) {
				break;
			}
		}
		return back;
	}

	public void init() throws IOException {
		super.init();
		setGroupVisible("spinner", false);
		setGroupVisible("error", false);
		LoadedImageControl illustration = (LoadedImageControl) getControlByName("illustration");
		if ( illustration != null ) 
			illustration.setImage("img/illustrations/billinfo.jpg");
		// Both combos are assigned before setStateCombo, which reads the country selection.
		state = (ComboBoxControl) getControlByName("state");
		country = (ComboBoxControl) getControlByName("country");
		setCountryCombo();
		setStateCombo();

		firstname = (TextFieldControl) getControlByName("firstname");
		lastname = (TextFieldControl) getControlByName("lastname");
		address1 = (TextFieldControl) getControlByName("address1");
		address2 = (TextFieldControl) getControlByName("address2");
		city = (TextFieldControl) getControlByName("city");
		zipcode = (TextFieldControl) getControlByName("zipcode");
		phone = (TextFieldControl) getControlByName("phone");
		email = (TextFieldControl) getControlByName("email");
		// Saved billing info is copied by walking OrderRequest's non-repeated fields: each set
		// field goes into the control with the same name, as text or as a combo choice, so control
		// names must match field names.
		PBOrder.OrderRequest req = MMPreferences.getInstance().getBillingInfo();
		for( Descriptors.FieldDescriptor fd : PBOrder.OrderRequest.getDescriptor().getFields() ) {
			if ( !fd.isRepeated() ) {
				if ( req.hasField(fd)) {
					Control ctl = getControlByName(fd.getName());
					if ( ctl instanceof TextFieldControl ) {
						((TextFieldControl)ctl).setText((String)req.getField(fd));
					} else if ( ctl instanceof ComboBoxControl ) {
						((ComboBoxControl)ctl).setSelectedItem((String)req.getField(fd));
					}
				}
			}
		}
		// Rebuilt again because the prefill may have chosen a different country from the first
		// pass.
		setStateCombo();
		clearErrors();
		validate(true);
		// Listeners are attached only after prefill, so the setText calls above raise no
		// textValueChanged; only controls of type "entry" are cast and registered.
		for(Control c : fControls[0]) {
			if ( c.getType().equals("entry") ) {
				c.addActionListener(this);
				((TextFieldControl)c).addTextListener(this);
			}
		}
	}

	/**
	 * Each country gets the name whose language is ALL or matches the default locale, else its EN
	 * name; labels count up from index 0 and carry the country id as reference. Any exception,
	 * including a country with neither name, is logged and leaves the entries added so far.
	 */
	private void setCountryCombo() {
		final ComboBoxControl ctl = (ComboBoxControl) getControlByName("country");
		if ( ctl != null ) {
			try {
				ctl.removeAll();
				PBCountry.CountriesResponse countries = store.getCountries(cart.getStore().getRegion());
				int i = 0;
				for(PBCountry.Country c : countries.getCountriesList() ) {
					PBCountry.Name name = null;
					try {
						name = Iterables.find(c.getNamesList(), new Predicate<PBCountry.Name>(){
							@Override
							public boolean apply(PBCountry.Name name) {
								return name.getLanguage() == PBStore.Language.ALL || sameLocale(name);
							}

							private boolean sameLocale(PBCountry.Name name) {
								return Locale.getDefault().getLanguage().equalsIgnoreCase(name.getLanguage().name());
							}
						});	
					} catch (NoSuchElementException nse) {
						name = Iterables.find(c.getNamesList(), new Predicate<PBCountry.Name>(){
							@Override
							public boolean apply(PBCountry.Name name) {
								return name.getLanguage() == PBStore.Language.EN;
							}
						});
					}
					ctl.add(new Popup.Label(name.getName(),i++,c.getId()));
				}
			} catch (Exception e) {
				log.error("Exception caught",e);
			}
		}
	}

	/**
	 * Index 0 is always an "N/A" entry with reference "N/A"; the selected country's states follow
	 * with their code as reference. With no country selected or a failed lookup, only N/A remains.
	 */
	private void setStateCombo() {
		ComboBoxControl ctl = (ComboBoxControl) getControlByName("state");
		if ( ctl != null ) {
			ctl.removeAll();
			ctl.add(new Popup.Label("N/A",0,"N/A"));
			if ( country.getSelected() >= 0 ) {
				Popup.Label c = (Popup.Label) country.getSelectedLabel();
				try {
					List<PBCountry.State> states = store.getState(cart.getStore().getRegion(),(String)c.getReference());
					for(PBCountry.State s : states ) {
						ctl.add(new Popup.Label(s.getName(),0,s.getCode()));
					}
				} catch (Exception e) {
					log.error("Exception caught",e);
				}
			}
		}
	}

	/**
	 * Enables next only when every check passes, showing field errors on the way.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		getControlByName("next").setEnabled(validate(true));	
	}

	
	/**
	 * Fields are trimmed text plus the combos' references; dryrun comes from the store.dryrun
	 * config property, false by default, and each cart product contributes its id as a SKU.
	 */
	public PBOrder.OrderRequest buildOrder() {
		PBOrder.OrderRequest.Builder builder = PBOrder.OrderRequest.newBuilder();
		
		builder.setFirstname(firstname.getTrimText());
		builder.setLastname(lastname.getTrimText());
		builder.setAddress1(address1.getTrimText());
		builder.setAddress2(address2.getTrimText());
		builder.setCity(city.getTrimText());
		builder.setPhone(phone.getTrimText());
		builder.setZipcode(zipcode.getTrimText());
		// Carries "N/A" when the country has no states or none applies.
		builder.setState(((String)state.getSelectedLabel().getReference()));
		builder.setCountry((String)country.getSelectedLabel().getReference());
		builder.setEmail(email.getTrimText());
		builder.setDryrun(getConfig().getBooleanProperty("store.dryrun", false));
		builder.setLanguage(localeToLanguage());
		builder.setHt(false);
		builder.setRegion(cart.getStore().getRegion());
		builder.addAllSkus(Collections2.transform(cart.getOrders(), new Function<PBProducts.Product, String>() {
			@Override
			public String apply(PBProducts.Product product) {
				return product.getId();
			} }));
		PBOrder.OrderRequest request = builder.build();
		return request;
	}

	/**
	 * Only French and German map to their own language; every other default locale maps to EN.
	 */
	private PBStore.Language localeToLanguage() {
		if ( Locale.getDefault().getLanguage().equalsIgnoreCase("FR") )
			return PBStore.Language.FR;
		if ( Locale.getDefault().getLanguage().equalsIgnoreCase("DE") )
			return PBStore.Language.DE;
		return PBStore.Language.EN;
	}

	/**
	 * Checks every required field (all but address2), the email format and the state choice;
	 * setError only decides whether messages are shown, while passing fields always have theirs
	 * cleared. Returns true only if all pass.
	 */
	public boolean validate(boolean setError) {
		boolean valid = true;
		for( TextFieldControl c : new TextFieldControl[]{firstname,lastname,address1,city,zipcode,phone,email}) {
			if ( c.getTrimText().length() == 0) {
				if ( setError)
					setError(c, fStrings.getString("error_required"));
				valid = false;
			} else {
				clearError(c);
			}
		}
		// An empty email fails both checks, and this later message replaces the required one.
		if ( !EmailValidator.getInstance().isValid(email.getTrimText()) ) {
			if ( setError )
				setError(email,fStrings.getString("email_error"));
			valid = false;
		} else {
			clearError(email);
		}
		ComboBoxControl ctl = (ComboBoxControl) getControlByName("state");
		// A state is required only when the country has real states: more than one item means N/A
		// plus at least one state, and index 0 still means N/A.
		if ( ctl.getItemCount() > 1 && ctl.getSelected() == 0 ) {
			if ( setError )
				setError(ctl,fStrings.getString("state_error"));
			valid = false;
		} else {
			clearError(ctl);
		}

		return valid;
	}

	/**
	 * Error labels are found by name, control name plus "_error", such as "email_error"; a missing
	 * label is ignored.
	 */
	private void clearError(Control control) {
		StaticTextControl ctl = (StaticTextControl) getControlByName(control.getName()+"_error");
		if ( ctl != null ) {
			ctl.setText("");
			ctl.setVisible(false);
		}
	}

	private void setError(Control control,String error) {
		StaticTextControl ctl = (StaticTextControl) getControlByName(control.getName()+"_error");
		if ( ctl != null ) {
			ctl.setText(error);
			ctl.setVisible(true);
		}
	}

	/**
	 * Hides every error label among the first control layer.
	 */
	private void clearErrors() {
		for( Control c : fControls[0]) {
			if ( c.getName().endsWith("_error") ) {
				clearError(c);
			}
		}
	}

	@Override
	public void textValueChanged(TextEvent e) {
		getControlByName("next").setEnabled(validate(true));	
	}

	/**
	 * Callback for store.createOrder; both paths drop the spinner and modal layer. ORDER_OK
	 * completes the view through setCurrentOrder, any other code shows the server's result string,
	 * and an exception is logged and opens the error group without changing its text.
	 */
	public class OrderCreationHandler implements AsyncExecutor.AsyncHandler {

		@Override
		public void handleResult(String method,Object o) {
			resetModalLayer();
			setGroupVisible("spinner", false);
			PBOrder.OrderResponse order = (PBOrder.OrderResponse) o;
			if ( order.getResult() == PBOrder.OrderResponse.ResultCode.ORDER_OK ) {
				setCurrentOrder(order);
			} else {
				setOrderError(order);
			}
		}

		@Override
		public void handleException(String method, Throwable throwable) {
			resetModalLayer();
			setGroupVisible("spinner", false);
			log.error("Order creation failed", throwable);
			setGroupVisible("error", true);
		}

	}

	private void setOrderError(PBOrder.OrderResponse order) {
		StaticTextControl ctl = (StaticTextControl) getControlByName("error_text");
		if ( ctl != null ) {
			ctl.setText(order.getResultStr());
		}
		setGroupVisible("error", true);
	}

	/**
	 * The response is stored before NEXT is set and waiters woken, so the released caller can read
	 * it through getOrder.
	 */
	public synchronized void setCurrentOrder(PBOrder.OrderResponse response) {
		this.order = response;
		back = Action.NEXT;
		notifyAll();
	}

	public PBOrder.OrderResponse getOrder() {
		return order;
	}
}
