package com.telvozo.basic;

/**
 * Exception of the data layer
 */
public class BasicException extends Exception {

    /**
     * Holds the underlying IO or SQL failure as cause, so its stack trace is kept.
     */
    public BasicException(String message, Throwable cause) {
        super(message, cause);
    }
}
