package com.ralretia.mm.application.controls;

/**
 * A sorting strategy that preserves the card original order.
 *
 */
public class IdentityCardSortingStrategy
implements CardSortingStrategy
{
    @Override
    public int getWeight(PlayerControl.CardSlot c)
    {
        // The original slot, so sorting keeps the original card order.
        return c.fOriginalSlot;
    }

}
