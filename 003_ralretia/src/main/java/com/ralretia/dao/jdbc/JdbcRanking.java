/*
 * Stores each player's rank score and karma in the game_rank table, one row per player ID and game
 * key, through a SimpleJdbcTemplate built from the injected DataSource. Either init or
 * setSimpleJdbcTemplate must run before any query, and setGame supplies the game key that every
 * statement uses. fetch reads a single score and updatePlayer copies it into the player. store,
 * updateRankAndKarma and updateKarma upsert rows, the last two as one JDBC batch per call.
 */
package com.ralretia.dao.jdbc;

import com.ralretia.game.Player;
import com.ralretia.game.pb.PBGame;
import com.ralretia.ranking.AbstractRanking;
import com.ralretia.ranking.RankingComputation;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;

public class JdbcRanking extends AbstractRanking {
	
	SimpleJdbcTemplate simpleJdbcTemplate;
	
	private String game;

	public JdbcRanking(RankingComputation ranking) {
		super(ranking);
	}
	
	@Autowired
	public void init(DataSource dataSource) {
		simpleJdbcTemplate = new SimpleJdbcTemplate(dataSource);
	}
	
	@Override
	public double fetch(int id) {
		// queryForObject throws when no row matches rather than returning null, so fetch, and
		// updatePlayer through it, fail for a player with no row for this game.
		return simpleJdbcTemplate.queryForObject("SELECT rankscore FROM game_rank WHERE playerID=? AND game=?", Double.class, id, getGame());
	}

	@Override
	public void store(Player p) {
		// Upsert: a new (playerID, game) row gets the score, while an existing row has only
		// rankscore replaced; lastgame is assigned to itself, so its stored value is kept.
		simpleJdbcTemplate.update("INSERT INTO game_rank (playerID,game,rankscore) VALUES(?,?,?) ON DUPLICATE KEY UPDATE rankscore=VALUES(rankscore), lastgame=lastgame", 
				p.getWebsiteID(),
				getGame(),
				p.getRankscore());
	}
	
	@Override
	public void updateRankAndKarma(String variant, List<? extends Player> players) {
		List<Object[]> params = new ArrayList<Object[]>(players.size());
		for(Player p: players) {
			// A null or empty variant writes only the base game row, as AbstractPlayer keeps no
			// variant rank under that name. Another variant writes only the matching row: game
			// "abc" with variant "x" gives key "abc_x".
			if(variant == null || variant.length() == 0) {
				params.add(new Object[] {
						p.getWebsiteID(), 
						getGame(),
						p.getRankscore(),
						p.getKarma()
				});
			}
			// Variant ranks are matched by exact name, so a null variant never matches here.
			for(PBGame.Rank r: p.getAllRankings()) {
				if(r.getName().equals(variant)) {
					params.add(new Object[] {
							p.getWebsiteID(), 
							getGame() + "_" + r.getName(),
							r.getRankScore(),
							p.getKarma()
					});
				}
			}
		}
		// A new row starts with nbgames at 1; an existing row has its score and karma replaced and
		// nbgames raised by one for each batch entry.
		simpleJdbcTemplate.batchUpdate("INSERT INTO game_rank (playerID,game,rankscore,karma,nbgames) VALUES(?,?,?,?,1) ON DUPLICATE KEY UPDATE rankscore=VALUES(rankscore), karma=VALUES(karma), nbgames=nbgames+1", 
				params);
	}
	
	@Override
	public void updateKarma(List<? extends Player> players) {
		List<Object[]> params = new ArrayList<Object[]>(players.size());
		for(Player p: players) {
			params.add(new Object[] {
					p.getWebsiteID(), 
					getGame(),
					p.getKarma()					
			});
		}
		// A player with no row gets a default score of 1500.0, a NULL lastgame and nbgames 1; an
		// existing row has only karma replaced, and its score and nbgames are kept.
		simpleJdbcTemplate.batchUpdate("INSERT INTO game_rank (playerID,game,rankscore,karma,lastgame,nbgames) VALUES(?,?,1500.0,?,NULL,1) ON DUPLICATE KEY UPDATE karma=VALUES(karma), lastgame=lastgame", 
				params);
	}
	
	@Override
	public Player updatePlayer(Player p) {
		// The stored double is narrowed to float, because the player keeps its score as a float.
		p.setRankscore((float) fetch(p.getWebsiteID()));
		return p;
	}

	public SimpleJdbcTemplate getSimpleJdbcTemplate() {
		return simpleJdbcTemplate;
	}

	public void setSimpleJdbcTemplate(SimpleJdbcTemplate simpleJdbcTemplate) {
		this.simpleJdbcTemplate = simpleJdbcTemplate;
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}
}
