/*
 * Checks the Events helper over a message bus that Example.startMessageBus sets up once for the
 * class. One test creates a destination, sends a JSON payload to a registered listener and reads
 * typed values back, then expects nothing after unregistering. The other test covers turning
 * messages into payloads and the values Events reports when not clustered.
 */
package com.obviro.synergy.dm.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obviro.synergy.dm.example.Example;
import com.google.gson.JsonObject;
import com.liferay.portal.kernel.messaging.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

public class EventsTest {

	@BeforeClass
	public static void startMessageBus() {
		Example.startMessageBus();
	}

	@Test
	public void registeredListenerReceivesEachMessageUntilUnregistered() throws Exception {
		String destination = "test/events";
		assertTrue(Events.createDestination(destination, true));
		// Creating the same destination a second time returns false.
		assertFalse(Events.createDestination(destination, true));
		BlockingQueue<IPortalEvent> received = new LinkedBlockingQueue<IPortalEvent>();
		// Delivery does not happen on the test's thread, so the listener puts events into a
		// blocking queue and the test polls it with a timeout.
		IPortalEventListener listener = received::add;
		Events.registerListener(destination, listener);

		JsonObject payload = Events.createPayload();
		payload.addProperty("name", "value");
		payload.addProperty("count", 3);
		// 1L << 40 is 1099511627776, which is beyond int range, so this checks that getLong keeps
		// the full value.
		payload.addProperty("big", 1L << 40);
		payload.addProperty("flag", true);
		Events.sendMessage(destination, payload);

		IPortalEvent event = received.poll(5, TimeUnit.SECONDS);
		assertEquals(destination, event.getDestinationName());
		assertEquals(payload, event.getPayload());
		assertEquals("value", event.getString("name"));
		assertEquals(3, event.getInteger("count"));
		assertEquals(1L << 40, event.getLong("big"));
		assertTrue(event.getBoolean("flag"));
		assertTrue(event.hasKey("flag"));
		assertFalse(event.hasKey("missing"));
		assertNull(event.getString("missing"));
		// Missing keys read as default values: null for strings, 0 for longs and false for
		// booleans.
		assertEquals(0, event.getLong("missing"));
		assertFalse(event.getBoolean("missing"));
		assertTrue(event.isSenderMyself());

		Events.unregisterListener(destination, listener);
		Events.sendMessage(destination, payload);
		// The test waits half a second, and a null poll shows that nothing was delivered after
		// unregistering.
		assertNull(received.poll(500, TimeUnit.MILLISECONDS));
	}

	@Test
	public void payloadsConvertAndClusteringIsOff() {
		assertNull(Events.toJsonObject(null));
		assertNull(Events.getPayload(null));
		assertNull(Events.getPayload(new Message()));
		Message message = new Message();
		message.setPayload("{\"a\":1}");
		// A string payload holding JSON is parsed into an object, so "a" reads as 1.
		assertEquals(1, Events.getPayload(message).get("a").getAsInt());

		assertEquals(1, Events.getClusterNodeCount());
		assertNull(Events.getLocalClusterNodeId());
		// Without clustering there is one node and no local node id, and new payloads carry no
		// cluster id key.
		assertFalse(Events.createPayload().has(Events.CLUSTER_ID_KEY));
	}
}
