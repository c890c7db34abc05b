/*
 * Runs a store shelf in which each product must have exactly one store, and that store is the one
 * used for purchase. init sets the three column backgrounds, hides the buy buttons, shows the
 * spinner and hides the store selector, then starts the product fetch with a download handler.
 * Both back and a buy command set back and notify waiters; a buy also records the chosen shelf
 * product in selected.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.GameHelper;
import com.ralretia.applet.RadioButtonGroupControl;
import com.ralretia.store.Products;
import com.ralretia.store.pb.PBProducts;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.ui.controls.LoadedImageControl;
import com.ralretia.util.Config;

import java.awt.event.InputEvent;
import java.io.IOException;

/** Special overload of the shop for the Steam version,
 *  using each product's single store.
 */
public class SteamStoreShelfView extends AbstractStoreShelfView {
	
	public SteamStoreShelfView(Products products, Config config, ImageLibrary il) {
		super(products, config, il);
	}
	
	@Override
	public String getUIFile() {
		return "steam-store-shelfui.properties";
	}
	
	@Override
	public String getMessageFile() {
		return "steam-store-shelfmsg" + (GameHelper.getLocaleString().equals("en")?"":"_" + GameHelper.getLocaleString()) + ".properties";
	}
	
	
	@Override
	public synchronized void actionPerformed(Object source, String command, InputEvent event) {
		if (command != null) {		
			if (command.equals("back")) {
				back = true;
				notifyAll();
			}
			else if (command.endsWith("buy")) {
				// The text before "_buy" must be a Position constant name, or valueOf throws
				// IllegalArgumentException. Its ordinal picks the shelf slot.
				Position pos = Position.valueOf(command.replace("_buy", ""));			
				selected = shelf[pos.ordinal()];				
				back = true;
				notifyAll();
			}
		}
	}
	
	@Override
	public void init() throws IOException {
		super.init();	
		
		LoadedImageControl left = (LoadedImageControl)getControlByName("left_back");
		left.setImage("img/shop/column1.png");
		LoadedImageControl center = (LoadedImageControl)getControlByName("center_back");
		center.setImage("img/shop/column2.png");
		LoadedImageControl right = (LoadedImageControl)getControlByName("right_back");
		right.setImage("img/shop/column3.png");
		
		setGroupVisible("buy", false);
		setGroupVisible("spinner", true);
		
		RadioButtonGroupControl ctl = (RadioButtonGroupControl)getControlByName("store");
		if(ctl!=null)ctl.setVisible(false);
		
		
		products.fetchProducts(new ProductsDownloadHandler());		
	}

	@Override
	protected PBProducts.Store getStore(PBProducts.Product product) {	
		return product.getStores(0);
	}

	@Override
	boolean hasValidStore(PBProducts.Product product) {
		// A null product, or one with zero or several stores, is rejected.
		return product!=null && product.getStoresCount()==1; 			
	}
}
