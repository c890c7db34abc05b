/*
 * Tracks progress and limits of a search tree over outcomes. A root comes from one of the new*
 * factories for a query kind; each pushSubInfo makes a child one level deeper that splits the
 * parent's percentage share evenly among its outcomes and multiplies the forward odds. pullSubInfo
 * adds the child's share to the parent's percent, takes over the child's count and moves to the
 * next sub index, so the count runs through the whole tree. The timeout for every node of one tree
 * is measured from the root's creation time.
 */
package com.ralretia.mm.bot;

import com.ralretia.game.pb.PBSed;
import com.ralretia.mm.bot.choice.Income;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimulatorInfoImpl implements SimulatorInfo  {

    private static final Logger log = LoggerFactory.getLogger(SimulatorInfoImpl.class);

    /**
     * RETREAT and IGNORE_FLAG swap the ME and OTHER views in getUpHill.
     */
    public enum Query { PLAYCARD, ACTIVATE, MOVE, ATTACK, SINGLE, RETREAT, IGNORE_FLAG }

    private final int fLevel;
    /**
     * Share of percent this node adds to its parent when pulled: the root has 100, and a child of
     * a root with 3 outcomes has 100/3, so three pulls bring the parent near 100.
     */
    private final double fInc;
    /**
     * Path label where each level appends "*", its name and outcome count, e.g. a root child named
     * move with 3 outcomes gives "*move3".
     */
    private final String fString;
    private final int fStartCount;
    private final int fNbrOutcomes;
    /**
     * One-based position among the parent's outcomes, taken from the parent's sub index at push
     * time.
     */
    private final int fCurIndex;
    private final String fName;
    private final Query fQuery;
    private final int fMaxCount;
    /**
     * Running count at creation, written into logs as this node's id; the root's is 0.
     */
    private final int fNodeIndex;
    private int fCount;
    private double fPercent;
    private double fForwardOdds;
    private int fCurSubIndex;
    private final long nanoStartTime;

    private SimulatorInfoImpl(Query query,
                              int maxCount) {
        fQuery = query;
        fStartCount = 0;
        fCount = 0;
        fLevel = 1;
        fPercent = 0;
        fCurIndex = 1;
        fName = "root";
        fInc = 100;
        fNbrOutcomes = 1;
        fMaxCount = maxCount;
        fString = "";
        fForwardOdds = 1;
        fCurSubIndex = 1;
        fNodeIndex = 0;
        nanoStartTime = System.nanoTime();
    }
    
    private SimulatorInfoImpl(SimulatorInfoImpl info,
            					 int nbrOutcomes,
            					 double odds,
            					 String name,
                                 int maxCount) {
        fName = name;                                                              
        fNbrOutcomes = nbrOutcomes;
        fQuery = info.fQuery;                                                            
        fCurIndex = info.fCurSubIndex;                                                              
        // The child starts counting just past the parent, e.g. a parent count of 57 gives a start
        // count and node index of 58.
        fStartCount = info.fCount + 1;
        fCount = fStartCount;
        fLevel = info.fLevel + 1;
        fPercent = info.fPercent;
        fInc = info.fInc / nbrOutcomes;
        fString = info.fString + "*" + name + nbrOutcomes;
        fForwardOdds = info.fForwardOdds * odds;
        fCurSubIndex = 1;
        fMaxCount = maxCount;
        fNodeIndex = fCount;
        // Shared with the parent, so every node measures time from the root.
        nanoStartTime = info.nanoStartTime;
    }

    public Query getQuery() {
        return fQuery;
    }

    /**
     * Maps who decides the income to whose node it is; a null income or decision maker gives null.
     */
    public PBSed.SimNode.Type getUpHill(Income income) {
        PBSed.SimNode.Type result = null;
        if (income!=null) {
            Income.DecisionMaker decisionMaker = income.getDecisionMaker();
            if (decisionMaker!=null) {
                // In these queries the bot is the reacting player, so the reactive player's choice
                // is ME.
                if (fQuery==Query.RETREAT || fQuery==Query.IGNORE_FLAG) {
                    switch (decisionMaker) {
                        case ACTIVE_PLAYER : result = PBSed.SimNode.Type.OTHER; break;
                        case DICE : result = PBSed.SimNode.Type.DICE; break;
                        case REACTIVE_PLAYER : result = PBSed.SimNode.Type.ME; break;
                    }
                }
                else {
                    switch (decisionMaker) {
                        case ACTIVE_PLAYER : result = PBSed.SimNode.Type.ME; break;
                        case DICE : result = PBSed.SimNode.Type.DICE; break;
                        case REACTIVE_PLAYER : result = PBSed.SimNode.Type.OTHER; break;
                    }
                }
            }
        }
        
        return result;
    }

    /**
     * SINGLE roots use a hundredth of this, 100.
     */
    static int gDefaultMaxCount = 10000;

    private static long gNano = (long)1e9;
    /**
     * Twenty seconds in nanoseconds; being static, removeTimeOut lifts it for every later check.
     */
    private static long gMaxNanoDelay = 20 * gNano;

    public static void removeTimeOut() {
        gMaxNanoDelay = Long.MAX_VALUE;
    }
    
    /**
     * Logs a warning with whole seconds elapsed on each call that reports a timeout.
     */
    public boolean isTimeout() {
        long elapsedTime = System.nanoTime() - nanoStartTime;
        boolean timeOut = elapsedTime > gMaxNanoDelay;
        if (timeOut) {
            log.warn("Timeout: " + elapsedTime / gNano);
        }
        return timeOut;
    }
    
    public static SimulatorInfo newPlayCard() {
    	return new SimulatorInfoImpl(Query.PLAYCARD, gDefaultMaxCount);
    }
    
    public static SimulatorInfo newActivate() {
    	return new SimulatorInfoImpl(Query.ACTIVATE, gDefaultMaxCount);
    }

    public static SimulatorInfo newMove() {
    	return new SimulatorInfoImpl(Query.MOVE, gDefaultMaxCount);
    }
    
    public static SimulatorInfo newAttack() {
    	return new SimulatorInfoImpl(Query.ATTACK, gDefaultMaxCount);
    }
    
    public static SimulatorInfo newSingle() {
    	return new  SimulatorInfoImpl(Query.SINGLE, gDefaultMaxCount / 100);
    }
    
    public static SimulatorInfo newRetreat() {
    	return new SimulatorInfoImpl(Query.RETREAT, gDefaultMaxCount);
    }

    public static SimulatorInfo newIgnoreFlag() {
        return new SimulatorInfoImpl(Query.IGNORE_FLAG, gDefaultMaxCount);
    }

    public String toString() {
        long elapsedTime = (System.nanoTime() - nanoStartTime) / gNano;
    	StringBuffer buffer = new StringBuffer();
    	buffer.append(fName);
    	buffer.append(" ");
    	buffer.append(fCurIndex);
    	buffer.append(" of ");
    	buffer.append(fNbrOutcomes);
    	buffer.append(" , level: ");
    	buffer.append(fLevel);
    	buffer.append(" , percent: ");
    	buffer.append((int)fPercent);
    	buffer.append(" , subCount: ");
        // Nodes counted below this one since it was created.
        buffer.append(fCount - fStartCount);
        buffer.append(" , maxCount: ");
        buffer.append(fMaxCount);
        buffer.append(" , totalCount: ");
        buffer.append(fCount);
        buffer.append(" , elapsedTime: ");
        buffer.append(elapsedTime);
        return buffer.toString();
    }
    
    public void fillParentSimLog(PBSed.SimLog.Builder builder) {
        builder.setParentIndex(fNodeIndex);
    }

    public void fillChildSimLog(PBSed.SimLog.Builder builder) {
        builder.setNodeIndex(fNodeIndex);
        builder.setMaxCount(fMaxCount);
    }

    public int getMaxCount() {
        return fMaxCount;
    }
    
    public int getCount() {
        return fCount;
    }
    
    public double getForwardOdds() {
        return fForwardOdds;
    }
    
    public int getLevel() {
        return fLevel;
    }

    public double getPercent() {
        return fPercent;
    }
    
    public void incCount()  {
        fCount ++;
    }
    
	public SimulatorInfoImpl pushSubInfo(int nbrOutcomes, 
										 double odds, 
				                         String name,
                                         int maxCount) {
		return new SimulatorInfoImpl(this, nbrOutcomes, odds, name, maxCount);
	}

    /**
     * Expects a SimulatorInfoImpl; e.g. a parent at 0 percent pulling a child worth 33.3 ends at
     * 33.3 and continues counting from the child's final count.
     */
    public void pullSubInfo(SimulatorInfo subInfo) {
    	fPercent += ((SimulatorInfoImpl)subInfo).fInc;
    	fCount = subInfo.getCount();
        fCurSubIndex ++;
	}
}
