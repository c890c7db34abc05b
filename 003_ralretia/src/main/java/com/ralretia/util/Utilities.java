package com.ralretia.util;

import java.awt.Point;

/**
 * Small static helpers: the clock, big-endian number packing, hex dumps, and the interpolations
 * the client's animations use.
 */
public class Utilities {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private Utilities() {
	}

	/**
	 * The current time in milliseconds.
	 */
	public static long getTime() {
		return System.currentTimeMillis();
	}

	/**
	 * The 8 bytes of l, most significant first.
	 */
	public static byte[] splitLong(long l) {
		byte[] b = new byte[8];
		for (int i = 7; i >= 0; i--) {
			b[i] = (byte) l;
			l >>>= 8;
		}
		return b;
	}

	/**
	 * The int held by the first 4 bytes of b, most significant first.
	 */
	public static int createInteger(byte[] b) {
		return createInteger(b, 0);
	}

	/**
	 * The int held by the 4 bytes of b starting at off, most significant first.
	 */
	public static int createInteger(byte[] b, int off) {
		return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
	}

	/**
	 * Two lower-case hex digits per byte, nothing between them: {0x0f, 0xa0} gives "0fa0".
	 */
	public static String dumpRawBytes(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b) {
			sb.append(HEX[(x >> 4) & 0xf]).append(HEX[x & 0xf]);
		}
		return sb.toString();
	}

	/**
	 * Linear: a at t = 0, b at t = 1.
	 */
	public static float interpolate(float a, float b, float t) {
		return a + (b - a) * t;
	}

	/**
	 * Linear between two points, rounded to whole pixels.
	 */
	public static Point interpolate(Point a, Point b, float t) {
		return new Point(Math.round(interpolate(a.x, b.x, t)), Math.round(interpolate(a.y, b.y, t)));
	}

	/**
	 * Eases in and out along half a cosine wave: a at t = 0, b at t = 1, flat at both ends.
	 */
	public static float sineInterpolate(float a, float b, float t) {
		return a + (b - a) * (float) ((1 - Math.cos(Math.PI * t)) / 2);
	}

	/**
	 * A saw tooth: goes from a towards b over n frames, then starts again at a.
	 */
	public static double monotonicInterpolate(double a, double b, double frame, int n) {
		double t = (frame % n) / n;
		return a + (b - a) * t;
	}

	/**
	 * A triangle wave: goes from a to b over n frames, back to a over the next n, and so on.
	 */
	public static double cyclicInterpolate(double a, double b, double frame, int n) {
		double p = frame % (2 * n);
		double t = (p <= n) ? p / n : (2 * n - p) / n;
		return a + (b - a) * t;
	}
}
