/*
 * Checked exception base type that only passes its message to Exception.
 */
package com.norbevio.admin.infomosdk.apis;

public class InfomoException extends Exception {
    public InfomoException(String message) {
        super(message);
    }
}
