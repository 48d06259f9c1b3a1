/*
 * Static helpers around the portal message bus. They create serial destinations, optionally
 * bridged across cluster nodes, send JSON objects as string payloads, parse them back, and
 * register listeners through a wrapper. createPayload stamps the local node id under
 * CLUSTER_ID_KEY, which PortalEvent later compares to tell whether a message came from this node.
 */
package com.obviro.synergy.dm.events;

import com.obviro.synergy.dm.events.internal.MessageListenerWrapper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liferay.portal.kernel.cluster.ClusterExecutorUtil;
import com.liferay.portal.kernel.cluster.ClusterNode;
import com.liferay.portal.kernel.cluster.Priority;
import com.liferay.portal.kernel.cluster.messaging.ClusterBridgeMessageListener;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.messaging.Message;
import com.liferay.portal.kernel.messaging.MessageBusUtil;
import com.liferay.portal.kernel.messaging.SerialDestination;

import java.util.List;

public class Events {
	public static final String CLUSTER_ID_KEY = "clusterNodeId";
	private static final Log LOG = LogFactoryUtil.getLog(Events.class);

	private static JsonParser parser;

	public static boolean isClusteringEnabled() {
		return ClusterExecutorUtil.isEnabled();
	}

	/**
	 * Returns 1 when clustering is off or the executor gives no node list; otherwise the size of
	 * the node list.
	 */
	public static int getClusterNodeCount() {
		if (isClusteringEnabled()) {
			List<ClusterNode> nodes = ClusterExecutorUtil.getClusterNodes();
			return nodes != null ? nodes.size() : 1;
		}
		return 1;
	}

	/**
	 * Returns null when there is no local node or the lookup throws; the error is logged, not
	 * rethrown.
	 */
	public static String getLocalClusterNodeId() {
		try {
			ClusterNode clusterNode = ClusterExecutorUtil.getLocalClusterNode();
			return clusterNode == null ? null : clusterNode.getClusterNodeId();
		} catch (Throwable t) {
			LOG.error(t.getMessage(), t);
			return null;
		}

	}

	/**
	 * Sends the object's JSON text, so listeners receive a String payload that getPayload or
	 * PortalEvent parse back.
	 */
	public static void sendMessage(String destination, JsonObject payload) {
		sendMessage(destination, payload.toString());
	}

	private static void sendMessage(String destination, String payload) {
		Message msg = new Message();
		msg.setPayload(payload);
		MessageBusUtil.sendMessage(destination, msg);
	}

	/**
	 * The node id key is left out, not set to null, when no local node id is known.
	 */
	public static JsonObject createPayload() {
		JsonObject obj = new JsonObject();
		String clusterNode = getLocalClusterNodeId();
		if (clusterNode != null) {
			obj.addProperty(CLUSTER_ID_KEY, clusterNode);
		}
		return obj;
	}

	public static JsonObject getPayload(Message msg) {
		if (msg == null || msg.getPayload() == null) {
			return null;
		}

		return toJsonObject(msg.getPayload().toString());
	}

	/**
	 * Null in gives null out; text that is valid JSON but not an object fails the cast with
	 * ClassCastException.
	 */
	public static JsonObject toJsonObject(String payload) {
		if (payload != null) {
			if (parser == null) {
				parser = new JsonParser();
			}
			return (JsonObject) parser.parse(payload);
		}

		return null;
	}

	public static void createDestination(String destinationName) {
		createDestination(destinationName, Boolean.FALSE);
	}

	/**
	 * Returns false without changes if the destination already exists, otherwise true once
	 * creation was tried, since failures are logged rather than thrown. The cluster bridge is
	 * added only when both the flag and clustering are on.
	 */
	public static boolean createDestination(String destinationName, boolean allowClusterEvents) {
		if (MessageBusUtil.getMessageBus().hasDestination(destinationName)) {
			return false;
		}

		try {
			SerialDestination destination = new SerialDestination();
			destination.setName(destinationName);
			destination.afterPropertiesSet();

			MessageBusUtil.addDestination(destination);

			if (allowClusterEvents && isClusteringEnabled()) {
				ClusterBridgeMessageListener cl = new ClusterBridgeMessageListener();
				cl.setPriority(Priority.LEVEL5);
				MessageBusUtil.registerMessageListener(destinationName, cl);
			}
		} catch (Throwable t) {
			LOG.error(t.getMessage(), t);
		}
		return true;
	}

	public static void registerListener(String destinationName, IPortalEventListener listener) {
		try {
			MessageBusUtil.registerMessageListener(destinationName, MessageListenerWrapper.wrap(listener));
		} catch (Throwable t) {
			LOG.error(t.getMessage(), t);
		}
	}

	/**
	 * Unlike registerListener, exceptions from the bus reach the caller.
	 */
	public static void unregisterListener(String destinationName, IPortalEventListener listener) {
		MessageBusUtil.unregisterMessageListener(destinationName,
				MessageListenerWrapper.wrap(listener));
	}
}
