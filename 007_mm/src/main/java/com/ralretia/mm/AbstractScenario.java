/*
 * Scenario base that holds identity, text, dates and board statistics on top of the core scenario,
 * with default behaviour for the rest: loading and saving do nothing, there are no special rules
 * and no victory. Setting a board both stores it in the inherited board field and caches its
 * statistics, which getBoardStat later wraps.
 */
package com.ralretia.mm;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBStat;
import com.ralretia.mm.board.Board;
import com.ralretia.mm.core.AbstractCoreScenario;
import com.ralretia.ranking.GameStatistics;

import java.io.InputStream;
import java.io.OutputStream;

import org.joda.time.DateTime;

public abstract class AbstractScenario extends AbstractCoreScenario implements Scenario {

    private int fID;
    private String fName;
    private String fDescription;
    private GameStatistics fStatistics;
    private DateTime fStart;
    private DateTime fEnd;
    /**
     * Starts as the protocol buffer default instance, so getBoardStat returns empty statistics
     * until setBoard is called.
     */
    private PBStat.ScenarioBoardStat fBoardStat = PBStat.ScenarioBoardStat.getDefaultInstance();

    protected AbstractScenario(PBMMSed.MedalConditions pbMedalConditions) {
        super(pbMedalConditions);
    }

    public void load(InputStream is) {
        // Nothing to do
    }
    
    public void save(OutputStream os) {
        // Nothing to do
    }
    
    public String getSpecialRules() {
        return null;
    }
    
    public boolean isVictory() {
        return false;
    }

    public String getDescription() {
        return fDescription;
    }

    public void setDescription(String description) {
        fDescription = description;
    }
    
    public String getName() {
        return fName;
    }
    
    public void setName(String name) {
        fName = name;
    }
    
    /**
     * The board is stored in the inherited field, which getBoard later casts back to Board.
     */
    public void setBoard(Board b) {
        fBoard = b;
        fBoardStat = b.getStatistics();
    }
    
    @Override
    public Board getBoard() {
        return (Board) fBoard;
    }
    
    public GameStatistics getStatistics() {
        return fStatistics;
    }
    
    public int getId() {
       return fID;
    }
    
    public void setId(int sid) {
       fID = sid;
    }
    
    public DateTime getEnd() {
        return fEnd;
    }
    
    public DateTime getStart() {
        return fStart;
    }
    
    protected void setEndDate(DateTime date) {
        fEnd = date;

    }
    
    protected void setStartDate(DateTime date) {
        fStart = date;
    }

    /**
     * Wraps the cached statistics in a new BoardStatistics on every call.
     */
    public BoardStatistics getBoardStat() {
        return new BoardStatistics(fBoardStat);
    }
}
