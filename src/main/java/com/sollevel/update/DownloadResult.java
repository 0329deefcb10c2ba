package com.sollevel.update;

/**
 * Outcome of a profile download.
 */
public enum DownloadResult
{
    DOWNLOAD_SUCCESSFUL, DOWNLOAD_FAILED, DOWNLOAD_INTERNAL_ERROR
}
