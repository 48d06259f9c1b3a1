/*
 * Serves application settings from a static cache keyed by settings id. It loads the GLOBAL_ID
 * entry from the database on first read and keeps it in step across the cluster through the
 * DESTINATION_SETTING_CHANGE message destination. An update is written, committed and cached, then
 * announced as a message carrying the settings id. Each service instance listens on that
 * destination: a message from another sender reloads the global entry, and every message is passed
 * on to the listeners registered with this service. The cache and the listener set are static, so
 * all instances share them.
 */
package com.obviro.synergy.dm.common.impl;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.synergy.dm.common.IAppSettingsService;
import com.obviro.synergy.dm.common.dto.AppSettings;
import com.obviro.synergy.dm.common.model.AppSettingsEntity;
import com.obviro.synergy.dm.events.Events;
import com.obviro.synergy.dm.events.IPortalEvent;
import com.obviro.synergy.dm.events.IPortalEventListener;
import com.obviro.synergy.persistence.APersistenceService;
import com.google.common.collect.Sets;
import com.google.gson.JsonObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.messaging.Destination;
import com.liferay.portal.kernel.messaging.MessageBusUtil;

import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.hibernate.StatelessSession;
import org.hibernate.criterion.Restrictions;

public class DefaultAppSettingsService extends APersistenceService implements IAppSettingsService, IPortalEventListener {

	final private static Log LOG = LogFactoryUtil.getLog(DefaultAppSettingsService.class);

	private static ConcurrentMap<String, AppSettings> cache = new ConcurrentHashMap<String, AppSettings>();
	private static Set<IPortalEventListener> listeners = Sets.newConcurrentHashSet();

	public DefaultAppSettingsService() {
		// The constructor creates the destination and subscribes this service, so messages can
		// arrive as soon as it is built; shutdown undoes both.
		Events.createDestination(DESTINATION_SETTING_CHANGE, true);
		Events.registerListener(DESTINATION_SETTING_CHANGE, this);
	}

	public void shutdown() {
		LOG.info("Shutting down Application Settings Service...");
		Events.unregisterListener(DESTINATION_SETTING_CHANGE, this);
		Destination destination = MessageBusUtil.getMessageBus().getDestination(DESTINATION_SETTING_CHANGE);
		destination.removeDestinationEventListeners();
	}

	@Override
	public AppSettings getGlobalSettings() {
		if (cache.containsKey(GLOBAL_ID)) {
			return cache.get(GLOBAL_ID);
		}

		// When two threads miss at once, putIfAbsent keeps whichever result lands first, and both
		// threads return that same cached object. With no stored row, the cached settings are
		// empty and have a null update time.
		cache.putIfAbsent(GLOBAL_ID, get(GLOBAL_ID));
		return cache.get(GLOBAL_ID);
	}

	@Override
	public void updateGlobalSettings(AppSettings settings) throws Exception {
		AppSettingsEntity entity = findById(settings.getSettingsId());

		if (entity == null) {
			entity = new AppSettingsEntity(settings.getSettingsId());
		}

		entity.setProperties(settings.getDelegate());

		IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
		// Flushes and commits before caching and publishing, so other nodes that reload on the
		// message read the committed row.
		getSession().saveOrUpdate(entity);
		getSession().flush();
		uow.commit();

		// Caches a new AppSettings built from the entity's properties and update time rather than
		// the caller's object.
		cache.put(settings.getSettingsId(), new AppSettings(settings.getSettingsId(), entity.updated(), entity.getProperties()));
		publishToListeners(settings.getSettingsId());
	}

	private synchronized AppSettings get(String id) {
		AppSettingsEntity entity = findById(id);
		if (entity == null) {
			return new AppSettings(id, null, new Properties());
		}

		return new AppSettings(id, entity.updated(), entity.getProperties());
	}

	private void publishToListeners(String id) {
		try {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Application Settings updated. Publishing to Cluster");
			}
			JsonObject obj = Events.createPayload();
			obj.addProperty("id", id);
			Events.sendMessage(DESTINATION_SETTING_CHANGE, obj);
		} catch (Throwable t) {
			// Publish failures are caught and printed, so a saved and cached update is neither
			// undone nor reported to the caller.
			t.printStackTrace();
		}
	}

	private AppSettingsEntity findById(String id) {
		// Reads through a separate stateless session, closed in finally, so the lookup bypasses
		// the main session's first-level cache and sees the current row.
		StatelessSession session = getSession().getSessionFactory().openStatelessSession();
		AppSettingsEntity entity = null;
		try {
			entity = (AppSettingsEntity) session.createCriteria(AppSettingsEntity.class).add(Restrictions.idEq(id)).uniqueResult();
			if (LOG.isDebugEnabled() && entity != null) {
				LOG.debug("UPDATED..." + entity.updated());
			}
		} finally {
			session.close();
		}

		return entity;
	}

	@Override
	public void reload(String id) {
		// Refreshes the GLOBAL_ID entry whatever id is passed.
		cache.put(GLOBAL_ID, get(GLOBAL_ID));

		if (LOG.isDebugEnabled()) {
			// Calls get a second time to read the database again for comparison with the cache.
			LOG.debug("Reload: Cache / Database - " + cache.get(GLOBAL_ID).getDelegate() + ", " + get(GLOBAL_ID).getDelegate());
		}
	}

	@Override
	public void receive(IPortalEvent event) throws Exception {
		// Messages from this node skip the reload because updateGlobalSettings has already cached
		// the new value.
		if (!event.isSenderMyself()) {
			LOG.info("[CLUSTER EVENT] Application Settings changed...");
			reload(GLOBAL_ID);
		}

		notifyListeners(event);
	}

	private void notifyListeners(IPortalEvent event) {
		if (listeners.size() > 0) {
			Iterator<IPortalEventListener> it = listeners.iterator();
			while (it.hasNext()) {
				try {
					// A listener that throws is logged, and the remaining listeners still run.
					it.next().receive(event);
				} catch (Throwable t) {
					LOG.error(t.getMessage(), t);
				}
			}
		}
	}

	@Override
	public void registerListener(IPortalEventListener listener) {
		listeners.add(listener);
	}

	@Override
	public void unregisterListener(IPortalEventListener listener) {
		listeners.remove(listener);
	}
}
