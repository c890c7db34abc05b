package com.ralretia.mm;

/**
 * Card implementation wrapper for rules engine code.
 */
public interface CardClientCode {

}
