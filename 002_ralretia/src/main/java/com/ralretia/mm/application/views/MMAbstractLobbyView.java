/*
 * Base for lobby views that show a filterable, sortable scenario list and react to scenario
 * downloads. When the first eventlist control is created, createFilterMenu reads numbered filter
 * entries from the text properties, builds the filter popup and creates one GameFilter per entry
 * by reflection into fRowFilters. Only after that is the scenario list control wired. The wiring
 * chains the shared fScenario list through a text-field filter, a matcher over fRowFilters and a
 * sorted list into the control, and each selection sets fSelectedScenario. Downloader callbacks
 * replace fScenario under its write lock, set the title and subtitle, and request and show the
 * map.
 */
package com.ralretia.mm.application.views;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.swing.EventSelectionModel;

import com.ralretia.applet.Control;
import com.ralretia.applet.ImageControl;
import com.ralretia.applet.Popup;
import com.ralretia.applet.StaticTextControl;
import com.ralretia.client.LobbyClient;
import com.ralretia.game.pb.PBSed;
import com.ralretia.game.pb.PBStat;
import com.ralretia.mm.application.MMApplication;
import com.ralretia.mm.application.PasswordWindow;
import com.ralretia.mm.application.api.ScenarioDownloader;
import com.ralretia.mm.application.api.ScenarioListDownloadListener;
import com.ralretia.mm.application.filter.GameFilter;
import com.ralretia.mm.application.filter.NeedsPlayer;
import com.ralretia.mm.application.ui.ScenarioTextFilterator;
import com.ralretia.mm.application.ui.ScenarioUtils;
import com.ralretia.mm.application.ui.TextfieldMatcherEditor;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.ui.controls.EventListControl;
import com.ralretia.ui.controls.EventListModel;
import com.ralretia.ui.controls.FileImageControl;
import com.ralretia.ui.controls.ListControl;
import com.ralretia.ui.controls.ScrollbarControl;
import com.ralretia.ui.controls.TableComparatorChooser;
import com.ralretia.ui.controls.TextFieldControl;
import com.ralretia.util.Config;
import com.ralretia.util.Log;
import com.ralretia.util.UIProperties;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MMAbstractLobbyView extends MMView implements ScenarioListDownloadListener {

    /**
     * The current panel of the view; scenarioMapDownloaded shows the map only in SCENARIO.
     */
    enum Mode {
        NOTHING, CREATE, INFO, FIND, BUDDIES, PASSWORD
        , SCENARIO, IGNORE
    }

    /**
     * Filters keyed by their menu action name; createFilterMenu fills this map and the scenario
     * matcher reads it.
     */
    protected Map<String, GameFilter> fRowFilters = new HashMap<String, GameFilter>();

    /**
     * The master scenario list; downloaded replaces its contents under its own write lock, which
     * buildScenarioList also holds while wiring the filter chain.
     */
    protected EventList<PBStat.StatScenario> fScenario = new BasicEventList<PBStat.StatScenario>();
    protected EventListControl fScenarioList;
    protected TextFieldControl fTextFilter;

    protected PBStat.StatScenario fSelectedScenario;
    protected StaticTextControl fTitle, fSubtitle;
    protected ImageControl fMap;
    protected StaticTextControl fLoadingText, fCreateTitle;


    protected FilterPopupContent fFilterContent;
    protected Popup fFilterMenu;
    protected Rectangle fFilterZone;

    /**
     * Popup model backed by the caller's vector of items; it tracks one selected index and offers
     * no extra actions.
     */
    public static class FilterPopupContent implements Popup.PopupContent {
        private int fSelected;
        private Vector fFilterList;

        public FilterPopupContent(Vector content) {
            fFilterList = content;
        }

        public void contentRelease() {

        }

        public Vector getContent(Object source) {
            return fFilterList;
        }

        public int getSelected() {
            return fSelected;
        }

        public void setSelected(int selected) {
            fSelected = selected;
        }

        public Vector getAction() {
            return null;
        }
    }

    protected ScenarioMatcherEditor fScenarioMatcher;

    private static final Logger log = LoggerFactory.getLogger(MMAbstractLobbyView.class);
    protected ScenarioDownloader fDownloader;
    protected StaticTextControl fAxisWinLoss, fAlliesWinLoss;

    protected LobbyClient fClient;
    protected Thread fLobbyClientThread;

    protected boolean fQuit;
    protected boolean fCreate;
    protected boolean fJoin;
    protected boolean fResume;
    protected Mode fMode = Mode.NOTHING;

    public boolean isJoin() {
        return fJoin;
    }

    public boolean isQuit() {
        return fQuit;
    }

    public boolean isCreate() {
        return fCreate;
    }

    public boolean isResume() {
        return fResume;
    }

    /**
     * Reads keys filter.1, filter.2 and so on until a key has no value. An entry whose text starts
     * with - becomes a separator but still uses up its number, so after a separator at 2 the next
     * item reads the filter.3 keys. Any other entry becomes a check item that starts checked only
     * when filter.N.enabled is exactly "true", so "TRUE" or a missing key leaves it unchecked.
     */
    private void createFilterMenu(UIProperties strings) {
        int i = 1;
        Vector filterMenu = new Vector();
        fFilterContent = new FilterPopupContent(filterMenu);
        fFilterMenu = createPopup();
        fFilterMenu.setAction("filter");

        String filter = strings.getString("filter.1");

        while (filter != null) {
            String command = strings.getString("filter." + i + ".action");
            if (filter.startsWith("-")) {
                filterMenu.add(new Popup.Separator());
            } else {
                Popup.CheckItem item = new Popup.CheckItem(filter, i, command);
                item.setAction(command);
                filterMenu.add(item);
                item.setState("true".equals(strings.getString("filter." + i + ".enabled")));

                try {
                    GameFilter gfilter = null;
                    // An action "Foo" loads the class
                    // com.ralretia.mm.application.filter.FooGameFilter.
                    String kname = "com.ralretia.mm.application.filter." + command + "GameFilter";
                    Class<?> klass = Class.forName(kname);

                    // A constructor taking a List receives the master scenario list; a class
                    // without one is built through its no-argument constructor.
                    try {
                        Constructor c = klass.getDeclaredConstructor(List.class);
                        gfilter = (GameFilter) c.newInstance(fScenario);
                    } catch (SecurityException e) {
                        log.error("exception while creating filter", e);
                    } catch (NoSuchMethodException e) {
                        // no list constructor: fall back to the default one below
                    } catch (IllegalArgumentException e) {
                        log.error("exception while creating filter", e);
                    } catch (InvocationTargetException e) {
                        log.error("exception while creating filter", e);
                    }
                    // gfilter is also still null after the logged exceptions above, so those cases
                    // fall back to the no-argument constructor too; exceptions caught by the outer
                    // handlers skip the filter instead.
                    if (gfilter == null)
                        gfilter = (GameFilter) klass.newInstance();
                    if (gfilter instanceof NeedsPlayer) {
                        ((NeedsPlayer) gfilter).setPlayer(MMApplication.getCurrentOfficerCareer().getPlayer());
                    }
                    log.debug("adding filter: {} -> {}", command, gfilter);
                    // A filter whose class cannot be loaded or built is only logged, so its menu
                    // item still appears but has no entry in this map.
                    fRowFilters.put(command, gfilter);
                } catch (InstantiationException e) {
                    log.error("exception while creating filter", e);
                } catch (IllegalAccessException e) {
                    log.error("exception while creating filter", e);
                } catch (ClassNotFoundException e) {
                    log.error("exception while creating filter", e);
                }
            }
            i++;
            filter = strings.getString("filter." + i);
        }


        // The popup gets its content only after every entry has been added.
        fFilterMenu.setController(fFilterContent, null);
    }

    public Control createControlImpl(String type, String name, UIProperties ui, UIProperties text) {
        if (type.equalsIgnoreCase("fileimage")) {
            return new FileImageControl(this, name, ui, text);
        }
        if (type.equalsIgnoreCase("textfield")) {
            return new TextFieldControl(this, name, ui, text);
        }

        if (type.equalsIgnoreCase("passwordwin")) {
            return new PasswordWindow(this, name, ui, text);
        }
        // createFilterMenu runs first because buildScenarioList passes fRowFilters to the matcher.
        // Only the control named scenario.list is built here; any other eventlist falls through
        // the remaining checks to the critical log and the superclass.
        if (type.equalsIgnoreCase("eventlist")) {
            // creates the filters first
            if (fFilterMenu == null)
                createFilterMenu(text);
            if (name.equals("scenario.list")) {
                EventListControl ctrl = new EventListControl(this, name, ui, text);
                buildScenarioList(ctrl, fScenario);
                return ctrl;
            }
        }
        if (type.equalsIgnoreCase("list")) {
            return new ListControl(this, name, ui, text);
        }
        if (type.equalsIgnoreCase("scrollbar")) {
            return new ScrollbarControl(this, name, ui, text);
        }
        Log.logCritical("[CRITICAL] unknown control type: " + type + " name: " + name);
        return super.createControlImpl(type, name, ui, text);
    }

    /**
     * Holds the master list's write lock while the chain is built, so a concurrent downloaded call
     * cannot change the list during setup.
     */
    private void buildScenarioList(EventListControl ctl, EventList<PBStat.StatScenario> scenario) {

        scenario.getReadWriteLock().writeLock().lock();
        try {
            // Relies on the control named textfilter having been created before this list.
            FilterList<PBStat.StatScenario> filteredList = new FilterList<PBStat.StatScenario>(scenario, new TextfieldMatcherEditor(
                    (TextFieldControl) getControlByName("textfilter"), new ScenarioTextFilterator()));
            // filter based on the advanced filter UI
            fScenarioMatcher = new ScenarioMatcherEditor(fRowFilters);
            FilterList<PBStat.StatScenario> menuFilteredList = new FilterList<PBStat.StatScenario>(filteredList, fScenarioMatcher);

            // A null comparator keeps source order until TableComparatorChooser sorts by a clicked
            // column.
            SortedList<PBStat.StatScenario> sortedList = new SortedList<PBStat.StatScenario>(menuFilteredList, null);

            ScenarioTableFormat format = new ScenarioTableFormat(fStrings);
            // The selection model works on the sorted list, so selected rows are scenarios as
            // shown after filtering and sorting.
            ListSelectionModel selmodel = new EventSelectionModel(sortedList);
            selmodel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            selmodel.addListSelectionListener(new ScenarioListSelectionListener());
            ctl.setModel(new EventListModel(sortedList, format), selmodel);
            TableComparatorChooser.install(ctl, sortedList, TableComparatorChooser.SINGLE_COLUMN, format);
            ctl.setCellRenderer(new ScenarioCellRenderer(ctl));
            ctl.setVisible(true);
        } finally {
            scenario.getReadWriteLock().writeLock().unlock();
        }

    }

    public PBStat.StatScenario getSelectedScenario() {
        return fSelectedScenario;
    }


    public MMAbstractLobbyView(Config config, ImageLibrary il) {

        super(config, il);
    }

    public void error(Throwable t) {
        fLoadingText.setText(t.getMessage());
    }

    /**
     * Hides the loading text in every mode but sets the map image only in SCENARIO mode, so a map
     * that arrives after the view left that mode is not shown.
     */
    public void scenarioMapDownloaded(BufferedImage i) {
        fLoadingText.setVisible(false);
        if (fMode == Mode.SCENARIO) {
            fMap.setVisible(true);
            fMap.setImage(i);
        }
    }

    /**
     * Title and subtitle change only when the scenario text has them; otherwise the previous text
     * stays.
     */
    public void scenarioDownloaded(PBStat.StatScenario s) {
        fSelectedScenario = s;
        PBSed.SedLocaleText text = ScenarioUtils.getScenarioText(s.getScenario());
        if (text.hasName())
            fTitle.setText(text.getName());
        if (text.hasSubtitle())
            fSubtitle.setText(text.getSubtitle());
        // The map id is the original id when positive, else the scenario id parsed as an integer:
        // original id 0 with scenario id "42" requests map 42, and a non-numeric id throws
        // NumberFormatException.
        fDownloader.downloadMap(s.getScenario().getMetaData().getOriginalId() > 0 ? s.getScenario().getMetaData().getOriginalId() : Integer.parseInt(s.getScenario().getMetaData().getScenarioId()));
    }


    /**
     * Turns each selection change into the first selected scenario, or into null when nothing is
     * selected or the source is not an EventSelectionModel.
     */
    public class ScenarioListSelectionListener implements ListSelectionListener {

        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public void valueChanged(ListSelectionEvent e) {

            PBStat.StatScenario selectedScenario = null;

            if (e.getSource() instanceof EventSelectionModel) {
                EventSelectionModel<PBStat.StatScenario> selectionModel = (EventSelectionModel<PBStat.StatScenario>) e.getSource();

                if (selectionModel.getSelected().size() > 0) {
                    Object selectedObject = selectionModel.getSelected().get(0);

                    if (selectedObject instanceof PBStat.StatScenario) {
                        selectedScenario = (PBStat.StatScenario) selectedObject;
                    }
                }
            }
            setSelectedScenario(selectedScenario);
        }
    }

    /**
     * Subclasses can override this to react to the selection; this version only stores it.
     */
    protected void setSelectedScenario(PBStat.StatScenario selectedScenario) {
        this.fSelectedScenario = selectedScenario;
    }

    /**
     * Replaces the master list's contents with the downloaded scenarios, passing true so equal
     * elements are reported as updates instead of being removed and added again; the write lock
     * keeps the filter chain from seeing a half-replaced list.
     */
    public void downloaded(List<PBStat.StatScenario> scenarios) {
        fScenario.getReadWriteLock().writeLock().lock();
        try {
            GlazedLists.replaceAll(fScenario, scenarios, true);
        } finally {
            fScenario.getReadWriteLock().writeLock().unlock();
        }
    }

}
