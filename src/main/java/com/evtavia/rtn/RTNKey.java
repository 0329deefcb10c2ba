package com.evtavia.rtn;

import java.util.Arrays;

/**
 * Immutable RTN key, set once in the constructor. Two keys are equal when their bytes are, so a
 * key read back from the preferences equals the one that was saved.
 */
public class RTNKey {
	private final byte[] _key;

	public RTNKey(byte[] key) {
		super();
		this._key = key;
	}

	public byte[] getRTNKey() {
		return _key;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof RTNKey && Arrays.equals(_key, ((RTNKey) other)._key);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(_key);
	}
}
