package com.obviro.synergy.util;

import com.thoughtworks.xstream.XStream;

/**
 * XML (de)serialization with XStream; besides XStream's default types it reads back the
 * project's own.
 */
public class SerializerUtil {
	private static final XStream XSTREAM = new XStream();

	static {
		// XStream's security checks refuse unlisted types on read; this allows every type under
		// com.obviro.
		XSTREAM.allowTypesByWildcard(new String[] { "com.obviro.**" });
	}

	public static String toXML(Object obj) {
		return XSTREAM.toXML(obj);
	}

	@SuppressWarnings("unchecked")
	public static <T> T fromXML(String xml) {
		// Unchecked cast: a mismatch with T fails as ClassCastException at the caller.
		return (T) XSTREAM.fromXML(xml);
	}
}
