package com.ralretia.util;

/**
 * Standard Base64 (RFC 4648 alphabet, with padding).
 */
public class Base64 {

	private Base64() {
	}

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/**
	 * Line breaks in s are skipped. A null or malformed string throws.
	 */
	public static byte[] decode(String s) {
		return java.util.Base64.getMimeDecoder().decode(s);
	}
}
