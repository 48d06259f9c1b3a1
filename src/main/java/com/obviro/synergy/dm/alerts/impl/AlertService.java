/*
 * Stores and queries AlertEntity rows through the Hibernate session supplied by
 * APersistenceService. Listings filter by user and archived flag, then pass through wrapDomain for
 * the domain filter and newest-first order. add commits through a unit of work from Factory, while
 * updateViewed leaves writing to the session. Archive and delete run as bulk HQL statements, so
 * they skip the session's cached entities and change nothing when no row matches.
 */
package com.obviro.synergy.dm.alerts.impl;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.synergy.dm.alerts.IAlertMessage;
import com.obviro.synergy.dm.alerts.IAlertService;
import com.obviro.synergy.dm.alerts.model.AlertEntity;
import com.obviro.synergy.persistence.APersistenceService;
import com.liferay.portal.kernel.log.LogFactoryUtil;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.NonUniqueObjectException;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class AlertService extends APersistenceService implements IAlertService {

	@SuppressWarnings("unchecked")
	@Override
	public <T extends IAlertMessage> List<T> viewedAlerts(long userId, long domainId) {
		// Returns every non-archived alert for the user in that domain, viewed or not, newest
		// first.
		return wrapDomain(criteria(AlertEntity.class).add(Restrictions.eq("userId", userId)).add(Restrictions.eq("archived", false)), domainId)
				.list();
	}

	@Override
	public <T extends IAlertMessage> void updateViewed(List<T> messages) {

		// A null or empty list returns at once with nothing changed.
		if (CollectionUtils.isEmpty(messages)) {
			return;
		}

		for(IAlertMessage msg : messages){

			// Already-viewed messages are skipped, so they are never reattached to the session.
			if(msg.isViewed()){
				continue;
			}

			msg.setViewed(true);
			
			try{
				// A message the session already manages is written on flush without update; only
				// detached ones are reattached. Hibernate throws NonUniqueObjectException when
				// another object with the same id is already in the session, and then the flag
				// change stays on this object only.
				if(!getSession().contains(msg)){
					getSession().update(msg);
				}
			}catch(NonUniqueObjectException ex){
				LogFactoryUtil.getLog(getClass()).debug(ex.getMessage(), ex);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends IAlertMessage> List<T> archivedAlerts(long userId, long domainId) {
		return wrapDomain(criteria(AlertEntity.class).add(Restrictions.eq("userId", userId)).add(Restrictions.eq("archived", true)), domainId)
				.list();
	}

	@Override
	public IAlertMessage add(long userId, long instanceId, long domainId, String topicName, String message, String ckey, Serializable payload) {
		IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
		// A null or blank key always inserts a new alert. A key matching an existing alert
		// overwrites only its topic, payload and message, keeping user, instance, domain and
		// flags. Because the lookup uses uniqueResult, two rows sharing one key make it throw.
		if (StringUtils.isNotBlank(ckey)) {
			IAlertMessage msg = findByCorrelationKey(ckey);
			if (msg != null) {
				msg.setTopicName(topicName);
				msg.setPayload(payload);
				msg.setMessage(message);
				getSession().update(msg);
				uow.commit();
				return msg;
			}
		}
		// Both paths commit the unit of work obtained above before returning.
		AlertEntity entity = new AlertEntity(userId, instanceId, domainId, topicName, message, ckey, payload);
		add(entity);
		uow.commit();
		return entity;
	}

	@Override
	public void archive(long id) {
		// An unknown id matches zero rows and is not reported.
		query("UPDATE AlertEntity set archived = :archived WHERE id = :id").setParameter("archived", true).setParameter("id", id)
				.executeUpdate();
	}

	@Override
	public void delete(long id) {
		query("DELETE FROM AlertEntity WHERE id = :id").setParameter("id", id).executeUpdate();
	}

	@Override
	public IAlertMessage findById(long id) {
		return (IAlertMessage) criteria(AlertEntity.class).add(Restrictions.idEq(id)).uniqueResult();
	}

	/**
	 * Used by deleteAll, so it removes the user's alerts in every domain, archived or not.
	 */
	static final String HQL_DELETE_BY_USER = "DELETE FROM AlertEntity WHERE userId = :userId";

	@Override
	public void archiveAll(long userId, long domainId) {
		query("UPDATE AlertEntity set archived = :archived WHERE userId = :userId AND domainId = :domainId").setParameter("archived", true)
				.setParameter("userId", userId).setParameter("domainId", domainId).executeUpdate();
	}

	@Override
	public void deleteAll(long userId) {
		query(HQL_DELETE_BY_USER).setParameter("userId", userId).executeUpdate();
	}

	@Override
	public void deleteAllArchived(long userId, long domainId) {
		// Only archived alerts in the given domain are removed; active ones stay.
		query("DELETE FROM AlertEntity WHERE userId = :userId AND archived = true AND domainId = :domainId").setParameter("userId", userId)
				.setParameter("domainId", domainId).executeUpdate();
	}

	@Override
	public IAlertMessage findByCorrelationKey(String key) {
		// Returns null when no alert has the key.
		return (IAlertMessage) criteria(AlertEntity.class).add(Restrictions.eq("ckey", key)).uniqueResult();
	}

	/**
	 * Adds the domain filter and newest-first order to the given criteria and returns that same
	 * object.
	 */
	private Criteria wrapDomain(Criteria c, long domainId) {
		return c.add(Restrictions.eq("domainId", domainId)).addOrder(Order.desc("created"));
	}
}
