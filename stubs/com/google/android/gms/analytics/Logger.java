package com.google.android.gms.analytics;

/** Stand-in for Google Analytics' logger interface (the SDK implements it; this stand-in logs nothing). */
public interface Logger {

    void error(String message);

    void error(Exception exception);

    void info(String message);

    void verbose(String message);

    void warn(String message);

    int getLogLevel();

    void setLogLevel(int level);

    class LogLevel {
        public static final int INFO = 1;
    }
}
