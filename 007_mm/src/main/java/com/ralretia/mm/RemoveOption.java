/*
 * A three-way answer to whether something cannot, may or must be removed.
 */
package com.ralretia.mm;

public enum RemoveOption {
    CANT_REMOVE,
    MAY_REMOVE,
    MUST_REMOVE;
}
