package com.ralretia.web.stub;

import com.ralretia.game.pb.PBApi;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBStat;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stands in for the website's player pages that the client calls, computed from the game's tables:
 * <ul>
 * <li>/officer/ID: the officer career of player ID (url.officer);</li>
 * <li>/records?year=Y&amp;start=S: a page of 20 service records of the session's player
 * (url.records; year 0 for the last 15 days);</li>
 * <li>/ranking/TYPE/START/SIZE[/variant/V]: a page of the world ranking (url.worldranking);</li>
 * <li>/myranking/TYPE/SIZE[/variant/V]: the page that holds the session's player
 * (url.myworldranking);</li>
 * <li>/playerstat/SCENARIO/ID: the player's games of the scenario, by side (url.playerstat).</li>
 * </ul>
 * A call for no player (unknown id, no session) is answered 404 or 403.
 */
public class CareerHandler extends AbstractWebHandler {

	private static final Logger log = LoggerFactory.getLogger(CareerHandler.class);

	/** ServiceRecordsAPI's page size. */
	public static final int RECORDS_PAGE = 20;

	public CareerHandler(WebStub stub) {
		super(stub);
	}

	@Override
	protected void handleCall(HttpExchange exchange) throws Exception {
		String[] path = path(exchange);
		JdbcWebRepository repository = fStub.getRepository();
		if (path[0].equals("officer") && path.length == 2) {
			int id = Integer.parseInt(path[1]);
			PBGame.Player player = repository.getPlayer(id);
			if (player == null) {
				answerStatus(exchange, 404);
				return;
			}
			answer(exchange, PBApi.OfficerCareer.newBuilder().setPlayer(player).setPlayerStat(repository.getCareerStat(id)).build());
		} else if (path[0].equals("records")) {
			Integer id = fStub.getSessionPlayer(exchange);
			if (id == null) {
				answerStatus(exchange, 403);
				return;
			}
			Map<String, String> query = query(exchange);
			int year = Integer.parseInt(query.get("year"));
			int start = Integer.parseInt(query.get("start"));
			PBApi.ServiceRecords.Builder records = PBApi.ServiceRecords.newBuilder().setStart(start);
			for (JdbcWebRepository.RecordRow row : repository.getRecords(id, year, start, RECORDS_PAGE)) {
				PBStat.StatScenario scenario = (row.fScenario != null) ? fStub.getStatScenario(row.fScenario, false) : null;
				if (scenario != null)
					row.fRecord.setScenario(scenario);
				records.addHistory(row.fRecord);
			}
			records.addAllYearCount(repository.getYearCounts(id));
			answer(exchange, records.build());
		} else if ((path[0].equals("ranking") && (path.length == 4 || path.length == 6))
				|| (path[0].equals("myranking") && (path.length == 3 || path.length == 5))) {
			answerRanking(exchange, path);
		} else if (path[0].equals("playerstat") && path.length == 3) {
			answer(exchange, repository.getPlayerScenarioStat(Integer.parseInt(path[1]), Integer.parseInt(path[2])));
		} else {
			answerStatus(exchange, 404);
		}
	}

	private void answerRanking(HttpExchange exchange, String[] path) throws Exception {
		boolean mine = path[0].equals("myranking");
		String type;
		if (path[1].equals("established"))
			type = "est";
		else if (path[1].equals("provisional"))
			type = "pro";
		else {
			answerStatus(exchange, 404);
			return;
		}
		int next = mine ? 2 : 3;
		int size = Integer.parseInt(path[next]);
		String variant = null;
		if (path.length == next + 3) {
			if (!path[next + 1].equals("variant")) {
				answerStatus(exchange, 404);
				return;
			}
			variant = path[next + 2];
		}
		JdbcWebRepository repository = fStub.getRepository();
		if (variant == null)
			repository.refreshRankTables();
		int start;
		if (mine) {
			Integer id = fStub.getSessionPlayer(exchange);
			if (id == null) {
				answerStatus(exchange, 403);
				return;
			}
			start = (repository.getRankingPosition(type, variant, id) / size) * size;
		} else {
			start = Integer.parseInt(path[2]);
		}
		log.debug("ranking {} {} from {}", new Object[] { type, variant, start });
		answer(exchange, PBApi.Ranking.newBuilder().setStart(start)
				.addAllRank(repository.getRanking(type, variant, start, size))
				.setMax(repository.getRankingSize(type, variant)).build());
	}
}
