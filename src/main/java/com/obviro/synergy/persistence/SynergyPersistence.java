package com.obviro.synergy.persistence;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.synergy.dm.auth.impl.ApplicationAuthService;
import com.obviro.synergy.dm.equip.details.impl.DetailsViewService;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import java.util.Properties;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.Configuration;

/**
 * Starts persistence: builds the SessionFactory once from hibernate.cfg.xml (H2 unless told
 * otherwise) and binds what the services take from Factory.
 */
public class SynergyPersistence {

	/**
	 * Read and written only under the class lock in start and stop.
	 */
	private static SessionFactory sessionFactory;

	public static void start() {
		start(new Properties());
	}

	/**
	 * The given properties override those of hibernate.cfg.xml; hibernate.connection.url,
	 * hibernate.connection.driver_class and hibernate.dialect point the library at another database.
	 */
	public static synchronized void start(Properties overrides) {
		if (sessionFactory != null) {
			// Once started, later calls and their overrides are ignored; stop first to apply other
			// ones.
			return;
		}
		// configure() reads hibernate.cfg.xml from the classpath; the overrides are added after it
		// and so win.
		Configuration cfg = new Configuration().configure().addProperties(overrides);
		sessionFactory = cfg.buildSessionFactory(new StandardServiceRegistryBuilder().applySettings(cfg.getProperties()).build());

		Factory.bind(Session.class, new Supplier<Session>() {
			@Override
			public Session get() {
				// Every lookup begins a transaction when none is active, so service calls never
				// start one themselves.
				Session session = sessionFactory.getCurrentSession();
				if (!session.getTransaction().isActive()) {
					session.beginTransaction();
				}
				return session;
			}
		});
		// Single instances shared by all threads; UnitOfWork keeps no state of its own.
		Factory.bind(IUnitOfWork.class, Suppliers.ofInstance(new UnitOfWork()));
		Factory.bind(ApplicationAuthService.class, Suppliers.ofInstance(new ApplicationAuthService()));
		Factory.bind(DetailsViewService.class, Suppliers.ofInstance(new DetailsViewService()));
	}

	/**
	 * Closes the SessionFactory and with it the connection pool.
	 */
	public static synchronized void stop() {
		if (sessionFactory != null) {
			sessionFactory.close();
			// Clearing the field lets a later start build a new factory.
			sessionFactory = null;
		}
	}

	/**
	 * Ends the current thread's transaction; its session closes with it, and the next one opens
	 * with a new transaction.
	 */
	static class UnitOfWork implements IUnitOfWork {

		@Override
		public void commit() {
			// Goes to the factory directly rather than through the Session supplier, so no
			// transaction is begun just to be ended; when none is active this does nothing.
			Transaction tx = sessionFactory.getCurrentSession().getTransaction();
			if (tx.isActive()) {
				tx.commit();
			}
		}

		@Override
		public void rollback() {
			Transaction tx = sessionFactory.getCurrentSession().getTransaction();
			if (tx.isActive()) {
				tx.rollback();
			}
		}
	}
}
