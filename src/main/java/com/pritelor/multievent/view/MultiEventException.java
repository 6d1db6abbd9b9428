/*
 * Unchecked exception that carries only a message string.
 */
package com.pritelor.multievent.view;

public class MultiEventException extends RuntimeException {
    public MultiEventException(String msg) {
        super(msg);
    }
}
