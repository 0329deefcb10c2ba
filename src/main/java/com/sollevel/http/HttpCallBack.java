package com.sollevel.http;

/*
 * Called by OMHttpClient when an asynchronous request is done
 */
public interface HttpCallBack {

    void httpInterfaceCallback(UserRequest userReq);
}
