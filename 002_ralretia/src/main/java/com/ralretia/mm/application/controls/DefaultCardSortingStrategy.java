/*
 * Gives each card a fixed sorting weight from one static immutable table: left-section orders get
 * 0 to 3, center and multi-section orders 20 to 26, right-section orders 36 to 40, the general
 * tactic cards share 50 and ambush gets 2000. getWeight looks up the slot's card and falls back to
 * 0 for any card not in the table.
 */
package com.ralretia.mm.application.controls;

import com.ralretia.mm.cards.CardName;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * The default ordering rules for cards. Provides a sorting weight proportional to the "type" of card.
 *
 */
public class DefaultCardSortingStrategy
implements CardSortingStrategy
{
    /**
     * Guava's ImmutableMap.Builder.build rejects duplicate keys, so each CardName may be put only
     * once here; cards that share a weight, such as all the 50s, are left in whatever order the
     * caller's sort keeps for ties.
     */
    private final static Map<CardName, Integer> weights = new ImmutableMap.Builder<CardName, Integer>()
        .put(CardName.recon_left, 0)
        .put(CardName.hill317_recon_left, 0)
        .put(CardName.probe_left, 1)
        .put(CardName.attack_left, 2)
        .put(CardName.assault_left, 3)
        .put(CardName.recon_center, 20)
        .put(CardName.hill317_recon_center, 20)
        .put(CardName.probe_center, 21)
        .put(CardName.attack_center, 22)
        .put(CardName.assault_center, 23)
        .put(CardName.recon_in_force, 24)
        .put(CardName.pincer_move, 25)
        .put(CardName.general_advance, 26)
        .put(CardName.infantry_assault, 50)
        .put(CardName.infantry_assault_left, 50)
        .put(CardName.infantry_assault_center, 50)
        .put(CardName.infantry_assault_right, 50)
        .put(CardName.close_assault, 50)
        .put(CardName.move_out, 50)
        .put(CardName.firefight, 50)
        .put(CardName.dig_in, 50)
        .put(CardName.artillery_bombard, 50)
        .put(CardName.armor_assault, 50)
        .put(CardName.direct_hq, 50)
        .put(CardName.medics, 50)
        .put(CardName.behind_enemy_lines, 50)
        .put(CardName.their_finest_hour, 50)
        .put(CardName.air_power, 50)
        .put(CardName.counter_attack, 50)
        .put(CardName.barrage, 50)
        .put(CardName.recon_right, 36)
        .put(CardName.hill317_recon_right, 37)
        .put(CardName.probe_right, 38)
        .put(CardName.attack_right, 39)
        .put(CardName.assault_right, 40)
        .put(CardName.ambush, 2000)
        .build();
 
    @Override
    public int getWeight(PlayerControl.CardSlot c)
    {
        // A card missing from the table weighs 0, the same as recon_left, so it is placed among
        // the left-section recon cards.
        return weights.containsKey(c.fCard) ? weights.get(c.fCard) : 0;
    }
}
