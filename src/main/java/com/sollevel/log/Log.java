/*
 * Writes each message to an slf4j logger and, when the constructor flag is set, also to
 * com.sollevel.util.Log. Every level builds the message text once and passes the same string to
 * both outputs.
 */
package com.sollevel.log;

/*
 * Logger bound to a name (see Logger.getLog): writes through slf4j/logback and, where the
 * service is supported, through com.sollevel.util.Log as well
 */
public class Log {

    private final org.slf4j.Logger mLogger;
    private final boolean mIsServiceSupported;

    public Log(org.slf4j.Logger logger, boolean isServiceSupported) {
        mLogger = logger;
        mIsServiceSupported = isServiceSupported;
    }

    public void i(String tag, Object... mesgs) {
        String msg = com.sollevel.util.Log.getConcatenatedString(mesgs);
        // The slf4j line is the tag, a space and the joined messages, filled into the "{} {}"
        // pattern.
        mLogger.info("{} {}", tag, msg);
        if (mIsServiceSupported) com.sollevel.util.Log.i(tag, msg);
    }

    public void e(String tag, Object... mesgs) {
        String msg = com.sollevel.util.Log.getConcatenatedString(mesgs);
        mLogger.error("{} {}", tag, msg);
        if (mIsServiceSupported) com.sollevel.util.Log.e(tag, msg);
    }

    public void d(String tag, Object... mesgs) {
        String msg = com.sollevel.util.Log.getConcatenatedString(mesgs);
        mLogger.debug("{} {}", tag, msg);
        if (mIsServiceSupported) com.sollevel.util.Log.d(tag, msg);
    }

    public void logDiagInfoEx(String tag, Object... mesgs) {
        String msg = com.sollevel.util.Log.getConcatenatedString(mesgs);
        mLogger.info("{} {}", tag, msg);
        // Diagnostic messages go to slf4j at info level.
        if (mIsServiceSupported) com.sollevel.util.Log.logDiagInfo(tag, msg);
    }
}
