/*
 * Uses LinkedHashMap's removeEldestEntry hook, which runs after each put; with maxEntries 100, the
 * 101st distinct key put drops the first one.
 */
package com.garvonor.app.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map in insertion order that drops its eldest entry once it holds more than maxEntries.
 */
public class BoundedMap<K, V> extends LinkedHashMap<K, V> {

	private final int maxEntries;

	public BoundedMap(int initialCapacity, int maxEntries) {
		super(initialCapacity);
		this.maxEntries = maxEntries;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > maxEntries;
	}
}
