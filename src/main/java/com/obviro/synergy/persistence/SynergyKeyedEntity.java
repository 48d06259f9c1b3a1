/*
 * Replaces the id-based equality of SynergyEntity with equality over the fields named by the
 * concrete class's @Key annotation. The values are read by reflection in the order the annotation
 * lists them, so two instances with the same key values are equal even when their ids differ.
 */
package com.obviro.synergy.persistence;

import com.obviro.common.domain.Key;

import java.util.Arrays;

import javax.persistence.MappedSuperclass;

import org.apache.commons.lang.reflect.FieldUtils;

/**
 * An entity whose equality and hash code come from the fields that its {@link Key} names.
 */
@MappedSuperclass
public abstract class SynergyKeyedEntity<T> extends SynergyEntity {
	private static final long serialVersionUID = 1L;

	private Object[] keyValues() {
		// Each concrete subclass needs @Key; without it getAnnotation returns null and this line
		// throws.
		String[] names = getClass().getAnnotation(Key.class).value();
		Object[] values = new Object[names.length];
		try {
			for (int i = 0; i < names.length; i++) {
				// forceAccess true lets private fields be read.
				values[i] = FieldUtils.readField(this, names[i], true);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(keyValues());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		// Compares the values element by element with equals, so the order of the names in @Key
		// matters.
		return Arrays.equals(keyValues(), ((SynergyKeyedEntity<?>) obj).keyValues());
	}
}
