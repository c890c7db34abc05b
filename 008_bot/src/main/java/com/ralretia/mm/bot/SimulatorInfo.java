/*
 * Describes one node of a simulation search tree: pushSubInfo opens a child for a set of outcomes
 * and pullSubInfo folds a finished child back into its parent, while the other methods give
 * counts, limits, odds, progress, depth, timeout and query kind, and write node indexes into log
 * builders.
 */
package com.ralretia.mm.bot;

import com.ralretia.game.pb.PBSed;
import com.ralretia.mm.bot.choice.Income;

public interface SimulatorInfo {
	
	public SimulatorInfoImpl pushSubInfo(int nbrOutcomes,
										 double odds,
				                         String name,
                                         int maxCount);
	
    public void pullSubInfo(SimulatorInfo subInfo);

    public int getMaxCount();

    public double getForwardOdds();

    public PBSed.SimNode.Type getUpHill(Income income);

    public boolean isTimeout();
    
    public void incCount();

    public double getPercent();
    
    public void fillChildSimLog(PBSed.SimLog.Builder builder);
    public void fillParentSimLog(PBSed.SimLog.Builder builder);

    public int getCount();

    public SimulatorInfoImpl.Query getQuery();

    public int getLevel();
}
