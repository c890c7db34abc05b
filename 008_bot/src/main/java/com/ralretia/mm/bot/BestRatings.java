/*
 * Tracks the best rating seen over a series of simulated nodes, how many candidates share it, and
 * which node and outcome to keep. Callers feed candidates through processNode or
 * processNodeWithCost, then read the result once with createTopSimNode. Ties on rating are broken
 * by comparing the text of the sub-actions each outcome produces.
 */
package com.ralretia.mm.bot;

import com.ralretia.game.pb.PBBot;
import com.ralretia.game.pb.PBSed;
import com.ralretia.mm.bot.choice.Outcome;

class BestRatings {
    /**
     * Count of candidates that reached fBestRating; zero also means nothing has been processed
     * yet, which the first comparison relies on.
     */
    private int fNbrBestRating= 0;
    private int fBestRating= 0;
    private PBSed.SimNode fBestNode= null;
    private Outcome fBestOutcome= null;
    private String fBestSubActionsStr= null;

    public void processNode(PBSed.SimNode myNode, Outcome outcome) {
        processNodeWithCost(myNode, outcome, 0);
    }

    public void processNodeWithCost(PBSed.SimNode myNode, Outcome outcome, int cost) {
        // If node, take its rating, otherwise assume a worst case = 0
        int curRating= (myNode != null) ? (int) myNode.getRating() : 0;
        // Cost lowers the rating, e.g. rating 10 with cost 3 competes as 7, and a null node with
        // cost 3 competes as -3.
        curRating-= cost;

        // The zero-count test lets the first candidate win even with a negative rating, since
        // fBestRating starts at 0.
        if (fNbrBestRating == 0 || curRating > fBestRating) {
            // Found a new better rating : start counting
            fBestRating = curRating;
            fBestNode = myNode;
            fBestOutcome = outcome;
            // Cleared because any cached text belonged to the old best; it is rebuilt only when a
            // tie occurs.
            fBestSubActionsStr = null;
            fNbrBestRating = 1;
        } else if (curRating == fBestRating) {
            // When rating is the same, we count 1 more rating, and take the branch that ends in the alphabatical best SubActions in textual format
            fNbrBestRating++;

            if (fBestSubActionsStr == null) {
                fBestSubActionsStr = outcomeToPB(fBestOutcome).toString();
            }
            String curSubActionsStr = outcomeToPB(outcome).toString();

            int cmp = curSubActionsStr.compareTo(fBestSubActionsStr);

            // Only a strictly greater string replaces the best, so among equal texts the earlier
            // one stays; e.g. ratings 5, 7, 7 leave a count of 2 and keep whichever 7 has the
            // larger text.
            if (cmp > 0) {
                fBestNode = myNode;
                fBestOutcome = outcome;
                fBestSubActionsStr = curSubActionsStr;
            }
        }
    }

    /**
     * Replays the outcome into a fresh BotActions and packs what it recorded; a null outcome gives
     * an empty SubActions.
     */
    private PBBot.SubActions outcomeToPB(Outcome outcome) {
        BotActions ba = new BotActions();

        if (outcome != null) {
            outcome.applyOutcome(ba);
        }

        return PBBot.SubActions.newBuilder()
            .addAllSubAction(ba.getSubActions())
            .build();
    }

    /**
     * With nothing processed this reports rating 0, count 0, no best node and empty sub-actions;
     * the rating goes into a new SimNode, separate from the best node.
     */
    public PBBot.TopSimNode createTopSimNode() {
        PBBot.TopSimNode.Builder topSimBldr = PBBot.TopSimNode.newBuilder();
        topSimBldr.setNode(PBSed.SimNode.newBuilder().setRating(fBestRating));
        topSimBldr.setNbrBest(fNbrBestRating);

        if (fBestNode != null) {
            topSimBldr.setBestNode(fBestNode);
        }

        topSimBldr.setBestSubActions(outcomeToPB(fBestOutcome));

        return topSimBldr.build();
    }
}
