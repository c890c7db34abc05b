package com.ralretia.req;

/**
 * Maps old requests to adapters. Not every request has a mapping.
 */
public interface LegacyRequestClassifier {

	/**
	 * Given an old Request, this will try and create the corresponding RequestAdapter.
	 * There's no guarantee that it is even possible
	 * @param request
	 */
	public RequestAdapter classify( Request request );

}
