package com.selbero.azimov.exceptions;

/**
 * Use this to loudly throw app logic exceptions
 */
public class AppException extends Exception {

    /**
     * Checked, so callers must handle or declare it.
     */
    public AppException(String message) {
        super(message);
    }
}
