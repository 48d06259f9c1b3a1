/*
 * Stores one alert for a user, app instance and domain, with a topic, a message, a correlation key
 * and a serializable payload. The payload is turned into XML text by SerializerUtil on every set
 * and parsed back on every get. Viewed and archived flags hold the alert's state, and isNew is
 * simply the opposite of viewed. The creation time is taken when the object is built and is left
 * out of updates. The audit id is the generated id from SynergyEntity.
 */
package com.obviro.synergy.dm.alerts.model;

import com.obviro.synergy.dm.alerts.IAlertMessage;
import com.obviro.synergy.persistence.SynergyEntity;
import com.obviro.synergy.util.SerializerUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Stored alert; the payload is kept as XML and rebuilt on read.
 */
@Entity
public class AlertEntity extends SynergyEntity implements IAlertMessage {
	private static final long serialVersionUID = 1L;
	/**
	 * Pattern used by getFormattedDate; it stops at minutes, so two alerts created in the same
	 * minute format alike.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

	private long userId;
	private long instanceId;
	private long domainId;
	private String topicName;
	/**
	 * Mapped as a large object, so message length is not bound by a default column size.
	 */
	@Lob
	@Basic
	private String message;
	private String ckey;
	/**
	 * Holds the XML text rather than the object; getPayload parses it again on each call.
	 */
	@Lob
	@Basic
	private String payload;
	private boolean viewed;
	private boolean archived;
	/**
	 * updatable = false keeps later updates of this entity from changing the stored creation time.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(updatable = false)
	private Date created = new Date();

	/**
	 * JPA needs a no-argument constructor to build loaded entities.
	 */
	public AlertEntity() {
	}

	/**
	 * The payload goes through setPayload, so it is converted to XML exactly as a later setPayload
	 * call would convert it.
	 */
	public AlertEntity(long userId, long instanceId, long domainId, String topicName, String message, String ckey, Serializable payload) {
		this.userId = userId;
		this.instanceId = instanceId;
		this.domainId = domainId;
		this.topicName = topicName;
		this.message = message;
		this.ckey = ckey;
		setPayload(payload);
	}

	@Override
	public String getCorrelationKey() {
		return ckey;
	}

	@Override
	public void setCorrelationKey(String ckey) {
		this.ckey = ckey;
	}

	@Override
	public long getAuditId() {
		// Returns 0 while the id is still null before the first save, so every unsaved alert
		// reports 0.
		return id() == null ? 0 : id();
	}

	@Override
	public long getUserId() {
		return userId;
	}

	@Override
	public void setUserId(long userId) {
		this.userId = userId;
	}

	@Override
	public boolean isViewed() {
		return viewed;
	}

	/**
	 * An alert is new until it is viewed.
	 */
	@Override
	public boolean isNew() {
		return !viewed;
	}

	@Override
	public void setViewed(boolean viewed) {
		this.viewed = viewed;
	}

	@Override
	public boolean isArchived() {
		return archived;
	}

	@Override
	public void setArchived(boolean archived) {
		this.archived = archived;
	}

	@Override
	public Date getCreated() {
		return created;
	}

	@Override
	public String getFormattedDate() {
		// A new formatter per call keeps a SimpleDateFormat, which is not thread-safe, from being
		// shared between threads; it uses the JVM's default time zone.
		return new SimpleDateFormat(DATE_FORMAT).format(created);
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public long getDomainId() {
		return domainId;
	}

	@Override
	public void setDomainId(long domainId) {
		this.domainId = domainId;
	}

	@Override
	public long getInstanceId() {
		return instanceId;
	}

	@Override
	public void setInstanceId(long instanceId) {
		this.instanceId = instanceId;
	}

	@Override
	public String getTopicName() {
		return topicName;
	}

	@Override
	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	@Override
	public <T extends Serializable> T getPayload() {
		// T is unchecked, so asking for the wrong type fails with ClassCastException where the
		// caller assigns the result.
		return SerializerUtil.fromXML(payload);
	}

	@Override
	public void setPayload(Serializable srl) {
		this.payload = SerializerUtil.toXML(srl);
	}

	@Override
	public String getPayloadAsXML() {
		// Returns the stored text as it is, without parsing it.
		return payload;
	}
}
