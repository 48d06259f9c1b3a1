/*
 * Entity holding one chat presence row per user, enforced by a unique userId column. It tracks
 * online and awake flags, an active panel id, a status message, a sound flag, a reload flag and a
 * last-modified time in epoch milliseconds. ChatPersistenceService finds these rows by userId and
 * caches them.
 */
package com.obviro.synergy.dm.social.model;

import com.obviro.synergy.dm.social.IChatStatus;
import com.obviro.synergy.persistence.SynergyEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;

@Entity
public class ChatStatus extends SynergyEntity implements IChatStatus {
	private static final long serialVersionUID = 1L;

	@Column(unique = true)
	private long userId;
	
	/**
	 * Epoch milliseconds, set to the current time on construction; getModifiedDate wraps it in a
	 * new Date on every call.
	 */
	private long updated;

	private boolean isOnline;
	private boolean isAwake;
	private String activePanelId;
	
	private String message;
	private boolean playSound;
	/**
	 * A wrapper type, so a null stored value can be read; isReloadPage treats null as false.
	 */
	private Boolean reloadPage = false;
	
	public ChatStatus() {
		updated = System.currentTimeMillis();
	}
	
	public ChatStatus(long userId, boolean isOnline, String message, boolean isAwake, boolean playSound, String activePanelId) {
		this();
		this.userId = userId;
		this.isOnline = isOnline;
		this.message = message;
		this.isAwake = isAwake;
		this.playSound = playSound;
		this.activePanelId = activePanelId;
	}

	@Override
	public long getUserId() {
		return userId;
	}

	@Override
	public Date getModifiedDate() {
		return new Date(updated);
	}

	@Override
	public void setModifiedDate(long updated) {
		this.updated = updated;
	}
	
	@Override
	public long getModifiedDateAsLong() {
		return updated;
	}
	
	@Override
	public boolean isOnline() {
		return isOnline;
	}

	@Override
	public void setOnline(boolean online) {
		this.isOnline = online;
	}

	@Override
	public boolean isAwake() {
		return isAwake;
	}
	
	@Override
	public void setAwake(boolean awake) {
		this.isAwake = awake;
	}
	
	@Override
	public String getActivePanelId() {
		return activePanelId;
	}

	@Override
	public void setActivePanelId(String activePanelId) {
		this.activePanelId = activePanelId;
	}

	@Override
	public String getMessage() {
		// A null message reads as an empty string, so callers never get null.
		if(message == null) {
			return "";
		}
		
		return message;
	}
	
	@Override
	public void setMessage(String message) {
		this.message = message;
	}
	
	@Override
	public boolean isPlaySound() {
		return playSound;
	}
	
	@Override
	public void setPlaySound(boolean playSound) {
		this.playSound = playSound;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Folds the 64-bit userId into an int by XORing its high and low halves, then mixes it
		// with the superclass hash.
		result = prime * result + (int) (userId ^ (userId >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The superclass check must pass first, then the class and userId must match.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		ChatStatus other = (ChatStatus) obj;
		if (userId != other.userId)
			return false;
		return true;
	}
	
	@Override
	public boolean isReloadPage() {
		return reloadPage != null ? reloadPage.booleanValue() : false;
	}

	@Override
	public void setReloadPage(boolean reloadPage) {
		this.reloadPage = reloadPage;
	}

}
