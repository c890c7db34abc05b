/*
 * Writes one-line log records for table creation, resumption and the end of each game, and
 * persists game state at checkpoints and when a table ends. Checkpoint data goes first to a local
 * GameCheckpointStorage, with the table repository as fallback. logEndTable records the result in
 * the repository, adjusts karma and stores a game row per player. For a normal end it also updates
 * statistics and drops the local checkpoint. Collaborators arrive through setters and must be set
 * before these methods run, since only endOfGame is null-checked.
 */
package com.ralretia.game.server;

import com.ralretia.dao.PlayerRepository;
import com.ralretia.dao.TableRepository;
import com.ralretia.game.Constants;
import com.ralretia.game.Player;
import com.ralretia.game.Table;
import com.ralretia.game.pb.PBGame;
import com.ralretia.ranking.EndOfGame;
import com.ralretia.ranking.Ranking;
import com.ralretia.util.TimeKeeper;
import com.ralretia.util.Utilities;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TableLogService is responsible for managing log in every step of a game's life.
 * 
 * This includes storing games and finishing games.
 * 
 */
public class TableLogService {
	private static final Logger log = LoggerFactory.getLogger(TableLogService.class);
	
	private TimeKeeper timer;
	private PlayerRepository playerRepository;
	private TableRepository tableRepository;
	private GameCheckpointStorage storage;
	private EndOfGame endOfGame;
	
	private String game;

	
	private Ranking ranking;
	
	/**
	 * Builds one line such as time - TABLENEW - id=7 variant=v players="A","B" rankScore=1500,1400
	 * K=3,5 options=rated. Each setLength cut drops the comma left after the last list item, so
	 * the list is expected to hold at least one player.
	 */
	public void logNewTable(int id, List<Player> players, boolean rated, String variant) {
	    StringBuffer buf = new StringBuffer();
	    buf.append(timer.getCurrentTime()).append(" - ");
	    buf.append("TABLENEW").append(" - ");
	    buf.append("id=").append(id);
	    buf.append(" variant=").append(variant);	    
	    buf.append(" players=");
	    for (Player p : players) {
	      buf.append('"').append(p.getName()).append("\",");  // BEWARE a player name can contain a space
	    }
	    buf.setLength(buf.length() - 1);
	    buf.append(" rankScore=");
	    for (Player p : players) {      
	      buf.append(p.getRankscore()).append(',');
	    }
	    buf.setLength(buf.length() - 1);
	    buf.append(" K=");
	    for (Player p  : players) {      
	      buf.append(p.getKarma()).append(',');
	    }
	    buf.setLength(buf.length() - 1);		
	    // An unrated table ends the line with an empty options= value.
	    buf.append(" options=").append(rated ? "rated" : "");
	    log.info(buf.toString());	    
	}
	
	  /**
	   * Same layout as logNewTable but tagged TABLERESUME, without the variant and options fields.
	   */
	  public void logResumeTable(int id, List<Player> players) {		    
		    StringBuffer buf = new StringBuffer();
		    buf.append(timer.getCurrentTime()).append(" - ");		    
		    buf.append("TABLERESUME").append(" - ");
		    buf.append("id=").append(id);
		    buf.append(" players=");
		    for (Player p : players) {
		      buf.append('"').append(p.getName()).append("\",");  // BEWARE a player name can contain a space
		    }
		    buf.setLength(buf.length() - 1);
		    buf.append(" rankScore=");
		    for (Player p : players) {      
		      buf.append(p.getRankscore()).append(',');
		    }
		    buf.setLength(buf.length() - 1);
		    buf.append(" K=");
		    for (Player p  : players) {      
		      buf.append(p.getKarma()).append(',');
		    }
		    buf.setLength(buf.length() - 1);
		    log.info(buf.toString());	    	    	    
		  }

  /**
   * Tries the local checkpoint store first and writes to the table repository only when there is
   * no checkpoint or storage.put returns false; a repository failure is logged and swallowed, so
   * callers never see it.
   */
  public void logGameDB(Table table) {
	  if (!logGameLocalDB(table.getTableID(), table.getLastCheckpoint())) {
		    try {
		    	tableRepository.updateData(table);
		    } catch (Exception ex) {
		      log.error("Exception while storing game data for " + table.getTableID(), ex);
		    }
	  }
  }

  
  public PBGame.GameOutcome logEndTable(Table table) {
	    PBGame.GameOutcome.Builder gameOutcome = PBGame.GameOutcome.newBuilder();
	    // Stays empty unless the table is rated and endOfGame is set, in which case
	    // awardAchievements replaces it.
	    List<PBGame.PlayerAchievementUpdate> lpau = Collections.emptyList();
	    for (Player p : table.getPlayers()) {
	    	gameOutcome.addPlayer(p.toPBPlayer());
		}
	    if (table.getLastMatchOutcome() != null) {
	    	gameOutcome.setLastMatchOutcome(table.getLastMatchOutcome());
	    }
	    try {
	      boolean disconnection = false;
	      int discoid = 0;
	      // A leaving client marks the end as a disconnection and supplies the website id recorded
	      // for it.
	      if (table.getLeavingClient() != null) {
	        discoid = table.getLeavingClient().getPlayer().getWebsiteID();
	        disconnection = true;
	      }
	      log.info("TABLEEND id={}/{} cause={} players={}", table.getIDString(), table.getTableID(), disconnection ? discoid : "NORMAL", table.getPlayers());
	      // -1 means no earlier disconnection is stored. In that case finish records this end's
	      // id, which is 0 for a normal end; otherwise the earlier id is kept.
	      int olddiscoid = tableRepository.getLastDisconnectedID(table);
	      tableRepository.finish(timer.getCurrentTime(), table, disconnection ? Constants.DISCONNECT : Constants.END_NORMAL, olddiscoid == -1 ? discoid : olddiscoid);
	      
	      for (Player p : table.getPlayers()) {
	        // Only humans at a table that ended without a disconnection gain karma; the one whose
	        // id matches the earlier disconnection is also rehabilitated.
	        if (!disconnection && !p.getClient().isBot()) {
	        	log.info("increase Karma (before): {} K={}", p.getWebsiteID(), p.getKarma());
	          p.increaseKarma();
	        	log.info("increase Karma: {} K={}", p.getWebsiteID(), p.getKarma());    
	          if (p.getWebsiteID() == olddiscoid) {
	          	p.rehabilitizeKarma();
		        	log.info("rehabilitizeKarma: {} K={}", p.getWebsiteID(), p.getKarma());
	          }
	        }
	        // Runs for every player, including bots and players in disconnected games.
	        playerRepository.addGamePlayer(table, p);
	      }
	      if (endOfGame != null) {
	    	  endOfGame.storeReplay(table);
	      }
	      // Left as the default instance unless the rated path with endOfGame computes a real
	      // update.
	      PBGame.RankingUpdate ru = PBGame.RankingUpdate.getDefaultInstance();
	      if (!disconnection) {     
		        log.info("computing game_count for {}", table.getTableID());		        
		        if (endOfGame != null) {
		          endOfGame.updatePlayerGames(table);
		        }
		        if (table.isRated()) {            
		          if (endOfGame != null) {
		            log.info("Computing various statistics for {}", table.getTableID());
		            ru = endOfGame.updateRanksAndStatistics(table);
		            log.info("Awarding Achievements {}", table.getTableID());
		            lpau = endOfGame.awardAchievements(table);
		          }
		        } else {
		          log.info("Updating Karma {}", table.getTableID());
		          ranking.updateKarma(table.getPlayers());		        	
		        }
		        log.info("Flushing table {} from Local DB", table.getTableID());
		        // Only a normal end clears the local checkpoint; after a disconnection it stays in
		        // storage until something such as flushLocalDB removes it.
		        removeGameLocalDB(table.getTableID());
	      } else {
	        log.info("Updating Karma for disconnected game {}", table.getTableID());
	        ranking.updateKarma(table.getPlayers());
	      }
	      gameOutcome.setRankingUpdate(ru);
	    } catch (Exception e) {
	      log.error("Exception in logEndTable", e);
	    } 
	    // The achievement list is passed so a subclass can add it; the default build ignores it.
	    return extendGameOutcome(table, gameOutcome, lpau);
	  
  }
  
  /**
   * Hook into TableLogService to allow extending the GameOutcome as needed
   * 
   * Default implementation returns the GameOutcome unchanged
   */
  public PBGame.GameOutcome extendGameOutcome(Table t, PBGame.GameOutcome.Builder gc, List<PBGame.PlayerAchievementUpdate> list) {
	  return gc.build();
  }
  
  public void logEndTableDB(Table table, boolean normalEnd, int discoid) {
  }
  
  /**
   * The timestamp is Utilities.getTime() divided by 1000, not the TimeKeeper used by the other log
   * lines. Scores follow the order of the players list, which, as in logNewTable, should not be
   * empty.
   */
  public void logEndGame(int id, int gameNb, List<Player> players) {
    StringBuffer buf = new StringBuffer();
    buf.append(Utilities.getTime() / 1000L).append(" - ");
    buf.append("GAMEEND").append(" - ");
    buf.append("id=").append(id);
    buf.append(" nb=").append(gameNb);
    buf.append(" scores=");    
    int i = 1;
    for (Player p : players) {
      buf.append(p.getScore()).append(',');
      i++;
    }
    buf.setLength(buf.length() - 1);
    log.info(buf.toString());      
  }    
  
  public void removeGameLocalDB(long tableid) {
  	  storage.remove(tableid);
  }

  /**
   * A null checkpoint returns false without touching storage, which sends logGameDB to the
   * repository instead.
   */
  public boolean logGameLocalDB(long tableid, byte[] data) {
  	  if (data == null) {
  	  	return false;
  	  }
	  	
	  return storage.put(tableid, data);
  }
  
  /**
   * The ids are read before flushDisconnectedSince is called, so each table it covers has its
   * local checkpoint removed first; both calls use the same arguments, 9 and the configured game.
   * Any exception stops the loop and is only logged.
   */
  public void flushLocalDB() {
    log.info("Flushing local Database");
    try {
    	List<Long> ids = tableRepository.findDisconnectedSince(9, game);
    	for (Long id : ids) {
    		log.info("Flushing local {}", id);
    		removeGameLocalDB(id);
    	}
     	tableRepository.flushDisconnectedSince(9, game);
    } catch (Exception e) {
      log.error("Exception while flushing local tables", e);
    }
  }  

	public TimeKeeper getTimer() {
		return timer;
	}

	public void setTimer(TimeKeeper timer) {
		this.timer = timer;
	}

	public PlayerRepository getPlayerRepository() {
		return playerRepository;
	}

	public void setPlayerRepository(PlayerRepository playerRepository) {
		this.playerRepository = playerRepository;
	}

	public TableRepository getTableRepository() {
		return tableRepository;
	}

	public void setTableRepository(TableRepository tableRepository) {
		this.tableRepository = tableRepository;
	}

	public GameCheckpointStorage getStorage() {
		return storage;
	}

	public void setStorage(GameCheckpointStorage storage) {
		this.storage = storage;
	}

	public EndOfGame getEndOfGame() {
		return endOfGame;
	}

	public void setEndOfGame(EndOfGame endOfGame) {
		this.endOfGame = endOfGame;
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public Ranking getRanking() {
		return ranking;
	}

	public void setRanking(Ranking ranking) {
		this.ranking = ranking;
	}
}
