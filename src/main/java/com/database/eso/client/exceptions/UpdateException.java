/*
 * Checked exception with just a message; no constructor takes a cause.
 */
package com.database.eso.client.exceptions;

public class UpdateException extends Exception {
    public UpdateException(String errorMessage) {
        super(errorMessage);
    }
}
