/*
 * Chat message entity holding sender and recipient user ids, text content and a creation time. An
 * optional shared asset is stored as XML in a separate SharedAssetEntity row and also held as a
 * deserialized object. setSharedAsset writes both forms, and reads deserialize the XML once on
 * demand. The new-message flag is not persisted.
 */
package com.obviro.synergy.dm.social.model;

import com.obviro.synergy.dm.social.IChatMessage;
import com.obviro.synergy.dm.social.dto.SharedAsset;
import com.obviro.synergy.persistence.SynergyEntity;
import com.obviro.synergy.util.SerializerUtil;

import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.OneToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.Index;

@Entity
public class ChatMessage extends SynergyEntity implements IChatMessage {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Set when the object is built; because it is not updatable, a later setCreated reaches the
	 * database only before the first insert.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(updatable = false)
	private Date created = new Date();
	
	/**
	 * Indexed because queries filter messages by sender and by recipient.
	 */
	@Column
	@Index(name = "FRMUSER_IDX")
	private long fromUser;
	
	@Column
	@Index(name = "TOUSER_IDX")
	private long toUser;
	
	@Lob
	@Basic
	private String content;
	
	/**
	 * Cascade ALL saves and deletes the asset row together with the message through the session.
	 */
	@OneToOne(cascade = CascadeType.ALL)
	private SharedAssetEntity asset;
	
	/**
	 * Rebuilt from the XML after loading, since it is neither persisted nor serialized.
	 */
	@Transient
	private transient SharedAsset convertedAsset;
	
	/**
	 * Not stored, so a message loaded from the database always reads false until set.
	 */
	@Transient
	private boolean isNew;
	
	public ChatMessage() { }
	
	public ChatMessage(long fromUser, long toUser, String content) {
		this();
		
		this.fromUser = fromUser;
		this.toUser = toUser;
		this.content = content;
	}
	
	@Override
	public Date getCreated() {
		return created;
	}
	
	@Override
	public void setCreated(Date created) {
		this.created = created;
	}
	
	@Override
	public long getFromUserId() {
		return fromUser;
	}
	
	@Override
	public void setFromUserId(long fromUser) {
		this.fromUser = fromUser;
	}
	
	@Override
	public long getToUserId() {
		return toUser;
	}
	
	@Override
	public void setToUserId(long toUser) {
		this.toUser = toUser;
	}

	@Override
	public String getContent() {
		return content;
	}
	
	@Override
	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public boolean isNewMessage() {
		return isNew;
	}
	
	@Override
	public boolean setNewMessage(boolean isNew) {
		// Returns the previous value; calling setNewMessage(true) on a fresh message returns
		// false.
		boolean old = this.isNew;
		 
		this.isNew = isNew;
		
		return old;
	}
	
	@Override
	public boolean hasAsset() {
		return asset != null;
	}
	
	@Override
	public SharedAsset.Type getAssetType() {
		if(hasAsset()) {
			// The type comes from the deserialized asset, so this triggers the XML parse on first
			// call.
			return convertedAsset().type;
		}
		
		return null;
	}
	
	public <T extends SharedAsset> void setSharedAsset(T sharedAsset) {
		convertedAsset = sharedAsset;
		
		// Null clears both the cached object and the entity reference.
		if(sharedAsset == null) {
			asset = null;
			return;
		}
		
		String xml = SerializerUtil.toXML(sharedAsset);
		
		// An existing entity is reused, so its row keeps its id and only the XML changes.
		if(asset != null) {
			asset.setDataXML(xml);
		}
		else {
			asset = new SharedAssetEntity(xml);
		}
	}
	
	@Override
	public <T extends SharedAsset> T getAsset() {
		return convertedAsset();
	}
	
	// Deserializes the stored XML lazily on first access
	private <T extends SharedAsset> T convertedAsset() {
		if(convertedAsset == null && hasAsset()) {
			convertedAsset = SerializerUtil.fromXML(asset.getDataXML());
		}
		
		// Unchecked cast: if the caller expects a different SharedAsset subtype, the
		// ClassCastException appears at the caller.
		return (T) convertedAsset;
	}
	
	@Override
	public String toString() {
		// Prints the stored entity, not the deserialized asset, so this does not parse XML.
		return "ChatMessage [created=" + created + ", fromUser=" + fromUser
				+ ", toUser=" + toUser + ", content=" + content + ", asset=" + asset
				+ "]";
	}
	
}
