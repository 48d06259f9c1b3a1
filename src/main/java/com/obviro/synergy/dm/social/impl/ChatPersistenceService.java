/*
 * Stores and reads per-user chat status rows and messages between pairs of users through
 * Hibernate. Status lookups first check a static cache keyed by user id, then query, and can
 * create a default row. Messages are read in both directions of a conversation, newest first.
 * addMessage, shareAsset and deleteAll each get a unit of work from Factory and commit it.
 * findUserStatus and updateStatus only save to the session.
 */
package com.obviro.synergy.dm.social.impl;

import com.obviro.common.binder.Factory;
import com.obviro.common.collections.ExpiringMap;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.synergy.dm.social.IChatMessage;
import com.obviro.synergy.dm.social.IChatPersistenceService;
import com.obviro.synergy.dm.social.IChatStatus;
import com.obviro.synergy.dm.social.dto.SharedAsset;
import com.obviro.synergy.dm.social.model.ChatMessage;
import com.obviro.synergy.dm.social.model.ChatStatus;
import com.obviro.synergy.persistence.APersistenceService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.hibernate.Query;
import org.hibernate.criterion.Restrictions;

public class ChatPersistenceService extends APersistenceService implements IChatPersistenceService {
	/**
	 * Static, so every instance shares it; an entry expires 20 minutes after it is written, and
	 * reading it does not extend that time.
	 */
	private static final Map<Long, ChatStatus> statusCache = ExpiringMap.builder()
			.expiration(20L, TimeUnit.MINUTES)
			.expirationPolicy(ExpiringMap.ExpirationPolicy.CREATED)
			.build();
	
	@Override
	public <T extends IChatStatus> T findUserStatus(long userId) {
		// Defaults to creating the row when none exists.
		return findUserStatus(userId, true);
	}
	
	@Override
	public <T extends IChatStatus> T findUserStatus(long userId, boolean createIfNotExists) {
		// A cached null counts as present only when no creation is asked for, so a lookup with
		// createIfNotExists=false can keep returning null for up to 20 minutes even after a row is
		// created.
		if(statusCache.containsKey(userId) && (statusCache.get(userId) != null || !createIfNotExists)) {
			return (T) statusCache.get(userId);
		}
		
		// userId is a unique column on ChatStatus, so the query matches at most one row.
		ChatStatus status = (ChatStatus) criteria(ChatStatus.class)
				.add(Restrictions.eq("userId", userId))
				.uniqueResult();
		
		// When creation fails the error is printed and null is cached and returned.
		if(status == null && createIfNotExists) {	
			try {
				// Default row: offline, not awake, no message, no sound and no active panel.
				status = new ChatStatus(userId, false, null, false, false, null);
				// Only saved to the session; nothing here commits it.
				getSession().save(status);
			} catch (Throwable t) {
				t.printStackTrace();
				status = null;
			}
		}
		
		
		// Null results are cached too; for example, a lookup for user 7 with no row and
		// createIfNotExists=false caches null, and a later lookup with true skips that entry,
		// creates the row and overwrites it.
		statusCache.put(userId, status);
		
		return (T) status;
	}
	
	@Override
	public <T extends IChatStatus> T updateStatus(T status) {
		// Does not commit and does not touch the status cache.
		getSession().saveOrUpdate(status);
		
		return status;
	}
	
	@Override
	public <T extends IChatMessage> List<T> findMessages(long fromUserId, long toUserId) {
		return findMessages(fromUserId, toUserId, -1);
	}

	@Override
	public <T extends IChatMessage> List<T> findMessages(long fromUserId, long toUserId, int maxResults) {
		// Both columns are matched against the same pair, so for users 3 and 5 this returns 3→5,
		// 5→3 and also 3→3 and 5→5.
		Query q = query("SELECT c FROM ChatMessage c WHERE (c.fromUser IN (:users) AND c.toUser IN (:users)) ORDER BY c.created DESC")
				.setParameterList("users", new Long[] {fromUserId, toUserId});
		
		// Zero or negative means no limit; findMessages(from, to) passes -1.
		if(maxResults > 0) {
			q.setMaxResults(maxResults);
		}
		
		return q.list();
	}
	
	@Override
	public boolean addMessage(long currentUserId, long toUserId, String message) {
		// Null or empty text returns false before any unit of work is obtained.
		if(StringUtils.isEmpty(message)) {
			return false;
		}
		
		IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);

		try {
			// The asset-free message is committed at once; any Exception rolls back and reports
			// false instead of propagating.
			getSession().save(new ChatMessage(currentUserId, toUserId, message));
			uow.commit();
			return true;
		}
		catch (Exception e) {
			uow.rollback();
			return false;
		}
	}
	
	@Override
	public <T extends SharedAsset> void shareAsset(long currentUserId, long toUserId, String message, T asset) {
		// Throws IllegalArgumentException on null or empty text, where addMessage returns false.
		Validate.notEmpty(message);
		
		IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);

		ChatMessage msg = new ChatMessage(currentUserId, toUserId, message);
		
		msg.setSharedAsset(asset);

		// The asset's SharedAssetEntity is saved along with the message through the cascade on
		// ChatMessage.asset.
		getSession().save(msg);
		
		uow.commit();
	}

	@Override
	public void deleteAll(long userId) {
		IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
		
		// Messages go before their shared assets and the status row, and the cache entry is dropped
		// before commit; all happen in one unit of work.
		List<Long> assetIds = query("SELECT c.asset.id FROM ChatMessage c WHERE (c.toUser = :userId OR c.fromUser = :userId) AND c.asset IS NOT NULL")
				.setParameter("userId", userId)
				.list();
		query("DELETE FROM ChatMessage WHERE toUser = :userId OR fromUser = :userId")
				.setParameter("userId", userId)
				.executeUpdate();
		if(!assetIds.isEmpty()) {
			// HQL bulk deletes skip entity cascades, so asset rows are removed by their own
			// statement, and only when there are ids to pass.
			query("DELETE FROM SharedAssetEntity WHERE id IN (:ids)").setParameterList("ids", assetIds).executeUpdate();
		}
		
		query("DELETE FROM ChatStatus WHERE userId = :userId")
				.setParameter("userId", userId)
				.executeUpdate();

		// A later findUserStatus then queries again instead of returning the deleted status.
		statusCache.remove(userId);
		
		uow.commit();		
	}
}
