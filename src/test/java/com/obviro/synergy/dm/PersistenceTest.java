package com.obviro.synergy.dm;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.synergy.persistence.SynergyPersistence;

import org.junit.After;
import org.junit.BeforeClass;

/**
 * Starts persistence on the default H2 database; each test's unfinished transaction is rolled back.
 */
public abstract class PersistenceTest {

	@BeforeClass
	public static void startPersistence() {
		// start ignores repeat calls, so every test class can call it.
		SynergyPersistence.start();
	}

	@After
	public void rollback() {
		// Runs after each test; what a test committed stays in the database for the tests that
		// follow.
		Factory.getInstance(IUnitOfWork.class).rollback();
	}

	protected static void commit() {
		Factory.getInstance(IUnitOfWork.class).commit();
	}
}
