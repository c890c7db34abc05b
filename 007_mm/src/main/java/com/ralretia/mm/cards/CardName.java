/*
 * Enumerates every card kind, including the card back and derived cards that are not dealt from
 * the deck. It maps each one to its protobuf name, its image file names, a new card object and its
 * rule attributes. Conversion to and from the protobuf enum works by changing the case of the
 * constant name, so both enums must keep matching names. Card construction goes through a
 * CardContext: the convenience overloads build one, and newCard(CardContext, position) dispatches
 * on the constant. counterAttack works out which card a counter-attack acts as, using swapSection
 * for left/right variants.
 */
package com.ralretia.mm.cards;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.DynamicItem;
import com.ralretia.mm.cards.section.AssaultCenter;
import com.ralretia.mm.cards.section.AssaultLeft;
import com.ralretia.mm.cards.section.AssaultRight;
import com.ralretia.mm.cards.section.AttackCenter;
import com.ralretia.mm.cards.section.AttackLeft;
import com.ralretia.mm.cards.section.AttackRight;
import com.ralretia.mm.cards.section.GeneralAdvance;
import com.ralretia.mm.cards.section.PincerMove;
import com.ralretia.mm.cards.section.ProbeCenter;
import com.ralretia.mm.cards.section.ProbeLeft;
import com.ralretia.mm.cards.section.ProbeRight;
import com.ralretia.mm.cards.section.ReconCenter;
import com.ralretia.mm.cards.section.ReconInForce;
import com.ralretia.mm.cards.section.ReconLeft;
import com.ralretia.mm.cards.section.ReconRight;
import com.ralretia.mm.cards.special.ReconOrAirPowerCenter;
import com.ralretia.mm.cards.special.ReconOrAirPowerLeft;
import com.ralretia.mm.cards.special.ReconOrAirPowerRight;
import com.ralretia.mm.cards.tactic.AirPowerTacticCard;
import com.ralretia.mm.cards.tactic.ArmorAssaultTacticCard;
import com.ralretia.mm.cards.tactic.ArtilleryBombard;
import com.ralretia.mm.cards.tactic.BarrageTacticCard;
import com.ralretia.mm.cards.tactic.BehindEnemyLinesTacticCard;
import com.ralretia.mm.cards.tactic.CloseAssaultTacticCard;
import com.ralretia.mm.cards.tactic.CounterAttackInfantryAssaultTacticCard;
import com.ralretia.mm.cards.tactic.CounterAttackTacticCard;
import com.ralretia.mm.cards.tactic.DigInTacticCard;
import com.ralretia.mm.cards.tactic.DirectFromHQTacticCard;
import com.ralretia.mm.cards.tactic.FirefightTacticCard;
import com.ralretia.mm.cards.tactic.InfantryAssaultCard;
import com.ralretia.mm.cards.tactic.MedicsMechanicsTacticCard;
import com.ralretia.mm.cards.tactic.MoveOutTacticCard;
import com.ralretia.mm.cards.tactic.TheirFinestHourTacticCard;
import com.ralretia.mm.coord.BoardSection;
import com.ralretia.mm.core.CardSection;
import com.ralretia.mm.obstacles.Obstacle;
import com.ralretia.mm.obstacles.ObstacleName;
import com.ralretia.mm.unit.Unit;
import com.ralretia.mm.unit.overloaded.OverloadedUnit;
import com.ralretia.mm.unit.overloaded.OverloadedUnitName;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum CardName {

    /**
     * Basic section cards: swapSection pairs the left and right variants, and getMaxActivatedUnits
     * gives recon, probe and attack 1, 2 and 3.
     */
    recon_left,
    recon_center,
    recon_right,
    probe_left,
    probe_center,
    probe_right,
    attack_left,
    attack_center,
    attack_right,
    assault_left,
    assault_center,
    assault_right,

    recon_in_force,
    pincer_move,
    general_advance,
    infantry_assault,
    close_assault,
    move_out,
    firefight,
    dig_in,
    artillery_bombard,
    armor_assault,
    direct_hq,
    medics,
    behind_enemy_lines,
    their_finest_hour,
    air_power,
    counter_attack,
    barrage,
    /**
     * Constants declared with an argument go through the boolean constructor, which marks them
     * unplayable whatever value is passed.
     */
    ambush(true),

    /**
     * back stands for a face-down card: it maps to the "back" image, but newCard yields null for
     * it.
     */
    back(true),
    /**
     * The hill317 recon cards reuse the plain recon images through fImageMap and count as recon
     * for isRecon and canOverrideRussionCommissar.
     */
    hill317_recon_left,
    hill317_recon_center,
    hill317_recon_right,
    /**
     * These three section cards are only produced by counterAttack; they have no image, and
     * newCard builds a CounterAttackInfantryAssaultTacticCard fixed to the matching board section.
     */
    infantry_assault_left(true),
    infantry_assault_center(true),
    infantry_assault_right(true),
    ;

    private final static Logger log = LoggerFactory.getLogger(CardName.class);

    /**
     * True only for constants declared with an argument; read through isPlayable.
     */
    private final boolean fUnplayableCard;

    /**
     * Filled once in the static block with an entry for every constant; a null value means the
     * card has no image.
     */
    private static Map<CardName, String> fImageMap = new HashMap<CardName, String> ();
    static {

        // The image base name is the constant name with underscores turned into hyphens, e.g.
        // recon_in_force gives "recon-in-force"; hill317 variants borrow the plain recon name, and
        // the infantry_assault section variants get null.
        for (CardName cardName:values()) {
            CardName imageCardName;
            switch(cardName) {
                case hill317_recon_left:    imageCardName = recon_left; break;
                case hill317_recon_center:  imageCardName = recon_center; break;
                case hill317_recon_right:   imageCardName = recon_right; break;
                case infantry_assault_left:
                case infantry_assault_center:
                case infantry_assault_right:
                    imageCardName = null; break;
                default: imageCardName = cardName;
            }
            String imageName = null;
            if (imageCardName!=null) {
                imageName = imageCardName.name().replace('_', '-');
            }
            fImageMap.put(cardName, imageName);
        }

    }

    /**
     * Used by all constants declared without an argument, which are therefore playable.
     */
    private CardName () {
        fUnplayableCard = false;
    }

    private CardName (boolean unplayable) {
        fUnplayableCard = true;
    }

    public boolean isPlayable() {
        return !fUnplayableCard;
    }

    /**
     * Relies on the protobuf enum having the same constant names in upper case, e.g.
     * hill317_recon_left maps to HILL317_RECON_LEFT; valueOf throws IllegalArgumentException if a
     * name is missing.
     */
    public PBMMSed.CardName toPBCardName() {
        return PBMMSed.CardName.valueOf(name().toUpperCase());
    }

    /**
     * Example: recon_left with "en" gives "recon-left-en.png"; returns null for cards whose map
     * entry is null, so callers must handle a missing image.
     */
    public
    String getImage(String lang) {
        String result = null;
        String image = fImageMap.get(this);
        if (image!=null) {
            result = image + "-" + lang + ".png";
        }
        return result;
    }

    /**
     * Uses the same base name as getImage with a "-large" suffix, e.g. back with "fr" gives
     * "back-fr-large.png".
     */
    public
    String getLargeImage(String lang) {
        String result = null;
        String image = fImageMap.get(this);
        if (image!=null) {
            result = image + "-" + lang + "-large.png";
        }
        return result;
    }

    /**
     * Builds this card with back recorded as the counter-attack operand, no operand section and
     * the bottom board position.
     */
    public MMCard newCard() {
        return newCard(CardName.back, null, CardSection.BoardPosition.BOARD_BOTTOM);
    }

    /**
     * Reads the card name from the context and lets that constant build the card, so the context
     * passed on still carries any counter-attack operand data.
     */
    public
    static MMCard newCardFromContext(Protobuf.CardContext pbCardContext, CardSection.BoardPosition position) {
        assert pbCardContext != null;
        assert pbCardContext.hasCard();
        CardName cardName = CardName.fromPBCardName(pbCardContext.getCard());
        return cardName.newCard(pbCardContext, position);
    }

    /**
     * Packs this name and the optional operand card and section into a CardContext; a null
     * argument leaves the matching field unset.
     */
    public
    MMCard newCard(CardName counterAttackOperandCard, BoardSection counterAttackInfantryAssaultSection, CardSection.BoardPosition position) {
        Protobuf.CardContext.Builder builder = Protobuf.CardContext.newBuilder();
        builder.setCard(toPBCardName());

        if (counterAttackOperandCard!=null) {
            builder.setCounterAttackOperandCard(counterAttackOperandCard.toPBCardName());
        }
        if (counterAttackInfantryAssaultSection != null) {
            builder.setCounterAttackOperandSection(counterAttackInfantryAssaultSection.toPBBoardSection());
        }

        return newCard(builder.build(), position);
    }

    /**
     * Most cards ignore the context and position; only counter_attack and their_finest_hour pass
     * them to their own factories. back returns null, and an unhandled constant trips the
     * assertion when assertions are enabled.
     */
    public MMCard newCard (Protobuf.CardContext pbCardContext, CardSection.BoardPosition position) {
        MMCard result;
        switch (this) {

            // BASIC CARDS
            case recon_left: result = new ReconLeft(); break;
            case recon_center: result = new ReconCenter(); break;
            case recon_right: result = new ReconRight(); break;
            case probe_left: result = new ProbeLeft(); break;
            case probe_center: result = new ProbeCenter(); break;
            case probe_right: result = new ProbeRight(); break;
            case attack_left: result = new AttackLeft(); break;
            case attack_center: result = new AttackCenter(); break;
            case attack_right: result = new AttackRight(); break;
            case assault_left: result = new AssaultLeft(); break;
            case assault_center: result = new AssaultCenter(); break;
            case assault_right: result = new AssaultRight(); break;

            // TACTIC CARDS
            case recon_in_force: result = new ReconInForce(); break;
            case pincer_move: result = new PincerMove(); break;
            case general_advance: result = new GeneralAdvance(); break;
            case air_power: result = new AirPowerTacticCard(); break;
            case armor_assault: result = new ArmorAssaultTacticCard(); break;
            case artillery_bombard: result = new ArtilleryBombard(); break;
            case barrage: result = new BarrageTacticCard(); break;
            case behind_enemy_lines: result = new BehindEnemyLinesTacticCard(); break;
            case close_assault: result = new CloseAssaultTacticCard(); break;
            case counter_attack: result = CounterAttackTacticCard.newCard(pbCardContext, position); break;
            case dig_in: result = new DigInTacticCard(); break;
            case direct_hq: result = new DirectFromHQTacticCard(); break;
            case firefight: result = new FirefightTacticCard(); break;
            case infantry_assault: result = new InfantryAssaultCard(); break;
            case medics: result = new MedicsMechanicsTacticCard(); break;
            case move_out: result = new MoveOutTacticCard(); break;
            case their_finest_hour: result = TheirFinestHourTacticCard.newCard(pbCardContext); break;
            // HILL 317 TACTIC CARDS
            case ambush: result = new AmbushTacticCard(); break;


            // CARDS EVENTS (cards which do not belong to the deck, but derive from cards of that deck)
            case hill317_recon_left: result = new ReconOrAirPowerLeft(); break;
            case hill317_recon_center: result = new ReconOrAirPowerCenter(); break;
            case hill317_recon_right: result = new ReconOrAirPowerRight(); break;

            case infantry_assault_left: result = new CounterAttackInfantryAssaultTacticCard(BoardSection.BOARD_LEFT); break;
            case infantry_assault_center: result = new CounterAttackInfantryAssaultTacticCard(BoardSection.BOARD_CENTER); break;
            case infantry_assault_right: result = new CounterAttackInfantryAssaultTacticCard(BoardSection.BOARD_RIGHT); break;


            case back: result = null; break;
            default: assert false; result = null;
        }

        return result;
    }

    /**
     * Falls back to the unchanged unit when this card has no overloaded variant for it.
     */
    public Unit overloadUnitOrOriginal(Unit unit) {
        Unit result = overloadUnit (unit);

        if (result==null) {
            result = unit;
        }

        return result;
    }

    /**
     * Returns a wrapper only when the card applies to the unit's type, e.g. artillery_bombard
     * wraps only artillery, close_assault wraps any non-artillery unit, and firefight and
     * their_finest_hour wrap every unit; otherwise it returns null.
     */
    public OverloadedUnit overloadUnit(Unit unit) {
        OverloadedUnitName overloadedUnitName = null;

        switch (this) {

            // Infantry units only
            case infantry_assault:
                if (unit.isInfantry()) {
                    overloadedUnitName = OverloadedUnitName.infantry_assault_unit;
                }
                break;

            // Non-artillery units only
            case close_assault:
                if (!unit.isArtillery()) {
                    overloadedUnitName = OverloadedUnitName.close_assault_unit;
                }
                break;
            case firefight:
                overloadedUnitName = OverloadedUnitName.fire_fight_unit;
                break;

            case armor_assault:
                if (unit.isArmor()) {
                    overloadedUnitName = OverloadedUnitName.armor_assault_unit;
                }
                break;
            case artillery_bombard:
                if (unit.isArtillery()) {
                    overloadedUnitName = OverloadedUnitName.artillery_bombard_unit;
                }
                break;
            case behind_enemy_lines:
                if (unit.isInfantry()) {
                    overloadedUnitName = OverloadedUnitName.behind_enemy_unit;
                }
                break;
            case their_finest_hour:
                overloadedUnitName = OverloadedUnitName.finest_hour_unit;
                break;

            // No overloaded classes for: recon_in_force, pincer_move, general_advance, move_out, air_power
            default: break;
        }

        return overloadedUnitName!=null?overloadedUnitName.newOverloadedUnit(unit):null;
    }

    /**
     * Inverse of toPBCardName: it lower-cases the protobuf name and throws
     * IllegalArgumentException if no constant matches.
     */
    public static CardName fromPBCardName(PBMMSed.CardName pbCardName) {
        return CardName.valueOf(pbCardName.name().toLowerCase());
    }

    /**
     * Decides which card a counter-attack acts as. The context must name COUNTER_ATTACK and carry
     * an operand card; the operand section is optional.
     */
    public static CardName counterAttack(Protobuf.CardContext pbCardContext, CardSection.BoardPosition position) {
        CardName result = null;

        assert pbCardContext.hasCard();
        assert pbCardContext.getCard() == PBMMSed.CardName.COUNTER_ATTACK;
        assert pbCardContext.hasCounterAttackOperandCard();

        CardName operandCard = CardName.fromPBCardName(pbCardContext.getCounterAttackOperandCard());
        BoardSection operandSection = null;
        if (pbCardContext.hasCounterAttackOperandSection()) {
            operandSection = BoardSection.fromPBBoardSection(pbCardContext.getCounterAttackOperandSection());
        }

        if (operandCard != null) {
            // For infantry_assault, the operand section picks one of the three section constants,
            // e.g. BOARD_RIGHT gives infantry_assault_right.
            if (operandCard == CardName.infantry_assault) {
                // Because CounterAttackInfantryAssaultTacticCard represents an assault on a given section
                switch (operandSection) {
                    case BOARD_LEFT:    result = infantry_assault_left; break;
                    case BOARD_CENTER:  result = infantry_assault_center; break;
                    case BOARD_RIGHT:   result = infantry_assault_right; break;
                    default: break;
                }
            }
            else {
                // Other operands have their section converted to a card section relative to
                // position and are then swapped to the matching left or right variant, e.g.
                // attack_left with CARD_RIGHT becomes attack_right; cards without side variants
                // come back unchanged.
                result = operandCard.swapSection(CardSection.fromBoardSection(position, operandSection));
            }
        }

        assert result != null;

        return result;
    }

    /**
     * Only CARD_LEFT and CARD_RIGHT select a card; any other section throws an Error.
     */
    private static CardName innerSwap (CardSection section, CardName leftCard, CardName rightCard) {
        if (section == CardSection.CARD_LEFT) {
            return leftCard;
        }
        if (section == CardSection.CARD_RIGHT) {
            return rightCard;
        }

        throw new Error("cannot swap: "+section);
    }

    /**
     * Only the left/right variants of recon, probe, attack, assault and hill317 recon are swapped;
     * center and tactic cards fall to default and return this.
     */
    private CardName swapSection (CardSection section) {
        CardName result = this;
        switch (this) {
            case recon_left  :
            case recon_right : result = innerSwap(section, CardName.recon_left, CardName.recon_right); break;
            case probe_left  :
            case probe_right : result = innerSwap(section, CardName.probe_left, CardName.probe_right); break;
            case attack_left  :
            case attack_right : result = innerSwap(section, CardName.attack_left, CardName.attack_right); break;
            case assault_left  :
            case assault_right : result = CardName.innerSwap(section, CardName.assault_left, CardName.assault_right); break;

            case hill317_recon_left  :
            case hill317_recon_right : result = innerSwap(section, CardName.hill317_recon_left, CardName.hill317_recon_right); break;

            default: break;
        }

        return result;
    }

    /**
     * Returns false for dig_in, air_power, barrage and firefight, and true for every other card.
     */
    public boolean allowItemRemoval() {
         switch (this) {
             case dig_in:
             case air_power:
             case barrage:
             case firefight:
                 return false;
             default: return true;
         }
    }

    /**
     * True only for the six recon constants, plain and hill317, and for counter_attack.
     */
    public boolean canOverrideRussionCommissar() {
        switch (this) {
            case recon_left:
            case recon_center:
            case recon_right:
            case hill317_recon_left:
            case hill317_recon_center:
            case hill317_recon_right:
            case counter_attack:
                return true;
            default:
                return false;
        }
    }

//|
//  | Maximum number of units this card may activate, or -1 if not limited here
//  |
    public int getMaxActivatedUnits() {
        // Basic cards allow 1, 2 or 3 units by tier; the assault cards and any tactic not listed
        // here fall through to -1.
        switch (this) {
            // Basic
            case recon_left:
            case recon_center:
            case recon_right:
                return 1;
            case probe_left:
            case probe_center:
            case probe_right:
                return 2;
            case attack_left:
            case attack_center:
            case attack_right:
                return 3;

            // Tactics
            case recon_in_force: return 3;
            case general_advance: return 6;
            // All these want 4 or fewer
            case armor_assault:
            case direct_hq:
            case firefight:
            case move_out:
                return 4;
            // These cards want 1
            case behind_enemy_lines:
            case dig_in:
            case medics:
                return 1;
            default: break;
        }

        return -1;
    }

    public boolean isRecon() {
        return (this == recon_center ||
                this == recon_right ||
                this == recon_left ||
                this == hill317_recon_center ||
                this == hill317_recon_right ||
                this == hill317_recon_left);
    }

    /**
     * Only dig_in yields resources: it builds a sandbags obstacle with no protobuf data and
     * returns its images if that obstacle is a DynamicItem. Every other card gets an immutable
     * empty list.
     */
    public
    List<String> getResources() {
        List<String> result = Collections.emptyList();

        switch (this) {
            case dig_in:
                Obstacle sandbags = ObstacleName.sandbags.newObstacleWithPB(null);

                if (sandbags instanceof DynamicItem) {
                    DynamicItem dynamicItem = (DynamicItem) sandbags;
                    result = dynamicItem.getAllImages();
                }
        }

        return result;
    }
}
