/*
 * Stores one integer revision per data key in DataRevisionEntity rows, reading them with a
 * criteria query on dataKey and writing them through the inherited Hibernate session.
 */
package com.obviro.synergy.dm.common.impl;

import com.obviro.synergy.dm.common.IDataRevisionService;
import com.obviro.synergy.dm.common.model.DataRevisionEntity;
import com.obviro.synergy.persistence.APersistenceService;

import org.apache.commons.lang.Validate;
import org.hibernate.criterion.Restrictions;

public class DataRevisionService extends APersistenceService implements IDataRevisionService {

	@Override
	public boolean isCurrent(String dataKey, int currentRevision) {
		Validate.notNull(dataKey);

		DataRevisionEntity revision = find(dataKey);
		if (revision == null) {
			// A key with no stored row is never current, whatever revision is asked about.
			return false;
		}

		return revision.getRevision() == currentRevision;
	}

	@Override
	public int findCurrentRevision(String dataKey) {
		if (dataKey != null) {
			DataRevisionEntity revision = find(dataKey);
			if (revision != null) {
				return revision.getRevision();
			}
		}

		// -1 stands for both a null key and a key with no row.
		return -1;
	}

	@Override
	public void saveRevision(String dataKey, int revision) {
		Validate.notNull(dataKey);

		// Updates the existing row in place or inserts a new one, so each key keeps a single
		// revision.
		DataRevisionEntity rev = find(dataKey);
		if (rev != null) {
			rev.setRevision(revision);
			getSession().update(rev);
		} else {
			rev = new DataRevisionEntity(dataKey, revision);
			getSession().save(rev);
		}

	}

	private DataRevisionEntity find(String dataKey) {
		return (DataRevisionEntity) criteria(DataRevisionEntity.class).add(Restrictions.eq("dataKey", dataKey)).uniqueResult();
	}

}
