package com.cytaren.proguard;

/**
 * Marker for classes whose names and fields the native libraries reach through JNI; the
 * obfuscator keeps every class that implements it.
 */
public interface NonObfuscateable {
}
