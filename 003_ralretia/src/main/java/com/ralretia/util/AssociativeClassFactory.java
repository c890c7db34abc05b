package com.ralretia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Associations of a name to the class that implements it, read from properties files (the
 * server's class.conf) with lines "name = fully.qualified.ClassName", for instance
 * "com.ralretia.game.Deck$Shuffler = com.ralretia.mm.SimpleShuffle". Each class is loaded when
 * its file is read, so a wrong name shows at start-up.
 */
public class AssociativeClassFactory {

	private static final Logger log = LoggerFactory.getLogger(AssociativeClassFactory.class);

	private static final Map<String, Class<?>> gClasses = new HashMap<String, Class<?>>();

	private AssociativeClassFactory() {
	}

	/**
	 * Adds the associations of the file; a later file overrides an earlier one. A missing file
	 * adds nothing; a class that cannot be loaded is logged and skipped.
	 */
	public static void addAssociativeProperties(File file) throws IOException {
		if (!file.exists()) {
			log.info("No class associations: {} not found", file);
			return;
		}
		Properties p = new Properties();
		InputStream in = new FileInputStream(file);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		synchronized (gClasses) {
			for (String name : p.stringPropertyNames()) {
				String className = p.getProperty(name).trim();
				try {
					gClasses.put(name.trim(), Class.forName(className));
				} catch (ClassNotFoundException e) {
					log.error("class.conf: no class {} for {}", className, name);
				}
			}
		}
	}
}
