package com.sollevel.events;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class OMSpeedTestServersEvent extends OMEvent {
    private final List<URL> mUrlList;

    /*
    *   This event sends a list of urls around
    */
    public OMSpeedTestServersEvent(ArrayList<URL> urlList) {
        // Keeps the caller's list by reference, so later edits show through getUrlList.
        this.mUrlList = urlList;
    }

    public List<URL> getUrlList() { return this.mUrlList; }

}
