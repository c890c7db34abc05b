/*
 * Checks the scenario formats end to end. A shipped scenario is loaded by number, imported into
 * the game model and exported back through the Sed export. An XML document in the xdow layout
 * becomes a Sed scenario and then a model. A breakthrough board is exported back to Sed hexagons.
 * Each model is checked by reading units, terrain, medals and card counts at fixed coordinates.
 */
package com.ralretia.mm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.application.ui.ScenarioUtils;
import com.ralretia.mm.board.BoardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.terrain.TerrainName;
import com.ralretia.mm.unit.Unit;
import com.ralretia.mm.unit.UnitName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

public class ScenarioFormatTest {

	@Test
	public void shippedScenarioGoesToTheModelAndBackThroughJson() throws Exception {
		ScenarioLoaderEngine loader = ScenarioLoaderEngineImpl.newScenarioLoaderEngine();
		PBSed.SedScenario sed = loader.loadPBScenario(6158);
		Scenario scenario = SedFormat.importScenario(sed);

		// Scenario 6158 has ten units; the allies start with five cards against four for the axis.
		assertEquals(10, scenario.getBoard().getUnits().size());
		assertEquals(Side.ALLIES, scenario.firstSide());
		assertEquals(5, scenario.getNbrCards(Side.ALLIES));
		assertEquals(4, scenario.getNbrCards(Side.AXIS));
		assertEquals(TerrainName.forest, TerrainName.fromPBBaseHex(scenario.getBoard().getHex(BoardCoord.D7).toPBHexStack().getTerrain()));
		Unit village = scenario.getBoard().getUnit(BoardCoord.H7);
		assertEquals(Side.AXIS, village.getSide());
		assertEquals(UnitName.infantry, UnitName.fromPBUnit(village.toPBUnit()));
		// H7 holds an axis infantry unit and carries a medal for the allies.
		assertEquals(Side.ALLIES, scenario.getBoard().getMedal(BoardCoord.H7, Side.ALLIES).getSide());

		ByteArrayOutputStream json = new ByteArrayOutputStream();
		SedFormat.exportScenario(scenario, json);
		// The model is exported to bytes and read back as a Sed message. That message and the
		// original are both converted to the Protobuf scenario so the two compare in one form.
		Protobuf.Scenario exported = SedFormat.convertScenario(SedFormat.importPBScenario(new ByteArrayInputStream(json.toByteArray())));
		Protobuf.Scenario original = SedFormat.convertScenario(sed);
		// the Sed export writes the board and the game info; text and labels stay behind
		assertEquals(original.getBoard().toBuilder().clearLabel().build(), exported.getBoard());
		assertEquals(original.getPlayerSetupList(), exported.getPlayerSetupList());
		assertEquals(original.getVictoryCondition(), exported.getVictoryCondition());

		// Scenario 6159 is set on the winter board.
		Scenario winter = SedFormat.importScenario(loader.loadPBScenario(6159));
		assertEquals(BoardName.winter, BoardName.fromPBBoard(winter.toPBScenario().getBoard()));
		assertEquals(Side.ALLIES, winter.firstSide());
		// An unknown scenario number gives null.
		assertNull(loader.loadPBScenario(1));
	}

	@Test
	public void xdowDocumentBecomesAScenario() throws Exception {
		// Rows and columns map to board coordinates: row 2, column 4 becomes C7 with the infger
		// unit; row 6, column 4 becomes C3 with the tankbrit unit on a road; row 4, column 8
		// becomes E5 with wire and a medal2 tag.
		String xml = "<scenario>"
				+ "<meta_data><scenario_id>77</scenario_id><status>test</status></meta_data>"
				+ "<game_info><side_player1>axis</side_player1><cards_player1>4</cards_player1><victory_player1>3</victory_player1>"
				+ "<side_player2>allies</side_player2><cards_player2>6</cards_player2><victory_player2>3</victory_player2>"
				+ "<country_player1>DE</country_player1><country_player2>GB</country_player2>"
				+ "<starting>player1</starting><front>western</front></game_info>"
				+ "<board><type>standard</type><face>country</face><hexagons>"
				+ "<item><row>2</row><col>4</col><terrain><name>forest</name></terrain><unit><name>infger</name><nbr_units>4</nbr_units></unit></item>"
				+ "<item><row>6</row><col>4</col><terrain><name>road</name><orientation>2</orientation></terrain><unit><name>tankbrit</name></unit></item>"
				+ "<item><row>4</row><col>8</col><obstacle><name>wire</name></obstacle><tags><item><name>medal2</name></item></tags></item>"
				+ "</hexagons></board></scenario>";
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

		// player1 is axis and starts, so the model's first side is axis; cards_player2 gives the
		// allies six cards.
		PBSed.SedScenario sed = XDowFormat.importXDow(document);
		assertEquals("77", sed.getMetaData().getScenarioId());
		// the lobby shows a scenario without dates as "-"
		assertEquals("-", ScenarioUtils.getDate(sed));
		// parseDate reads a date and time text; the seconds of the sample come back as 12.
		assertEquals(12, ScenarioUtils.parseDate("2009-08-13 13:35:12").get(Calendar.SECOND));
		Scenario scenario = SedFormat.importScenario(sed);

		assertEquals(Side.AXIS, scenario.firstSide());
		assertEquals(6, scenario.getNbrCards(Side.ALLIES));
		assertEquals(Side.AXIS, scenario.getBoard().getUnit(BoardCoord.C7).getSide());
		Unit tank = scenario.getBoard().getUnit(BoardCoord.C3);
		assertEquals(Side.ALLIES, tank.getSide());
		assertTrue(tank.isArmor());
		Protobuf.HexStack road = scenario.getBoard().getHex(BoardCoord.C3).toPBHexStack();
		assertEquals("road", road.getTerrain().getTerrainName());
		assertEquals(PBMMSed.ObstacleName.WIRE, scenario.getBoard().getHex(BoardCoord.E5).toPBHexStack().getObstacle(0).getObstacleName());
		// The medal2 tag on E5 becomes a medal for the axis.
		assertEquals(Side.AXIS, scenario.getBoard().getMedal(BoardCoord.E5, Side.AXIS).getSide());
	}

	@Test
	public void breakthroughBoardIsExportedOnItsOwnGrid() throws Exception {
		// A single forest hexagon at row 0, column 0 of a breakthrough board must come back
		// unchanged after conversion to the Protobuf board and export to Sed.
		PBSed.Hexagon forest = PBSed.Hexagon.newBuilder().setRow(0).setCol(0)
				.setTerrain(PBSed.Hexagon.Terrain.newBuilder().setName("forest")).build();
		PBSed.SedScenario sed = PBSed.SedScenario.newBuilder().setBoard(PBSed.SedBoard.newBuilder()
				.setType(PBSed.SedBoard.Type.BRKTHRU).setFace(PBSed.SedBoard.Face.COUNTRY).addHexagons(forest)).build();

		assertEquals(forest, SedFormat.exportBoardToPB(SedFormat.convertScenario(sed).getBoard()).getHexagons(0));
		// a scenario made without a message has no medal conditions
		assertTrue(ScenarioImpl.newScenario(null).getMedalConditions().isEmpty());
	}
}
