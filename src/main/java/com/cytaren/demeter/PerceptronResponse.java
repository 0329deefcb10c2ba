package com.cytaren.demeter;

import com.cytaren.proguard.NonObfuscateable;

/**
 * Holds the trained status of the perceptron as reported by the native library.
 */
public class PerceptronResponse implements NonObfuscateable {
	public boolean isPerceptronTrained;
}
