/*
 * Holds a scenario's state and converts it to and from the protobuf Scenario message: per-side
 * player setups and nations, texts keyed by locale, start and end dates, the board and the victory
 * condition. initFromPBScenario fills these fields and registers the board's gizmos in a UUID
 * registry. toPBScenarioInner builds on the superclass message and writes the same data back. The
 * registry is read and written only inside synchronized methods, and getResources holds the same
 * lock while it walks the registry, board and inspector stack to collect image names. The
 * inherited fOptions field decides deck format, reshuffling, airdrop and which inspector images
 * apply.
 */
package com.ralretia.mm;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.board.Board;
import com.ralretia.mm.board.BoardImpl;
import com.ralretia.mm.board.BoardName;
import com.ralretia.mm.medal.Medal;
import com.ralretia.mm.tags.TagItem;
import com.ralretia.mm.terrain.Country;
import com.ralretia.mm.terrain.Desert;
import com.ralretia.mm.terrain.Hex;
import com.ralretia.mm.terrain.TerrainName;
import com.ralretia.mm.terrain.Winter;
import com.ralretia.mm.unit.MultipleElementItem;
import com.ralretia.mm.unit.Unit;
import com.ralretia.mm.victory.VictoryCondition;
import com.ralretia.ranking.GameStatistics;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ScenarioImpl extends AbstractScenario {
    /**
     * Registry from UUID string to game item, filled by register (board gizmos included during
     * loading) and read by getResources; every access in this class holds the instance lock.
     */
    private final Map<String, GameItem> fUUIDMap = new HashMap<String, GameItem>();
    /**
     * Counter behind generateUUID; it is incremented before use, so the first generated ID ends in
     * 1, and it is separate from the ID that setId and getId store.
     */
    private int fLastUUID = 0;
    /**
     * LinkedHashMap keeps sides in the order the protobuf listed them, so toPBScenarioInner writes
     * the setups back in that same order.
     */
    private final Map<Side, MMPlayerSetup> fPlayerSetup = new LinkedHashMap<Side, MMPlayerSetup>();

    /**
     * Localized texts keyed by locale string; the getters return null for a locale that was never
     * loaded or set, with no fallback to another locale.
     */
    private final Map<String, String> fDescription = new HashMap<String, String>();
    private final Map<String, String> fName = new HashMap<String, String>();
    private final Map<String, String> fSubtitle = new HashMap<String, String>();
    private final Map<String, String> fRules = new HashMap<String, String>();
    private final Map<String, String> fHistoricalContext = new HashMap<String, String>();
    private final Map<String, String> fVictory = new HashMap<String, String>();

    GameStatistics fStatistics;

    /**
     * Nation per side, loaded alongside fPlayerSetup and passed back into each player setup when
     * serializing.
     */
    private Map<Side, PBMMSed.Nation> fNations = new HashMap<Side, PBMMSed.Nation>();

    /**
     * Medal conditions reach the superclass before anything else; a null message gives an object
     * with nothing loaded by this constructor.
     */
    protected ScenarioImpl(Protobuf.Scenario pbScenario) {
        super(pbScenario != null ? pbScenario.getMedalContitions() : null);
        if (pbScenario != null)
            initFromPBScenario(pbScenario);
    }

    public static Scenario newScenario(Protobuf.Scenario pbScenario) {
        return new ScenarioImpl(pbScenario);
    }

    /**
     * Result is the prefix followed by the next counter value, e.g. prefix "u" yields "u1" and
     * then "u2"; terrainName and parentUUID do not affect it, and the lock keeps concurrent
     * callers from getting the same number.
     */
    public synchronized String generateUUID(final String prefix, String terrainName, String parentUUID) {
        fLastUUID++;
        return prefix + fLastUUID;
    }

    /**
     * A second registration under the same UUID replaces the earlier item.
     */
    public synchronized void register(String uuid, GameItem gi) {
        fUUIDMap.put(uuid, gi);
    }

    /**
     * Returns the removed item, or null when nothing was registered under that UUID.
     */
    public synchronized GameItem unregister(String uuid) {
        return fUUIDMap.remove(uuid);
    }

    public synchronized GameItem getGameItem(String unitUUID) {
        return fUUIDMap.get(unitUUID);
    }

    public MMPlayerSetup getPlayerSetup(Side side) {
        return fPlayerSetup.get(side);
    }

    /**
     * Throws NullPointerException when no setup was loaded for the side.
     */
    public int getNbrCards(Side side) {
        return getPlayerSetup(side).getCards();
    }

    /**
     * AXIS goes first only when its setup is flagged first; in every other case ALLIES is returned
     * without checking its own flag, and an AXIS setup must exist.
     */
    public Side firstSide() {
        if(getPlayerSetup(Side.AXIS).isFirst())
            return Side.AXIS;
        else
            return Side.ALLIES;
    }

    @Override
    public String getDescription(String locale) {
        return fDescription.get(locale);
    }

    @Override
    public String getName(String locale) {
        return fName.get(locale);
    }

    public void setDescription(String locale, String value) {
        fDescription.put(locale, value);
    }

    public void setName(String locale, String name) {
        fName.put(locale, name);
    }

    /**
     * The asserts run only when the JVM has assertions enabled; otherwise any value, null
     * included, is added.
     */
    private static void addResourceString(Set<String> resources, String ressource) {
        assert ressource != null;
        assert ressource != "";

        resources.add(ressource);
    }

    /**
     * Adds the image names one item needs to the set. Multi-element items contribute their image
     * lists for every ScenarioPosition instead of a single image ID; units also add a badge,
     * medals their medal image, and inspector elements and dynamic items every listed image. The
     * checks are independent, so one item can add names from several of them.
     */
    private static void addResource(Set<String> resources, Object item) {
        // An item counts as multi-element either as a MultipleElementItem that is not a GameItem
        // or as a GameItem reporting isMultipleElementItem; in the second case the cast below
        // requires it to implement MultipleElementItem as well.
        if ((!(item instanceof GameItem) && item instanceof MultipleElementItem)
                || (item instanceof GameItem && ((GameItem) item).isMultipleElementItem())) {

            for (Protobuf.ScenarioPosition p : Protobuf.ScenarioPosition.values()) {
                List<String> items = ((MultipleElementItem) item).getItems(p);
                for (String string : items) {
                    addResourceString(resources, string);
                }
            }
        } else {
            if ((item instanceof GameItem) && ((GameItem) item).getImageID() != null)
                addResourceString(resources, ((GameItem) item).getImageID());
        }
        if (item instanceof Unit)
            if (((Unit) item).getBadgeImage() != null)
                addResourceString(resources, ((Unit) item).getBadgeImage());

        if (item instanceof Medal) {
            Medal medal = (Medal) item;

            addResourceString(resources, medal.getMedalImage());
        }

        if (item instanceof InspectorElement) {
            InspectorElement ie = (InspectorElement) item;

            for (String string : ie.getInspectorItems()) {
                addResourceString(resources, string);
            }
        }

        if (item instanceof DynamicItem) {
            DynamicItem ie = (DynamicItem) item;

            for (String string : ie.getAllImages()) {
                addResourceString(resources, string);
            }
        }
    }

    /**
     * Gathers every image name the scenario uses; a set is used because the same item can be
     * reached through the registry, the hexes and the unit list. Country terrain is always
     * included, and desert or winter terrain only when the board has that name.
     */
    public synchronized Set<String> getResources() {
        Set<String> resources = new HashSet<String>();

        addResource(resources,
                Country.newTerrain(Protobuf.Terrain.newBuilder().setTerrainName(TerrainName.country.toPBTerrainName()).build()));

        // Registered items without an image ID are skipped entirely, so their badge, inspector or
        // dynamic images are not added from here.
        for (GameItem item : fUUIDMap.values()) {
            if (item.getImageID() != null)
                addResource(resources, item);
        }

        Board board = super.getBoard();

        if (board.getName() == BoardName.desert) {
            addResource(resources,
                    Desert.newTerrain(Protobuf.Terrain.newBuilder().setTerrainName(TerrainName.desert.toPBTerrainName()).build()));
        }
        if (board.getName() == BoardName.winter) {
            addResource(resources,
                    Winter.newTerrain(Protobuf.Terrain.newBuilder().setTerrainName(TerrainName.winter.toPBTerrainName()).build()));
        }

        // Each hex adds its terrain image and the images of every obstacle on it.
        for (Hex hex : board.getHexes()) {
            addResource(resources, hex.terrainItem());
            for (GameItem gameItem : hex.obstacleItems()) {
                addResource(resources, gameItem);
            }
        }

        for (Unit u : board.getUnits()) {
            addResource(resources, u);
        }

        // Inspector entries are path patterns containing "%s"; they are added unformatted,
        // placeholder included.
        for (InspectorElement e : getInspectorStack().values()) {
            addResource(resources, e);
        }

        return resources;
    }

    public String getHistoricalContext(String locale) {
        return fHistoricalContext.get(locale);
    }

    public String getRules(String locale) {
        return fRules.get(locale);
    }

    public String getSubtitle(String locale) {
        return fSubtitle.get(locale);
    }

    public String getVictoryText(String locale) {
        return fVictory.get(locale);
    }

    public void setHistoricalContext(String locale, String string) {
        fHistoricalContext.put(locale, string);
    }

    public void setRules(String locale, String string) {
        fRules.put(locale, string);
    }

    public void setSubtitle(String locale, String string) {
        fSubtitle.put(locale, string);
    }

    public void setVictoryText(String locale, String string) {
        fVictory.put(locale, string);
    }

    /**
     * Reshuffling counts as enabled when the options leave it unset.
     */
    public boolean isDeckReshuffling() {
        return fOptions.hasDeckReshuffling() ? fOptions.getDeckReshuffling() : true;
    }

    /**
     * Returns null when the options configure no airdrop.
     */
    public PBMMSed.AirDrop airDrop() {
        return fOptions.hasAirdrop() ? fOptions.getAirdrop() : null;
    }

    /**
     * Precedence is an explicit deck format, then a named deck, then blitz rules, then standard;
     * e.g. options with neither format nor name but blitz rules true give the reconAsAirPower
     * format.
     */
    public PBMMSed.DeckFormat deckFormat() {
        if (fOptions.hasDeckFormat())
            return fOptions.getDeckFormat();

        DeckFormatName formatName = DeckFormatName.standard;

        if (fOptions.hasDeckName())
            formatName = DeckFormatName.fromPBDeckName(fOptions.getDeckName());
        else if (fOptions.getBlitzRules())
            formatName = DeckFormatName.reconAsAirPower;

        return formatName.pbDeckFormat();
    }

    /**
     * Makes every non-null gizmo findable through getGameItem under its own UUID; it reads the
     * board, so the board must already be set.
     */
    private void registerEveryBoardItem() {
        Board board = super.getBoard();
        for (TagItem gizmo : board.getGizmoList()) {
            if (gizmo != null) {
                register(gizmo.getUUID(), gizmo);
            }
        }
    }

    /**
     * One formatter, shared by all instances, both parses the stored dates and prints them, so
     * dates are kept to day precision in "yyyy-MM-dd" form; Joda formatters are immutable and may
     * be shared across threads.
     */
    private static DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");

    /**
     * Joda throws IllegalArgumentException for a string that does not match the pattern.
     */
    private DateTime convertDate(String date) {
        return fmt.parseDateTime(date);
    }

    /**
     * Replaces this scenario's state from the message. Player setups and every text map are
     * cleared first, so a reload keeps no side or locale that the new message lacks.
     */
    protected void initFromPBScenario(Protobuf.Scenario scenario) {
        setId(scenario.getLastID());
        fOptions = scenario.getOptions();

        fPlayerSetup.clear();

        for (Protobuf.Scenario.PlayerSetup playerSetup : scenario.getPlayerSetupList()) {
            Side side = Side.fromPBSide(playerSetup.getSide());
            fPlayerSetup.put(side, MMPlayerSetupImpl.newPlayerSetup(playerSetup));
            fNations.put(side, playerSetup.getNation());
        }

        // Dates absent from the message leave the current start and end unchanged.
        if (scenario.hasStartDate())
            setStartDate(convertDate(scenario.getStartDate()));
        if (scenario.hasEndDate())
            setEndDate(convertDate(scenario.getEndDate()));

        // The board has to be installed before registerEveryBoardItem, which reads it back through
        // getBoard.
        super.setBoard(BoardImpl.newBoard(scenario.getBoard(), scenario.getOptions()));
        registerEveryBoardItem();
        fVictoryCondition = new VictoryCondition(scenario.getVictoryCondition());

        fDescription.clear();
        for (Protobuf.LocaleText localeText : scenario.getDescriptionList())
            fDescription.put(localeText.getLocale(), localeText.getContent());
        fName.clear();
        for (Protobuf.LocaleText localeText : scenario.getNameList())
            fName.put(localeText.getLocale(), localeText.getContent());
        fSubtitle.clear();
        for (Protobuf.LocaleText localeText : scenario.getSubtitleList())
            fSubtitle.put(localeText.getLocale(), localeText.getContent());
        fRules.clear();
        for (Protobuf.LocaleText localeText : scenario.getRulesList())
            fRules.put(localeText.getLocale(), localeText.getContent());
        fHistoricalContext.clear();
        for (Protobuf.LocaleText localeText : scenario.getHistoricalContextList())
            fHistoricalContext.put(localeText.getLocale(), localeText.getContent());
        fVictory.clear();
        for (Protobuf.LocaleText localeText : scenario.getVictoryTextList())
            fVictory.put(localeText.getLocale(), localeText.getContent());
    }

    /**
     * Names are always written; description, subtitle, rules, historical context and victory text
     * are written only when serializeText is true, so a false call yields a message without those
     * texts. Start and end dates are always printed, even though loading treats them as optional.
     */
    @Override
    protected Protobuf.Scenario toPBScenarioInner(boolean serializeText) {
        Protobuf.Scenario.Builder builder = Protobuf.Scenario.newBuilder(super.toPBScenarioInner(serializeText));

        builder.setLastID(getId());

        for (Side side : fPlayerSetup.keySet()) {
            MMPlayerSetup playerSetup = fPlayerSetup.get(side);

            // Each setup is serialized together with its side and the nation stored for that side.
            Protobuf.Scenario.PlayerSetup pbPlayerSetup = playerSetup.toPBPlayerSetup(side, getNation(side));

            builder.addPlayerSetup(pbPlayerSetup);
        }

        builder.setStartDate(fmt.print(getStart()));
        builder.setEndDate(fmt.print(getEnd()));

        for (Map.Entry<String, String> entry : fName.entrySet())
            builder.addName(Protobuf.LocaleText.newBuilder().setLocale(entry.getKey()).setContent(entry.getValue()));

        if (serializeText) {
            for (Map.Entry<String, String> entry : fDescription.entrySet())
                builder.addDescription(Protobuf.LocaleText.newBuilder().setLocale(entry.getKey()).setContent(entry.getValue()));

            for (Map.Entry<String, String> entry : fSubtitle.entrySet())
                builder.addSubtitle(Protobuf.LocaleText.newBuilder().setLocale(entry.getKey()).setContent(entry.getValue()));

            for (Map.Entry<String, String> entry : fRules.entrySet())
                builder.addRules(Protobuf.LocaleText.newBuilder().setLocale(entry.getKey()).setContent(entry.getValue()));

            for (Map.Entry<String, String> entry : fHistoricalContext.entrySet())
                builder.addHistoricalContext(Protobuf.LocaleText.newBuilder().setLocale(entry.getKey()).setContent(entry.getValue()));

            for (Map.Entry<String, String> entry : fVictory.entrySet())
                builder.addVictoryText(Protobuf.LocaleText.newBuilder().setLocale(entry.getKey()).setContent(entry.getValue()));
        }

        return builder.build();
    }

    @Override
    public PBMMSed.Nation getNation(Side side) {
        return fNations.get(side);
    }

    /**
     * Throws NullPointerException when no setup was loaded for the side.
     */
    @Override
    public PBMMSed.SurpriseEffect surpriseEffect(Side side) {
        return fPlayerSetup.get(side).surpriseEffect();
    }

    @Override
    public void setOptions(PBMMSed.ScenarioOptions options) {
        fOptions = options;
    }

    /**
     * Rebuilt on each call from the current options. Airdrop, North African desert and commissar
     * images are listed whenever those options are present, while blitz, gung ho and night entries
     * also need the option set to true. The result maps the single key Scenario.class to an
     * element whose getInspectorItems builds the list again from the captured builder on every
     * call.
     */
    @Override
    public Map<? extends Class<?>, ? extends InspectorElement> getInspectorStack() {

        ImmutableList.Builder<String> builder = ImmutableList.builder();

        if (options().hasAirdrop()) {
            builder.add("inspector/base/airdrop-%s.png");
        }

        if (options().hasNorthAfricanDesertRules()) {
            builder.add("inspector/mediterranean/nadr-%s.png");
        }

        if (options().hasRussianCommissarRule()) {
            builder.add("inspector/eastern/russian_commissar-%s.png");
        }
        if (options().hasBlitzRules() && options().getBlitzRules()) {
            builder.add("inspector/eastern/blitz-%s.png");
        }
        if (options().hasGungHo() && options().getGungHo()) {
            builder.add("inspector/pacific/us_marines-%s.png");
        }
        if (options().hasNightVisibilityRules() && options().getNightVisibilityRules()) {
            builder.add("inspector/pacific/night_attacks-%s.png");
        }

        return ImmutableMap.of(Scenario.class, new InspectorElement() {
            @Override
            public List<String> getInspectorItems() {
                return builder.build();
            }
        });
    }
}
