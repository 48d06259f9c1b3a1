/*
 * Wraps a Properties object with an id and an update time, and adds typed reads and writes over
 * its string values. The Properties passed in is held as is, so setProperty and removeProperty
 * change that same object, which getDelegate hands back.
 */
package com.obviro.synergy.dm.common.dto;

import java.util.Date;
import java.util.Properties;

public class AppSettings {

	Properties delegate;
	String id;
	Date updated;

	public AppSettings(String id, Date updated, Properties delegate) {
		this.id = id;
		this.delegate = delegate;
		this.updated = updated;
	}

	public Date getUpdated() {
		return updated;
	}

	public String getSettingsId() {
		return id;
	}

	public Properties getDelegate() {
		return delegate;
	}

	public String getProperty(String key, String defaultValue) {
		return delegate.getProperty(key, defaultValue);
	}

	public String getProperty(String key) {
		return delegate.getProperty(key);
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, Boolean.FALSE);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		String v = delegate.getProperty(key);
		if (v == null) {
			return defaultValue;
		}

		// Any value other than "true" in any letter case reads as false; for example, "yes" gives
		// false.
		return Boolean.parseBoolean(v);
	}

	public int getInteger(String key) {
		return getInteger(key, 0);
	}

	public int getInteger(String key, int defaultValue) {
		String v = delegate.getProperty(key);
		if (v == null) {
			return defaultValue;
		}

		// A present but non-numeric value throws NumberFormatException rather than falling back to
		// the default.
		return Integer.parseInt(v);
	}

	public long getLong(String key) {
		return getLong(key, 0L);
	}

	public long getLong(String key, long defaultValue) {
		String v = delegate.getProperty(key);
		if (v == null) {
			return defaultValue;
		}

		return Long.parseLong(v);
	}

	public void removeProperty(String key) {
		delegate.remove(key);
	}

	public boolean isEmpty() {
		return delegate.isEmpty();
	}

	public Object setProperty(String key, String value) {
		return delegate.setProperty(key, value);
	}

	public Object setProperty(String key, boolean value) {
		// Stores the value as text, so true becomes "true" and 5 becomes "5", and returns the
		// previous value or null.
		return delegate.setProperty(key, value + "");
	}

	public Object setProperty(String key, Number value) {
		return delegate.setProperty(key, value + "");
	}
}
