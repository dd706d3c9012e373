/*
 * Checked exception whose toString always returns the fixed text; no message or cause is ever set.
 */
package com.telveto.exception;

public class NullException extends Exception {
    @Override
    public String toString() {
        return "response is null";
    }
}
