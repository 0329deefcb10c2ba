/*
 * A single no-argument callback that carries no result or error details.
 */
package com.norbevio.admin.infomosdk.interfaces;

public interface ImpressionClickCallbacks {
    void onImpressionClickSuccess();
}
