/*
 * Unchecked exception that keeps its message in its own field and shows it through toString.
 */
package com.sollevel.permissions;

public class RuntimePermissionException extends RuntimeException {

    private String message;

    public RuntimePermissionException(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "RuntimePermissionException : " + message;
    }

}
