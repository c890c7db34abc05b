package com.ralretia.util;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Random;

/**
 * Hands out the random sources used for table ids, shuffles and dice: SecureRandom "DevRandom"
 * of RandomProvider, registered here if nobody did it before.
 */
public class RandomGenerator {

	/**
	 * Each call gives a new generator.
	 */
	public Random getGenerator() {
		synchronized (RandomGenerator.class) {
			if (Security.getProvider(RandomProvider.NAME) == null)
				Security.addProvider(new RandomProvider());
		}
		try {
			return SecureRandom.getInstance(RandomProvider.NAME, RandomProvider.NAME);
		}
		catch (GeneralSecurityException e) {
			throw new IllegalStateException("no " + RandomProvider.NAME + " random", e);
		}
	}
}
