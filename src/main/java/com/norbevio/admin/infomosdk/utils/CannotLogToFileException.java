/*
 * An exception whose constructor also logs its simple class name and reason through LogE.
 */
package com.norbevio.admin.infomosdk.utils;

public class CannotLogToFileException extends Exception {

    public CannotLogToFileException(String reason) {
        super(reason);

        LogE.printMe(CannotLogToFileException.class.getSimpleName() + ": " + reason);
    }

}
