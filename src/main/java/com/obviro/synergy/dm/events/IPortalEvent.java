/*
 * Event view handed to listeners: the parsed JSON payload, its sender node and typed key lookups.
 */
package com.obviro.synergy.dm.events;

import com.google.gson.JsonObject;

public interface IPortalEvent {
	JsonObject getPayload();

	String getDestinationName();

	String getClusterNodeId();

	boolean isSenderMyself();

	long getLong(String key);

	String getString(String key);

	boolean getBoolean(String key);

	int getInteger(String key);

	boolean hasKey(String key);
}
