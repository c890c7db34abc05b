/*
 * Receives one search-tree edge per call: the parent and child infos, whose choice it was, the
 * outcome's odds, the income and outcome involved, and the built protobuf node.
 */
package com.ralretia.mm.bot;

import com.ralretia.game.pb.PBSed;
import com.ralretia.mm.bot.choice.Income;
import com.ralretia.mm.bot.choice.Outcome;

public interface TreeNodeLogger {
    public void logTreeNode(SimulatorInfo parentInfo,
                            SimulatorInfo childInfo,
                            PBSed.SimNode.Type upHill,
                            double odds,
                            Income income,
                            Outcome outcome,
                            PBSed.SimNode treeNode);
}
