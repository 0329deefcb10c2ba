/*
 * Immutable pair of a key string and a UUID string, fixed at construction.
 */
package com.sollevel.themis;

public class ThemisKey {
	private final String _key;
	private final String _uuid;
	public ThemisKey(String key, String uuid) {
		super();
		this._key = key;
		this._uuid = uuid;
	}
	public String get_key() {
		return _key;
	}
	public String get_uuid() {
		return _uuid;
	}
	
}
