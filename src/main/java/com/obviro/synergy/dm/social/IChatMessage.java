/*
 * Contract for one chat message between two users, carrying text, a created date, a new flag and,
 * optionally, a shared asset of a given type.
 */
package com.obviro.synergy.dm.social;

import com.obviro.synergy.dm.social.dto.SharedAsset;

import java.util.Date;

public interface IChatMessage {
	Long getId();

	Date getCreated();

	void setCreated(Date created);

	long getFromUserId();

	void setFromUserId(long fromUserId);

	long getToUserId();

	void setToUserId(long toUserId);

	String getContent();

	void setContent(String content);

	boolean isNewMessage();

	boolean setNewMessage(boolean newMessage);

	boolean hasAsset();

	SharedAsset.Type getAssetType();

	<T extends SharedAsset> T getAsset();
}
