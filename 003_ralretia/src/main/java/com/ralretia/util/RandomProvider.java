/*
 * Defines a JCA provider whose only SecureRandom service reads bytes from the system random
 * device; the provider maps the service name to DevRandom by class name, and every DevRandom
 * instance reads through one static stream opened on first use.
 */
package com.ralretia.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Provider;
import java.security.ProviderException;
import java.security.SecureRandomSpi;

/**
 * Security provider "DevRandom" whose SecureRandom "DevRandom" reads the system's random device.
 * Register it with Security.addProvider, then ask SecureRandom.getInstance("DevRandom", "DevRandom").
 */
public class RandomProvider extends Provider {

	private static final long serialVersionUID = 1L;

	public static final String NAME = "DevRandom";

	public RandomProvider() {
		super(NAME, 1.0, "SecureRandom from /dev/urandom");
		// The JCA looks up "SecureRandom.DevRandom" and instantiates the named class, so DevRandom
		// needs its public no-argument constructor.
		put("SecureRandom." + NAME, DevRandom.class.getName());
	}

	/**
	 * Bytes come straight from /dev/urandom, shared by all instances; seeding adds nothing.
	 */
	public static class DevRandom extends SecureRandomSpi {

		private static final long serialVersionUID = 1L;

		private static final String DEVICE = "/dev/urandom";

		private static InputStream gDevice;

		public DevRandom() {
		}

		/**
		 * Static and synchronized so that all instances share one stream and their reads never
		 * interleave; it loops because a read may return fewer bytes than asked.
		 */
		private static synchronized void read(byte[] bytes) {
			try {
				if (gDevice == null)
					gDevice = new FileInputStream(DEVICE);
				int off = 0;
				while (off < bytes.length) {
					int n = gDevice.read(bytes, off, bytes.length - off);
					if (n < 0)
						throw new IOException(DEVICE + " ended");
					off += n;
				}
			}
			catch (IOException e) {
				throw new ProviderException("cannot read " + DEVICE, e);
			}
		}

		@Override
		protected void engineSetSeed(byte[] seed) {
		}

		@Override
		protected void engineNextBytes(byte[] bytes) {
			read(bytes);
		}

		@Override
		protected byte[] engineGenerateSeed(int numBytes) {
			byte[] seed = new byte[numBytes];
			read(seed);
			return seed;
		}
	}
}
