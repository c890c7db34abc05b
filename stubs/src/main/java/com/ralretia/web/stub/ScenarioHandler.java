package com.ralretia.web.stub;

import com.ralretia.game.pb.PBApi;
import com.ralretia.game.pb.PBStat;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stands in for the website's scenario pages that the client calls, from the scenarios shipped
 * with the game:
 * <ul>
 * <li>/scenarios?locale=L&amp;mode=M: the scenario list (without the boards);</li>
 * <li>/scenario/ID?locale=L&amp;mode=M: the scenario with its statistics (url.scenario);</li>
 * <li>/scenariomap/ID.png: the scenario's map image, a blank placeholder (url.scenariomap).</li>
 * </ul>
 * The scenarios carry all their texts whatever the locale; the mode does not change them.
 */
public class ScenarioHandler extends AbstractWebHandler {

	private static final Logger log = LoggerFactory.getLogger(ScenarioHandler.class);

	public static final int MAP_WIDTH = 520;
	public static final int MAP_HEIGHT = 360;
	public static final Color MAP_COLOR = new Color(0xB8, 0xC4, 0x8C);

	public ScenarioHandler(WebStub stub) {
		super(stub);
	}

	@Override
	protected void handleCall(HttpExchange exchange) throws Exception {
		String[] path = path(exchange);
		if (path[0].equals("scenarios") && path.length == 1) {
			PBApi.ScenarioList.Builder list = PBApi.ScenarioList.newBuilder();
			for (int id : fStub.getScenarioIds()) {
				PBStat.StatScenario s = fStub.getStatScenario(id, false);
				if (s != null)
					list.addScenario(s);
			}
			answer(exchange, list.build());
		} else if (path[0].equals("scenario") && path.length == 2) {
			PBStat.StatScenario s = fStub.getStatScenario(Integer.parseInt(path[1]), true);
			if (s == null)
				answerStatus(exchange, 404);
			else
				answer(exchange, s);
		} else if (path[0].equals("scenariomap") && path.length == 2 && path[1].endsWith(".png")) {
			int id = Integer.parseInt(path[1].substring(0, path[1].length() - 4));
			if (fStub.getStatScenario(id, false) == null) {
				answerStatus(exchange, 404);
				return;
			}
			answer(exchange, "image/png", drawMap());
		} else {
			answerStatus(exchange, 404);
		}
	}

	/**
	 * The placeholder map: one plain colour.
	 */
	private byte[] drawMap() throws Exception {
		BufferedImage image = new BufferedImage(MAP_WIDTH, MAP_HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			g.setColor(MAP_COLOR);
			g.fillRect(0, 0, MAP_WIDTH, MAP_HEIGHT);
		} finally {
			g.dispose();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
