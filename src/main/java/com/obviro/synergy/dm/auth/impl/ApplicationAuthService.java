/*
 * Keeps application instances (RCAppInstance) and user credentials (RCUserCred) in the Hibernate
 * session from APersistenceService, using HQL, criteria or native SQL. A credential links one user
 * id to one instance. Update and delete methods take a nullable instance id, where null means
 * every instance the user has a credential on. Writes go to the session with no commit here.
 * migratePost runs a one-time native SQL copy between password columns and rolls back the shared
 * unit of work on failure.
 */
package com.obviro.synergy.dm.auth.impl;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.synergy.dm.auth.IAppAuthService;
import com.obviro.synergy.dm.auth.model.RCAppInstance;
import com.obviro.synergy.dm.auth.model.RCUserCred;
import com.obviro.synergy.persistence.APersistenceService;
import com.liferay.portal.kernel.log.LogFactoryUtil;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StandardBasicTypes;

public class ApplicationAuthService extends APersistenceService implements IAppAuthService {

	@Override
	public void save(RCAppInstance rcinstance) {
		// A null id marks a new instance, which save persists and gives an id; otherwise update
		// reattaches it.
		if (rcinstance.id() == null) {
			getSession().save(rcinstance);
		} else {
			getSession().update(rcinstance);
		}
	}

	@Override
	public void delete(RCAppInstance rcinstance) {
		// A null argument is ignored.
		if (rcinstance != null) {
			getSession().delete(rcinstance);
		}
	}

	public List<RCUserCred> findUserCredsForInstance(long instanceId) {
		return query("SELECT c FROM RCUserCred c WHERE c.rcinstance.id = :instance").setParameter("instance", instanceId).list();
	}

	public List<RCAppInstance> findAllInstances() {
		return query("SELECT a FROM RCAppInstance a").list();
	}

	/**
	 * Returns one user id per credential on the instance.
	 */
	public List<Long> findUserIdsForInstance(long instance) {
		return query("SELECT c.userId FROM RCUserCred as c WHERE c.rcinstance.id = :instance").setParameter("instance", instance).list();
	}

	public List<RCUserCred> findCredsForUser(long userId) {
		return query("SELECT c FROM RCUserCred c WHERE c.userId = :userId").setParameter("userId", userId).list();
	}

	@Override
	public RCUserCred findCredForUser(long instanceId, long userId) {
		// Returns null when there is no match; uniqueResult throws if the user has several
		// credentials on that instance.
		return (RCUserCred) criteria(RCUserCred.class).add(Restrictions.eq("rcinstance.id", instanceId)).add(Restrictions.eq("userId", userId))
				.uniqueResult();
	}

	public void changePasswordForUser(Long instanceId, long userId, String password) {
		// Passing a null username keeps the current one, because updateUserInternal skips blank
		// values.
		updateUser(instanceId, userId, null, password);
	}

	public void updateUser(Long instanceId, long userId, String username, String password) {

		if (instanceId != null) {
			// A user without a credential on that instance gives null here, which
			// updateUserInternal ignores.
			updateUserInternal(findCredForUser(instanceId, userId), username, password);
			return;
		}

		// no instance given: update the user's credentials on every instance
		List<RCUserCred> creds = criteria(RCUserCred.class).add(Restrictions.eq("userId", userId)).list();

		// No credentials means nothing is changed.
		if (CollectionUtils.isNotEmpty(creds)) {
			for (RCUserCred cred : creds) {
				updateUserInternal(cred, username, password);
			}
		}
	}

	public void deleteUser(Long instanceId, long userId) {

		if (instanceId != null) {
			RCAppInstance instance = findInstanceById(instanceId);
			// Drops the user from this one instance only and reattaches the instance.
			instance.removeUser(userId);
			getSession().update(instance);
			return;
		}

		// With no instance given, the user is dropped from every instance found through their
		// credentials.
		List<RCAppInstance> instances = findInstancesForUser(userId);
		if (CollectionUtils.isNotEmpty(instances)) {
			for (RCAppInstance instance : instances) {
				instance.removeUser(userId);
				getSession().update(instance);
			}
		}
	}

	public List<RCAppInstance> findInstancesForUser(long userId) {
		// Yields one instance per matching credential row.
		return query("SELECT c.rcinstance FROM RCUserCred c WHERE c.userId = :userId").setParameter("userId", userId).list();
	}

	private void updateUserInternal(RCUserCred cred, String username, String password) {

		if (cred != null) {
			// Blank or null values keep the stored field, so changePasswordForUser touches only
			// the password.
			if (StringUtils.isNotBlank(username)) {
				cred.setUsername(username);
			}
			if (StringUtils.isNotBlank(password)) {
				cred.setPassword(password);
			}
			getSession().update(cred);
		}
	}

	public RCAppInstance findInstanceById(long instanceId) {
		try {
			// Any error is printed and turned into null, so callers get the same result for a
			// failure and for a missing instance.
			return (RCAppInstance) criteria(RCAppInstance.class).add(Restrictions.idEq(instanceId)).uniqueResult();
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}

	public long countInstances() {
		return super.count(RCAppInstance.class);
	}

	public long countUserCredentials() {
		return super.count(RCUserCred.class);
	}

	@Override
	public long countUserAppInstances(long userId) {
		// Counts the user's credential rows, which is their number of instances.
		return super.count(criteria(RCUserCred.class).add(Restrictions.eq("userId", userId)));
	}

	@Override
	public long countUsersForAppInstance(long instanceId) {
		return super.count(criteria(RCUserCred.class).add(Restrictions.eq("rcinstance.id", instanceId)));
	}
	
	// copies passwords from the old "password" column into the renamed "password_" column
	public void migratePost(int currentRevision){
		
		try{
			
			// Runs only when the current revision is 1 (REV_INITIAL_INSTALL); any other revision
			// does nothing. Each row's id and old password value are read, then written into
			// password_ by one UPDATE per row.
			if(currentRevision == REV_INITIAL_INSTALL){

				List<Object[]> results = sqlQuery("SELECT * FROM sdm_rcuser_cred").addScalar("id", StandardBasicTypes.LONG).addScalar("password", StandardBasicTypes.STRING).list();

				if(results != null){
					for(Object[] result : results){
						sqlQuery("UPDATE sdm_rcuser_cred SET password_ = :password WHERE id = :id").setString("password", (String) result[1]).setLong("id", (Long)result[0]).executeUpdate();
					}
				}
			}
			
		}catch(Throwable t){
			// The error is logged and swallowed after the rollback, so the caller is never told
			// the copy failed.
			LogFactoryUtil.getLog(getClass()).error("Password migration failed and is rolled back", t);
			Factory.getInstance(IUnitOfWork.class).rollback();
		}
	}

	@Override
	public RCUserCred findCredsForUser(String username) {
		// Returns null for an unknown username; uniqueResult throws if that username has
		// credentials on several instances.
		return (RCUserCred) query("SELECT c FROM RCUserCred c WHERE c.username = :username").setParameter("username", username).uniqueResult();
	}
}
