/*
 * Fills a three-slot store shelf with products fetched asynchronously and returns the user's
 * choice as a cart. ProductsDownloadHandler receives the product list, and displayProducts places
 * one product in each position, left, center and right. displayProduct parses the description for
 * the current locale and writes title, price, text, bullet list and image into controls named
 * "<position>_<field>". waitBack blocks the caller until the back flag is true, then wraps the
 * selected product and its store in a Cart. Subclasses supply the property files, the store lookup
 * and the store-validity test.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.Control;
import com.ralretia.applet.GameHelper;
import com.ralretia.applet.GraphicUtilities;
import com.ralretia.applet.StaticTextControl;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.store.Cart;
import com.ralretia.store.Products;
import com.ralretia.store.pb.PBProducts;
import com.ralretia.store.pb.PBStore;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.ui.controls.HttpImageControl;
import com.ralretia.ui.controls.LoadedImageControl;
import com.ralretia.util.AsyncExecutor;
import com.ralretia.util.Config;
import com.ralretia.util.CurrencyFormatter;
import com.ralretia.util.UIProperties;
import com.ralretia.util.pbjson.PB2JSON;
import com.ralretia.util.pbjson.PBJSONException;
import com.google.common.base.Joiner;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractStoreShelfView extends MMView {

	protected static final Logger log = LoggerFactory.getLogger(StoreShelfView.class);
	protected boolean back;
	protected Products products;
	/**
	 * One slot per Position value, indexed in the order products arrive.
	 */
	protected PBProducts.Product[] shelf = new PBProducts.Product[3];
	protected PBProducts.Product selected;
	protected List<PBProducts.Product> allProducts;
	static protected enum Position {
	    left, 
	    center, 
	    right
	};

    private static final String[] euroCountries = {
          "FR", "GB", "IE", "SP", "PT", "GR", "DE", "AT", "CH", "IT", "BE", "NL", "LU"
	  };

    /**
     * Keeps the product source; the constructor without it leaves products null.
     */
    public AbstractStoreShelfView(Products products, Config config, ImageLibrary il) {
        super(config, il);
        this.products = products;
    }

    @Override
    public void installUI() throws IOException {
        // Loads text and layout properties from the files that subclasses name.
        fStrings = GameHelper.loadProperties(getMessageFile());
        fUI = GameHelper.loadProperties(getUIFile());
    }
	
	public abstract String getMessageFile();
	public abstract String getUIFile();

	protected void displayProducts(List<PBProducts.Product> products) {
        // Hides the "spinner" group as soon as results arrive, before any product is drawn.
        setGroupVisible("spinner", false);
        int i = 0;
        for (PBProducts.Product product: products) {
        	// A failure for one product is logged and does not stop the others, so one bad entry
        	// leaves only its own slot empty.
        	try {
                shelf[i] = product;
				// The first product goes to left, the second to center and the third to right.
				displayProduct(Position.values()[i % Position.values().length], product);
			} catch (Exception e) {
				log.error("something when bad", e);
			}
        	i++;
        }
	}

	private void displayProduct(Position position, PBProducts.Product product) throws Exception {
		// Products without a valid store are skipped, so their slot keeps whatever it showed
		// before.
		if(!hasValidStore(product)) {
			return;
		}			
		PBProducts.DescriptionData desc = null;
		for (PBProducts.Description d : product.getDescriptionsList()) {
			// Uses only descriptions that carry data and whose language equals the upper-cased
			// locale string; a locale with no matching Language constant makes valueOf throw,
			// which displayProducts logs.
			if (!d.hasData() || d.getLanguage() != PBStore.Language.valueOf(GameHelper.getLocaleString().toUpperCase())) 
				continue;
			try {
				desc = (PBProducts.DescriptionData) PB2JSON.jsonToProtobuf(PBProducts.DescriptionData.class, new StringReader(d.getData()));
			} catch (PBJSONException e) {
				log.error("Exception caught", e);
				// A description whose JSON fails to parse is skipped, and the loop tries the next
				// one for the same language.
				continue;
			}
			break;
		}
		PBProducts.Store store = getStore(product);
		// With no usable description the slot is left untouched, and getStore's result is not
		// used.
		if (desc != null) {
			setText(position, "title", desc.getTitle());
			setText(position, "subtitle", getCurrencyFormatter(store).format(store.getPrice()));
			setText(position, "text", desc.getText());
			setText(position, "list_title", desc.getListTitle());
			setList(position, "list", desc.getItemsList());
			setImage(position, "image", desc.getImageUrl());
			if (position == Position.right) {
				// Footnotes come only from the product in the right slot, the third in the list.
				setFootnotes(desc.getFootnotesList());
			}
		}		                        					
	}

	abstract boolean hasValidStore(PBProducts.Product product);

	protected CurrencyFormatter getCurrencyFormatter(PBProducts.Store store) {
		// The enum constant name must be an ISO 4217 code; otherwise Currency.getInstance throws
		// IllegalArgumentException.
		String name = store.getCurrency().name();
		Currency currency = Currency.getInstance(name);
		
		return new CurrencyFormatter(currency, Locale.getDefault());
	}
        
    
	protected abstract PBProducts.Store getStore(PBProducts.Product product);

	private void setImage(Position position, String name, String url) throws Exception {
		// The remote control is "<position>_<name>" and the local one is "<position>_file<name>",
		// for example "left_image" and "left_fileimage". Only one of the two is made visible.
		HttpImageControl remoteCtl = (HttpImageControl) getControlByName(position + "_" + name);
		LoadedImageControl ctl = (LoadedImageControl) getControlByName(position + "_file" + name);
		boolean remote = isRemote(url);
		if(remoteCtl != null) {
			remoteCtl.setVisible(remote);
			if(remote) {
				remoteCtl.setURL(url);
			}
		}
		if(ctl != null) {
			ctl.setVisible(!remote);
			if (!remote) {
			    // Non-remote URLs are read as paths under "img/".
			    ctl.setImage("img/" + url);
			}
		}
	}

	private boolean isRemote(String url) {
		return url.startsWith("http://");
	}
	
	private void setList(Position position, String name, List<String> items) {
		Joiner join = Joiner.on("<br> \u2022 ");
		// The leading " • " starts the first item and the joiner adds a line break before each
		// later one, so ["A","B"] becomes " • A<br> • B". An empty list still shows a lone bullet.
		setText(position, name, join.appendTo(new StringBuilder(" \u2022 "), items).toString());
	}
	
	private void setFootnotes(List<String> items) {
		// Separates footnotes with a blank line.
		Joiner join = Joiner.on("<br><br>");
		StaticTextControl ctl = ((StaticTextControl) getControlByName("footnotes"));
		if(ctl != null) {
			ctl.setText(join.join(items));
		}
	}

	private void setText(Position position, String name, String content) {
		StaticTextControl ctl = (StaticTextControl) getControlByName(position.name() + "_" + name);
		if (ctl != null) {
			ctl.setText(content);
		}
	}

	public AbstractStoreShelfView(Config config, ImageLibrary imageLibrary) {
		super(config, imageLibrary);
	}
	
	protected PBStore.Region findMatchingStore(Locale locale) {
		// An empty country code is not in the list and falls through to US.
		String country = locale.getCountry();
		if(Iterables.any(Arrays.asList(euroCountries), Predicates.equalTo(country))) {
			return PBStore.Region.EURO;
		}
		return PBStore.Region.US;
	}
	
	/**
	 * Handles the asynchronous product download; failures are only logged, so the spinner stays
	 * visible and "buy" stays hidden.
	 */
	public class ProductsDownloadHandler implements AsyncExecutor.AsyncHandler {

		@Override
		public void handleException(String method, Throwable t) {
			log.error("Can't access to API", t);
		}
	
		@Override
		@SuppressWarnings("unchecked")
		public void handleResult(String method, Object o) {
			allProducts = (List<PBProducts.Product>) o;
			displayProducts(allProducts);
			// Shows the "buy" group only after the products have been placed.
			setGroupVisible("buy", true);
		}
		
	}
	
	/**
	 * Blocks while back is false; an interrupt ends the wait early. Returns null when nothing is
	 * selected, otherwise a single-product cart priced by getStore.
	 */
	public synchronized Cart waitBack() {
		while(!back) {
			try {
				wait();
			} catch (InterruptedException ie) {
				break;
			}
		}
		return selected != null ? new Cart(Collections.singleton(selected),
				getStore(selected)) : null;
	}

    @Override
    public Control createControlImpl(String type, String name, UIProperties ui, UIProperties text) {
        // Types known to the superclass take precedence, so "rect" is built here only when the
        // superclass returns null.
        Control ctl = super.createControlImpl(type, name, ui, text);
        if (ctl != null) {
            return ctl;
        }
        if (type.equals("rect")) {
            return new RectControl(this, name, ui, text);
        }
        return null;
    }
    
    /**
     * Draw a colored rectangle.
     * <pre>
     * - rect [RectControl]
     *    + color [string, required]: the color for the display
     * </pre>
     */
    public class RectControl extends Control {

        private Color fColor;
        
        public RectControl(View father, String name, UIProperties ui,
                UIProperties text) {
            super(father, name, ui, text);
            // Reads the color from the "<name>.color" UI property.
            fColor = GraphicUtilities.getColor(ui, name + ".color");
            // Alpha is optional and is parsed as a float, so a non-numeric value throws
            // NumberFormatException.
            if (ui.getPropertyOrDefault("alpha", name, getType()) != null) {
                setAlpha(Float.parseFloat(ui.getPropertyOrDefault("alpha", name, getType())));
            }
        }

        @Override
        public void release() {
        }

        @Override
        public String getType() {
            return "rect";
        }

        @Override
        public void paint(GraphicContext g) {
            // Draws only the outline with drawRect, then restores the composite and the previous
            // color so later controls are not tinted.
            if (fVisible) {
                if (hasAlpha()) {
                    g.setAlphaComposite(AlphaComposite.SRC_OVER, getAlpha());
                }
                Color old = g.getColor();
                g.setColor(fColor);
                g.drawRect(fZone.x, fZone.y, fZone.width, fZone.height);
                if (hasAlpha()) {
                    g.resetComposite();
                }
                g.setColor(old);
            }
        }

        @Override
        public boolean mousePressed(MouseEvent e) {
            // Returns false so the press is never consumed by this control.
            return false;
        }
        
    }

}
