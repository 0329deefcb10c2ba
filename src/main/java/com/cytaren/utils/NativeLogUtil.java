package com.cytaren.utils;

import com.cytaren.proguard.NonObfuscateable;
import com.sollevel.util.Log;

/**
 * Class for logging messages
 * 
 */
public class NativeLogUtil implements NonObfuscateable {
    private static final String TAG = "OM.Native";

    /**
     * 
     * @param logLevel
     *            : Logging constants
     * @param libName
     *            : NativeLibrarty Name
     * @param msg
     *            : Log Message
     */
    public static void log(int logLevel, String libName, String msg) {

        // The library name is appended to the tag; libName "Themis" gives "OM.Native.Themis".
        String logTAG = TAG + '.' + libName;
        // Passing msg through "%s" keeps any '%' inside it from being read as a format specifier;
        // a null msg prints as "null".
        Log.logEx(logLevel, logTAG, String.format("%s", msg));

    }

    /**
     * Logs an exception Message
     * 
     * @param LogLevel
     *            : Logging constants
     * @param e
     *            : Exception Object used for obtaining Exception message
     * @param etype
     *            : Exception type
     * @param etitle
     *            : Exception error level
     * @param libName
     *            : Native Library name
     * @param sourcefile
     *            : Source file name
     * @param funcname
     *            : Function name
     * @param msg
     *            : Log Message
     */
    public static void logException(int LogLevel, Exception e, String etype, String etitle, String libName,
            String sourcefile, String funcname, String msg) {

        String logTAG = TAG + '.' + libName;
        // "None" when no exception is passed; an exception without a message prints "null".
        String exceptionMsg = "None";
        if (e != null) {
            exceptionMsg = e.getMessage();
        }
        // Six values joined by single spaces, in this order.
        Log.logEx(LogLevel, logTAG, String.format("%s %s %s %s %s %s", exceptionMsg, etype, etitle, sourcefile,
                funcname, msg));
    }
}
