/*
 * Turns one group of open tables that share a scenario into a lobby table message holding that
 * scenario's stats and every table of the group. The stats are looked up by id in a map kept in
 * sync with the given scenario list. The id is read from the first table's game-data extension.
 */
package com.ralretia.mm.application.lobby;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FunctionList.Function;
import ca.odell.glazedlists.GlazedLists;

import com.ralretia.game.pb.PBApi.LobbyTable;
import com.ralretia.game.pb.PBGame.Table;
import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.PBStat.StatScenario;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenTableListToPlayableScenario implements
        Function<List<Table>, LobbyTable> {
        
    private static final Logger log = LoggerFactory.getLogger(OpenTableListToPlayableScenario.class);
        
        Map<Integer, StatScenario> scenario;

        public OpenTableListToPlayableScenario(EventList<StatScenario> scenario) {
            this.scenario = GlazedLists.syncEventListToMap(scenario, new ScenarioKeyMaker());
        }

        public LobbyTable evaluate(List<Table> openTables) {
            LobbyTable.Builder builder = LobbyTable.newBuilder();
            // A missing scenario only logs a warning; the message is still built with the tables
            // but without a scenario.
            StatScenario s = scenario.get(getScenarioId(openTables));
            if (s != null)
                builder.setScenario(s);
            else
                log.warn("No scenario found for id {}", getScenarioId(openTables));
            builder.addAllTable(openTables);
            
            return builder.build();
        }
            
        public int getScenarioId(List<Table> l) {
            // An empty group throws, since there is no table to read the id from.
            if (l.size() == 0)
                throw new IllegalArgumentException("Grouped List is empty!");

            return l.get(0).getGameData().getExtension(PBMM.MMGameData.mmGameData).getScenario();
        }
        
        public int getScenarioId(Table t) {
            return t.getGameData().getExtension(PBMM.MMGameData.mmGameData).getScenario();
        }

        /**
         * Keys the sync map by scenario id, the same id that tables store in their game data.
         */
        public class ScenarioKeyMaker implements
                Function<StatScenario, Integer> {
            public Integer evaluate(StatScenario s) {
                return s.getScenarioId();
            }
        }

}
