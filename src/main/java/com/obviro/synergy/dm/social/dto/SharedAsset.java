/*
 * Serializable base for assets shared in chat; subclasses set the Type through the constructor.
 */
package com.obviro.synergy.dm.social.dto;

import java.io.Serializable;

public abstract class SharedAsset implements Serializable {
	private static final long serialVersionUID = -570004225742263483L;

	public Type type;

	public enum Type {
		ENTITY, CONFERENCE
	}

	protected SharedAsset(Type type) {
		this.type = type;
	}
}
