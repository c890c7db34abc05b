/*
 * Unchecked exception that carries either a message or a wrapped cause.
 */
package com.ralretia.mm;

public class SedFormatException extends RuntimeException {

    public SedFormatException(String msg) {
        super(msg);
    }

    public SedFormatException(Exception e) {
        super(e);
    }

}
