/*
 * Shows store products in shelf columns and lets the user buy one or switch between the US and
 * EURO store regions. init sets the column images, shows the spinner, picks the region from the
 * default locale, selects the matching radio button and starts an asynchronous product fetch. The
 * region field decides which store entries getStore and hasValidStore consider, and a region
 * switch redisplays the full product list. Choosing a product or going back sets the inherited
 * back flag and wakes waiting threads under this view's monitor.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.GameHelper;
import com.ralretia.applet.RadioButtonGroupControl;
import com.ralretia.store.Products;
import com.ralretia.store.Store;
import com.ralretia.store.pb.PBProducts;
import com.ralretia.store.pb.PBStore;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.ui.controls.LoadedImageControl;
import com.ralretia.util.Config;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.awt.event.InputEvent;
import java.io.IOException;
import java.util.Locale;

public class StoreShelfView extends AbstractStoreShelfView
{
  /**
   * Current store region; read at call time by getStore and by the hasValidStore predicate.
   */
  protected PBStore.Region region;
  private Store store;

  public StoreShelfView(Products products, Store store, Config config, ImageLibrary il)
	//----------------------------------------------------------------------------------
  {
  	super(products, config, il);
  	this.store= store;
  }

  @Override
	public String getUIFile()
	//-----------------------
	{
		return "store-shelfui.properties";
	}

  @Override
	public String getMessageFile()
	//-----------------
	{
		return "store-shelfmsg" + (GameHelper.getLocaleString().equals("en") ? "" : "_" + GameHelper.getLocaleString()) + ".properties";
	}

	@Override
	public synchronized void actionPerformed(Object target, String a, InputEvent e)
	//----------------------------------------------------------------
	{
		if (a != null)
		{
			if (a.equals("back"))
			{
				back = true;
				notifyAll();
			}
			else if (a.endsWith("buy"))
			{
				// An action such as "X_buy" becomes Position.valueOf("X"), whose ordinal indexes
				// the shelf slot; a name with no matching constant throws
				// IllegalArgumentException.
				Position pos = Position.valueOf(a.replace("_buy", ""));
				this.selected = shelf[pos.ordinal()];
				// A purchase also sets back, so the waiting caller wakes and can read selected.
				back = true;
				notifyAll();
			}
			else if (a.endsWith("store"))
			{
				// Switching region prefetches its countries and redisplays all products under the
				// new region.
				region = getCurrentStore();
				store.prefetchCountries(region);
				displayProducts(allProducts);
			}
		}
	}

	@Override
	public void init() throws IOException
	//------------------------------------
	{
		super.init();

		LoadedImageControl left = (LoadedImageControl) getControlByName("left_back");
		left.setImage("img/shop/column1.png");

		LoadedImageControl center = (LoadedImageControl) getControlByName("center_back");
		center.setImage("img/shop/column2.png");

		LoadedImageControl right = (LoadedImageControl) getControlByName("right_back");
		right.setImage("img/shop/column3.png");

		setGroupVisible("buy", false);
		setGroupVisible("spinner", true);

		region= findMatchingStore(Locale.getDefault());
		store.prefetchCountries(region);
		RadioButtonGroupControl ctl= (RadioButtonGroupControl) getControlByName("store");
		// Relies on the radio buttons being ordered like the Region enum; getCurrentStore maps the
		// selection back.
		if (ctl != null) ctl.setSelected(region.ordinal());

		products.fetchProducts(new ProductsDownloadHandler());
	}

	protected PBStore.Region getCurrentStore()
	//--------------------------------
	{
    RadioButtonGroupControl store = (RadioButtonGroupControl)getControlByName("store");

    // Index 0 is US; any other selection is EURO.
    if (store.getSelected() == 0)
    {
    	return PBStore.Region.US;
    }
    else
    {
   		return PBStore.Region.EURO;
    }
	}

	/**
	 * Returns the product's first store entry for the current region, or null if it has none.
	 */
	@Override
	protected PBProducts.Store getStore(PBProducts.Product product)
	//-------------------------------------------------------------
	{
		PBProducts.Store result= null;

		for (PBProducts.Store store : product.getStoresList())
		{
			if (store.getRegion() == region) return store;
		}

		return result;
	}

	@Override
	boolean hasValidStore(PBProducts.Product product)
	//------------------------------------
	{
		return Iterables.any(product.getStoresList(), new Predicate<PBProducts.Store>()
			{
        @Override
        public boolean apply(PBProducts.Store s)
        {
        	return s.getRegion() == region;
        }
			});
	}
}
