/*
 * Tests ApplicationAuthService on app instances with their servers and per-user credentials. It
 * covers storing and counting them and looking them up by instance, user id and username. It
 * checks that passwords are encrypted at rest and that updates skip blank values, or reach every
 * instance when the instance is null. It also checks the migration from an older password column.
 * Committed rows stay in the shared database, so counts are compared against baselines.
 */
package com.obviro.synergy.dm.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obviro.common.binder.Factory;
import com.obviro.synergy.dm.PersistenceTest;
import com.obviro.synergy.dm.auth.impl.ApplicationAuthService;
import com.obviro.synergy.dm.auth.model.RCAppInstance;
import com.obviro.synergy.dm.auth.model.RCUserCred;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.hibernate.Session;
import org.junit.Test;

public class ApplicationAuthServiceTest extends PersistenceTest {
	private final ApplicationAuthService service = new ApplicationAuthService();

	/**
	 * Raw SQL skips the entity mapping and returns the column exactly as stored; callers pass only
	 * fixed column names.
	 */
	private static Object storedColumn(String column, long credId) {
		return Factory.getInstance(Session.class).createSQLQuery("SELECT " + column + " FROM sdm_rcuser_cred WHERE id = :id")
				.setParameter("id", credId).uniqueResult();
	}

	/**
	 * Saves and commits, so the instance has an id and its credential is stored before the test
	 * goes on.
	 */
	private RCAppInstance instanceWithUser(String name, long userId, String username, String password) {
		RCAppInstance instance = new RCAppInstance(name);
		instance.addUserCredential(userId, username, password);
		service.save(instance);
		commit();
		return instance;
	}

	@Test
	public void instancesAndCredentialsAreStoredWithEncryptedPasswords() {
		// Baselines, since earlier tests may have committed rows to the same database.
		long instances = service.countInstances();
		long creds = service.countUserCredentials();

		RCAppInstance instance = new RCAppInstance("app-1");
		instance.addServer("srv-1");
		// Added twice, yet the servers list checked below holds srv-1 once.
		instance.addServer("srv-1");
		instance.addUserCredential(100, "alice", "old");
		service.save(instance);
		commit();
		long id = instance.id();

		RCAppInstance stored = service.findInstanceById(id);
		stored.addUserCredential(101, "bob", "pw");
		// A second credential for user 100 replaces the first: the password becomes secret, and
		// the credential count grows by two, not three.
		stored.addUserCredential(100, "alice", "secret");
		// The credentials added to the instance loaded in this transaction are stored without a
		// save call; the server added after this commit goes through save.
		commit();
		stored.addServer("srv-2");
		service.save(stored);
		commit();

		assertEquals(Arrays.asList("srv-1", "srv-2"), service.findInstanceById(id).getServers());
		// An unknown id yields null rather than an exception.
		assertNull(service.findInstanceById(-1));
		assertEquals(instances + 1, service.countInstances());
		assertEquals(instances + 1, service.findAllInstances().size());
		assertEquals(creds + 2, service.countUserCredentials());
		assertEquals(new HashSet<Long>(Arrays.asList(100L, 101L)), new HashSet<Long>(service.findUserIdsForInstance(id)));
		assertEquals(2, service.findUserCredsForInstance(id).size());
		assertEquals(2, service.countUsersForAppInstance(id));
		assertEquals(1, service.countUserAppInstances(100));
		assertEquals(1, service.findCredsForUser(100).size());
		// The String overload looks up by username and returns one credential, while the long
		// overload returns a list.
		assertEquals(Long.valueOf(101), service.findCredsForUser("bob").getUserId());
		assertEquals(Arrays.asList(stored), service.findInstancesForUser(100));

		RCUserCred alice = service.findCredForUser(id, 100);
		assertEquals("secret", alice.getPassword());
		// The stored column differs from the plain password, while the getter above returns it
		// decrypted.
		assertNotEquals("secret", storedColumn("password_", alice.getId()));
		assertEquals("pw", service.findCredForUser(id, 101).getPassword());
		commit();

		// Deleting the instance also removes its credentials, so the credential count returns to
		// the baseline.
		service.delete(service.findInstanceById(id));
		commit();
		assertNull(service.findInstanceById(id));
		assertEquals(creds, service.countUserCredentials());
	}

	@Test
	public void blankValuesKeepTheStoredOnesAndNullInstanceReachesEveryInstance() {
		long first = instanceWithUser("app-2", 200, "carol", "p1").id();
		long second = instanceWithUser("app-3", 200, "carol", "p1").id();

		// A whitespace password leaves p1 in place, and only the first instance's username
		// changes.
		service.updateUser(first, 200, "carol2", " ");
		commit();
		assertEquals("carol2", service.findCredForUser(first, 200).getUsername());
		assertEquals("p1", service.findCredForUser(first, 200).getPassword());
		assertEquals("carol", service.findCredForUser(second, 200).getUsername());

		// A null instance id applies the change to every instance of user 200; the first instance
		// keeps the username carol2.
		service.changePasswordForUser(null, 200, "p2");
		commit();
		assertEquals("carol2", service.findCredForUser(first, 200).getUsername());
		assertEquals("p2", service.findCredForUser(first, 200).getPassword());
		assertEquals("p2", service.findCredForUser(second, 200).getPassword());

		service.deleteUser(first, 200);
		commit();
		assertNull(service.findCredForUser(first, 200));
		assertEquals(1, service.countUserAppInstances(200));

		// A null instance removes user 200's credentials from every instance.
		service.deleteUser(null, 200);
		commit();
		assertEquals(0, service.countUserAppInstances(200));
	}

	@Test
	public void migrationCopiesTheOldPasswordColumnOnlyAtTheInitialRevision() {
		long credId = service.findCredForUser(instanceWithUser("app-4", 300, "dave", "new").id(), 300).getId();
		long instances = service.countInstances();
		// Saved but not committed, so the failed migration's rollback removes it too, and the
		// count matches the baseline taken before this save.
		service.save(new RCAppInstance("app-5"));
		List<LogRecord> logged = new ArrayList<LogRecord>();
		// Records log output so the test can check that the failing migration logs at SEVERE.
		Logger.getLogger(ApplicationAuthService.class.getName()).addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				logged.add(record);
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		// The initial-install migration copies the old password column, which does not exist yet,
		// so it fails.
		service.migratePost(IAppAuthService.REV_INITIAL_INSTALL);
		commit();
		assertEquals("without the old column the migration fails and is rolled back", instances, service.countInstances());
		assertEquals(Level.SEVERE, logged.get(0).getLevel());

		// Adds the old column and writes a plain value into it for this credential.
		Factory.getInstance(Session.class).createSQLQuery("ALTER TABLE sdm_rcuser_cred ADD COLUMN IF NOT EXISTS password VARCHAR(250)")
				.executeUpdate();
		Factory.getInstance(Session.class).createSQLQuery("UPDATE sdm_rcuser_cred SET password = :password WHERE id = :id")
				.setParameter("password", "old").setParameter("id", credId).executeUpdate();
		commit();
		Object encrypted = storedColumn("password_", credId);

		// This revision does not copy, so the stored value stays as it was.
		service.migratePost(IAppAuthService.REV_COLUMN_RENAME);
		commit();
		assertEquals(encrypted, storedColumn("password_", credId));

		service.migratePost(IAppAuthService.REV_INITIAL_INSTALL);
		commit();
		// At the initial revision the old value is copied as is, without encryption.
		assertEquals("old", storedColumn("password_", credId));
	}
}
