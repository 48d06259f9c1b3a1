/*
 * Storage contract for chat: per-user status records looked up by user id and written back through
 * updateStatus, and messages between a sender and a recipient, either plain text or carrying a
 * shared asset, with an optional cap on results.
 */
package com.obviro.synergy.dm.social;

import com.obviro.synergy.dm.social.dto.SharedAsset;

import java.util.List;

public interface IChatPersistenceService {

	// STATUS Related Methods
	<T extends IChatStatus> T findUserStatus(long userId);

	<T extends IChatStatus> T findUserStatus(long userId, boolean create);

	<T extends IChatStatus> T updateStatus(T status);

	// MESSAGE Related Methods
	<T extends IChatMessage> List<T> findMessages(long fromUserId, long toUserId);

	<T extends IChatMessage> List<T> findMessages(long fromUserId, long toUserId, int maxResults);

	boolean addMessage(long fromUserId, long toUserId, String content);

	<T extends SharedAsset> void shareAsset(long fromUserId, long toUserId, String content, T asset);

	void deleteAll(long userId);
}
