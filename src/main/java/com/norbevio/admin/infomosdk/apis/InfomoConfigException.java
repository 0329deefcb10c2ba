/*
 * Checked InfomoException subtype that only carries a message, adding no fields.
 */
package com.norbevio.admin.infomosdk.apis;

public class InfomoConfigException extends InfomoException {
    public InfomoConfigException(String message) {
        super(message);
    }
}
