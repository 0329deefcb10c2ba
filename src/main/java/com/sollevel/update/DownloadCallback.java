package com.sollevel.update;

/**
 * Told when a profile download is done.
 */
public interface DownloadCallback
{
    void onDownloadStatusNotify(DownloadResult result);
}
