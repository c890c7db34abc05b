package com.ralretia.mm;

import com.ralretia.game.pb.PBSed;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the scenarios shipped on the classpath: the scenario with id N is the JSON file
 * scenarios/N.json, read through SedFormat.
 */
public class ScenarioLoaderEngineImpl implements ScenarioLoaderEngine {

	private static final Logger log = LoggerFactory.getLogger(ScenarioLoaderEngineImpl.class);

	private static final String SCENARIO_PATH = "/scenarios/";

	private ScenarioLoaderEngineImpl() {
	}

	public static ScenarioLoaderEngine newScenarioLoaderEngine() {
		return new ScenarioLoaderEngineImpl();
	}

	/**
	 * Returns null when no scenario with this id is shipped. A shipped file that does not parse
	 * throws SedFormatException.
	 */
	@Override
	public PBSed.SedScenario loadPBScenario(int scenario) {
		String resource = SCENARIO_PATH + scenario + ".json";
		InputStream input = ScenarioLoaderEngineImpl.class.getResourceAsStream(resource);
		if (input == null) {
			log.warn("no scenario {} on the classpath ({})", scenario, resource);
			return null;
		}
		try {
			return SedFormat.importPBScenario(input);
		} finally {
			try {
				input.close();
			} catch (IOException e) {
				log.debug("closing " + resource, e);
			}
		}
	}
}
