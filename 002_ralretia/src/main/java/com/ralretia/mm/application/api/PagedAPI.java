/*
 * Keeps a paging offset and a page size. Subclasses supply the default size, the maximum and
 * update(), which incPage, decPage and setPage each call after moving the offset. fPage counts
 * items and steps by fPageSize.
 */
package com.ralretia.mm.application.api;

import com.ralretia.util.AsyncExecutor;

/*
 * API with the ability to divide any result in pages
 */
public abstract class PagedAPI {
	public abstract int getDefaultPageSize();
	public abstract int getMax();
	
	public void setPageSize( int pagesize ) {
		fPageSize = pagesize;
	}
	
	public int getPageSize() {
		return fPageSize;
	}
	
	public int getCurrentPage() {
		return fPage;
	} 
	
	public void incPage() {
		fPage += fPageSize;
		// Clamps to the start of the last page: with max 45 and size 10, 40 + 10 = 50 exceeds 45,
		// so the offset becomes 40.
		if( fPage > getMax() ) {
			fPage = (getMax()/fPageSize) * fPageSize;
		}
		update();
	}
	
	public void decPage() {
		fPage -= fPageSize;
		if( fPage < 0 ) {
			fPage = 0;
		}
		update();
	}
	
	public void setPage( int page ) {
		fPage = page;
		if( fPage > getMax() ) {
			fPage = (getMax()/fPageSize) * fPageSize;
		}
		update();
	}
	
	public abstract void update();
	
	protected int fPageSize = getDefaultPageSize();
	protected int fPage = 0;
	
	protected AsyncExecutor.AsyncHandler fCallback;
}
