/*
 * Contract for application instances and the per-user credentials stored against them: saving and
 * deleting instances, looking up and counting credentials by instance, user or username, and
 * changing or removing a user's credentials on one instance or on all.
 */
package com.obviro.synergy.dm.auth;

import com.obviro.synergy.dm.auth.model.RCAppInstance;
import com.obviro.synergy.dm.auth.model.RCUserCred;

import java.util.List;

public interface IAppAuthService {

	/**
	 * Schema revision numbers; the implementation's migratePost copies passwords only when the
	 * current revision equals REV_INITIAL_INSTALL.
	 */
	static final int REV_INITIAL_INSTALL = 1;
	static final int REV_COLUMN_RENAME = 2;

	void save(RCAppInstance rcinstance);

	void delete(RCAppInstance rcinstance);

	RCAppInstance findInstanceById(long instanceId);

	List<Long> findUserIdsForInstance(long instanceId);

	List<RCUserCred> findUserCredsForInstance(long instanceId);

	List<RCUserCred> findCredsForUser(long userId);

	RCUserCred findCredsForUser(String username);

	RCUserCred findCredForUser(long instanceId, long userId);

	void changePasswordForUser(Long instanceId, long userId, String password);

	void updateUser(Long instanceId, long userId, String username, String password);

	void deleteUser(Long instanceId, long userId);

	List<RCAppInstance> findInstancesForUser(long userId);

	List<RCAppInstance> findAllInstances();

	long countInstances();

	long countUserCredentials();

	long countUserAppInstances(long userId);

	long countUsersForAppInstance(long instanceId);
}
