/*
 * Empty CardClientCode implementation that adds no members of its own.
 */
package com.ralretia.mm.cards;

import com.ralretia.mm.CardClientCode;

public class CardClientCodeStub implements CardClientCode {

}
