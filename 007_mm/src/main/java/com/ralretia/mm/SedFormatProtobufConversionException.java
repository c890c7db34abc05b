/*
 * Message-only subtype, so callers can catch this case separately.
 */
package com.ralretia.mm;

public class SedFormatProtobufConversionException extends SedFormatException {

	public SedFormatProtobufConversionException(String msg) {
		super(msg);
	}

}
