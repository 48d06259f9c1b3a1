/*
 * Subclasses get Hibernate query builders that look up the Session from Factory on every call.
 * Every query therefore runs in whatever session and transaction the Session binding supplies at
 * that moment.
 */
package com.obviro.synergy.persistence;

import com.obviro.common.binder.Factory;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Projections;

/**
 * Base of the services: every call works on the current thread's session, inside its open
 * transaction.
 */
public abstract class APersistenceService {

	protected Session getSession() {
		return Factory.getInstance(Session.class);
	}

	protected Criteria criteria(Class<?> type) {
		return getSession().createCriteria(type);
	}

	protected Query query(String hql) {
		return getSession().createQuery(hql);
	}

	protected SQLQuery sqlQuery(String sql) {
		return getSession().createSQLQuery(sql);
	}

	protected void add(Object entity) {
		getSession().save(entity);
	}

	public <T> long count(Class<T> type) {
		return count(criteria(type));
	}

	protected long count(Criteria criteria) {
		// Setting the row-count projection changes the given criteria; the single result is a
		// Number, read as a long.
		return ((Number) criteria.setProjection(Projections.rowCount()).uniqueResult()).longValue();
	}

	protected boolean exists(Query query) {
		// Limits the query to one row, so the check does not load every match.
		return !query.setMaxResults(1).list().isEmpty();
	}
}
