/*
 * Shared asset pointing at one entity, by type and id within a domain, plus the user who shared
 * it.
 */
package com.obviro.synergy.dm.social.dto;

public class EntityAsset extends SharedAsset {
	private static final long serialVersionUID = -6298353383489812088L;

	String entityId;
	String entityType;
	long domainId;
	long fromUserId;

	/**
	 * Private, so instances come only from create, which fixes the type to ENTITY; setters can
	 * still change the other fields afterward.
	 */
	private EntityAsset(String entityType, String entityId, long domainId, long fromUserId) {
		super(SharedAsset.Type.ENTITY);
		this.entityType = entityType;
		this.entityId = entityId;
		this.domainId = domainId;
		this.fromUserId = fromUserId;
	}

	/**
	 * Argument order is type before id, as in the constructor; swapping them still compiles
	 * because both are Strings.
	 */
	public static EntityAsset create(String entityType, String entityId, long domainId, long fromUserId) {
		return new EntityAsset(entityType, entityId, domainId, fromUserId);
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public long getDomainId() {
		return domainId;
	}

	public void setDomainId(long domainId) {
		this.domainId = domainId;
	}

	public long getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(long fromUserId) {
		this.fromUserId = fromUserId;
	}
}
