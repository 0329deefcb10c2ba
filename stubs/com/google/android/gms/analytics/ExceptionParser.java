package com.google.android.gms.analytics;

/** Stand-in for Google Analytics' exception parser: describes an uncaught exception for its hit. */
public interface ExceptionParser {
    String getDescription(String threadName, Throwable throwable);
}
