/*
 * Shows a player's service data in two tabs: an officer career with achievements and world
 * rankings, and paged service records. Every load is asynchronous. `init` looks up the named
 * controls, creates one `WorldRanking` for each variant and ranking type, and creates a
 * `ServiceRecordsAPI`. Their handlers pass results to the display methods, which replace the
 * contents of Glazed Lists event lists under the write lock. `displayGroup` then hides the loading
 * text and shows the current tab's group. `actionPerformed` turns button and combo commands into
 * tab switches, paging and reloads, and `waitMenu` blocks its caller until the "back" command sets
 * `fBack` and notifies.
 */
package com.ralretia.mm.application.views;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.swing.EventSelectionModel;

import com.ralretia.applet.ComboBoxControl;
import com.ralretia.applet.Control;
import com.ralretia.applet.GameHelper;
import com.ralretia.applet.RadioButtonGroupControl;
import com.ralretia.applet.StaticTextControl;
import com.ralretia.applet.TextControl;
import com.ralretia.applet.TextStateButtonControl;
import com.ralretia.game.pb.PBApi;
import com.ralretia.game.pb.PBApi.OfficerCareer;
import com.ralretia.game.pb.PBApi.PlayerAchievements;
import com.ralretia.game.pb.PBApi.Ranking;
import com.ralretia.game.pb.PBApi.ServiceRecord;
import com.ralretia.game.pb.PBApi.ServiceRecords;
import com.ralretia.game.pb.PBApi.Skill;
import com.ralretia.game.pb.PBApi.YearGameCount;
import com.ralretia.game.pb.PBGame.PlayerAchievement;
import com.ralretia.game.pb.PBGame.Rank;
import com.ralretia.mm.application.MMApplication;
import com.ralretia.mm.application.api.MMApiHelper;
import com.ralretia.mm.application.api.PagedAPI;
import com.ralretia.mm.application.api.ServiceRecordsAPI;
import com.ralretia.mm.application.api.WorldRanking;
import com.ralretia.mm.application.controls.AchievementsControl;
import com.ralretia.mm.application.controls.AvatarControl;
import com.ralretia.mm.application.ui.NationName;
import com.ralretia.mm.application.ui.OfficerRank;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.ui.KarmaUtils;
import com.ralretia.ui.controls.EventListControl;
import com.ralretia.ui.controls.EventListModel;
import com.ralretia.ui.controls.FileImageControl;
import com.ralretia.ui.controls.HttpImageControl;
import com.ralretia.ui.controls.LoadedImageControl;
import com.ralretia.ui.controls.TableComparatorChooser;
import com.ralretia.ui.renderers.IconList;
import com.ralretia.ui.renderers.IconListCellRenderer;
import com.ralretia.util.AsyncExecutor;
import com.ralretia.util.AsyncExecutor.AsyncHandler;
import com.ralretia.util.Config;
import com.ralretia.util.Log;
import com.ralretia.util.SmartPeriodFormatter;
import com.ralretia.util.UIProperties;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.awt.event.InputEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceRecordsView extends MMView {
	private static Logger log = LoggerFactory.getLogger(ServiceRecordsView.class);
	
	/**
	 * The lower-cased constant name is also the name of the tab control (plus "tab") and of the
	 * control group that `switchTo` and `displayGroup` show and hide.
	 */
	private enum Mode {
    OFFICER, RECORDS
	}
	
	/**
	 * Pairs the string passed to `WorldRanking` with the matching `PBApi` variant; `MULTIPLAYER`
	 * passes null. The "variant" command maps the combo's selected index to `values()[index]`, so
	 * the combo entries must follow this declaration order.
	 */
	private enum Variant {
	  MULTIPLAYER (null, PBApi.Ranking.Variant.MULTIPLAYER),
	  SOLO ("solo", PBApi.Ranking.Variant.SOLO),
	  EXPERT ("ex", PBApi.Ranking.Variant.EXPERT);
	  
	  private String variant;
    private PBApi.Ranking.Variant pbvariant;
    
	  Variant(String variant, PBApi.Ranking.Variant pbvariant) {
      this.variant = variant;
      this.pbvariant = pbvariant;
    }
	  
	  public String getVariant() {
	    return  variant;
	  }
	  
	  public PBApi.Ranking.Variant getPBVariant() {
	    return  pbvariant;
	  }
	}
	

  /**
   * Set only by the "back" command while holding this view's monitor; `waitMenu` loops on it.
   */
  private boolean fBack;
  private StaticTextControl fName;
  private StaticTextControl fViewTitle;
  private StaticTextControl fTitle;
  private StaticTextControl fGameInfo;
  private FileImageControl fSign;
  private LoadedImageControl fIdCard;
  private AvatarControl fAvatar;
  /**
   * Decides which group `displayGroup` shows and which paged API the pager commands address.
   */
  private Mode fCurrentMode = Mode.OFFICER;
  private RadioButtonGroupControl fNation;
  /**
   * The same list instance is handed to `AchievementsControl` in `init`, so `displayAchievements`
   * replaces its contents in place rather than swapping the list.
   */
  private EventList<PlayerAchievement> fAchievements = new BasicEventList<PlayerAchievement>();
  private Ranking.Type fCurrentRanking = Ranking.Type.ESTABLISHED;
  /**
   * Both maps get one entry for each `Variant` in `init`; `getRanking` picks the map by
   * `fCurrentRanking` and the entry by `fCurrentVariant`.
   */
  private Map<Variant, WorldRanking> fEstablishedWorldRankings = new HashMap<Variant, WorldRanking>();
  private Map<Variant, WorldRanking> fProvisionalWorldRankings = new HashMap<Variant, WorldRanking>();
  private ServiceRecordsAPI fServiceRecordsAPI;
  private StaticTextControl fLoadingText;
  private EventListControl fRankingList;
  /**
   * These three lists back the tables wired up in `createControlImpl`; every writer takes the
   * list's write lock before replacing contents.
   */
  private EventList<Rank> fRankings = new BasicEventList<Rank>();
  private EventList<Skill> fSkills = new BasicEventList<Skill>();
  private EventList<ServiceRecord> fRecords = new BasicEventList<ServiceRecord>();
  private ComboBoxControl fYearCounts;
  private AchievementsControl fAchievementsControl;
  private StaticTextControl fAchievementText;
  private HttpImageControl fAchievementImage;
  private StaticTextControl fAchievementTitle;
  private Variant fCurrentVariant = Variant.MULTIPLAYER;

  private SmartPeriodFormatter fPeriodFormatter;
  
	public ServiceRecordsView(Config config, ImageLibrary il) {
    super(config, il);
  }

	@Override
	public void init() throws IOException {
	  Log.logDebug("ServiceRecordsView init");
    super.init();
    initImages();
    // Must be set before any officer career arrives, because `formatDuration` uses it.
    fPeriodFormatter = new SmartPeriodFormatter(fStrings, GameHelper.getLocaleString());
    fLoadingText = (StaticTextControl) getControlByName("loadingtext");
    fViewTitle = (StaticTextControl) getControlByName("title");
    fName = (StaticTextControl) getControlByName("name");
    fTitle = (StaticTextControl) getControlByName("officertitle");
    fGameInfo = (StaticTextControl) getControlByName("gameinfo");
    fSign = (FileImageControl) getControlByName("sign");
    fIdCard = (LoadedImageControl) getControlByName("id_card");
    fNation = (RadioButtonGroupControl) getControlByName("nation");
    // Kept hidden, but `displayOfficerCareer` still sets its selection and the "nation" command
    // reads it.
    fNation.setVisible(false);
    fAvatar = (AvatarControl) getControlByName("avatar");
    fAchievementsControl = (AchievementsControl) getControlByName("achievements");
    fAchievementsControl.setAchievementList(fAchievements);
    fAchievementsControl.addSelectionListener(new AchievementSelectionListener());
    fAchievementText = (StaticTextControl) getControlByName("award_text");
    fAchievementImage = (HttpImageControl) getControlByName("award_graphic");
    fAchievementTitle = (StaticTextControl) getControlByName("award_title");
    
    fRankingList = (EventListControl) getControlByName("rank");
    
    // Builds six rankings: established and provisional for each of the three variants. Each
    // handler hands the ranking that finished loading to `displayWorldRanking`, and any failure to
    // `displayError`.
    for (Variant v: Variant.values()) {
      fEstablishedWorldRankings.put(v, new WorldRanking(new AsyncHandler() {
        @Override
        public void handleResult(String method, Object result) {
          displayWorldRanking((WorldRanking) result);
        }

        @Override
        public void handleException(String method, Throwable exception) {
          displayError(exception);
        }
      }, PBApi.Ranking.Type.ESTABLISHED, getConfig(), v.getVariant()));
      fProvisionalWorldRankings.put(v, new WorldRanking(new AsyncHandler() {
        @Override
        public void handleResult(String method, Object result) {
          displayWorldRanking((WorldRanking) result);
        }

        @Override
        public void handleException(String method, Throwable exception) {
          displayError(exception);
        }
      }, PBApi.Ranking.Type.PROVISIONAL, getConfig(), v.getVariant()));
    }
    
    fYearCounts = (ComboBoxControl) getControlByName("years");
    // Entry 0 is the "last 15 days" choice; `loadRecords` treats index 0 as year 0, and
    // `displayRecords` rebuilds the combo with this same first entry.
    fYearCounts.add(fStrings.getString("last15days"));
    
    fServiceRecordsAPI = new ServiceRecordsAPI(new AsyncHandler() {
      @Override
      public void handleResult(String method, Object result) {
        // The result argument is not used; the page is read back from the API object itself.
        displayRecords(fServiceRecordsAPI.getPage());
      }

      @Override
      public void handleException(String method, Throwable exception) {
        displayError(exception);
      }
    }, getConfig());
    
    
    // Opening on the officer tab also starts the career and achievements requests.
    switchTo(Mode.OFFICER);
	}
	
	/**
	 * The tab controls are named after the lower-cased type, "established" or "provisional"; the
	 * selected one gets state true and layer 1. It starts an update of the newly selected ranking
	 * and at once shows whatever page that ranking already holds; the async result repaints later.
	 */
	private void switchTo(PBApi.Ranking.Type r) {
	  fCurrentRanking = r;
    for (Ranking.Type t: Ranking.Type.values()) {
      TextStateButtonControl tab = (TextStateButtonControl) getControlByName(t.name().toLowerCase());
      tab.setState(t == fCurrentRanking);
      changeLayer(tab, t == fCurrentRanking ? 1 : 0);
    }
    loadRanking();
    displayWorldRanking(getRanking());
	}
	
	/**
	 * Hides every group, including "ranking" and "skills", and shows the loading text. The text
	 * stays until a display method calls `displayGroup`, or until `displayError` replaces it with
	 * a message.
	 */
	private void switchTo(Mode m) {
	  fCurrentMode = m;
	  
	  for (Mode mode: Mode.values()) {
      TextStateButtonControl tab = (TextStateButtonControl) getControlByName(mode.name().toLowerCase() + "tab");
      tab.setState(mode == fCurrentMode);
      changeLayer(tab, mode == fCurrentMode ? 1 : 0);
    }
	  
	  setGroupVisible("ranking", false);
	  setGroupVisible("skills", false);
    for (Mode mode: Mode.values()) {
      setGroupVisible(mode.name().toLowerCase(), false);
    }
	  fLoadingText.setVisible(true);
	  
	  switch (fCurrentMode) {
	  case OFFICER: fViewTitle.setText(fStrings.getString("officertab"));
	    loadOfficerCareer();
	    break;
	  case RECORDS: fViewTitle.setText(fStrings.getString("recordstab"));
	    loadRecords();
      break;
	  }
	}
	
  /**
   * With skin "x" this returns "serviceui-x.properties".
   */
  public String getUIFile() {
    if (GameHelper.isSkinned()) {
      return "serviceui-" + GameHelper.getSkin() + ".properties";
    }
    return "serviceui.properties";
  }

  /**
   * Locale "en" maps to "servicemsg.properties", and any other locale such as "fr" to
   * "servicemsg_fr.properties".
   */
  public String getMessageFile() {
    if (GameHelper.getLocaleString().equals("en")) {
      return "servicemsg.properties";
    }
    return "servicemsg_" + GameHelper.getLocaleString() + ".properties";
  }
  
	@Override
  public void installUI() throws IOException {
    fStrings = GameHelper.loadProperties(getMessageFile());
    fUI = GameHelper.loadProperties(getUIFile());
  }
  
	public void initImages() {
		fBacktile = GameHelper.loadImage(fUI.getProperty("background.img"));
	}
	
	@Override
  public synchronized void actionPerformed(Object source, String command, InputEvent event) {
	  log.info("got menu choice: " + command);
    if (command != null) {
      if (command.equals("back")) {
        fBack = true;
        notifyAll();
      } else if (command.equals("officertab")) {
        switchTo(Mode.OFFICER);
      } else if (command.equals("recordstab")) {
        switchTo(Mode.RECORDS);
      } else if (command.equals("fastforward") || command.equals("records_fastforward")) {
        // Asks the current paged API for the largest possible page index.
        getCurrentPagedAPI().setPage(Integer.MAX_VALUE);
      } else if (command.equals("next") || command.equals("records_next")) {
        getCurrentPagedAPI().incPage();
      } else if (command.equals("prev") || command.equals("records_prev")) {
        getCurrentPagedAPI().decPage();
      } else if (command.equals("showme")) {
        getRanking().showMe();
      } else if (command.equals("fastrewind") || command.equals("records_fastrewind")) {
        getCurrentPagedAPI().setPage(0);
      } else if (command.equals("established")) {
        switchTo(Ranking.Type.ESTABLISHED);
      } else if (command.equals("provisional")) {
        switchTo(Ranking.Type.PROVISIONAL);
      } else if (command.equals("nation")) {
        log.debug("got nation: " + fNation.getSelected());
        changeTitleNation();
      } else if (command.equals("years")) {
        loadRecords();
      } else if (command.equals("variant")) {
        ComboBoxControl ctl = (ComboBoxControl) getControlByName("variant");
        // Relies on the combo index matching `Variant` ordinal order, then reloads and redisplays
        // the ranking for the new variant.
        fCurrentVariant = Variant.values()[ctl.getSelected()];
        loadRanking();
        displayWorldRanking(getRanking());
      }
    }
  }

  /**
   * In officer mode this returns a new anonymous `PagedAPI` each call, with max 0, page size 0 and
   * an empty `update`. Pager commands then act on a throwaway object.
   */
  private PagedAPI getCurrentPagedAPI() {
    switch (fCurrentMode) {
    case RECORDS: 
      return fServiceRecordsAPI;
    default:
      // non paged API: we allocate a dummy one
      return new PagedAPI() {
        @Override
        public void update() {
        }

        @Override
        public int getMax() {
          return 0;
        }

        @Override
        public int getDefaultPageSize() {
          return 0;
        }
      };
    }
  }
  
  
  private void changeTitleNation() {
    // Converts the selected radio value to a `NationName`, sends it, and redisplays the career
    // that comes back; failures are ignored because `handleException` is empty.
    MMApiHelper.setAsyncTitleNation(getConfig().getProperty("url.nation"), NationName.valueOf(fNation.getSelected()), new AsyncExecutor.AsyncHandler() {
      @Override
      public void handleResult(String name, Object result) {
        displayOfficerCareer((PBApi.OfficerCareer)result);
      }

      @Override
      public void handleException(String method, Throwable exception) {
      }
    });
  }

  /**
   * Blocks the calling thread until "back" is received. An interrupt returns early without setting
   * `fBack`.
   */
  public synchronized void waitMenu() {
    while (!fBack) {
      try {
        wait();
      } catch (InterruptedException ie) {
        return;
      }
    }
  }

  @Override
  public Control createControlImpl(String type, String name,
      UIProperties ui, UIProperties text) {
    // Only list controls named "skills", "records" or "rank" get a model; every other control is
    // returned unchanged.
    Control ctrl = super.createControlImpl(type, name, ui, text);
    if (ctrl != null && ctrl instanceof EventListControl) {
      if (ctrl.getName().equals("skills")) {
        buildSkillsList((EventListControl) ctrl);
      } else if (ctrl.getName().equals("records")) {
        buildRecordsList((EventListControl) ctrl);
      } else if (ctrl.getName().equals("rank")) {
        builRankingList((EventListControl) ctrl);
      }
    }
    
    return ctrl;
  }

  private void buildSkillsList(EventListControl ctl) {
    fSkills.getReadWriteLock().writeLock().lock();
    try {
      // A null comparator keeps the source order until a header click installs one through
      // `TableComparatorChooser`. The write lock is held while the derived lists are built on the
      // shared source list.
      SortedList<Skill> sortedList = new SortedList<PBApi.Skill>(fSkills, null);
      SkillTableFormat format = new SkillTableFormat(fStrings);
      // Single selection over the sorted view; the listener does nothing.
      ListSelectionModel selmodel = new EventSelectionModel<Skill>(sortedList);
      selmodel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      selmodel.addListSelectionListener(new ListSelectionListener() {
        @Override
        public void valueChanged(ListSelectionEvent e) {
        }
      });
      ctl.setModel(new EventListModel(sortedList, format), selmodel);
      TableComparatorChooser.install(ctl, sortedList, TableComparatorChooser.SINGLE_COLUMN, format);
    } finally {
      fSkills.getReadWriteLock().writeLock().unlock();
    }
  }
  
  private void builRankingList(EventListControl ctl) {
    fRankings.getReadWriteLock().writeLock().lock();
    try {
      SortedList<Rank> sortedList = new SortedList<Rank>(fRankings, null);
      RankTableFormat format = new RankTableFormat(fStrings);
      ListSelectionModel selmodel = new EventSelectionModel<Rank>(sortedList);
      selmodel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      selmodel.addListSelectionListener(new ListSelectionListener() {
        @Override
        public void valueChanged(ListSelectionEvent e) {
        }
      });
      ctl.setModel(new EventListModel(sortedList, format), selmodel);
      TableComparatorChooser.install(ctl, sortedList, TableComparatorChooser.SINGLE_COLUMN, format);
    } finally {
      fRankings.getReadWriteLock().writeLock().unlock();
    }
  }

  private void buildRecordsList(EventListControl ctl) {
    fRecords.getReadWriteLock().writeLock().lock();
    try {
      SortedList<ServiceRecord> sortedList = new SortedList<ServiceRecord>(fRecords, null);
      ServiceRecordTableFormat format = new ServiceRecordTableFormat(this, fStrings);
      ListSelectionModel selmodel = new EventSelectionModel<ServiceRecord>(sortedList);
      selmodel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      selmodel.addListSelectionListener(new ListSelectionListener() {
        @Override
        public void valueChanged(ListSelectionEvent e) {
        }
      });
      ctl.setModel(new EventListModel(sortedList, format), selmodel);
      // Cells whose column class is `IconList` or `GregorianCalendar` use these dedicated
      // renderers.
      ctl.setDefaultRenderer(IconList.class, new IconListCellRenderer(ctl));
      ctl.setDefaultRenderer(GregorianCalendar.class, new EventListControl.CalendarDateTimeCellRenderer(ctl));
      TableComparatorChooser.install(ctl, sortedList, TableComparatorChooser.SINGLE_COLUMN, format);
    } finally {
      fRecords.getReadWriteLock().writeLock().unlock();
    }
  }
  
  @Override
  public synchronized void shutdown() {
    // Closes any open dialog before the parent shutdown runs.
    killDialog();
    super.shutdown();
  }
  
  private void loadOfficerCareer() {
    try {
      // The configured URLs are format strings that take the locale string. The career and
      // achievements requests run independently, so either result may arrive first.
      MMApiHelper.getAsyncOfficerCareer(String.format(getConfig().getProperty("url.officer"), GameHelper.getLocaleString()), new AsyncExecutor.AsyncHandler() {
        @Override
        public void handleResult(String name, Object result) {
          displayOfficerCareer((PBApi.OfficerCareer)result);
        }

        @Override
        public void handleException(String method, Throwable exception) {
          displayError(exception);
        }
      });
      MMApiHelper.getAsyncPlayerAchievements(String.format(getConfig().getProperty("url.achievement"), GameHelper.getLocaleString()), new AsyncExecutor.AsyncHandler() {
        @Override
        public void handleResult(String name, Object result) {
          displayAchievements((PBApi.PlayerAchievements)result);
        }

        @Override
        public void handleException(String method, Throwable exception) {
          displayError(exception);
        }
      });
    } catch (Exception e) {
      log.error("Exception caught", e);
    }
  }
  
  private void loadRecords() {
    try {
      // Index 0 gives year 0, meaning the last 15 days. For any other index the year is the first
      // four characters of the entry, so "2012 (34)" gives 2012. This relies on the labels built
      // in `displayRecords`.
      int selected = fYearCounts.getSelected();
      if (selected == 0) {
        selected = 0;
      } else {
        selected = Integer.parseInt(fYearCounts.getSelectedItem().substring(0, 4));
      }
      setText("records_title", selected == 0 ? fStrings.getString("last15days") : fYearCounts.getSelectedItem().substring(0, 4));
      
      // The year must be set before `update`; the result comes back through the handler created in
      // `init`, which calls `displayRecords`.
      fServiceRecordsAPI.setYear(selected);
      fServiceRecordsAPI.update();
    } catch (Exception e) {
      log.error("Exception caught", e);
    }
  }
  
  private void displayRecords(ServiceRecords records) {
    fRecords.getReadWriteLock().writeLock().lock();
    try {
      // Passing true makes elements that compare equal fire update events, so their rows repaint.
      GlazedLists.replaceAll(fRecords, records.getHistoryList(), true);
    } finally {
      fRecords.getReadWriteLock().writeLock().unlock();
    }
    
    // fill in year counts and their game counts
    int selected = fYearCounts.getSelected();
    fYearCounts.removeAll();
    fYearCounts.add(fStrings.getString("last15days"));
    List<YearGameCount> l = new ArrayList<YearGameCount>(records.getYearCountList());
    // Sorts by ascending year, so the combo lists the oldest year first after the fixed first
    // entry.
    Collections.sort(l, new Comparator<YearGameCount>() {
      @Override
      public int compare(YearGameCount y1, YearGameCount y2) {
        return y1.getYear() - y2.getYear();
      }
    });
    for (YearGameCount yc: l) {
      // Each remaining year is labelled with its year and `getCount(1)`; the year-0 entry is
      // already covered by the fixed first item.
      if (yc.getYear() != 0) { // 0 is for last 15 days
        fYearCounts.add(yc.getYear() + " (" + yc.getCount(1) + ")");
      }
    }
    fYearCounts.select(selected);
    
    // Converts offsets to one-based page numbers. With current page 40, page size 20 and max 95,
    // this shows "3 / 5". A page size of zero would throw an `ArithmeticException`.
    setText("pager", Integer.toString(fServiceRecordsAPI.getCurrentPage() / fServiceRecordsAPI.getPageSize() + 1) + " / " + Integer.toString(fServiceRecordsAPI.getMax() / fServiceRecordsAPI.getPageSize() + 1));
    
    displayGroup();
  }
  
  private void loadSkills() {
    try {
      MMApiHelper.getAsyncSkills(String.format(getConfig().getProperty("url.skills"), GameHelper.getLocaleString()), new AsyncExecutor.AsyncHandler() {
        @Override
        public void handleResult(String name, Object result) {
          displaySkills((PBApi.Skills)result);
        }

        @Override
        public void handleException(String method, Throwable exception) {
          displayError(exception);
        }
      });
    } catch (Exception e) {
      log.error("Exception caught", e);
    }
  }
  
  private void displaySkills(PBApi.Skills skills) {
    fSkills.getReadWriteLock().writeLock().lock();
    try {
      GlazedLists.replaceAll(fSkills, skills.getSkillList(), true);
    } finally {
      fSkills.getReadWriteLock().writeLock().unlock();
    }
    displayGroup();
  }
  
  private void loadRanking() {
    // Only starts the asynchronous load; the handler set in `init` displays the result.
    getRanking().update();
  }
  
  private void displayWorldRanking(WorldRanking wr) {
    fRankings.getReadWriteLock().writeLock().lock();
    try {
      // With false, equal elements do not fire update events.
      GlazedLists.replaceAll(fRankings, wr.getPage(), false);
    } finally {
      fRankings.getReadWriteLock().writeLock().unlock();
    }
    
    displayGroup();
  }
  
  /**
   * Any type other than `PROVISIONAL` falls back to the established rankings.
   */
  private WorldRanking getRanking() {
    switch (fCurrentRanking) {
    case PROVISIONAL:
      return fProvisionalWorldRankings.get(fCurrentVariant);
    default:
      return fEstablishedWorldRankings.get(fCurrentVariant);
    }
  }
  
  protected void displayError(Throwable t) {
    // Only the message is shown, in the loading text, and the groups stay hidden because
    // `displayGroup` is not called.
    fLoadingText.setText(t.getMessage());
  }
  
  protected void displayOfficerCareer(OfficerCareer career) {
    // Stores the career in `MMApplication` before any control is updated.
    MMApplication.setOfficerCareer(career);
    
    fName.setText(career.getPlayer().getName());
    fAvatar.setAvatar(career.getPlayer().getAvatar());
    // Three cases. With games and a rank, it shows the karma category string. With zero games, it
    // shows fixed text. With games and no rank, it shows the raw karma number. A negative game
    // count matches none of them and leaves the previous text. Game times are seconds and are
    // multiplied by 1000L into milliseconds before being formatted.
    if (career.getPlayer().getNbGames() > 0 && career.getPlayer().hasRank()) {
      fGameInfo.setText(String.format(fStrings.getProperty("gameinfo"), career.getPlayer().getNbGames(), Math.round(career.getPlayer().getRankScore()), KarmaUtils.getKarmaString(KarmaUtils.findKarmaCategory(career.getPlayer().getKarma())), SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT).format(new Date(career.getPlayerStat().getFirstGame() * 1000L)), formatDuration(career.getPlayerStat().getLastGame(), career.getPlayerStat().getFirstGame())));
    } else if (career.getPlayer().getNbGames() == 0) {
      fGameInfo.setText(fStrings.getProperty("gameinfo.neverplayed"));
    } else if (career.getPlayer().getNbGames() > 0 && !career.getPlayer().hasRank()) {
      fGameInfo.setText(String.format(fStrings.getProperty("gameinfo.notranked"), career.getPlayer().getNbGames(), Math.round(career.getPlayer().getRankScore()), career.getPlayer().getKarma(), SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT).format(new Date(career.getPlayerStat().getFirstGame() * 1000L)), formatDuration(career.getPlayerStat().getLastGame(), career.getPlayerStat().getFirstGame())));
    }
      
    fTitle.setText(NationName.title(career.getPlayer(), fStrings));
    fSign.setImage(OfficerRank.image(career.getPlayer(), false));
    try {
      // The image path comes from the lower-cased nation name; a load failure is only logged and
      // the old image stays.
      fIdCard.setImage("img/idcard/id-" + NationName.valueOf(career.getPlayer()).name().toLowerCase() + ".png");
    } catch (IOException ioe) {
      log.error("Can't load img: {}", "img/idcard/id-" + NationName.valueOf(career.getPlayer()).name().toLowerCase() + ".png");
    }
    fNation.setSelected(NationName.valueOf(career.getPlayer()).value());
        
    // Column 1 holds axis figures and column 2 allies; row 1 holds game counts and row 2
    // outperform counts.
    setGridText(1, 1, "playerstats", career.getPlayerStat().getAxisGameCount());
    setGridText(1, 2, "playerstats", career.getPlayerStat().getAxisOutperformCount());
    setGridText(2, 1, "playerstats", career.getPlayerStat().getAlliesGameCount());
    setGridText(2, 2, "playerstats", career.getPlayerStat().getAlliesOutperformCount());
    
    displayGroup();
  }
  
  /**
   * Measures from the last game (seconds converted to milliseconds) up to now, so a last game one
   * hour ago formats as a one-hour period.
   */
  private String formatDuration(int lastGame, int firstGame) {
    Period p = new Period(new DateTime(lastGame * 1000L), new DateTime());
    return fPeriodFormatter.format(p);
  }
  
  /**
   * Holds the write lock across the replace, the count and the selection so the achievements
   * control never sees half-updated contents. Entries with category 0 are treated as dummies: with
   * categories [0, 3, 0], `ach` is 1, the control is shown, and the second entry is picked for the
   * award panel.
   */
  protected void displayAchievements(PlayerAchievements achievements) {
    fAchievements.getReadWriteLock().writeLock().lock();
    try {
      GlazedLists.replaceAll(fAchievements, achievements.getAchievementsList(), false);
      // count non dummy achievements
      int ach = 0;
      for (PlayerAchievement achievement: fAchievements) {
        if (achievement.getAchievement().getCategory() != 0) {
          ach++;
        }
      }
      if (fAchievementsControl != null) {
        fAchievementsControl.setVisible(ach > 0);
        if (ach > 0) {
          // select first
          PlayerAchievement first = Iterables.find(fAchievements, new Predicate<PlayerAchievement>() {
            public boolean apply(PlayerAchievement input) {
              return input.getAchievement().getCategory() != 0;
            };
          });
          selectAchievement(first);
          fAchievementsControl.setSelected(0);
        }
      }
      Control noach = getControlByName("noachievements");
      if (noach != null) {
        noach.setVisible(ach == 0);
      }
    } finally {
      fAchievements.getReadWriteLock().writeLock().unlock();
    }
  }
  
  /**
   * Shows only the current mode's group. In officer mode it recomputes "noachievements" with the
   * same category rule, so the flag stays right even if achievements arrived before the career.
   */
  private void displayGroup() {
    fLoadingText.setVisible(false);
    for (Mode m: Mode.values()) {
      if (m != fCurrentMode) {
        setGroupVisible(m.name().toLowerCase(), false);
      }
    }
    setGroupVisible(fCurrentMode.name().toLowerCase(), true);
    if (fCurrentMode == Mode.OFFICER) {
      Control noach = getControlByName("noachievements");
      if (noach != null) {
        // Only non dummy achievements count, as with the category check in
        // displayAchievements.
        noach.setVisible(!Iterables.any(fAchievements, new Predicate<PlayerAchievement>() {
          public boolean apply(PlayerAchievement input) {
            return input.getAchievement().getCategory() != 0;
          }
        }));
      }
    }
  }
  
  /**
   * `setGridText(1, 2, "playerstats", x)` writes `x.toString()` into the control named
   * "playerstats[1-2]".
   */
  private void setGridText(int col, int row, String grid, Object content) {
    setText(grid + "[" + col + "-"  + row + "]", content.toString());
  }
  
  /**
   * A missing control is skipped silently; a null content would throw on `toString`.
   */
  private void setText(String control, Object content) {
    TextControl c = (TextControl) getControlByName(control);
    if (c != null) {
      c.setText(content.toString());
    }
  }
  
  /**
   * Reads the current selection from whichever `AchievementsControl` raised the event and shows it
   * in the award panel.
   */
  public class AchievementSelectionListener implements ListSelectionListener {

    @Override
    public void valueChanged(ListSelectionEvent e) {
      if (e.getSource() != null) {
        PlayerAchievement a = ((AchievementsControl) e.getSource()).getSelection();
        selectAchievement(a);
      }
    }
    
  }
  
  /**
   * A null selection changes nothing. Otherwise it loads the image from a URL formatted with the
   * achievement id, then builds text with `<br>` breaks from the description, the category label
   * looked up as "category.<n>", the award date and, when present, the game and opponent, using
   * "unknown" if there is no opponent.
   */
  private void selectAchievement(PlayerAchievement a) {
    if (a != null) {
      try {
        fAchievementImage.setURL(String.format(getConfig().getProperty("url.achievementimg"), a.getAchievement().getId()));
      } catch (MalformedURLException e1) {
        log.error("Exception caught", e1);
      }
      fAchievementTitle.setText(a.getAchievement().getName());
      StringBuilder b = new StringBuilder();
      b.append(a.getAchievement().getDescription()).append("<br><br>");
      b.append(fStrings.getString("category")).append(' ').append(fStrings.getString("category." + a.getAchievement().getCategory())).append("<br>");
      b.append(fStrings.getString("award_on")).append(' ').append(DateFormat.getDateInstance(DateFormat.SHORT).format(unformat(a.getDate()))).append("<br>");
      if (a.hasGame()) {
        b.append(String.format(fStrings.getString("battle"), a.getGame(), a.hasOpponent() ? a.getOpponent() :"unknown"));
      }
      fAchievementText.setText(b.toString());
      
      setGroupVisible("award", true);
    }
  }
  
  /**
   * Makes a new `SimpleDateFormat` on each call because that class is not thread-safe. A parse
   * failure is logged and null is returned.
   */
  private Date unformat(String date) {
    SimpleDateFormat format = new SimpleDateFormat("y-M-d H:m:s");
    try {
      return format.parse(date);
    } catch (ParseException e) {
      log.error("Exception caught", e);
      return null;
    }
  }
  
}
