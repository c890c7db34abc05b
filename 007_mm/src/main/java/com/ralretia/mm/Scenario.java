/*
 * Extends CoreScenario with stream-based load and save, texts looked up by a language string, a
 * board, game items registered under string ids, and per-side settings such as card count, nation
 * and surprise effect.
 */
package com.ralretia.mm;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.mm.board.Board;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreScenario;
import com.ralretia.ranking.GameStatistics;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

public interface Scenario extends CoreScenario {
	
	// Loading
	void load(InputStream is);
	/**
	 * save writes to a stream as load reads from one; neither declares a checked IOException.
	 */
	void save(OutputStream os);
	
	// Text information
	String getName(String lang);
	String getDescription(String lang);
	String getSpecialRules();
	boolean isVictory();
	
	void setName(String lang, String name);
	void setDescription(String lang, String description);

	// Board instance
	void setBoard(Board board);
	Board getBoard();
	
	// Game items
	String generateUUID(String nation, String who, String type);
	void register(String id, GameItem item);	
	GameItem unregister(String id);
	GameItem getGameItem(String id);	
	Set<String> getResources();

	// Localized texts
	void setSubtitle(String lang, String subtitle);
	void setRules(String lang, String rules);
	void setVictoryText(String lang, String victoryText);
	void setHistoricalContext(String lang, String historicalContext);
	
	String getSubtitle(String lang);
	String getRules(String lang);
	String getVictoryText(String lang);
	String getHistoricalContext(String lang);

	boolean isDeckReshuffling();

	GameStatistics getStatistics();

	/**
	 * Card count, surprise effect and nation are each looked up per Side.
	 */
	int getNbrCards(Side side);

	PBMMSed.SurpriseEffect surpriseEffect(Side side);

	Side firstSide();

	int getId();
	void setId(int id);

	PBMMSed.Nation getNation(Side side);

	DateTime getStart();
	DateTime getEnd();

	BoardStatistics getBoardStat();

	PBMMSed.AirDrop airDrop();

    PBMMSed.DeckFormat deckFormat();

	Set<BoardCoord> hill317();

	void setOptions(PBMMSed.ScenarioOptions options);

	/**
	 * Both key and value are wildcards, so callers can read entries but cannot put new ones
	 * through this map.
	 */
	Map<? extends Class<?>, ? extends InspectorElement> getInspectorStack();
}
