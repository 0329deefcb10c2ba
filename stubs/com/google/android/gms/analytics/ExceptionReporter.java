package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' exception reporter: an uncaught exception is sent through the tracker
 * as a fatal exception hit ("&t" exception, "&exd" description, "&exf" 1), then handed to the handler
 * that was the default before (without one, its trace is printed, as Java does).
 */
public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    private final Tracker mTracker;
    private final Thread.UncaughtExceptionHandler mPrevious;
    private ExceptionParser mParser;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler previous, Context context) {
        mTracker = tracker;
        mPrevious = previous;
    }

    public void setExceptionParser(ExceptionParser parser) {
        mParser = parser;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "exception");
        hit.put("&exd", mParser != null ? mParser.getDescription(thread.getName(), throwable) : throwable.toString());
        hit.put("&exf", "1");
        mTracker.send(hit);
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, throwable);
        } else {
            throwable.printStackTrace();
        }
    }
}
