/*
 * Tests that DefaultAppSettingsService caches the global settings, stores them and announces each
 * change on the settings-change destination. It also covers reloading on request or on another
 * cluster node's event, and adding and removing listeners. Each test gets a new service with a
 * recording listener. Afterwards the listener is removed, the service is shut down, all settings
 * rows are deleted and committed, and the cache is reloaded, so the next test starts empty. A last
 * test checks the typed getters and setters of AppSettings.
 */
package com.obviro.synergy.dm.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obviro.common.binder.Factory;
import com.obviro.synergy.dm.PersistenceTest;
import com.obviro.synergy.dm.common.dto.AppSettings;
import com.obviro.synergy.dm.common.impl.DefaultAppSettingsService;
import com.obviro.synergy.dm.common.model.AppSettingsEntity;
import com.obviro.synergy.dm.events.Events;
import com.obviro.synergy.dm.events.IPortalEvent;
import com.obviro.synergy.dm.events.IPortalEventListener;
import com.obviro.synergy.dm.example.Example;
import com.google.gson.JsonObject;
import com.liferay.portal.kernel.messaging.MessageBusUtil;

import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.hibernate.Session;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DefaultAppSettingsServiceTest extends PersistenceTest {
	/**
	 * Events arrive on message bus threads; a blocking queue lets the test wait for them with a
	 * timeout.
	 */
	private final BlockingQueue<IPortalEvent> events = new LinkedBlockingQueue<IPortalEvent>();
	/**
	 * The same listener object is used for registering and unregistering.
	 */
	private final IPortalEventListener recorder = events::add;
	private DefaultAppSettingsService service;

	@BeforeClass
	public static void startMessageBus() {
		// The bus must be running before any event can be delivered; it starts once per class.
		Example.startMessageBus();
	}

	@Before
	public void createService() {
		service = new DefaultAppSettingsService();
		service.registerListener(recorder);
	}

	@After
	public void removeSettings() {
		service.unregisterListener(recorder);
		service.shutdown();
		// The bulk HQL delete bypasses the service's cache, so reload follows the commit.
		Factory.getInstance(Session.class).createQuery("DELETE FROM AppSettingsEntity").executeUpdate();
		commit();
		service.reload(IAppSettingsService.GLOBAL_ID);
	}

	private static AppSettings settings(String key, String value) {
		AppSettings settings = new AppSettings(IAppSettingsService.GLOBAL_ID, null, new Properties());
		settings.setProperty(key, value);
		return settings;
	}

	/**
	 * Changes the stored row while the cache keeps the old value; the global row must already
	 * exist, since get returns null otherwise.
	 */
	private static void storeBehindTheCache(String key, String value) {
		AppSettingsEntity entity = (AppSettingsEntity) Factory.getInstance(Session.class).get(AppSettingsEntity.class, IAppSettingsService.GLOBAL_ID);
		entity.setProperties(settings(key, value).getDelegate());
		commit();
	}

	private IPortalEvent nextEvent() throws InterruptedException {
		// Waits at most five seconds; a null result fails the test.
		IPortalEvent event = events.poll(5, TimeUnit.SECONDS);
		assertNotNull(event);
		return event;
	}

	@Test
	public void updateStoresCachesAndAnnouncesTheSettings() throws Exception {
		AppSettings empty = service.getGlobalSettings();
		// Before anything is stored, the global settings are empty and have no update time.
		assertTrue(empty.isEmpty());
		assertNull(empty.getUpdated());

		service.updateGlobalSettings(settings("theme", "light"));
		service.updateGlobalSettings(settings("theme", "dark"));
		// Two updates leave a single row.
		assertEquals(1, service.count(AppSettingsEntity.class));
		AppSettings cached = service.getGlobalSettings();
		assertEquals("dark", cached.getProperty("theme"));
		assertNotNull(cached.getUpdated());

		IPortalEvent event = nextEvent();
		assertEquals(IAppSettingsService.DESTINATION_SETTING_CHANGE, event.getDestinationName());
		assertEquals(IAppSettingsService.GLOBAL_ID, event.getString("id"));
		// Takes the second update's event, so the queue is empty for the no-event check below.
		nextEvent();

		storeBehindTheCache("theme", "blue");
		// The cache still returns dark until reload reads the stored row.
		assertEquals("dark", service.getGlobalSettings().getProperty("theme"));
		service.reload(IAppSettingsService.GLOBAL_ID);
		assertEquals("blue", service.getGlobalSettings().getProperty("theme"));

		service.unregisterListener(recorder);
		service.updateGlobalSettings(settings("theme", "green"));
		// After unregistering, no event arrives within half a second.
		assertNull(events.poll(500, TimeUnit.MILLISECONDS));

		service.shutdown();
		// shutdown removes the service's listener from the destination.
		assertFalse(MessageBusUtil.hasMessageListener(IAppSettingsService.DESTINATION_SETTING_CHANGE));
	}

	@Test
	public void onlyAnotherNodesEventReloadsAndAFailingListenerDoesNotStopTheOthers() throws Exception {
		IPortalEventListener failing = new IPortalEventListener() {
			@Override
			public void receive(IPortalEvent event) throws Exception {
				throw new Exception("failing listener");
			}

			@Override
			public int hashCode() {
				return 0; // first in the listener set
			}
		};
		// The recorder must still get each event although this listener throws.
		service.registerListener(failing);
		service.updateGlobalSettings(settings("color", "blue"));
		nextEvent();

		storeBehindTheCache("color", "red");
		// An event without another node's id leaves the cache alone, so color stays blue although
		// red is stored.
		Events.sendMessage(IAppSettingsService.DESTINATION_SETTING_CHANGE, Events.createPayload());
		nextEvent();
		assertEquals("blue", service.getGlobalSettings().getProperty("color"));

		JsonObject fromOtherNode = Events.createPayload();
		// Another node's cluster id makes the service reload, so red is read.
		fromOtherNode.addProperty(Events.CLUSTER_ID_KEY, "other-node");
		Events.sendMessage(IAppSettingsService.DESTINATION_SETTING_CHANGE, fromOtherNode);
		assertEquals("other-node", nextEvent().getClusterNodeId());
		assertEquals("red", service.getGlobalSettings().getProperty("color"));
		service.unregisterListener(failing);

		// Each instance removes itself while it is being notified; two instances plus the recorder
		// give three events, so removal during delivery skips no one.
		class NotifiedOnce implements IPortalEventListener {
			@Override
			public void receive(IPortalEvent event) {
				service.unregisterListener(this);
				events.add(event);
			}
		}
		service.registerListener(new NotifiedOnce());
		service.registerListener(new NotifiedOnce());
		Events.sendMessage(IAppSettingsService.DESTINATION_SETTING_CHANGE, Events.createPayload());
		for (int listener = 0; listener < 3; listener++) {
			nextEvent();
		}
	}

	@Test
	public void typedGettersReadWhatTypedSettersStoredOrTheirDefault() {
		AppSettings settings = new AppSettings("typed", null, new Properties());
		settings.setProperty("flag", true);
		settings.setProperty("count", 7);
		// 2^40 is beyond int range, so getLong must read the full value.
		settings.setProperty("big", 1L << 40);
		assertTrue(settings.getBoolean("flag"));
		assertEquals(7, settings.getInteger("count"));
		assertEquals(1L << 40, settings.getLong("big"));

		assertTrue(settings.getBoolean("missing", true));
		// A missing boolean defaults to false and a missing long to 0, unless a default is passed.
		assertFalse(settings.getBoolean("missing"));
		assertEquals(5, settings.getInteger("missing", 5));
		assertEquals(0, settings.getLong("missing"));
		assertEquals("x", settings.getProperty("missing", "x"));
	}
}
