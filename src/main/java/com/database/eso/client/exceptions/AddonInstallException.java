/*
 * Checked exception that carries only a message string, without a cause.
 */
package com.database.eso.client.exceptions;

public class AddonInstallException extends Exception {
    public AddonInstallException(String errorMessage) {
        super(errorMessage);
    }
}
