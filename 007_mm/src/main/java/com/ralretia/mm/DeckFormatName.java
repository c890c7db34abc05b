/*
 * Maps each supported deck variant to its protobuf deck name and builds the protobuf DeckFormat
 * listing each card name with its count. fromPBDeckName turns a protobuf name back into a
 * constant. pbDeckFormat builds the format on first use through buildDeckFormat and the private
 * DeckFormatBuilder, then keeps it in the constant. All three formats total 60 cards; they differ
 * only in which recon cards they use and in how artillery_bombard and air_power are counted.
 */
package com.ralretia.mm;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.mm.cards.CardName;

public enum DeckFormatName {
    standard(PBMMSed.DeckName.STANDARD_DECK),
    reconAsAirPower(PBMMSed.DeckName.HILL317_DECK),
    airPowerAsArtilleryBombard(PBMMSed.DeckName.AIR_POWER_AS_ARTILLERY_BOMBARD_DECK);

    private final PBMMSed.DeckName fPBDeckName;
    /**
     * Not final: it is filled by the first pbDeckFormat call and then shared by every later caller
     * of that constant, since each enum constant is a single instance.
     */
    private PBMMSed.DeckFormat fPBDeckFormat;

    private DeckFormatName(PBMMSed.DeckName pbDeckName) {
        this.fPBDeckName = pbDeckName;
    }

    public PBMMSed.DeckName pbDeckName() {
        return fPBDeckName;
    }

    /**
     * Inverse of pbDeckName. Any value outside the three listed cases falls back to standard
     * rather than failing, while a null argument throws NullPointerException from the switch.
     */
    public static DeckFormatName fromPBDeckName(PBMMSed.DeckName pbDeckName) {
        switch (pbDeckName) {
            case STANDARD_DECK:
                return standard;
            case HILL317_DECK:
                return reconAsAirPower;
            case AIR_POWER_AS_ARTILLERY_BOMBARD_DECK:
                return airPowerAsArtilleryBombard;
            default:
                return standard;
        }
    }

    /**
     * The first call builds the format from this constant's deck name and stores it. Later calls
     * return that stored protobuf message, which cannot be modified once built.
     */
    public PBMMSed.DeckFormat pbDeckFormat() {
        if (fPBDeckFormat == null) {
            fPBDeckFormat = buildDeckFormat(pbDeckName());
        }
        return fPBDeckFormat;
    }

    /**
     * The only caller, pbDeckFormat, passes one of the three constants' deck names, and each has a
     * case, so the assertion holds there. The assertion is checked only when assertions are
     * enabled; otherwise an unmatched name would return null.
     */
    private static PBMMSed.DeckFormat buildDeckFormat(PBMMSed.DeckName pbDeckName) {
        PBMMSed.DeckFormat pbDeckFormat = null;
        switch (pbDeckName) {
            case STANDARD_DECK:
                pbDeckFormat = buildStandardDeckFormat();
                break;
            case HILL317_DECK:
                pbDeckFormat = buildHill317DeckFormat();
                break;
            case AIR_POWER_AS_ARTILLERY_BOMBARD_DECK:
                pbDeckFormat = buildAirPowerAsArtilleryBombardDeckFormat();
                break;
        }

        assert pbDeckFormat != null;
        return pbDeckFormat;
    }

    /**
     * Thin fluent wrapper around the protobuf DeckFormat builder, so that each format reads as one
     * chain of addCard calls ending in build.
     */
    private static class DeckFormatBuilder {
        private final PBMMSed.DeckFormat.Builder fBuilder = PBMMSed.DeckFormat.newBuilder();

        /**
         * Appends one Card entry to the repeated deck field and returns this for chaining. Entries
         * are not merged, so adding the same card name twice yields two separate entries.
         */
        private DeckFormatBuilder addCard(CardName cardName, int nbrCards) {
            fBuilder.addDeck(PBMMSed.DeckFormat.Card.newBuilder().
                    setCardName(cardName.toPBCardName()).
                    setCount(nbrCards)
            );
            return this;
        }

        private PBMMSed.DeckFormat build() {
            return fBuilder.build();
        }
    }

    /**
     * 30 entries totalling 60 cards. Recon has 6, probe 13, attack 10 and assault 6 across left,
     * center and right, and the remaining single-type entries add 25.
     */
    private static PBMMSed.DeckFormat buildStandardDeckFormat() {
        return  new DeckFormatBuilder().
                addCard(CardName.recon_left, 2).
                addCard(CardName.recon_center, 2).
                addCard(CardName.recon_right, 2).
                addCard(CardName.probe_left, 4).
                addCard(CardName.probe_center, 5).
                addCard(CardName.probe_right, 4).
                addCard(CardName.attack_left, 3).
                addCard(CardName.attack_center, 4).
                addCard(CardName.attack_right, 3).
                addCard(CardName.assault_left, 2).
                addCard(CardName.assault_center, 2).
                addCard(CardName.assault_right, 2).
                addCard(CardName.recon_in_force, 3).
                addCard(CardName.pincer_move, 1).
                addCard(CardName.general_advance, 1).
                addCard(CardName.infantry_assault, 2).
                addCard(CardName.close_assault, 1).
                addCard(CardName.move_out, 2).
                addCard(CardName.firefight, 1).
                addCard(CardName.dig_in, 1).
                addCard(CardName.artillery_bombard, 1).
                addCard(CardName.armor_assault, 2).
                addCard(CardName.direct_hq, 2).
                addCard(CardName.medics, 1).
                addCard(CardName.behind_enemy_lines, 1).
                addCard(CardName.their_finest_hour, 1).
                addCard(CardName.air_power, 1).
                addCard(CardName.counter_attack, 2).
                addCard(CardName.barrage, 1).
                addCard(CardName.ambush, 1).
                build();
    }

    /**
     * Same counts as the standard deck, except that the three recon entries use the hill317 recon
     * card names, so this deck also totals 60.
     */
    private static PBMMSed.DeckFormat buildHill317DeckFormat() {
        return  new DeckFormatBuilder().
                addCard(CardName.hill317_recon_left, 2).
                addCard(CardName.hill317_recon_center, 2).
                addCard(CardName.hill317_recon_right, 2).
                addCard(CardName.probe_left, 4).
                addCard(CardName.probe_center, 5).
                addCard(CardName.probe_right, 4).
                addCard(CardName.attack_left, 3).
                addCard(CardName.attack_center, 4).
                addCard(CardName.attack_right, 3).
                addCard(CardName.assault_left, 2).
                addCard(CardName.assault_center, 2).
                addCard(CardName.assault_right, 2).
                addCard(CardName.recon_in_force, 3).
                addCard(CardName.pincer_move, 1).
                addCard(CardName.general_advance, 1).
                addCard(CardName.infantry_assault, 2).
                addCard(CardName.close_assault, 1).
                addCard(CardName.move_out, 2).
                addCard(CardName.firefight, 1).
                addCard(CardName.dig_in, 1).
                addCard(CardName.artillery_bombard, 1).
                addCard(CardName.armor_assault, 2).
                addCard(CardName.direct_hq, 2).
                addCard(CardName.medics, 1).
                addCard(CardName.behind_enemy_lines, 1).
                addCard(CardName.their_finest_hour, 1).
                addCard(CardName.air_power, 1).
                addCard(CardName.counter_attack, 2).
                addCard(CardName.barrage, 1).
                addCard(CardName.ambush, 1).
                build();
    }

    /**
     * Follows the standard list but omits air_power and gives artillery_bombard a count of 2
     * instead of 1. That keeps the total at 60 over 29 entries.
     */
    private static PBMMSed.DeckFormat buildAirPowerAsArtilleryBombardDeckFormat() {
        return  new DeckFormatBuilder().
                addCard(CardName.recon_left, 2).
                addCard(CardName.recon_center, 2).
                addCard(CardName.recon_right, 2).
                addCard(CardName.probe_left, 4).
                addCard(CardName.probe_center, 5).
                addCard(CardName.probe_right, 4).
                addCard(CardName.attack_left, 3).
                addCard(CardName.attack_center, 4).
                addCard(CardName.attack_right, 3).
                addCard(CardName.assault_left, 2).
                addCard(CardName.assault_center, 2).
                addCard(CardName.assault_right, 2).
                addCard(CardName.recon_in_force, 3).
                addCard(CardName.pincer_move, 1).
                addCard(CardName.general_advance, 1).
                addCard(CardName.infantry_assault, 2).
                addCard(CardName.close_assault, 1).
                addCard(CardName.move_out, 2).
                addCard(CardName.firefight, 1).
                addCard(CardName.dig_in, 1).
                addCard(CardName.artillery_bombard, 2).
                addCard(CardName.armor_assault, 2).
                addCard(CardName.direct_hq, 2).
                addCard(CardName.medics, 1).
                addCard(CardName.behind_enemy_lines, 1).
                addCard(CardName.their_finest_hour, 1).
                addCard(CardName.counter_attack, 2).
                addCard(CardName.barrage, 1).
                addCard(CardName.ambush, 1).
                build();
    }
}
