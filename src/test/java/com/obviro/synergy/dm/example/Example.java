/*
 * Runs a standalone walk-through. It adds and reads alerts, changes and rereads global app
 * settings, and exchanges two chat messages, printing each result. The unit of work comes from the
 * Factory binder and is committed once after all three services have run. Shutdown reverses the
 * start-up: the settings service, then the message bus and its executors, and persistence last.
 */
package com.obviro.synergy.dm.example;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.synergy.dm.alerts.IAlertMessage;
import com.obviro.synergy.dm.alerts.IAlertService;
import com.obviro.synergy.dm.alerts.impl.AlertService;
import com.obviro.synergy.dm.common.dto.AppSettings;
import com.obviro.synergy.dm.common.impl.DefaultAppSettingsService;
import com.obviro.synergy.dm.social.IChatMessage;
import com.obviro.synergy.dm.social.IChatPersistenceService;
import com.obviro.synergy.dm.social.impl.ChatPersistenceService;
import com.obviro.synergy.persistence.SynergyPersistence;
import com.liferay.portal.executor.PortalExecutorManagerImpl;
import com.liferay.portal.kernel.executor.PortalExecutorManagerUtil;
import com.liferay.portal.kernel.messaging.DefaultMessageBus;
import com.liferay.portal.kernel.messaging.MessageBusUtil;
import com.liferay.portal.kernel.messaging.sender.DefaultMessageSender;

/**
 * Starts persistence on the default H2 database, does the portal's part for the message bus, and
 * calls a few services on data it makes.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// Factory.getInstance throws IllegalStateException when nothing is bound for IUnitOfWork,
		// so whatever binds it must have run before the lookup two lines below.
		SynergyPersistence.start();
		startMessageBus();
		IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);

		IAlertService alerts = new AlertService();
		alerts.add(1L, 10L, 100L, "orders", "Order 42 shipped", "order-42", "shipped");
		alerts.add(1L, 10L, 100L, "orders", "Order 42 delivered", "order-42", "delivered");
		// The explicit type argument fixes the element type the loop reads, and getFormattedDate
		// and getPayload come from IAlertMessage.
		for (IAlertMessage alert : alerts.<IAlertMessage>viewedAlerts(1L, 100L)) {
			System.out.println("Alert " + alert.getFormattedDate() + ": " + alert.getMessage() + " (payload " + alert.getPayload() + ")");
		}

		DefaultAppSettingsService settingsService = new DefaultAppSettingsService();
		AppSettings settings = settingsService.getGlobalSettings();
		settings.setProperty("theme", "dark");
		// One string and one integer property; pageSize is read back with getInteger.
		settings.setProperty("pageSize", 25);
		settingsService.updateGlobalSettings(settings);
		AppSettings stored = settingsService.getGlobalSettings();
		System.out.println("Global settings: theme=" + stored.getProperty("theme") + ", pageSize=" + stored.getInteger("pageSize")
				+ ", updated " + stored.getUpdated());

		IChatPersistenceService chat = new ChatPersistenceService();
		chat.addMessage(1L, 2L, "Hello");
		chat.addMessage(2L, 1L, "Hi there");
		for (IChatMessage message : chat.<IChatMessage>findMessages(1L, 2L)) {
			System.out.println("Chat " + message.getFromUserId() + " -> " + message.getToUserId() + ": " + message.getContent());
		}
		// A single commit after the alert, settings and chat calls above.
		uow.commit();

		// The settings service is shut down before the bus and executors it may use, and
		// persistence stops last.
		settingsService.shutdown();
		MessageBusUtil.shutdown(true);
		PortalExecutorManagerUtil.shutdown(true);
		SynergyPersistence.stop();
	}

	/**
	 * The host's part: in the portal, the portal sets up the message bus and its executors.
	 */
	public static synchronized void startMessageBus() {
		// If a bus is already set, the method returns early, so repeated calls from tests and main
		// keep the first bus. The method is synchronized so that two threads cannot both pass this
		// check.
		if (MessageBusUtil.getMessageBus() != null) {
			return;
		}
		// The executor manager is installed before the bus is built; main later shuts it down
		// through PortalExecutorManagerUtil.
		new PortalExecutorManagerUtil().setPortalExecutorManager(new PortalExecutorManagerImpl());
		DefaultMessageBus messageBus = new DefaultMessageBus();
		DefaultMessageSender messageSender = new DefaultMessageSender();
		// The sender is wired to the same bus before both are handed to MessageBusUtil.init.
		messageSender.setMessageBus(messageBus);
		MessageBusUtil.init(messageBus, messageSender, null);
	}
}
