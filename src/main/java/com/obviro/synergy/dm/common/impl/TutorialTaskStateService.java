/*
 * Stores one boolean state per task key in TutorialTaskStateEntity rows, found with a criteria
 * query on taskKey and written through the inherited Hibernate session.
 */
package com.obviro.synergy.dm.common.impl;

import com.obviro.synergy.dm.common.ITutorialTaskStateService;
import com.obviro.synergy.dm.common.model.TutorialTaskStateEntity;
import com.obviro.synergy.persistence.APersistenceService;

import org.apache.commons.lang.Validate;
import org.hibernate.criterion.Restrictions;

public class TutorialTaskStateService extends APersistenceService implements ITutorialTaskStateService {

	@Override
	public boolean getState(String taskKey) {
		TutorialTaskStateEntity entity = find(taskKey);
		if (entity == null) {
			// A key with no row reads as false; getState does not check the key for null.
			return false;
		}

		return entity.getState();
	}

	@Override
	public void save(String taskKey, boolean state) {
		save(taskKey, state, false);
	}

	@Override
	public void save(String taskKey, boolean state, boolean createOnly) {
		Validate.notNull(taskKey);

		TutorialTaskStateEntity entity = find(taskKey);
		if (entity != null) {
			// With createOnly an existing row is left unchanged, so save(key, true, true) sets a
			// default only the first time.
			if (createOnly) {
				return;
			}

			entity.setState(state);
			getSession().update(entity);
		} else {
			entity = new TutorialTaskStateEntity(taskKey, state);
			getSession().save(entity);
		}
	}

	private TutorialTaskStateEntity find(String taskKey) {
		return (TutorialTaskStateEntity) criteria(TutorialTaskStateEntity.class).add(Restrictions.eq("taskKey", taskKey)).uniqueResult();
	}

}
