/*
 * One callback that receives an article id, an untyped reference and an integer wait time.
 */
package com.norbevio.admin.infomosdk.interfaces;

public interface NotifyOperationComplete {
    void onOperationComplete(String articleId,Object adConfigRef,int timeToWait);
}
