/*
 * Stand-in for the common library's binder, which is not published: it hands out what the
 * program has bound, and nothing else.
 */
package com.obviro.common.binder;

import com.google.common.base.Supplier;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Factory {

	private static final Map<Class<?>, Supplier<?>> suppliers = new ConcurrentHashMap<Class<?>, Supplier<?>>();

	public static <T> void bind(Class<T> type, Supplier<? extends T> supplier) {
		suppliers.put(type, supplier);
	}

	public static <T> T getInstance(Class<T> type) {
		Supplier<?> supplier = suppliers.get(type);
		if (supplier == null) {
			throw new IllegalStateException("Nothing is bound for " + type.getName());
		}
		return type.cast(supplier.get());
	}
}
