package com.obviro.synergy.persistence;

import java.io.Serializable;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Base of the entities: a generated id, null until the first save. Two entities are equal when
 * they are of one class and share a stored id.
 */
@MappedSuperclass
public abstract class SynergyEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long id;

	public Long id() {
		return id;
	}

	public Long getId() {
		return id;
	}

	@Override
	public int hashCode() {
		// The hash follows the id: 0 while unsaved, then the id's hash, so it changes at the first
		// save.
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Exact class match: a subclass and its parent are never equal.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		// Two unsaved entities are equal only when they are the same object.
		return id != null && id.equals(((SynergyEntity) obj).id);
	}
}
