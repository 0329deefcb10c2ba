/*
 * A Thread subclass whose constructors pass the name and runnable straight to Thread, adding no
 * behaviour of its own.
 */
package com.sollevel.util;

/*
 * Thread of the core
 */
public class iPassThread extends Thread {

    public iPassThread(String name) {
        super(name);
    }

    public iPassThread(Runnable runnable) {
        super(runnable);
    }

    public iPassThread(Runnable runnable, String name) {
        super(runnable, name);
    }
}
