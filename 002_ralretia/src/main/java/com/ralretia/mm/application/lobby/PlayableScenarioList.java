/*
 * Keeps the scenario stats as the rows and fires a row update whenever the grouped tables for that
 * scenario appear, change or disappear. A listener on the grouping list replays each insert,
 * update and delete on a private copy of the groups. It finds the affected row through an id map
 * kept in sync with the scenario list, and fires update events through an assembler on that list's
 * publisher. ScenarioToTableFunction builds a row's lobby table by scanning the groups for those
 * whose first table matches the scenario id. dispose detaches the listener and disposes both the
 * map and the scenario list.
 */
package com.ralretia.mm.application.lobby;

import ca.odell.glazedlists.DisposableMap;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FunctionList.Function;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.GroupingList;
import ca.odell.glazedlists.event.ListEvent;
import ca.odell.glazedlists.event.ListEventAssembler;
import ca.odell.glazedlists.event.ListEventListener;

import com.ralretia.game.pb.PBApi.LobbyTable;
import com.ralretia.game.pb.PBGame.Table;
import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.PBMM.MMGameData;
import com.ralretia.game.pb.PBStat.StatScenario;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts grouped table list to expected playable scenarios order with unused
 * scenarios
 */
public class PlayableScenarioList {

    private final static Logger log = LoggerFactory
            .getLogger(PlayableScenarioList.class);
    private GroupingList<Table> tables;
    private DisposableMap<Integer, StatScenario> scenarioMap;
    private EventList<StatScenario> scenario;
    private ListEventAssembler<StatScenario> assembler;
    /**
     * Snapshot copies of each group, kept in the grouping list's order, so a deleted group's
     * tables are still known when its delete event arrives.
     */
    private ArrayList<List<Table>> sourceElements;
    private TableListEventListener tableListener;

    public PlayableScenarioList(EventList<StatScenario> scenario,
            GroupingList<Table> tables) {
        this.scenario = scenario;
        this.tables = tables;
        sourceElements = new ArrayList<List<Table>>();
        // Seeds the snapshots before the listener is attached, so later event indexes line up with
        // this copy.
        for (List<Table> group : tables) {
            sourceElements.add(Lists.newArrayList(group));
        }
        tableListener = new TableListEventListener();
        tables.addListEventListener(tableListener);
        // Events are assembled against the scenario list and sent on its publisher, so their
        // indexes are scenario rows, not group positions.
        assembler = new ListEventAssembler<StatScenario>(scenario,
                scenario.getPublisher());
        scenarioMap = GlazedLists.syncEventListToMap(scenario,
                new Function<StatScenario, Integer>() {
                    @Override
                    public Integer evaluate(StatScenario s) {
                        return s.getScenarioId();
                    }
                });
    }

    public static class ScenarioToTableFunction implements
            Function<StatScenario, LobbyTable> {

        private GroupingList<Table> tables;

        public ScenarioToTableFunction(GroupingList<Table> tables) {
            this.tables = tables;
        }

        @Override
        public LobbyTable evaluate(StatScenario src) {
            LobbyTable.Builder b = LobbyTable.newBuilder();
            b.setScenario(src);

            // Scans every group and checks only the first table of each non-empty group. Every
            // table in a group is taken to share that group's scenario.
            for (List<Table> t : tables) {
                if (t.size() > 0) {
                    MMGameData mmGameData = t.get(0).getGameData()
                            .getExtension(PBMM.MMGameData.mmGameData);
                    if (mmGameData.getScenario() == b.getScenario()
                            .getScenarioId()) {
                        b.addAllTable(t);
                    }
                }
            }

            return b.build();
        }

    }

    public void dispose() {
        tables.removeListEventListener(tableListener);
        scenarioMap.dispose();
        scenario.dispose();
    }

    public class TableListEventListener implements
            ListEventListener<List<Table>> {

        @Override
        public void listChanged(ListEvent<List<Table>> listChanges) {
            @SuppressWarnings("unchecked")
            EventList<List<Table>> source = (EventList<List<Table>>) listChanges
                    .getSource();

            // Holds the grouping list's read lock while the whole batch of changes is translated.
            source.getReadWriteLock().readLock().lock();
            try {
                // Passing true allows nesting, so these updates can merge into an event already
                // being built on the same publisher.
                assembler.beginEvent(true);
                while (listChanges.next()) {
                    int changeIndex = listChanges.getIndex();
                    int changeType = listChanges.getType();
                    if (changeType == ListEvent.INSERT) {

                        List<Table> newValue = source.get(changeIndex);
                        // Inserts and updates only mark the matching scenario row as updated, so
                        // the scenario list's size never changes here.
                        int dstIndex = mapIndexFromScenario(newValue);

                        // Stores a copy rather than the live group, so its contents survive until
                        // a later delete.
                        sourceElements.add(changeIndex, Lists.newArrayList(source
                                .get(changeIndex)));
                        // A negative index means the group's scenario has no row, so nothing is
                        // fired.
                        if (dstIndex >= 0)
                            assembler.elementUpdated(dstIndex, null, null);
                    } else if (changeType == ListEvent.UPDATE) {

                        List<Table> newValue = source.get(changeIndex);
                        int dstIndex = mapIndexFromScenario(newValue);

                        sourceElements.set(changeIndex, Lists.newArrayList(source
                                .get(changeIndex)));
                        if (dstIndex >= 0)
                            assembler.elementUpdated(dstIndex, null, null);
                    } else if (changeType == ListEvent.DELETE) {
                        // The group is already gone from the source, so its tables come from the
                        // snapshot removed at the same index.
                        List<Table> oldValue = sourceElements
                                .remove(changeIndex);

                        int oldIndex = mapIndexFromScenario(oldValue);

                        if (oldIndex >= 0)
                            assembler.elementUpdated(oldIndex, null, null);

                    }
                }
                // Commit delivers all the collected row updates to the scenario list's listeners
                // in one event.
                assembler.commitEvent();
            } finally {
                source.getReadWriteLock().readLock().unlock();
            }
        }

        /**
         * Finds the row by mapping the first table's scenario id to its stats and locating them in
         * the scenario list. An unknown id gives -1, and an empty group maps to row 0.
         */
        private int mapIndexFromScenario(List<Table> newValue) {

            // The scenario list's read lock keeps indexOf consistent with concurrent changes.
            scenario.getReadWriteLock().readLock().lock();
            try {
                int dstIndex;
                if (newValue.size() > 0) {
                    Table val = newValue.get(0);

                    dstIndex = scenario.indexOf(scenarioMap.get(val.getGameData()
                            .getExtension(PBMM.MMGameData.mmGameData).getScenario()));
                } else {
                    dstIndex = 0;
                }
                return dstIndex;
            } finally {
                scenario.getReadWriteLock().readLock().unlock();
            }

        }

    }
}
