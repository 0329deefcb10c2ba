/*
 * IOException subtype, unrelated to InfomoException, whose constructor only forwards a message.
 */
package com.norbevio.admin.infomosdk.apis;

import java.io.IOException;

public class InfomoIOException extends IOException {
    public InfomoIOException(String message) {
        super(message);
    }
}
