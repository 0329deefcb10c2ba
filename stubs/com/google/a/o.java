package com.google.a;

/**
 * Stand-in for a shrunk library class that CSChat.getDirectoryListing calls: a string value
 * (constructor) read back as a string (b()). The shrunk library is not published.
 */
public class o {
    private final String value;

    public o(String value) {
        this.value = value;
    }

    public String b() {
        return value;
    }
}
